/*
 * Runs one server request of the upload protocol in the background, chosen by the first argument,
 * and passes the reply to Uploader.handleResponse on the UI thread. Step 0 asks about the file
 * hash, step 1 registers the file with its block count, and any other value submits pendingJson
 * through uploadBlock. Parse, IO and API errors leave the result null, so nothing is handled and
 * the chain stops.
 */
package cn.oa.android.app.filecabinet;

import android.os.AsyncTask;

import cn.oa.android.api.error.ApiException;

import java.io.IOException;

import org.apache.http.ParseException;

class UploadTask extends AsyncTask<Integer, Integer, String>
{
	final Uploader uploader;

	UploadTask(Uploader uploader)
	{
		super();
		this.uploader = uploader;
	}

	@Override
	protected String doInBackground(Integer... params)
	{
		return runStep(params);
	}

	@Override
	protected void onPostExecute(String result)
	{
		if (result != null)
		{
			uploader.handleResponse(result);
		}
	}

	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}

	/**
	 * 执行步骤
	 * @param step
	 * @return 从服务端得到的信息
	 */
	private String runStep(Integer ... step)
	{
		String result = null;
		try
		{
			// 询问文件情况
			if(step[0] == 0)
			{
				result = uploader.apiClient.checkHashCode(uploader.userNo, uploader.enterpriseNo, uploader.fileHash);
			}

			// 文件传输
			else if(step[0] == 1)
			{
				// addHashCode sends blockCount, so it has to be computed first.
				uploader.computeBlockCount();
				// The extension keeps the dot, e.g. ".pdf"; a name without "." gets an empty
				// extension.
				int dot = uploader.fileName.lastIndexOf(".");
				String ext = dot >= 0 ? uploader.fileName.substring(dot) : "";

				result = uploader.apiClient.addHashCode(uploader.userNo, uploader.enterpriseNo, uploader.fileName, uploader.fileSize.intValue(),
						uploader.fileHash, uploader.blockCount, ext);
			}

			// 文件传输完毕
			else
			{
				result = uploader.uploadBlock(uploader.pendingJson);
			}
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		catch (ApiException e)
		{
			e.printStackTrace();
		}

		return result;
	}
}
