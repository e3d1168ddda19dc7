/*
 * Builds GET requests whose whole query is the form-encoded parameters passed through
 * Client.uc_api_requestdata. The server therefore receives them encrypted under the shared auth
 * key, with timestamps. Both createGet overloads add the base class's userAgent and accept gzip or
 * deflate. Executing requests, raw or parsed, is delegated unchanged to AbstractHttpApi.
 */
package cn.oa.android.api.http;

import cn.oa.android.api.parsers.json.Parser;
import cn.oa.android.api.types.ApiDataType;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpApiWithUCAuth extends AbstractHttpApi {

    private final static String TAG = HttpApiWithUCAuth.class.getSimpleName();

    /**
     * Only used to reach Client's static uc_api_requestdata, so every instance shares the same
     * static key and settings.
     */
    private Client ucClient = new Client();

    public HttpApiWithUCAuth(DefaultHttpClient httpClient, String baseUrl) {
        super(httpClient, baseUrl);
    }

    @Override
    public final String executeRaw(HttpRequestBase request) {
        return super.executeRaw(request);
    }

    @Override
    public final ApiDataType execute(HttpRequestBase request, Parser<? extends ApiDataType> parser) {
        return super.executeHttpRequest(request, parser);
    }

    @Override
    public final HttpGet createGet(String requestUrl, NameValuePair... params) {
        // toParamList turns the varargs into a list, and UTF-8 form encoding yields plaintext such
        // as "a=1&b=2".
        String param = URLEncodedUtils.format(toParamList(params), "UTF-8");
        // The encryption salt and time fields come from the clock, so identical parameters give a
        // different URL on each call.
        String url = requestUrl + "?" + ucClient.uc_api_requestdata(param);

        HttpGet httpGet = new HttpGet(url);
        httpGet.addHeader("User-Agent", userAgent);
        httpGet.addHeader("Accept-Encoding", "gzip,deflate");

        System.out.println(TAG + " createHttpGet1 url:" + requestUrl + "?" + ucClient.uc_api_requestdata(param));
        return httpGet;
    }

    @Override
    public final HttpGet createGet(String requestUrl, List<NameValuePair> params) {
        // Same steps as the varargs overload but with the list given directly.
        String param = URLEncodedUtils.format(params, "UTF-8");
        String url = requestUrl + "?" + ucClient.uc_api_requestdata(param);

        HttpGet httpGet = new HttpGet(url);
        httpGet.addHeader("User-Agent", userAgent);
        httpGet.addHeader("Accept-Encoding", "gzip,deflate");

        System.out.println(TAG + " createHttpGet2 url:" + httpGet.getURI());
        return httpGet;
    }

}
