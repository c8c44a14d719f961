/*
 * Plain holder for a token and the client data that go with it. Each setter stores its argument as
 * given and each getter returns it, with no checks, defaults or derived values. Every field is
 * therefore null, or 0 for the lifetime, until set.
 */
package com.baidu.music.oauth;

/**
 * An open API token as the token endpoint issues it and OAuthHelper stores it.
 */
public class OAuthToken {

	private String mClientId;
	private String mClientSecret;
	private String mScope;
	private String mAccessToken;
	private String mRefreshToken;
	private String mSessionKey;
	private String mSessionSecret;
	/** Seconds the token is valid from when it was saved. */
	private long mExpiresTime;

	public String getClientId() {
		return mClientId;
	}

	public void setClientId(String clientId) {
		mClientId = clientId;
	}

	public String getClientSecret() {
		return mClientSecret;
	}

	public void setClientSecret(String clientSecret) {
		mClientSecret = clientSecret;
	}

	public String getScope() {
		return mScope;
	}

	public void setScope(String scope) {
		mScope = scope;
	}

	public String getAccessToken() {
		return mAccessToken;
	}

	public void setAccessToken(String accessToken) {
		mAccessToken = accessToken;
	}

	public String getRefreshToken() {
		return mRefreshToken;
	}

	public void setRefreshToken(String refreshToken) {
		mRefreshToken = refreshToken;
	}

	public String getSessionKey() {
		return mSessionKey;
	}

	public void setSessionKey(String sessionKey) {
		mSessionKey = sessionKey;
	}

	public String getSessionSecret() {
		return mSessionSecret;
	}

	public void setSessionSecret(String sessionSecret) {
		mSessionSecret = sessionSecret;
	}

	/**
	 * Returns the stored count of seconds exactly as set; nothing here turns it into a point in
	 * time or checks it against the clock.
	 */
	public long getExpiresTime() {
		return mExpiresTime;
	}

	public void setExpiresTime(long expiresTime) {
		mExpiresTime = expiresTime;
	}
}
