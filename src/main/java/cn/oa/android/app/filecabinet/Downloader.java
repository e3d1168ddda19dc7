/*
 * Streams one URL into a file with HttpURLConnection and RandomAccessFile, keeping a progress
 * record through FileService. download is synchronized, so a call from resume waits for a running
 * download on the same instance. pause only sets a flag that the read loop checks, and resume
 * starts download again on a new thread with the last url and name.
 */
package cn.oa.android.app.filecabinet;

import android.app.Service;
import android.os.Handler;
import android.os.Message;

import cn.oa.android.api.types.DownLoadInfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file into AddUtils.downloadPath for DownLoadService. A paused download resumes from
 * the bytes on disk (HTTP range). The service's handler gets what=0 with the length, what=1 with
 * the bytes done at each new percent, and what=-1 on failure; download_info keeps the progress
 * (type 1, keyed by the local path).
 */
public class Downloader {
	private final Handler handler;
	private final FileService fileService;
	private final int userId, companyId;
	/**
	 * Volatile because pause runs on a different thread from the read loop.
	 */
	volatile boolean paused;
	private String url, name;

	public Downloader(Service service, Handler handler, int userId, int companyId) {
		this.handler = handler;
		this.fileService = new FileService(service);
		this.userId = userId;
		this.companyId = companyId;
	}

	public final synchronized void download(String url, String name) throws IOException {
		this.url = url;
		this.name = name;
		paused = false;
		File file = new File(AddUtils.getSdCardPath(), name);
		DownLoadInfo info = fileService.findRecord(file.getAbsolutePath(), userId, companyId);
		// An existing file is reused only when its record is below 100 percent; otherwise writing
		// starts from byte 0.
		boolean resume = info != null && info.getRatio() < 100 && file.exists();
		if (info == null) {
			info = new DownLoadInfo();
			info.setPath(url);
			info.setPathLocation(file.getAbsolutePath());
			info.setFileName(name);
			fileService.insertRecord(info, userId, companyId, 1);
		}
		long done = resume ? file.length() : 0;
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		if (done > 0) {
			connection.setRequestProperty("Range", "bytes=" + done + "-");
		}
		try {
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
				throw new IOException("HTTP " + code + " " + url);
			}
			if (code == HttpURLConnection.HTTP_OK) {
				// A 200 answer means the server sent the whole file, so writing restarts at 0 and
				// setLength below truncates the old bytes.
				done = 0;
			}
			// With 1000 bytes on disk and a range reply of 3000, total is 4000.
			long total = done + connection.getContentLength();
			send(0, "fileLen", total);
			RandomAccessFile out = new RandomAccessFile(file, "rw");
			InputStream in = connection.getInputStream();
			try {
				out.setLength(done);
				out.seek(done);
				byte[] buffer = new byte[8192];
				int len;
				long ratio = -1;
				while (!paused && (len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
					done += len;
					// The record and the message go out at most once per read, and only when the
					// whole percent changes, so a file is recorded about once per percent rather
					// than once per buffer.
					if (total > 0 && done * 100 / total != ratio) {
						ratio = done * 100 / total;
						info.setDone(done);
						info.setRatio(ratio);
						fileService.updateRecord(info, userId, companyId, 1);
						send(1, "done", done);
					}
				}
			} finally {
				in.close();
				out.close();
			}
		} catch (IOException e) {
			// Failures reach the handler as what -1 with the url before the exception is rethrown.
			Message message = handler.obtainMessage(-1, url);
			handler.sendMessage(message);
			throw e;
		} finally {
			connection.disconnect();
		}
	}

	private void send(int what, String key, long value) {
		Message message = handler.obtainMessage(what, url);
		message.getData().putLong(key, value);
		message.getData().putString("name", name);
		handler.sendMessage(message);
	}

	public final void pause() {
		paused = true;
	}

	/** Goes on from the bytes already written. */
	public final void resume() {
		new Thread() {
			public void run() {
				try {
					download(url, name);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
}
