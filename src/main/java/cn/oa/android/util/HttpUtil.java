/*
 * Network and archive helpers. The first sends a hand-built multipart HTTP POST over a raw socket,
 * streaming a file and reporting percent progress. The second is a simple GET that returns the
 * body as text, and the third extracts a zip into a directory. uploadFile and stopUpload share the
 * volatile isNoCancel flag. uploadFile sets it to true on entry, and a stopUpload call from
 * another thread ends the copy loop at its next check. Extraction writes only entries whose
 * canonical path lies under the target directory.
 */
package cn.oa.android.util;

import android.text.TextUtils;

import cn.oa.android.app.common.UpLoadThread.PublishProgress;
import cn.oa.android.app.widget.Accessories;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.http.client.ClientProtocolException;

public class HttpUtil {

	/**
	 * Used only as the prefix of the timeout log message in doGet.
	 */
	private final static String tag=HttpUtil.class.getSimpleName();
	
	//标记是否停止上传文件的标志
	private static volatile boolean isNoCancel = true;
	
	
	/**
	 * It works only while an upload is copying, because uploadFile sets the flag back to true when
	 * it starts.
	 */
	public static void stopUpload(){
		isNoCancel= false;
	}
	
	
	/*文件上传By Socket*/
	public static String uploadFile(int userno,int enterpriseno, String uplaodServerAddress, File uploadfile , PublishProgress progress,String fileName,String address,String req_watermark_data,String issign, String modeltype){
		// Clears any stop left over from an earlier upload so it does not cancel this one.
		isNoCancel= true;//指示上传中
		// A CRLF ends the file bytes, then the boundary followed by "--" closes the multipart
		// body.
		String end = "\r\n-----------------------------7db1c523809b2--\r\n";// 最后的boundary

		String response= "";
		Socket socket = null;
		InputStream in = null;
		try {
			//上传入口 
			uplaodServerAddress = uplaodServerAddress+"upload?userno="+userno
					+"&enterpriseno="+enterpriseno
					+"&objid=0&objtype=3";
			System.out.println("当前上传  : upload");
			// The server address must end with a path separator, because "upload?..." is appended
			// to it directly.
			URL url=new URL(uplaodServerAddress);
			
			// Builds every part that goes before the file. It ends with the Filedata part's
			// headers and a blank line, so the raw file bytes can follow at once.
			StringBuilder beginBoundary = new StringBuilder(64);
			beginBoundary.append("-----------------------------7db1c523809b2\r\n");
			beginBoundary.append("Content-Disposition: form-data; name=\"userno\"\r\n");
			beginBoundary.append("\r\n");
			beginBoundary.append(""+userno+"\r\n");
			beginBoundary.append("-----------------------------7db1c523809b2\r\n");
			beginBoundary.append("Content-Disposition: form-data; name=\"enterpriseno\"\r\n");
			beginBoundary.append("\r\n");
			beginBoundary.append(""+enterpriseno+"\r\n");
			// The address part is left out when the file name contains "_case_sign". fileName is
			// dereferenced here whenever address is non-null.
			if(address!=null && fileName.indexOf("_case_sign")<0){
				beginBoundary.append("-----------------------------7db1c523809b2\r\n");
				beginBoundary.append("Content-Disposition: form-data; name=\"address\"\r\n");
				beginBoundary.append("\r\n");
				beginBoundary.append(""+address+"\r\n");
			}
			// Each optional field is sent only when it is non-null and non-empty.
			if(req_watermark_data != null && !"".equals(req_watermark_data)){
				beginBoundary.append("-----------------------------7db1c523809b2\r\n");
				beginBoundary.append("Content-Disposition: form-data; name=\"req_watermark_data\"\r\n");
				beginBoundary.append("\r\n");
				beginBoundary.append(""+req_watermark_data+"\r\n");
			}
			
			if(issign != null && !"".equals(issign)){
				beginBoundary.append("-----------------------------7db1c523809b2\r\n");
				beginBoundary.append("Content-Disposition: form-data; name=\"issign\"\r\n");
				beginBoundary.append("\r\n");
				beginBoundary.append(""+issign+"\r\n");
			}
			
			if(modeltype != null && !"".equals(modeltype)){
				beginBoundary.append("-----------------------------7db1c523809b2\r\n");
				beginBoundary.append("Content-Disposition: form-data; name=\"modeltype\"\r\n");
				beginBoundary.append("\r\n");
				beginBoundary.append(""+modeltype+"\r\n");
			}
			
			System.out.println("当前模块:"+modeltype);
			System.out.println("位置信息:"+address);
			
			beginBoundary.append("-----------------------------7db1c523809b2\r\n");
			beginBoundary.append("Content-Disposition: form-data; name=\"objid\"\r\n");
			beginBoundary.append("\r\n");
			beginBoundary.append("0\r\n");
			beginBoundary.append("-----------------------------7db1c523809b2\r\n");
			beginBoundary.append("Content-Disposition: form-data; name=\"objtype\"\r\n");
			beginBoundary.append("\r\n");
			beginBoundary.append("3\r\n");
			beginBoundary.append("-----------------------------7db1c523809b2\r\n");
			beginBoundary.append("Content-Disposition: form-data; name=\"Filedata\"; filename=\""+fileName+"\"\r\n");
			beginBoundary.append("\r\n");
			
			// Encoded ahead of time so the byte counts can be added into Content-Length before
			// anything is written.
			byte[] beginBoundaryBytes = beginBoundary.toString().getBytes("UTF-8");
			byte[] endBoundaryBytes = end.getBytes("UTF-8");
			
			
			int port = url.getPort();
			// A URL without an explicit port gives -1, so port 80 is used.
			if (port == -1) {
				port = 80;
			}
			
			socket = new Socket(url.getHost(), port);
			OutputStream outputStream = socket.getOutputStream();
			PrintStream printStream = new PrintStream(outputStream, true, "UTF-8");
			printStream.println("POST " + url.getPath() + " HTTP/1.1");
			printStream.println("Content-Type: multipart/form-data; boundary=---------------------------7db1c523809b2");
			// Content-Length is the prefix bytes plus the file length plus the closing bytes. For
			// example, a 500-byte prefix and a 10000-byte file give 10500 plus the length of the
			// closing delimiter.
			printStream.println("Content-Length: " + (beginBoundaryBytes.length + uploadfile.length() +  endBoundaryBytes.length));
			// Asks the server to close the connection after replying, which is what lets the reply
			// loop below see end of stream.
			printStream.println("Connection: Close");
			printStream.println("Host: " + url.getHost() + ":" + port);
			printStream.println();

			in = new FileInputStream(uploadfile);
			// The PrintStream flushes on println, so the headers are already sent when the prefix
			// bytes are written to the raw stream.
			outputStream.write(beginBoundaryBytes); 
			byte[] bufferOut = new byte[1024]; 
			int bytes = 0; 
			
			int aleratySeek = 0;//用来标记文件已经上传到的位置
			int size = 0;
			long fileLength = uploadfile.length();
			// The flag is checked after each read, so on a stop the chunk just read is not
			// written. An empty file never enters the loop, so the division below never sees a
			// zero length.
			while ((bytes = in.read(bufferOut)) != -1 && isNoCancel) { // 每次读取文件
				outputStream.write(bufferOut, 0, bytes); 
				aleratySeek+=bytes;
			    // The multiplication is done in long arithmetic. For example, 512 of 2048 bytes
			    // gives 25.
			    size = (int)(aleratySeek*100L/fileLength);
			    // Any value of 100 or more is reported as 100.
			    if(size<100){
			    	//调用更新进度的方法
			    	progress.onProgress((int)(aleratySeek*100L/fileLength));
			    }else{
			    	//调用更新进度的方法
			    	progress.onProgress(100);
			    }
			}
			//调用更新进度的方法
			progress.onProgress(100);
			
			// bytes is not -1 only when the loop ended through stopUpload. In that case "" is
			// returned without the closing delimiter or reading a reply, and finally closes the
			// socket.
			if (bytes != -1) {
				return response;
			}
			outputStream.write(endBoundaryBytes);
			in.close();
			// Each byte becomes one char, and reading runs until the server closes the connection.
			// The text therefore holds the whole raw reply, including the status line and headers.
			InputStream socketIn = socket.getInputStream();

			int inbytes = 0;
			StringBuffer buffer= new StringBuffer();
			while ((inbytes = socketIn.read()) != -1) {
				buffer.append((char)inbytes);
			}
			response = buffer.toString();
			
			// Keeps the span from the first "{" to the last "}" inclusive, dropping the headers.
			// For example, a reply ending in a blank line then {"a":1} becomes {"a":1}. With no
			// brace, the start is 0 and the end is the length.
			int endindex = response.indexOf("{");
			if (endindex < 0) {
				endindex = 0;
			}
			
			int endlastindex = response.lastIndexOf("}");
			if (endlastindex < 0) {
				endlastindex = response.length();
			} else {
				endlastindex++;
			}
			
			response = response.substring(endindex, endlastindex);
			
			// The trimmed JSON is handed to Accessories.joinersprase, and its result is turned
			// into a string by concatenating it with "".
			response = Accessories.joinersprase(response) + "";
			
			outputStream.close();
			socket.close();
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including the early return after a stop and any exception.
			FileUtils.closeQuietly(in);
			FileUtils.closeQuietly(socket);
		}
		// The result is "" when the upload is stopped or the URL or I/O fails before the reply is read.
		return response;
	}
	
