/*
 * Holds production and test endpoint URLs for several gateway services and hands them out through
 * static getters. Each getter picks the test or production variant by TEST_SERVICE, then passes it
 * through at, which swaps the host and port when an override has been set with setServer.
 */
package com.neusoft.neutsplibforandroid.utils;

public class TspUrl {
	/**
	 * Fixed at false with no setter here, so every getter returns the production variant.
	 */
	private static boolean TEST_SERVICE = false;

	private static String DOWNLOAD_URL = "http://203.0.113.10:8080/CarModeUpdate/api/VersionDownload";
	private static String DOWNLOAD_URL_TEST = "http://203.0.113.20:8800/CarModeUpdate/api/VersionDownload";

	private static String CHECK = "http://203.0.113.10:8080/CarModeUpdate/api/VersionCheckCar";
	private static String CHECK_TEST = "http://203.0.113.20:8800/CarModeUpdate/api/VersionCheckCar";

	private static String BAIDU_MUSIC = "http://203.0.113.10:8080/cp-gateway/musicApi";
	private static String BAIDU_MUSIC_TEST = "http://203.0.113.20:8800/cp-gateway/musicApi";

	private static String ALIPAY = "http://203.0.113.10:8080/cp-gateway/aliPay";
	private static String ALIPAY_TEST = "http://203.0.113.20:8800/cp-gateway/aliPay";

	private static String WEATHER = "http://203.0.113.10:8080/cp-gateway/weatherApi/";
	private static String WEATHER_TEST = "http://203.0.113.20:8800/cp-gateway/weatherApi/";

	private static String NEWS = "http://203.0.113.10:8080/cp-gateway/newsApi/";
	private static String NEWS_TEST = "http://203.0.113.20:8800/cp-gateway/newsApi/";

	/**
	 * "host:port" that replaces the given hosts (e.g. a stand-in server on this machine); null keeps them.
	 */
	private static String server = null;

	/**
	 * Takes "host:port"; null restores the built-in hosts. The value is read on each getter call,
	 * so it only affects later lookups.
	 */
	public static void setServer(String hostPort) {
		server = hostPort;
	}

	private static String at(String url) {
		return server == null ? url : url.replaceFirst("//[^/]+/", "//" + server + "/");
	}

	public static String getDOWNLOAD_URL() {
		return at(TEST_SERVICE ? DOWNLOAD_URL_TEST : DOWNLOAD_URL);
	}

	public static String getCHECK() {
		return at(TEST_SERVICE ? CHECK_TEST : CHECK);
	}

	public static String getBAIDU_MUSIC() {
		return at(TEST_SERVICE ? BAIDU_MUSIC_TEST : BAIDU_MUSIC);
	}

	public static String getALIPAY() {
		return at(TEST_SERVICE ? ALIPAY_TEST : ALIPAY);
	}

	public static String getWEATHER() {
		return at(TEST_SERVICE ? WEATHER_TEST : WEATHER);
	}

	public static String getNEWS() {
		return at(TEST_SERVICE ? NEWS_TEST : NEWS);
	}
}
