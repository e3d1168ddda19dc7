/*
 * Sends one file or block to the server's sdupload endpoint as a hand-built multipart/form-data
 * POST over a raw socket, plain or TLS. The form fields come from the uploader's shared fields
 * (user, enterprise, hash, block number, handle, location, module). The file bytes then stream in
 * buffers, and progress percentages are posted to the uploader's handler as what 1. After the
 * body, the whole reply is read and its span from the first "{" to the first "}" is posted as what
 * 2, while any exception posts what 3. The thread updates uploadedBytes and lastBlockOffset on the
 * uploader and checks cancelled before connecting and between buffers.
 */
package cn.oa.android.app.background;

import android.os.Message;

import cn.oa.android.app.AppModule;
import cn.oa.android.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.net.Socket;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * 上传
 * */
class TaskUploader$UploadThread extends Thread {
	final TaskUploader uploader;
	/**
	 * The whole file when blockCount is 1, otherwise the temporary block file written by
	 * TaskUploader$SplitTask, which is deleted after a completed send.
	 */
	private File file;

	public TaskUploader$UploadThread(TaskUploader uploader, File file) {
		this.uploader = uploader;
		this.file = file;
	}

	/**
	 * For https it completes the TLS handshake and checks the session with the default hostname
	 * verifier, closing the socket and throwing SSLPeerUnverifiedException when the host does not
	 * match; any other protocol gets a plain TCP socket.
	 */
	private static Socket openSocket(URL url, int port) throws IOException {
		if ("https".equalsIgnoreCase(url.getProtocol())) {
			SSLSocket ssl = (SSLSocket) SSLSocketFactory.getDefault()
					.createSocket(url.getHost(), port);
			ssl.startHandshake();
			if (!HttpsURLConnection.getDefaultHostnameVerifier().verify(
					url.getHost(), ssl.getSession())) {
				ssl.close();
				throw new SSLPeerUnverifiedException(url.getHost());
			}
			return ssl;
		}
		return new Socket(url.getHost(), port);
	}

	@Override
	public void run() {
		// Only url.getPath() goes into the request line below, so the server gets these values
		// through the form fields rather than this query string.
		String uploadUrl = uploader.userApi + "sdupload?userno="
				+ uploader.userNo + "&enterpriseno="
				+ uploader.enterpriseNo + "&hashcode="
				+ uploader.hashCode + "&blockno="
				+ uploader.currentBlock + "&handle="
				+ uploader.handle;
		String n = "sdupload";
		System.out.println("当前上传  : " + n);
		Socket socket = null;
		InputStream in = null;
		try {
			// 上传

			if (uploader.cancelled) {
				return;
			}
			URL url = new URL(uploadUrl);
			String BOUNDARY = "---------------------------7db1c523809b2"; // 数据分隔线
			String MULTIPART_FORM_DATA = "multipart/form-data";
			StringBuilder sb = new StringBuilder();
			sb.append("--");
			sb.append(BOUNDARY);
			sb.append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"userno\"");
			sb.append("\r\n");
			sb.append("\r\n");
			sb.append(uploader.userNo + "\r\n");

			sb.append("--");
			sb.append(BOUNDARY);
			sb.append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"enterpriseno\"");
			sb.append("\r\n");
			sb.append("\r\n");
			sb.append(uploader.enterpriseNo + "\r\n");

