package com.baidu.music;

/**
 * SDK settings: the text encoding of requests and where the open API is reached.
 */
public class Config {

	public static String ENCODING = "UTF-8";

	/** The hosts the SDK's URLs name: the open API (openapi.baidu.com) and the log pixel (nsclick.baidu.com). */
	private static final String HOSTS = "^https?://(openapi|nsclick)\\.baidu\\.com";

	/**
	 * Scheme and host (e.g. "http://127.0.0.1:8080") the SDK's calls go to instead of its hosts;
	 * null keeps the given hosts.
	 */
	public static String sApiServer = null;

	/** The URL with its host replaced by sApiServer when that is set. */
	public static String apiUrl(String url) {
		if (sApiServer == null || url == null) {
			return url;
		}
		return url.replaceFirst(HOSTS, sApiServer);
	}
}
