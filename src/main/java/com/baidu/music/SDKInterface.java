package com.baidu.music;

/**
 * What the SDK tells its host when a token is no longer accepted.
 */
public interface SDKInterface {

	/** The app (client credentials) token was refused. */
	void onOrdinaryInvalid();

	/** The user's (signed-in) token was refused. */
	void onAccountTokenInvalid();
}
