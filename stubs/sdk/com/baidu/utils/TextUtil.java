/* Stand-in for com.baidu.utils.TextUtil of the Baidu utility jar (not served): the text checks the music SDK calls. */
package com.baidu.utils;

public class TextUtil {

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** Drops the blanks around each comma-separated item, e.g. " 1, 2 " gives "1,2". */
	public static String trimStrs(String s) {
		if (s == null) {
			return null;
		}
		return s.trim().replaceAll("\\s*,\\s*", ",");
	}
}
