package cn.oa.android.app.background;

import android.os.AsyncTask;

import cn.oa.android.app.filecabinet.AddUtils;

import java.io.File;

/**
 * Splits block currentBlock out of the file off the main thread, then uploads that temporary file
 * on a new thread.
 */
class TaskUploader$SplitTask extends AsyncTask {
	final TaskUploader uploader;

	@Override
	protected Object doInBackground(Object... params) {
		return split();
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		Long handle = (Long) result;
		// null means split threw, and the task then fails. Otherwise the returned handle replaces
		// the uploader's.
		if (handle == null) {
			uploader.handler.sendEmptyMessage(3);
		}
		if (handle == null || uploader.cancelled) {
			return;
		}
		uploader.handle = handle;
		// Example: shortName "photo.jpg" at block 3 gives uploadPath + "photo_3.tmp"; a shortName
		// without "." is used whole.
		String path = AddUtils.uploadPath
				+ uploader.shortName.substring(0,
						uploader.shortName.lastIndexOf(".") < 0 ? uploader.shortName.length() : uploader.shortName.lastIndexOf("."))
				+ "_" + uploader.currentBlock
				+ ".tmp";
		new TaskUploader$UploadThread(uploader, new File(path)).start();

	}

	private Long split() {
		Long handle = 0l;
		try {
			handle = uploader.addUtils.split(uploader.filePath,
					uploader.currentBlock, uploader.handle, uploader.blockCount);
		} catch (Exception e) {
			e.printStackTrace();
			handle = null;

		}
		return handle;
	}

	TaskUploader$SplitTask(TaskUploader uploader) {
		super();
		this.uploader = uploader;
	}

}