			sb.append("--");
			sb.append(BOUNDARY);
			sb.append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"hashcode\"");
			sb.append("\r\n");
			sb.append("\r\n");
			sb.append(uploader.hashCode + "\r\n");

			sb.append("--");
			sb.append(BOUNDARY);
			sb.append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"blockno\"");
			sb.append("\r\n");
			sb.append("\r\n");
			sb.append(uploader.currentBlock + "\r\n");

			sb.append("--");
			sb.append(BOUNDARY);
			sb.append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"handle\"");
			sb.append("\r\n");
			sb.append("\r\n");
			sb.append(uploader.handle + "\r\n");

			// The gps_lng and gps_lat parts go only with the last block, when hasAddress is set
			// and fileName has no "_case_sign"; every other request carries only address, which is
			// concatenated as "null" when unset.
			if (uploader.hasAddress
					&& uploader.currentBlock == uploader.blockCount
					&& uploader.fileName.indexOf("_case_sign") < 0) {

				sb.append("--");
				sb.append(BOUNDARY);
				sb.append("\r\n");
				sb.append("Content-Disposition: form-data; name=\"address\"");
				sb.append("\r\n");
				sb.append("\r\n");
				sb.append(uploader.address + "\r\n");

				sb.append("--");
				sb.append(BOUNDARY);
				sb.append("\r\n");
				sb.append("Content-Disposition: form-data; name=\"gps_lng\"");
				sb.append("\r\n");
				sb.append("\r\n");
				sb.append(uploader.longitude + "\r\n");

				sb.append("--");
				sb.append(BOUNDARY);
				sb.append("\r\n");
				sb.append("Content-Disposition: form-data; name=\"gps_lat\"");
				sb.append("\r\n");
				sb.append("\r\n");
				sb.append(uploader.latitude + "\r\n");

			} else {

				sb.append("--");
				sb.append(BOUNDARY);
				sb.append("\r\n");
				sb.append("Content-Disposition: form-data; name=\"address\"");
				sb.append("\r\n");
				sb.append("\r\n");
				sb.append(uploader.address + "\r\n");

			}

			// issign is sent for any file whose name contains "sign", including a block temp file
			// named after such a file.
			if (file.getName() != null && file.getName().contains("sign")) {
				sb.append("--");
				sb.append(BOUNDARY);
				sb.append("\r\n");
				sb.append("Content-Disposition: form-data; name=\"issign\"");
				sb.append("\r\n");
				sb.append("\r\n");
				sb.append(uploader.signed + "\r\n");
			}

			sb.append("--");
			sb.append(BOUNDARY);
			sb.append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"modeltype\"");
			sb.append("\r\n");
			sb.append("\r\n");
			sb.append(AppModule.getCurrentModule(uploader.context)
					+ "\r\n");
			System.out.println("当前模块:"
					+ AppModule.getCurrentModule(uploader.context));
			System.out.println("位置信息:" + uploader.address);

			// The Filedata part header ends with a blank line, so the raw file bytes follow it
			// directly and foot closes the body.
			sb.append("--");
			sb.append(BOUNDARY);
			sb.append("\r\n");
			sb.append("Content-Disposition: form-data; name=\"Filedata\"; filename=\""
					+ file.getName() + "\"\r\n");
			sb.append("\r\n");

			// Both parts are measured in UTF-8 bytes so Content-Length matches what is written;
			// for example, a 900-byte header, a 10000-byte file and a 47-byte footer declare
			// 10947.
			byte[] before = sb.toString().getBytes("UTF-8");
			// 结束的数据
			String foot = "\r\n--" + BOUNDARY + "--\r\n";

			byte[] after = foot.getBytes("UTF-8");

			int port = url.getPort();

			// A URL without an explicit port falls back to 443 for https and 80 otherwise.
			if (port == -1) {
				port = "https".equalsIgnoreCase(url.getProtocol()) ? 443 : 80;
			}

			if (uploader.cancelled) {
				return;
			}
			socket = openSocket(url, port);
			OutputStream out = socket.getOutputStream();
			PrintStream ps = new PrintStream(out, true, "UTF-8");

			ps.println("POST " + url.getPath() + " HTTP/1.1");
			ps.println("Content-Type: " + MULTIPART_FORM_DATA
					+ "; boundary=" + BOUNDARY);
			// The length is taken from file.length() before sending, so the file must not change
			// size while it is being streamed.
			ps.println("Content-Length: "
					+ String.valueOf(before.length + file.length()
							+ after.length));
			ps.println("Connection: Close");
			ps.println("Host: " + url.getHost() + ":" + port);
			ps.println();
			in = new FileInputStream(file);
			out.write(before);

			// 一个字节一个字节写，效率太低，Buffer to transfer bytes
			int available = in.available();
			int buffSize;
			// The buffer is the available byte count when it is between 1 and 10239, else 10240; a
			// 3000-byte file gets a 3000-byte buffer and one read.
			if (available > 0 && available < 10240) {
				buffSize = available;
			} else {
				buffSize = 10240;
			}

			byte[] buff = new byte[buffSize];
			int readLength = 0;
			long left = 0;
			// On a resumed upload the progress count is adjusted from handle, available and the
			// previous block's lastBlockOffset; left is saved as lastBlockOffset after the loop,
			// so the next block subtracts it again.
			if (uploader.handle != 0) {
				// 表示续传，计算剩下的字节数
				left = uploader.handle - available;
				// 重新统计已经上传的字节
				uploader.uploadedBytes = uploader.uploadedBytes + left
						- uploader.lastBlockOffset;
			}

			while ((readLength = in.read(buff)) != -1) {
				if (uploader.cancelled) {
					break;
				}
				out.write(buff, 0, readLength);
				left += readLength;
				uploader.uploadedBytes += readLength;// 统计已经上传的字节
				// totalSize covers all attachments of the task: 512000 of 1024000 bytes gives 50.
				// A totalSize of 0 throws ArithmeticException, which ends in the catch and posts
				// what 3.
				int percent = (int) (uploader.uploadedBytes * 100 / uploader.totalSize);
				// 通知更新率

				// 减少通知更新频率
				if (percent > uploader.ratio) {
					// Posting only when percent exceeds ratio limits messages, but ratio is
					// updated by the handler on its own thread, so a few messages with the same
					// percent can be queued before it catches up.
					Message message = uploader.handler.obtainMessage();
					message.arg1 = percent;
					message.what = 1;
					uploader.handler.sendMessage(message);
				
				}
			}
			// After a cancel the footer, reply and messages are all skipped, and the server sees
			// an incomplete body.
			if (!uploader.cancelled) {
				uploader.lastBlockOffset = left;
				out.write(after);
				in.close();

				InputStream din = socket.getInputStream();
				int ch = 0;
				StringBuffer replyBuffer = new StringBuffer();
				// The reply is read until the server closes the connection, which the Connection:
				// Close header asks for; each byte becomes one char, so multi-byte UTF-8 text is
				// not decoded.
				while ((ch = din.read()) != -1) {
					replyBuffer.append((char) ch);
				}
				String reply = replyBuffer.toString();
				// For a reply ending in {"success":true,"ready":2} the JSON object is cut out of
				// the headers; with no "{" it starts at 0, and a nested object would be cut at its
				// first "}".
				int startIndex = reply.indexOf("{");
				startIndex = (startIndex < 0) ? 0 : startIndex;
				int endIndex = reply.indexOf("}");
				endIndex = endIndex < 0 ? reply.length() : endIndex + 1;
				out.close();
				socket.close();
				Message message = uploader.handler.obtainMessage();
				message.what = 2;
				String result = reply.substring(startIndex, endIndex);
				message.obj = result;
				uploader.handler.sendMessage(message);

				if (uploader.blockCount > 1) {// 块数大于1时，删除临时文件
					file.delete();
				}
			}
		} catch (Exception e) {
			// Any failure ends the thread and posts what 3, which fails the task.
			e.printStackTrace();
			uploader.handler.sendEmptyMessage(3);
		} finally {
			// Runs on every exit path, including exceptions, so the stream and socket are released
			// even when the try block fails halfway.
			FileUtils.closeQuietly(in);
			FileUtils.closeQuietly(socket);
		}
	}
}
