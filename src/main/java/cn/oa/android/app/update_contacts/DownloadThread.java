/*
 * Downloads the cloud backup from activity.downloadUrl into memory_tel.xml in the app data
 * directory and reports percentage progress against activity.fileSize. On success it starts
 * RestoreTask, which inherits the open dialog and the wake lock. On failure it sets
 * activity.errorCode and onPostExecute turns that code into a toast. Clearing MyContact.running
 * stops the copy loop, and the partial file is deleted afterwards.
 */
package cn.oa.android.app.update_contacts;

import android.os.AsyncTask;

import android.widget.Toast;

import cn.oa.android.app.R;
import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.util.FileUtils;


import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

@SuppressWarnings({ "rawtypes", "deprecation" })
class DownloadThread extends AsyncTask {
	final MyContact activity;

	DownloadThread(MyContact activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		MyContact.running = true;
		MyDialog.ShowProgressDialog(activity,
				activity.findViewById(R.id.progress_bars), "contact");
		// The dialog shown here stays open through the restore; RestoreTask reuses it and closes
		// it.
		MyDialog.setChangeDialog();
		MyDialog.setProgressText_down();
		activity.wakeLock.acquire();
	}

	@Override
	protected Object doInBackground(Object... params) {
		return downloadBackupFile();
	}

	private Boolean downloadBackupFile() {
		// This is the same path that BackupTask writes, so a download overwrites any local backup
		// file.
		activity.xmlPath = activity.getApplicationInfo().dataDir + "/memory_tel."
				+ "xml";
		System.out.println("w:" + activity.xmlPath);
		File xmlFile = new File(activity.xmlPath);
		HttpClient client = new DefaultHttpClient();

		HttpGet request = new HttpGet(activity.downloadUrl);
		FileOutputStream fo = null;
		InputStream is = null;
		try {

			HttpResponse httpResp = client.execute(request);
			// Any status other than 200 is treated as a file error (code 2), the same as an I/O
			// failure.
			if (httpResp.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				activity.errorCode = 2;
				return false;
			}
			HttpEntity entity = httpResp.getEntity();
			entity.getContentLength();
			is = entity.getContent();// 获取网络资源

			if (is != null) {

				System.out.println("create file");
				if (!xmlFile.exists()) {
					try {
						xmlFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				System.out.println("find");

				fo = new FileOutputStream(xmlFile);

				byte buff[] = new byte[1024];

				int length;

				// The counter is reset so the percentage below counts only this download.
				activity.transferredBytes = 0;

				while ((length = is.read(buff)) != -1) {

					fo.write(buff, 0, length);
					activity.transferredBytes += length;

					// Percentage against the size reported by LoadBackupInfo or the last upload:
					// 51200 of 102400 bytes gives 50. It is clamped to 100 when more bytes arrive
					// than were reported.
					if (((activity.transferredBytes * 100) / activity.fileSize) < 100) {
						publishProgress(new Integer[] { (activity.transferredBytes * 100)
								/ activity.fileSize });
					} else {
						publishProgress(new Integer[] { 100 });
					}
					if (!MyContact.running) {
						break;
					}
				}
				System.out.println("finish");
				// The byte counter is overwritten with 100 so the final update shows a full bar,
				// even after an early stop.
				activity.transferredBytes = 100;
				publishProgress(new Integer[] { activity.transferredBytes });
			}
			fo.flush();
			if (fo != null) {
				fo.close();
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
			activity.errorCode = 1;
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			activity.errorCode = 2;
			return false;
		} finally {
			FileUtils.closeQuietly(fo);
			FileUtils.closeQuietly(is);
		}

		return true;
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		super.onProgressUpdate(new Integer[] { ((Integer[]) values)[0] });
		if (((Integer[]) values)[0] == 0) {
			MyDialog.setProgressText(1, 1);
		}
		MyDialog.UpdateProgressDialog(((Integer[]) values)[0]);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// On success the dialog, the wake lock and the disabled restore button pass to
		// RestoreTask, which releases them in its onPostExecute.
		if (MyContact.running == true) {
			if ((Boolean) result) {
				new RestoreTask(activity).execute();
			} else {
				// Code 1 means a protocol failure; code 2 means a non-200 status or an I/O error.
				if (activity.errorCode == 1) {
					Toast.makeText(activity, "网络异常，请稍后再试",Toast.LENGTH_LONG)
					.show();
				}
				if (activity.errorCode == 2) {
					Toast.makeText(activity, "文件获取错误，请稍后再试",Toast.LENGTH_LONG)
					.show();
				}

				MyDialog.cancel_Dialog();
				activity.restoreButton.setEnabled(true);
				activity.wakeLock.release();
			}
		} else {
			// A cleared running flag deletes whatever part of the file was written.
			File xmlFile = new File(activity.xmlPath);
			xmlFile.delete();
			activity.restoreButton.setEnabled(true);
			MyDialog.cancel_Dialog();

			activity.wakeLock.release();

		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		MyDialog.cancel_Dialog();
		activity.restoreButton.setEnabled(true);
		activity.wakeLock.release();
	}

}
