package cn.oa.android.app;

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
	
	final UpGradeActivity activity;
	private final String url;
	
	DownloadThread(UpGradeActivity activity,String url){
		this.activity = activity;
		this.url = url;
	}
	@Override
	public void run() {
		String apkDir;
		HttpClient client = new DefaultHttpClient();
		HttpGet httpGet = new HttpGet(url);

		HttpResponse response;
		try {
			response = client.execute(httpGet);
			HttpEntity entity = response.getEntity();
			long length = entity.getContentLength();
			InputStream is = entity.getContent();
			FileOutputStream fileOutputStream = null;
			if (is != null) {
				apkDir = "chmod 644 " + activity.apkFile.getAbsolutePath();
				Runtime.getRuntime().exec(apkDir);
				if (!activity.apkFile.exists()) {
					try {
						activity.apkFile.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				activity.apkUrl = activity.apkFile.getAbsolutePath();
				fileOutputStream = new FileOutputStream(activity.apkFile);

				byte[] buf = new byte[1024];
				int ch = -1;
				int process = 0;
				length = Integer.parseInt(entity.getContentLength() + "");
				while (activity.downloading) {
					ch = is.read(buf);
					if (ch == -1)
						break;
					fileOutputStream.write(buf, 0, ch);
					process += ch;
					activity.progressDialog
							.setProgress((int) (process * 100 / length));
				}
			}
			if (fileOutputStream != null) {
				fileOutputStream.flush();
				fileOutputStream.close();
			}
			if (activity.downloading) {
				activity.onDownloadComplete();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
