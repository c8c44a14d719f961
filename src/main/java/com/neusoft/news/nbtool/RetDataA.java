/*
 * Response body holding a list of news channels and their total count, filled from JSON by Gson
 * through getNewsChannelsModel.
 */
package com.neusoft.news.nbtool;

import java.util.List;

public class RetDataA {
	private List<ChannelList> channelList;
	
	private int totalNum;
	public void setChannelList(List<ChannelList> channelList) {
		this.channelList = channelList;
	}
	public List<ChannelList> getChannelList() {
		return channelList;
	}
	public void setTotalNum(int totalNum) {
		this.totalNum = totalNum;
	}
	public int getTotalNum() {
		return totalNum;
	}

}
