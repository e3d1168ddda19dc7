/*
 * Cuts one block off the upload file in the background, then starts the socket upload of that
 * block. doInBackground passes the uploader's path, block index, handle and block count to
 * addUtils.split. On success, onPostExecute stores the returned handle and hands the block's temp
 * file to an UploadThread. A null result from a failed split ends the chain here.
 */
package cn.oa.android.app.filecabinet;

import android.os.AsyncTask;

import java.io.File;

class SplitTask extends AsyncTask<Object, Object, Object>
{
	final Uploader uploader;

	@Override
	protected Object doInBackground(Object... params)
	{
		return splitFile();
	}

	@Override
	protected void onPostExecute(Object result)
	{
		Long handle = (Long)result;
		super.onPostExecute(handle);
		if (null != handle)
		{
			// UploadThread reads this handle for its query parameter and form field, so it must be
			// stored before the thread starts.
			uploader.handle = handle;

			// Block file is uploadPath, name without extension, "_", index, ".tmp", e.g.
			// "plan.pdf" block 3 gives "plan_3.tmp"; a fileName without "." is used whole.
			String blockPath = AddUtils.uploadPath + uploader.fileName.substring(0, uploader.fileName.lastIndexOf(".") < 0 ? uploader.fileName.length() : uploader.fileName.lastIndexOf(".")) + '_' + uploader.blockIndex + ".tmp";
			File blockFile = new File(blockPath);

			new UploadThread(uploader, blockFile).start();
		}
	}

	/**
	 * 分隔文件
	 * 
	 */
	private Long splitFile()
	{
		Long result;
		try
		{
			result = uploader.addUtils.split(uploader.filePath, uploader.blockIndex, uploader.handle, uploader.blockCount);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	SplitTask(Uploader uploader)
	{
		super();
		this.uploader = uploader;
	}
}
