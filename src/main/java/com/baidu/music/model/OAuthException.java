/*
 * Exception that carries a numeric OAuth error code alongside its message. It is built either from
 * a code directly or from a textual error name, which getErrorCode maps onto one of the constants.
 */
package com.baidu.music.model;

public class OAuthException extends Exception {

	private static final long serialVersionUID = 1L;

	public static final int SUCCESS = 0;

	public static final int ERROR_INVALID_RESQ = 1;

	public static final int ERROR_INVALID_CLIENT = 2;

	public static final int ERROR_INVALID_GRANT = 3;

	public static final int ERROR_UNAUTH_CLIENT = 4;

	public static final int ERROR_UNSUPPORTED_GRANT = 5;

	public static final int ERROR_INVALID_SCOPE = 6;

	public static final int ERROR_EXPIRED_TOKEN = 7;

	public static final int ERROR_REDIRECT_URI_MISMATCH = 8;

	public static final int ERROR_UNSUPPORTED_RESPONSE = 9;

	public static final int ERROR_ACCESS_DENIED = 0x10;

	public static final int ERROR_CERTIFICATE_ERROR = 0x11;

	public static final int ERROR_UNKNOWN = 0xff;

	private int mErrorCode;

	/**
	 * Set only by the name-based constructor; null when the exception is built from a code.
	 */
	private String mErrorName;

	public int getErrorCode() {
		return mErrorCode;
	}

	public String getErrorName() {
		return mErrorName;
	}

	/**
	 * errorName must not be null, since the mapping calls equals on it.
	 */
	public OAuthException(String errorName, String detailMessage) {
		super(detailMessage);

		mErrorName = errorName;
		mErrorCode = getErrorCode(mErrorName);
	}

	/**
	 * Stores the code as given, without checking it against the constants.
	 */
	public OAuthException(int errorCode, String detailMessage) {
		super(detailMessage);

		mErrorCode = errorCode;
	}

	/**
	 * Compares the name against each known string in turn; an unmatched name such as
	 * "server_error" yields ERROR_UNKNOWN. No name maps to SUCCESS.
	 */
	static private int getErrorCode(String errorName) {
		return errorName.equals("invalid_request") ? ERROR_INVALID_RESQ : errorName.equals("invalid_client") ? ERROR_INVALID_CLIENT : errorName.equals("invalid_grant") ? ERROR_INVALID_GRANT
				: errorName.equals("unauthorized_client") ? ERROR_UNAUTH_CLIENT : errorName.equals("unsupported_grant_type") ? ERROR_UNSUPPORTED_GRANT : errorName.equals("invalid_scope") ? ERROR_INVALID_SCOPE
						: errorName.equals("expired_token") ? ERROR_EXPIRED_TOKEN : errorName.equals("redirect_uri_mismatch") ? ERROR_REDIRECT_URI_MISMATCH : errorName.equals("unsupported_response_type") ? ERROR_UNSUPPORTED_RESPONSE
								: errorName.equals("access_denied") ? ERROR_ACCESS_DENIED : errorName.equals("certificate_erorr") ? ERROR_CERTIFICATE_ERROR : ERROR_UNKNOWN;
	}
}
