/*
 * Keeps one lazily created instance bound to the first context passed in, and lets callers request
 * and check the app-level client-credentials token through OAuthHelper.
 */
package com.baidu.music.manager;

import android.content.Context;

import com.baidu.music.SDKEngine;
import com.baidu.music.interfaces.OAuthInterface;
import com.baidu.music.oauth.OAuthHelper;

public class OAuthManager {

	private Context context;
	private static OAuthManager instance;

	private OAuthManager(Context context) {
		this.context = context;
	}

	public static OAuthManager getInstance(Context context) {
		if (instance != null) {
			return instance;
		}
		synchronized (OAuthManager.class) {
			if (null == instance) {
				instance = new OAuthManager(context);
			}
		}
		return instance;
	}

	/**
	 * App key, secret key and scope are read from the SDKEngine singleton on each call, and the
	 * listener receives the result.
	 */
	public void authorize(OAuthInterface.onAuthorizeFinishListener listener) {
		OAuthHelper.requestClientCredentialsToken(context, SDKEngine.getInstance().getAppkey(), SDKEngine
				.getInstance().getSecretKey(), SDKEngine.getInstance().getScope(), listener);
	}

	public long validate() {
		return OAuthHelper.validate(context, "public_client_credentials_token");
	}
}
