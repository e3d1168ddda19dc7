/*
 * Uploads the backup file that BackupTask wrote, as multipart/form-data, to the server's
 * uploadbackup endpoint. User number, enterprise number and the local contact count go in the
 * query string. The file is streamed with percentage progress and the server's reply is stored on
 * the activity. onPostExecute reads the download address and size from that reply, so a later
 * restore can use them, and updates the labels with the device time and local count. A failed
 * upload deletes the local file.
 */
package cn.oa.android.app.update_contacts;

import android.os.AsyncTask;

import cn.oa.android.app.widget.MyDialog;
import cn.oa.android.util.FileUtils;
import cn.oa.android.util.Letterparsers;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings({ "rawtypes", "unused" })
class UploadThread extends AsyncTask {

	final MyContact activity;

	UploadThread(MyContact activity) {
		this.activity = activity;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		MyContact.running = true;
		System.out.println("ShowProgressDialog");
		// Reuses the progress dialog that BackupTask opened; it stays open until onPostExecute.
		MyDialog.setChangeDialog();
	}

	@Override
	protected Object doInBackground(Object... params) {
		return uploadBackupFile();
	}

	private Boolean uploadBackupFile() {
		String url = activity.mainApp.getApiUrl() + "v2/api/com/" + "uploadbackup?"
				+ "userno=" + activity.mainApp.getUserNo() + "&enterpriseno="
				+ activity.mainApp.getEnterpriseNo()+"&amount="+activity.localCount;
		System.out.println("url:" + url);
		System.out.println("amount:" + activity.localCount);
		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = "*****";
		File file = new File(activity.xmlPath);
		int fileSize = 0;
		// If the file is missing, nothing is sent and the method still returns true.
		if (file.exists()) {
			String fileName = file.getName();
			String pathName = file.getAbsolutePath();
			FileInputStream sizeInput = null;
			try {
				sizeInput = new FileInputStream(file);
				// For a fresh stream on a local file, available gives the whole length. The value
				// stays 0 if opening failed, and it is the divisor for the progress percentage.
				fileSize = sizeInput.available();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				FileUtils.closeQuietly(sizeInput);
			}

			URL uploadUrl;
			HttpURLConnection con = null;
			DataOutputStream dos = null;
			FileInputStream fis = null;
			try {
				uploadUrl = new URL(url);

				con = (HttpURLConnection) uploadUrl
						.openConnection();
				con.setDoInput(true);
				con.setDoOutput(true);
				con.setUseCaches(false);
				con.setRequestMethod("POST");
				con.setRequestProperty("Connection", "Keep-Alive");
				con.setRequestProperty("Charset", "UTF-8");
				con.setRequestProperty("Content-Type",
						"multipart/form-data;boundary=" + boundary);

				dos = new DataOutputStream(
						con.getOutputStream());
				// Body layout: a "--*****" line, a Content-Disposition line for field Filedata
				// with the file name passed through Letterparsers.getPinyin, an empty line, the
				// file bytes, a line break, then the closing "--*****--" line.
				dos.writeBytes(twoHyphens + boundary + end);
				dos.writeBytes("Content-Disposition: form-data; name=\"Filedata\";filename=\""
						+ Letterparsers.getPinyin(fileName) + "\"" + end);
				dos.writeBytes(end);

				fis = new FileInputStream(pathName);
				byte[] buffer = new byte[1024];

				int length = -1;

				while ((length = fis.read(buffer)) != -1) {
					dos.write(buffer, 0, length);

					activity.transferredBytes += length;

					// For example, 40960 of 81920 bytes written gives 50. The 100 update comes
					// only after the stop check, so a stop ends the loop before the bar reaches
					// it.
					if (((activity.transferredBytes * 100) / fileSize) < 100) {
						publishProgress(new Integer[] { (activity.transferredBytes * 100) / fileSize });
					}
					if (!MyContact.running) {
						break;
					}
					if (((activity.transferredBytes * 100) / fileSize) >= 100) {
						publishProgress(new Integer[] { 100 });
					}
				}

				// Overwritten with 100 so the final update fills the bar.
				activity.transferredBytes = 100;
				publishProgress(new Integer[] { activity.transferredBytes });
				dos.writeBytes(end);
				dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
				fis.close();
				dos.flush();
				// Reading the response is what waits for the server's answer; the trimmed text is
				// kept for onPostExecute.
				InputStream is = con.getInputStream();
				int ch;
				StringBuffer response = new StringBuffer();

				while ((ch = is.read()) != -1) {
					response.append((char) ch);
				}
				System.out.println("Response:" + response.toString().trim());
				activity.uploadResponse = response.toString().trim();
				dos.close();
				System.out.println("close");

			} catch (Exception e) {
				System.out.println("Exception");
				e.printStackTrace();
				return false;
			} finally {
				FileUtils.closeQuietly(fis);
				FileUtils.closeQuietly(dos);
				if (con != null) {
					con.disconnect();
				}
			}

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
		System.out.println("update");
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		MyDialog.cancel_Dialog();

		// Releases the wake lock and closes the dialog handed over from BackupTask.
		activity.wakeLock.release();
		if (MyContact.running == true) {
			if ((Boolean) result) {
				try {
					// Expects an object whose "data" member holds "downadress" and "filesize". A
					// JSONException is only printed, and the earlier download URL and size are
					// kept.
					JSONObject data = new JSONObject(activity.uploadResponse)
							.getJSONObject("data");
					activity.downloadUrl = activity.serverBaseUrl
							+ data.getString("downadress");
					activity.fileSize = Integer.parseInt(data
							.getString("filesize"));
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// The time shown is the device clock when the upload finished, not a value from
				// the server.
				String today = new SimpleDateFormat("yyyy/MM/dd/ HH:mm:ss")
						.format(new Date(System.currentTimeMillis()));
				activity.lastBackupView.setText("上次备份："+ today);
				activity.cloudBackupView.setText("云端备份：" + activity.localCount);
			} else {
				// A failed upload deletes the local XML file.
				File xmlFile = new File(activity.xmlPath);
				xmlFile.delete();
			}
		}
		// Re-enabled in every outcome, ending the backup chain.
		activity.backupButton.setEnabled(true);
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		MyDialog.cancel_Dialog();
		activity.backupButton.setEnabled(true);
		activity.wakeLock.release();
	}

}
