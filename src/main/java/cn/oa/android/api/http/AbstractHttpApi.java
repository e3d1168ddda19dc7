/*
 * Builds GET requests with URL-encoded query strings and UTF-8 form POSTs, each stamped with the
 * userAgent header, then replays any such request over HttpURLConnection. That replay copies the
 * method, headers and any entity body, demands status 200, unzips gzip and decodes the bytes as
 * UTF-8. Three layers stack on it: request(HttpRequestBase) returns the text, requestJson parses
 * it and checks returncode, and request(request, parser) hands the checked JSON to a parser.
 * executeRaw and executeHttpRequest wrap the checked failures of these layers in
 * IllegalStateException.
 */
package cn.oa.android.api.http;

import cn.oa.android.api.error.ApiException;
import cn.oa.android.api.parsers.json.Parser;
import cn.oa.android.api.types.ApiDataType;
import cn.oa.android.util.ExplainServerInfoUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds an HttpApi's requests and runs them through HttpURLConnection (the DefaultHttpClient
 * argument is not used). A JSON answer whose returncode is not 1000 is an ApiException carrying
 * that code.
 */
public abstract class AbstractHttpApi implements HttpApi {

	/**
	 * Sent as the User-Agent header by createGet and createPost; it is protected, so subclasses
	 * can replace it between requests.
	 */
	protected String userAgent;

	public AbstractHttpApi(DefaultHttpClient httpClient, String userAgent) {
		this.userAgent = userAgent;
	}

	/**
	 * Copies the varargs into a new ArrayList, so callers can keep adding pairs; no arguments
	 * gives an empty list.
	 */
	public List<NameValuePair> toParamList(NameValuePair... params) {
		return new ArrayList<NameValuePair>(Arrays.asList(params));
	}

	@Override
	public HttpGet createGet(String url, NameValuePair... params) {
		return createGet(url, toParamList(params));
	}

	@Override
	public HttpGet createGet(String url, List<NameValuePair> params) {
		// Pairs are form-encoded as UTF-8 after "?", e.g. a=1 and b="x y" give url?a=1&b=x+y; an
		// empty list leaves the URL ending in a bare "?".
		HttpGet get = new HttpGet(url + "?" + URLEncodedUtils.format(params, "UTF-8"));
		get.addHeader("User-Agent", userAgent);
		return get;
	}

	/** A form POST of params, UTF-8. */
	protected HttpPost createPost(String url, List<NameValuePair> params) {
		HttpPost post = new HttpPost(url);
		post.addHeader("User-Agent", userAgent);
		// The entity's form-encoded content type is later copied into the connection by
		// request(HttpRequestBase).
		post.setEntity(new UrlEncodedFormEntity(params, Charset.forName("UTF-8")));
		return post;
	}

	@Override
	public String executeRaw(HttpRequestBase request) {
		try {
			return request(request);
		} catch (IOException e) {
			// The cause is kept, so callers can still reach the IOException through getCause.
			throw new IllegalStateException(e);
		}
	}

	protected ApiDataType executeHttpRequest(HttpRequestBase request, Parser<? extends ApiDataType> parser) {
		try {
			return request(request, parser);
		} catch (ApiException e) {
			// Server errors and transport errors both leave as IllegalStateException, so callers
			// must unwrap getCause to see the ApiException and its returncode.
			throw new IllegalStateException(e);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Runs the request and parses its answer with parser. */
	protected ApiDataType request(HttpRequestBase request, Parser<? extends ApiDataType> parser)
			throws ApiException, IOException {
		JSONObject json = requestJson(request);
		try {
			// A JSONException from the parser, such as a missing or mistyped field, is reported
			// through parseError just like unparseable text.
			return parser.parseObject(json);
		} catch (JSONException e) {
			throw parseError(e);
		}
	}

	/** Runs the request; its answer as JSON, once its returncode is 1000 (or absent). */
	protected JSONObject requestJson(HttpRequestBase request) throws ApiException, IOException {
		JSONObject json;
		try {
			// A body that is not a JSON object, such as an HTML page sent with status 200, fails
			// here.
			json = new JSONObject(request(request));
		} catch (JSONException e) {
			throw parseError(e);
		}
		// optInt falls back to 1000 when returncode is absent or cannot be read as a number.
		int code = json.optInt("returncode", 1000);
		if (!ExplainServerInfoUtil.isSuccess(code)) {
			String message = json.optString("message");
			// The server's own message wins; optString gives "" when it is missing, and then the
			// text for the code is used.
			throw new ApiException(message.length() > 0 ? message : ExplainServerInfoUtil.parseReturncode(code), code);
		}
		return json;
	}

	protected ApiException parseError(JSONException e) {
		// Parse failures use the text for returncode 0, with the JSON error message passed as the
		// second argument.
		return new ApiException(ExplainServerInfoUtil.parseReturncode(0), e.getMessage());
	}

	/** Runs the request; the body of its 200 answer. */
	protected String request(HttpRequestBase request) throws IOException {
		// Only the Apache request's URI, method, headers and entity are read; no HttpClient ever
		// executes it.
		HttpURLConnection conn = (HttpURLConnection) request.getURI().toURL().openConnection();
		try {
			// 15 s to connect and 30 s per read; a timeout arrives as a SocketTimeoutException,
			// which is an IOException.
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(30000);
			conn.setRequestMethod(request.getMethod());
			for (Header header : request.getAllHeaders()) {
				conn.setRequestProperty(header.getName(), header.getValue());
			}
			if (request instanceof HttpEntityEnclosingRequest) {
				HttpEntity entity = ((HttpEntityEnclosingRequest) request).getEntity();
				conn.setDoOutput(true);
				// This is set after the copied headers, so the entity's type replaces any
				// Content-Type header already on the request.
				conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
				OutputStream out = conn.getOutputStream();
				entity.writeTo(out);
				// The body must be fully written and closed before getResponseCode is asked for
				// the answer.
				out.close();
			}
			// Any status other than 200, including other 2xx codes, becomes an IOException naming
			// the status and the URI.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " " + request.getURI());
			}
			InputStream in = conn.getInputStream();
			// The body is unzipped only when the server labels it gzip.
			if ("gzip".equalsIgnoreCase(conn.getContentEncoding())) {
				in = new GZIPInputStream(in);
			}
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Copies 8 KB chunks until read returns -1 at end of stream.
			for (int n; (n = in.read(buffer)) != -1;) {
				body.write(buffer, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the Content-Type states.
			return body.toString("UTF-8");
		} finally {
			// Runs on every exit path, so the connection is released even after an exception.
			conn.disconnect();
		}
	}
}
