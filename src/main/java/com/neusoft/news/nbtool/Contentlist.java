/*
 * One news item's title, summary, source, publish date and picture list, read through getters; the
 * paragraph-and-image array is not one of the mapped fields but is attached afterwards through
 * setMyallList and read back with getMyallList.
 */
package com.neusoft.news.nbtool;

import java.util.List;

import org.json.JSONArray;

/**
 * 一条新闻；allList（正文段落与图片）由org.json另行读入
 */
public class Contentlist {
	private String title;
	private String desc;
	private String source;
	private String pubDate;
	private List<Imageurls> imageurls;
	private transient JSONArray myallList;

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getSource() {
		return source;
	}

	public String getPubDate() {
		return pubDate;
	}

	public List<Imageurls> getImageurls() {
		return imageurls;
	}

	public JSONArray getMyallList() {
		return myallList;
	}

	public void setMyallList(JSONArray myallList) {
		this.myallList = myallList;
	}

}
