/*
 * Runs before each request of the HTTP client it is added to. It fills the target auth state with
 * a Basic scheme and the provider's credentials, so they go out without a prior challenge.
 */
package com.baidu.music.net;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.Credentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.protocol.HttpContext;

/**
 * Sends Basic credentials with the first request when the client holds any, instead of waiting for a 401.
 */
@SuppressWarnings("deprecation")
public class PreemptiveAuthorizer implements HttpRequestInterceptor {

	@Override
	public void process(HttpRequest request, HttpContext context) throws HttpException {
		AuthState authState = (AuthState) context.getAttribute(ClientContext.TARGET_AUTH_STATE);
		CredentialsProvider provider = (CredentialsProvider) context.getAttribute(ClientContext.CREDS_PROVIDER);
		// Returns when the context lacks either attribute or a scheme is already set, so an
		// earlier choice of scheme is not overwritten.
		if (authState == null || provider == null || authState.getAuthScheme() != null) {
			return;
		}
		// AuthScope.ANY matches credentials registered for any host, port and realm.
		Credentials credentials = provider.getCredentials(AuthScope.ANY);
		if (credentials != null) {
			authState.update(new BasicScheme(), credentials);
		}
	}
}
