/*
 * Uploads one file as a multipart form POST and returns the attachment id that the server reports.
 * upload writes a single part named Filedata, with the file name encoded as UTF-8. It streams the
 * file in 1 KB chunks, adding each chunk's size to uploadedBytes, writes the closing boundary and
 * reads the whole response. parseAttachmentId looks for an attachmentid key in the JSON reply. A
 * failure in either step yields 0.
 */
package cn.oa.android.app;

import cn.oa.android.util.FileUtils;

import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFile {

	/**
	 * Running total of file bytes written to the request; upload adds to it without resetting it,
	 * so it grows across calls on one instance.
	 */
	public  int uploadedBytes;

	public final int upload(String fileName, String srcPath, String urlPath) {
		HttpURLConnection conn = null;
		DataOutputStream dos = null;
		FileInputStream fis = null;
		InputStream is = null;
		StringBuffer sb;
		int ch;
		String end = "\r\n";
		String twoHyphens = "--";
		String boundary = "*****";
		try {
			URL url = new URL(urlPath);
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			// Use a post method.
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "multipart/form-data;"
					+ "boundary=" + boundary);
			dos = new DataOutputStream(conn.getOutputStream());
			dos.writeBytes(twoHyphens + boundary + end);
			dos.writeBytes("Content-Disposition: form-data; name=\"Filedata\";"
					+ "filename=\"");
			dos.write(fileName.getBytes("UTF-8"));
			dos.writeBytes("\"" + end);
			dos.writeBytes(end);

			fis = new FileInputStream(srcPath);
			byte[] buffer = new byte[1024];
			int count = 0;
			// Read the file and write it to the request body.
			while ((count = fis.read(buffer)) != -1) {
				dos.write(buffer, 0, count);
				uploadedBytes += count;
			}

			dos.writeBytes(end);
			// The closing delimiter is the boundary with two trailing hyphens, giving --*****--
			// followed by CRLF.
			dos.writeBytes(twoHyphens + boundary + twoHyphens + end);
			fis.close();
			dos.flush();

			// Get response
			is = conn.getInputStream();
			sb = new StringBuffer();
			while ((ch = is.read()) != -1) {
				sb.append((char) ch);
			}
			dos.close();
			System.out.println("begin--" + sb.toString() + "--end");
			// A reply such as {"attachmentid":42} yields 42; a reply without that key yields 0.
			return parseAttachmentId(sb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Releases the streams and the connection whether the upload returned or threw.
			FileUtils.closeQuietly(fis);
			FileUtils.closeQuietly(dos);
			FileUtils.closeQuietly(is);
			if (conn != null) {
				conn.disconnect();
			}
		}
		return 0;
	}

	private static int parseAttachmentId(String str) {
		int attachmentId = 0;
		try {
			JSONObject json = new JSONObject(str);
			Iterator ite = json.keys();
			while(ite.hasNext()){
				String key = (String) ite.next();
				// Other keys are ignored; a value that getInt cannot read as a number throws
				// JSONException, which leaves the result at 0.
				if(key.equals("attachmentid")){
					attachmentId = json.getInt(key);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return attachmentId;
	}

}