	/**
	 * Returns null for an empty URL, for a status other than 200 or 201, and when an exception is
	 * caught.
	 */
	public static String doGet(String urlstring, String encode) {
		if (!TextUtils.isEmpty(urlstring)) {
			InputStream in = null;

			BufferedReader reader = null;
			try {
				StringBuilder sb = new StringBuilder();
				URL url = new URL(urlstring);
				HttpURLConnection httpConnection = (HttpURLConnection) url
						.openConnection();
				httpConnection.setConnectTimeout(5000);
				// Sends the request and waits for its status. Only the connect timeout above is
				// set.
				int rsCode = httpConnection.getResponseCode();
				if (rsCode == HttpURLConnection.HTTP_OK
						|| rsCode == HttpURLConnection.HTTP_CREATED) {
					in = url.openStream();
					// A null encoding falls back to the platform default charset.
					if (encode == null) {
						reader = new BufferedReader(new InputStreamReader(in));
					} else {
						reader = new BufferedReader(new InputStreamReader(in,
								encode));
					}
					String line = null;
					// readLine strips line endings, so lines are joined with no separator. For
					// example, "a\nb" comes back as "ab".
					while ((line = reader.readLine()) != null) {
						sb.append(line);
					}
					return sb.toString();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				System.out.println(tag
						+ " timeout err:" + e.getMessage());
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closes the reader, then closes the stream even if closing the reader threw.
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (in != null) {
							try {
								in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * 解压
	 */
	public static void unZipFiles(File zipFilePathName, String toPath){
		// Entry names are appended straight to toPath, so it must end with a separator, as in
		// "/data/out/" plus "a/b.txt". The first exception stops extraction, and files already
		// written are kept.
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(zipFilePathName);
			Enumeration<? extends ZipEntry> emu = zipFile.entries();
			// Appending "x" and taking the parent gives the canonical form of toPath whether or
			// not it ends with a separator. For example, "/data/out/" becomes "/data/out".
			String basePath = new File(toPath + "x").getCanonicalFile().getParent();
			while(emu.hasMoreElements()){
				ZipEntry entry = (ZipEntry)emu.nextElement();
				String entryName = entry.getName();
				File outFile = new File(toPath+entryName);
				// Entries that resolve outside the target, such as "../a.txt", are skipped.
				if (!isWithinDirectory(basePath, outFile)) {
					continue;
				}
				if (entry.isDirectory()) {
					outFile.mkdirs();
					continue;
				}
				// File entries may come without entries for their directories, so the parents are
				// created first.
				outFile.getParentFile().mkdirs();
				InputStream inputStream = zipFile.getInputStream(entry);
				OutputStream outputStream = new FileOutputStream(outFile);
				int length = 0;
				byte[] b = new byte[1024];
				while((length = inputStream.read(b))>0){
					outputStream.write(b,0,length);
				}
				inputStream.close();
				outputStream.close();
				System.out.println("解压缩完成.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The archive is closed on both the normal and the failure path.
			FileUtils.closeQuietly(zipFile);
		} 
	}

	private static boolean isWithinDirectory(String basePath, File file) throws IOException {
		// The trailing separator stops a sibling such as "/data/outer" from matching the base
		// "/data/out".
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return file.getCanonicalPath().startsWith(prefix);
	}
}
