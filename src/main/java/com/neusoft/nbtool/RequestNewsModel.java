/*
 * Mirrors a news reply nested as resCode, then resContent, then page, whose contentlist holds the
 * items. A caller reaches the items through getResContent().getPage().getContentlist(), and each
 * level is null if nothing set it.
 */
package com.neusoft.nbtool;

import com.neusoft.news.nbtool.Contentlist;

import java.util.List;

/**
 * 新闻列表请求返回的数据
 */
public class RequestNewsModel {
	private int resCode;
	private ResContent resContent;

	public int getResCode() {
		return resCode;
	}

	public ResContent getResContent() {
		return resContent;
	}

	public static class ResContent {
		private Page page;

		public Page getPage() {
			return page;
		}
	}

	/** 一页新闻 */
	public static class Page {
		private int currentPage;
		private int allPages;
		private int allNum;
		private int maxResult;
		private List<Contentlist> contentlist;

		public int getCurrentPage() {
			return currentPage;
		}

		public List<Contentlist> getContentlist() {
			return contentlist;
		}
	}
}
