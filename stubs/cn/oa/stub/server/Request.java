// Company OA server stand-in: one request's parameters (query string, url-encoded or multipart form) and uploads.
package cn.oa.stub.server;

import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Request {
	public final Store store;
	/** The server's own address, ending in "/" (the enterprise api URL). */
	public final String serverUrl;
	/** The request's path, e.g. "/data/101010100.html" for a module answering a path prefix. */
	public final String path;
	public final Map<String, String> params = new HashMap<>();
	/** Multipart file parts: field name → file. */
	public final Map<String, Upload> files = new HashMap<>();

	public static class Upload {
		public final String filename;
		public final byte[] data;

		Upload(String filename, byte[] data) {
			this.filename = filename;
			this.data = data;
		}
	}

	Request(URI uri, String type, byte[] body, Store store, String serverUrl) {
		this.store = store;
		this.serverUrl = serverUrl;
		this.path = uri.getPath();
		parseForm(uri.getRawQuery());
		if (type != null && type.startsWith("multipart/form-data")) {
			parseMultipart(body, attribute(type, "boundary"));
		} else {
			parseForm(new String(body, StandardCharsets.ISO_8859_1));
		}
	}

	public String param(String name) {
		return params.get(name);
	}

	/** The parameter as a number, 0 when absent or not a number. */
	public int intParam(String name) {
		try {
			return Integer.parseInt(params.get(name).trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	public String action() {
		return param("action");
	}

	public int userno() {
		return intParam("userno");
	}

	public int enterpriseno() {
		return intParam("enterpriseno");
	}

	private void parseForm(String form) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	private void parseMultipart(byte[] body, String boundary) {
		// ISO-8859-1 maps each byte to one char, so string offsets are byte offsets.
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		int pos = text.indexOf(delimiter);
		while (pos >= 0 && !text.startsWith("--", pos + delimiter.length())) {
			int headEnd = text.indexOf("\r\n\r\n", pos);
			int next = text.indexOf("\r\n" + delimiter, headEnd);
			if (headEnd < 0 || next < 0) {
				break;
			}
			String head = utf8(text.substring(pos, headEnd));
			byte[] data = Arrays.copyOfRange(body, headEnd + 4, next);
			String name = attribute(head, "name");
			String filename = attribute(head, "filename");
			if (filename == null) {
				params.put(name, new String(data, StandardCharsets.UTF_8));
			} else {
				files.put(name, new Upload(filename, data));
			}
			pos = next + 2;
		}
	}

	private static String utf8(String latin1) {
		return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

	private static String attribute(String header, String key) {
		Matcher m = Pattern.compile("\\b" + key + "=\"?([^\";]*)\"?").matcher(header);
		return m.find() ? m.group(1) : null;
	}
}
