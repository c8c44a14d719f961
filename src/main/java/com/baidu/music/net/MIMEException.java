package com.baidu.music.net;

import java.io.IOException;

/**
 * The server answered with another kind of content than the one asked for.
 */
public class MIMEException extends IOException {

	/**
	 * This is an IOException, so a catch of IOException also catches a content-type mismatch.
	 */
	public MIMEException(String message) {
		super(message);
	}
}
