/*
 * Response holder for a city-list request: request id, result code, message and a CityList
 * payload. Accessor names differ from field names, so setErrCode writes resCode, setErrMsg writes
 * resMsg, and setRetData writes resContent.
 */
package com.neusoft.neutsplibforandroid.getCitysBean;

public class getCitysModel {
	private int requestID;
	private int resCode;
	private String resMsg;
	private CityList resContent;

	public void setRequestID(int requestID) {
		this.requestID = requestID;
	}

	public int getRequestID() {
		return this.requestID;
	}

	public void setErrCode(int errCode) {
		this.resCode = errCode;
	}

	public int getErrCode() {
		return this.resCode;
	}

	public void setErrMsg(String errMsg) {
		this.resMsg = errMsg;
	}

	public String getErrMsg() {
		return this.resMsg;
	}

	public void setRetData(CityList retData) {
		this.resContent = retData;
	}

	public CityList getRetData() {
		return resContent;
	}
}
