/*
 * Lets HttpClient send Basic authentication on the first request instead of waiting for a
 * challenge. Before each request it reads the auth state, credentials provider and target host
 * from the execution context. If no scheme is set yet, it looks up credentials for that host and
 * port and, when some exist, installs a BasicScheme with them. The context must hold all three
 * attributes, or the calls on them fail with NullPointerException.
 */
package cn.oa.android.api.http;

import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 * Preemptive Authentication Interceptor
 */
class BasicAuthInterceptor implements HttpRequestInterceptor {

	public void process(HttpRequest request, HttpContext context) {
		
		// add basic auth header
		AuthState authState = (AuthState) context.getAttribute(ClientContext.TARGET_AUTH_STATE);
		CredentialsProvider crededentialsProvider = (CredentialsProvider) context
				.getAttribute(ClientContext.CREDS_PROVIDER);
		HttpHost targetHost = (HttpHost) context.getAttribute(ExecutionContext.HTTP_TARGET_HOST);

		// If not auth scheme has been initialized yet
		if (authState.getAuthScheme() == null) {
			// Credentials are matched on host and port, e.g. example.org:8080; an entry registered
			// for another port is not found.
			AuthScope authScope = new AuthScope(targetHost.getHostName(), targetHost.getPort());
			// Obtain credentials matching the target host
			Credentials creds = crededentialsProvider.getCredentials(authScope);
			// If found, generate BasicScheme preemptively
			if (creds != null) {
				// Once a scheme is set, later requests in the same context skip this block and
				// reuse it.
				authState.setAuthScheme(new BasicScheme());
				authState.setCredentials(creds);
			}
		}
	}
}
