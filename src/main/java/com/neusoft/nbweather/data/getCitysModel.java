/*
 * Response model for a city-list request: a request ID, a result code and message, a CityList
 * payload and a separate searchList. Several accessor names differ from their fields: getErrCode
 * reads resCode, getErrMsg reads resMsg and getRetData reads resContent. Gson fills fields by
 * field name, so the JSON keys must match the field names, not the accessor names.
 */
package com.neusoft.nbweather.data;

import java.util.List;

public class getCitysModel {
    private List<RetDataCity> searchList;

    public List<RetDataCity> getSearchList() {
        return searchList;
    }

    public void setSearchList(List<RetDataCity> searchList) {
        this.searchList = searchList;
    }

    /**
     * This is the only constructor, and it sets just searchList.
     */
    public getCitysModel(List<RetDataCity> searchList) {
        this.searchList = searchList;
    }

    private int requestID;

    public void setRequestID(int requestID) {
        this.requestID = requestID;
    }

    public int getRequestID() {
        return requestID;
    }

    private int resCode;

    public void setErrCode(int errCode) {
        this.resCode = errCode;
    }

    public int getErrCode() {
        return resCode;
    }

    private String resMsg;

    public void setErrMsg(String errMsg) {
        this.resMsg = errMsg;
    }

    public String getErrMsg() {
        return resMsg;
    }

    private CityList resContent;

    public void setRetData(CityList retData) {
        this.resContent = retData;
    }

    public CityList getRetData() {
        return resContent;
    }

}
