/*
 * Static helpers for request timestamps and simple checks on user text.
 */
package com.neusoft.neutsplibforandroid.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TspUtil {

	/**
	 * 请求时间，签名也用它
	 */
	public static String getNowTime() {
		// Fourteen digits from year down to second, in the device's default time zone.
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date());
	}

	public static long getHNowTime() {
		return System.currentTimeMillis();
	}

	/**
	 * 是否含有汉字
	 */
	public static boolean isChara(String str) {
		return str != null && str.matches(".*[\\u4e00-\\u9fa5].*");
	}

	/**
	 * 是否全是英文字母
	 */
	public static boolean isEng(String str) {
		// Needs at least one ASCII letter, so "" and "abc1" both give false.
		return str != null && str.matches("[a-zA-Z]+");
	}

	public static String tolow(String str) {
		return str.toLowerCase(Locale.ENGLISH);
	}
}
