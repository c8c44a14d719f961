package com.baidu.music.util;

/**
 * Base64 text of bytes, through android.util.Base64.
 */
public class Base64 {

	public static String encode(byte[] data) {
		// NO_WRAP keeps the whole output on one line, with no line breaks.
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}
}
