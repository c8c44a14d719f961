/*
 * Serializable news channel holding an id and a display name, both read only through getters.
 */
package com.neusoft.news.nbtool;

import java.io.Serializable;

/**
 * 新闻频道
 */
public class ChannelList implements Serializable {
	private String channelId;
	private String name;

	public String getChannelId() {
		return channelId;
	}

	public String getName() {
		return name;
	}

}
