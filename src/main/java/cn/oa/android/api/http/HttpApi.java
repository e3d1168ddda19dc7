/*
 * Contract for building GET requests from a URL and name-value pairs, given as varargs or a list.
 * Requests are then executed either through a parser into an ApiDataType or into a raw String.
 */
package cn.oa.android.api.http;

import cn.oa.android.api.parsers.json.Parser;
import cn.oa.android.api.types.ApiDataType;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public interface HttpApi {

	HttpGet createGet(String url, NameValuePair... params);
	
	HttpGet createGet(String url, List<NameValuePair> params);

	ApiDataType execute(HttpRequestBase request, Parser<? extends ApiDataType> parser);

	String executeRaw(HttpRequestBase request);
}
