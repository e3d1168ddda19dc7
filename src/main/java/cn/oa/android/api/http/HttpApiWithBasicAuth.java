/*
 * Subclass of AbstractHttpApi for Basic authentication. Its execute hands the request and parser
 * straight to the base class's executeHttpRequest.
 */
package cn.oa.android.api.http;

import cn.oa.android.api.parsers.json.Parser;
import cn.oa.android.api.types.ApiDataType;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * uses HTTP Basic Authentication
 */
public class HttpApiWithBasicAuth extends AbstractHttpApi {

	protected HttpApiWithBasicAuth() {
		super(null, null);
	}

	@Override
	public final HttpGet createGet(String requestUrl, List<NameValuePair> params) {
		return null;
	}

	@Override
	public final ApiDataType execute(HttpRequestBase request, Parser<? extends ApiDataType> parser) {
		// Parsing and error handling happen entirely in AbstractHttpApi.executeHttpRequest.
		return super.executeHttpRequest(request, parser);
	}

}
