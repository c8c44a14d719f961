package com.baidu.music;

import android.content.Context;

import com.baidu.music.oauth.OAuthHelper;
import com.baidu.utils.TextUtil;

/**
 * Holds the app's open API credentials and the host's token callbacks.
 */
public class SDKEngine {

	/**
	 * Made on the first getInstance call; every caller after that shares it.
	 */
	private static SDKEngine sInstance;

	private String mAppkey;
	private String mSecretKey;
	private String mScope;
	private SDKInterface mInterface;
	private int mAllResource;

	/**
	 * Synchronized so that two threads asking at once cannot each make an instance.
	 */
	public static synchronized SDKEngine getInstance() {
		if (sInstance == null) {
			sInstance = new SDKEngine();
		}
		return sInstance;
	}

	/**
	 * Keeps the credentials (also in the client base info store) and the callbacks.
	 *
	 * @throws IllegalArgumentException when the context, key, secret or callbacks are missing
	 */
	public void init(Context context, String appkey, String secretKey, String scope, SDKInterface sdkInterface) {
		// Scope is the one optional value: it may be null or empty.
		if (context == null || TextUtil.isEmpty(appkey) || TextUtil.isEmpty(secretKey) || sdkInterface == null) {
			throw new IllegalArgumentException("context, appkey, secretkey and interface are required");
		}
		mAppkey = appkey;
		mSecretKey = secretKey;
		mScope = scope;
		mInterface = sdkInterface;
		// The fields are set before saving, so they are already held if saving fails.
		OAuthHelper.saveClientBaseinfo(context, appkey, secretKey, scope);
	}

	public String getAppkey() {
		return mAppkey;
	}

	public String getSecretKey() {
		return mSecretKey;
	}

	public String getScope() {
		return mScope;
	}

	public SDKInterface getInterface() {
		return mInterface;
	}

	/** Greater than 0 asks the server for all resources, not only the licensed ones; 0 by default. */
	public int getAllResource() {
		return mAllResource;
	}
}
