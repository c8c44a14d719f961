/*
 * Holds a single name string; the field itself is package-private.
 */
package com.neusoft.nbmusic.data;

/**
 * 搜索历史数据
 *
 */
public class SearchHistory {

	String name;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	
	
	
}
