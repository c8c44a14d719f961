/*
 * A news picture's url and pixel size; only the url has a getter.
 */
package com.neusoft.news.nbtool;

/**
 * 新闻配图
 */
public class Imageurls {
	private String url;
	private int width;
	private int height;

	public String getUrl() {
		return url;
	}

}
