package com.baidu.music.audiofp;

/**
 * A song search from a recording failed: 1 the file can't be read, 255 no fingerprint.
 */
public class AudioFPException extends Exception {

	private final int mErrorCode;

	/**
	 * The code is kept as given, unchecked against 1 and 255.
	 */
	public AudioFPException(int errorCode, String message) {
		super(message);
		mErrorCode = errorCode;
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
