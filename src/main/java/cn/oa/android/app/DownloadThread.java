/*
 * Downloads one URL on a background thread, in a mode chosen by which constructor ran: a general
 * file for LoadFileFromIntenet or an update package for UpGradeActivity. Both modes copy the
 * response body through a 1 KB buffer into the owner's target file and update progress state that
 * the owner also reads. The file mode reports its outcome as message codes to the loader's
 * handlers. The package mode calls the activity's completion or failure method. A status outside
 * 2xx becomes an IOException, so bad responses take the same failure path as network errors.
 */
package cn.oa.android.app;

import android.os.Message;

import cn.oa.android.util.FileUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

 class DownloadThread extends Thread {
	/**
	 * This is set only by the file constructor and is null in package mode.
	 */
	final LoadFileFromIntenet loader;
	
	/**
	 * This is set only by the package constructor; run() checks it for null to pick the mode.
	 */
	final UpGradeActivity activity;

	private final String url;

	DownloadThread(LoadFileFromIntenet lf, String urlPath) {
		loader = lf;
		activity = null;
		url = urlPath;
	}
	
	DownloadThread(UpGradeActivity activity,String url){
		this.activity = activity;
		this.loader = null;
		this.url = url;
	}

	@Override
	public void run() {
		if (activity != null) {
			downloadApk();
		} else {
			downloadFile();
		}
	}

	/**
	 * An error status, such as 404, fails the download instead of saving the error page.
	 */
	private static void checkStatus(HttpResponse response) throws IOException {
		// Integer division keeps only the status class: 204 / 100 = 2 passes, while 404 / 100 = 4
		// throws.
		if (response.getStatusLine().getStatusCode() / 100 != 2)
			throw new IOException("HTTP status "
					+ response.getStatusLine().getStatusCode());
	}

	private void downloadFile() {
		HttpClient client = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url);
		InputStream input = null;
		FileOutputStream os = null;
		try {
			HttpResponse response = client.execute(httpget);
			checkStatus(response);
			HttpEntity entity = response.getEntity();
			entity.getContentLength();
			input = entity.getContent();
			if (input != null) {
				String command = "chmod 777 "
						+ loader.targetFile.getAbsolutePath();
				Runtime.getRuntime().exec(command);
				if (!loader.targetFile.exists())
					try {
						loader.targetFile.createNewFile();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				os = new FileOutputStream(loader.targetFile);
				int number = 0;
				byte[] buffer = new byte[1024];
				// This is reset before reading because ProgressUpdater, running on the main
				// thread, compares downloadedSize with totalSize every 200 ms.
				loader.downloadedSize = 0;
				while ((number = input.read(buffer)) != -1) {
					os.write(buffer, 0, number);
					loader.downloadedSize += number;
				}
				// If fewer bytes arrive than the size passed to download(), totalSize is lowered
				// to match so the updater sees completion. For example, 4800 bytes received
				// against 5000 expected becomes 4800 of 4800, or 100%.
				if (loader.totalSize > loader.downloadedSize)
					loader.totalSize = loader.downloadedSize;
			}
			if(os != null){
				os.flush();
				os.close();
			}
			// Type 1 sends what=1 to progressHandler, which opens a preview. Type 2 sends what=0
			// with the saved path to callbackHandler. Any other type sends 0 to progressHandler,
			// which shows the completion dialog.
			if(loader.getDownloadType() == 1){
				Message msg = loader.progressHandler.obtainMessage();
				msg.what = 1;
				loader.progressHandler.sendMessage(msg);
			}else if(loader.getDownloadType() == 2){
				Message msg = loader.progressHandler.obtainMessage();
				msg.what = 0;
				msg.obj = loader.targetFile.getAbsolutePath();
				loader.callbackHandler.sendMessage(msg);
			}else
				loader.progressHandler.sendEmptyMessage(0);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			// Type 2 downloads send no failure message, so their callbackHandler receives nothing
			// from this method on error.
			if (loader.getDownloadType() != 2)
				loader.progressHandler.sendEmptyMessage(2);
		} catch (IOException e) {
			e.printStackTrace();
			if (loader.getDownloadType() != 2)
				loader.progressHandler.sendEmptyMessage(2);
		} finally {
			// This releases both streams on every exit path, including exceptions thrown before
			// the explicit close above.
			FileUtils.closeQuietly(os);
			FileUtils.closeQuietly(input);
		}
	}

	private void downloadApk() {
		String chmodCommand;
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);

		HttpResponse response;
		InputStream is = null;
		FileOutputStream fileOutputStream = null;
		try {
			response = client.execute(httpGet);
			checkStatus(response);
			HttpEntity entity = response.getEntity();
			long length = entity.getContentLength();
			is = entity.getContent();
			if (is != null) {
				chmodCommand = "chmod 644 " + activity.apkFile.getAbsolutePath();
				Runtime.getRuntime().exec(chmodCommand);
				if (!activity.apkFile.exists()) {
					try {
						activity.apkFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// The local path is recorded in apkUrl before any bytes are written.
				activity.apkUrl = activity.apkFile.getAbsolutePath();
				fileOutputStream = new FileOutputStream(activity.apkFile);

				byte[] buf = new byte[1024];
				int ch = -1;
				int process = 0;
				// The content length is -1 when the server does not send one, and then the
				// progress dialog is never updated.
				length = Integer.parseInt(entity.getContentLength() + "");
				// The loop also ends when the activity clears downloading, which stops the
				// transfer early and leaves a partial file behind.
				while (activity.downloading) {
					ch = is.read(buf);
					if (ch == -1)
						break;
					fileOutputStream.write(buf, 0, ch);
					process += ch;
					// process * 100L widens to long before the division; for example, 512000 of
					// 1024000 bytes gives 50.
					if (length > 0)
						activity.progressDialog
								.setProgress((int) (process * 100L / length));
				}
			}
			if (fileOutputStream != null) {
				fileOutputStream.flush();
				fileOutputStream.close();
			}
			// Completion is reported only if downloading is still set, so a cancelled download
			// triggers neither the completion nor the failure callback.
			if (activity.downloading) {
				activity.onDownloadComplete();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			activity.onDownloadFailed();
		} catch (IOException e) {
			e.printStackTrace();
			activity.onDownloadFailed();
		} finally {
			FileUtils.closeQuietly(fileOutputStream);
			FileUtils.closeQuietly(is);
		}
	}
}
