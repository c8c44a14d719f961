/*
 * Response holder for a location-city request. Its request id, result code and message are all
 * strings, unlike the int id and code in getCitysModel. The ErrCode accessors reach resCode and
 * the ErrMsg accessors reach resMsg.
 */
package com.neusoft.neutsplibforandroid.getCitysBean;

public class getLocationCityModel {
	private String requestID;
	private String resCode;
	private String resMsg;
	private LocationCity resContent;
	
	public void setRequestID(String requestID) {
		this.requestID=requestID;
	}
	public String getRequestID() {
		return this.requestID;
	}
	public void  setErrCode(String errCode) {
		this.resCode=errCode;
	}
	public String  getErrCode() {
		return this.resCode;
	}
	public void setErrMsg(String errMsg) {
		this.resMsg=errMsg;
	}
	public String getErrMsg() {
		return this.resMsg;
	}
	public LocationCity getResContent() {
		return resContent;
	}
	public void setResContent(LocationCity resContent) {
		this.resContent = resContent;
	}
	
}
