package cn.oa.android.app;

import android.os.Message;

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
	final LoadFileFromIntenet loader;

	private final String url;

	DownloadThread(LoadFileFromIntenet lf, String urlPath) {
		loader = lf;
		url = urlPath;
	}

	@Override
	public void run() {
		HttpClient client = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url);
		try {
			HttpResponse response = client.execute(httpget);
			HttpEntity entity = response.getEntity();
			entity.getContentLength();
			InputStream input = entity.getContent();
			FileOutputStream os = null;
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
				loader.downloadedSize = 0;
				while ((number = input.read(buffer)) != -1) {
					os.write(buffer, 0, number);
					loader.downloadedSize += number;
				}
				if (loader.totalSize > loader.downloadedSize)
					loader.totalSize = loader.downloadedSize;
			}
			os.flush();
			if(os != null){
				os.close();
			}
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
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
