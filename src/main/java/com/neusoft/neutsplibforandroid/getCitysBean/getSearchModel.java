/*
 * Response holder for a search request: an int request id, a string result code, a message and a
 * list of resData entries as content. The ErrCode and ErrMsg accessors read and write resCode and
 * resMsg.
 */
package com.neusoft.neutsplibforandroid.getCitysBean;

import java.util.List;

public class getSearchModel {
	private int requestID;
	private String resCode;
	private String resMsg;
	private List<resData> resContent;

	public void setRequestID(int requestID) {
		this.requestID = requestID;
	}

	public int getRequestID() {
		return this.requestID;
	}

	public void setErrCode(String errCode) {
		this.resCode = errCode;
	}

	public String getErrCode() {
		return this.resCode;
	}

	public void setErrMsg(String errMsg) {
		this.resMsg = errMsg;
	}

	public String getErrMsg() {
		return this.resMsg;
	}

	public List<resData> getResContent() {
		return resContent;
	}

	public void setResContent(List<resData> resContent) {
		this.resContent = resContent;
	}

}
