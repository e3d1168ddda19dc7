package cn.oa.android.api.http;

import cn.oa.android.api.parsers.json.Parser;
import cn.oa.android.api.types.ApiDataType;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

public interface HttpApi {

	HttpGet createGet(String paramString, NameValuePair... paramArrayOfNameValuePair);
	
	HttpGet createGet(String paramString, List<NameValuePair> paramArrayOfNameValuePair);

	ApiDataType execute(HttpRequestBase paramHttpRequestBase, Parser<? extends ApiDataType> paramParser);

	String executeRaw(HttpRequestBase paramHttpRequestBase);
}
