package com.neusoft.neutsplibforandroid.baiduMusic;

/**
 * MD5 of the gateway request signatures: the music SDK's MD5 (lower-case hex).
 */
public class MD5Util {

	/**
	 * This is a plain pass-through, so the hex format comes from the SDK encoder.
	 */
	public static String getMD5(String s) {
		return com.baidu.utils.MD5Util.encode(s);
	}
}
