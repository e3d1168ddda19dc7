/*
 * Sends one block file to the server as a hand-built multipart HTTP POST over a raw socket,
 * reporting progress while it writes. User, enterprise, hash, block number and handle go both in
 * the query string and as form fields ahead of the file bytes. The reply is read to its end, and
 * its first {...} span goes to Uploader.handleSplitResponse, which starts the next split or
 * commits the upload. Once the attempt begins, the finally block closes the file and socket and
 * deletes the block file.
 */
package cn.oa.android.app.filecabinet;

import cn.oa.android.util.FileUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.net.URL;

class UploadThread extends Thread {
	final Uploader uploader;
	private File file;

	public UploadThread(Uploader uploader, File file) {
		super();
		this.uploader = uploader;
		this.file = file;
	}

	@Override
	public void run() {
		if (!uploader.cancelled) {
			Socket socket = null;
			InputStream streamInput = null;
			try {
				String api_url = uploader.serverUrl + "sdupload?userno=" + uploader.userNo + "&enterpriseno="
						+ uploader.enterpriseNo + "&hashcode=" + uploader.fileHash + "&blockno=" + uploader.blockIndex
						+ "&handle=" + uploader.handle;

				URL url = new URL(api_url);

				String on = uploader.userNo + "\r\n";
				String en = uploader.enterpriseNo + "\r\n";
				String hc = uploader.fileHash + "\r\n";
				String bn = uploader.blockIndex + "\r\n";
				String hn = uploader.handle + "\r\n";
				// Each part opens with the Content-Type boundary plus two leading dashes, as
				// multipart bodies require; the Filedata part header ends with a blank line, so
				// the raw block bytes follow directly.
				String header = "-----------------------------7db1c523809b2\r\n"
						+ "Content-Disposition: form-data; name=\"userno\"\r\n" + "\r\n" + on
						+ "-----------------------------7db1c523809b2\r\n"
						+ "Content-Disposition: form-data; name=\"enterpriseno\"\r\n" + "\r\n" + en
						+ "-----------------------------7db1c523809b2\r\n"
						+ "Content-Disposition: form-data; name=\"hashcode\"\r\n" + "\r\n" + hc
						+ "-----------------------------7db1c523809b2\r\n"
						+ "Content-Disposition: form-data; name=\"blockno\"\r\n" + "\r\n" + bn
						+ "-----------------------------7db1c523809b2\r\n"
						+ "Content-Disposition: form-data; name=\"handle\"\r\n" + "\r\n" + hn
						+ "-----------------------------7db1c523809b2\r\n"
						+ "Content-Disposition: form-data; name=\"Filedata\"; " + "filename=\"" + file.getName()
						+ "\"\r\n" + "\r\n";

				byte[] headerBytes = header.getBytes("UTF-8");

				// The closing delimiter adds a trailing "--" and starts on its own line after the
				// file bytes.
				byte[] footerBytes = "\r\n-----------------------------7db1c523809b2--\r\n".getBytes("UTF-8");

				// URL.getPort returns -1 when the URL names no port, so the HTTP default 80 is
				// used.
				int port = url.getPort() == -1 ? 80 : url.getPort();

				// 建立连接继续文件上传
				socket = new Socket(url.getHost(), port);

				OutputStream outputStream = socket.getOutputStream();

				PrintStream p = new PrintStream(outputStream, true, "UTF-8");

				p.println("POST " + url.getPath() + " HTTP/1.1");
				p.println("Content-Type: multipart/form-data; boundary=" + "---------------------------7db1c523809b2");
				// Content-Length must match exactly the bytes written after the blank line:
				// header, whole block file and footer.
				p.println("Content-Length: " + (headerBytes.length + file.length() + footerBytes.length));
				p.println("Connection: Close");
				p.println("Host: " + url.getHost() + ":" + port);
				p.println();

				streamInput = new FileInputStream(file);

				outputStream.write(headerBytes);
				int bufferSize = streamInput.available() < 10240 ? streamInput.available() : 10240;

				int len;
				byte[] buffer = new byte[bufferSize];

				Long done = 0L;
				if (uploader.handle.intValue() != 0)
				{
					done = uploader.handle - streamInput.available();
					System.out.println(uploader.handle.intValue() + "--" + done);
				}
				while ((len = streamInput.read(buffer)) != -1)
				{
					outputStream.write(buffer, 0, len);

					done += len;
					// Progress is a percentage of the whole file, not the block: done 3,000,000 of
					// fileSize 10,000,000 gives 30, and updateProgress runs only when this exceeds
					// the stored ratio.
					Long ratio = (done * 100 / uploader.fileSize);

					if (ratio > uploader.downloadInfo.getRatio())
					{
						uploader.updateProgress(ratio);
					}

					if (uploader.cancelled)
					{
						// finally closes the stream and the socket and deletes the block file.
						return;
					}
				}
				outputStream.write(footerBytes);

				// 得到服务器响应内容
				streamInput.close();

				InputStream inputStream = socket.getInputStream();
				int ch;
				ByteArrayOutputStream response = new ByteArrayOutputStream();
				while ((ch = inputStream.read()) != -1)
				{
					response.write(ch);
				}

				String res = response.toString("UTF-8");
				// Only the text from the first "{" to the first "}" is kept, which drops the
				// status line and headers; a missing brace falls back to the string's start or
				// end.
				int startJSON = res.indexOf("{");
				startJSON = startJSON < 0 ? 0 : startJSON;
				int endJSON = res.indexOf("}");
				endJSON = endJSON < 0 ? res.length() : endJSON + 1;

				outputStream.close();
				socket.close();

				uploader.handleSplitResponse(res.substring(startJSON, endJSON));
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				FileUtils.closeQuietly(streamInput);
				FileUtils.closeQuietly(socket);
				file.delete();
			}
		}
	}
}
