/*
 * Top-level envelope of a news-channel response as parsed by NetParse.getNewsChannels: a result
 * code, a request id and the channel list content in a RetDataA.
 */
package com.neusoft.news.nbtool;

public class getNewsChannelsModel {
	private int resCode;
	private int requestId;
	private RetDataA resContent;
	
	public void setResCode(int resCode) {
		this.resCode = resCode;
	}
	public int getResCode() {
		return resCode;
	}
	
	public void setRequestId(int requestId) {
		this.requestId = requestId;
	}
	public int getRequestId() {
		return requestId;
	}
	
	public void setResContent(RetDataA resContent) {
		this.resContent = resContent;
	}
	public RetDataA getResContent() {
		return resContent;
	}

}
