/*
 * Has the same shape as getCitysModel but uses nb_RetDataCity and nb_CityList: a request ID, a
 * result code and message, a list payload and a separate searchList. getErrCode, getErrMsg and
 * getRetData read resCode, resMsg and resContent. Gson fills these by field name, so renaming a
 * field changes which JSON key it takes.
 */
package com.neusoft.nbweather.data;

import java.util.List;

public class nb_GetCitysModel {
    private List<nb_RetDataCity> searchList;

    public List<nb_RetDataCity> getSearchList() {
        return searchList;
    }

    public void setSearchList(List<nb_RetDataCity> searchList) {
        this.searchList = searchList;
    }

    public nb_GetCitysModel(List<nb_RetDataCity> searchList) {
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

    private nb_CityList resContent;

    public void setRetData(nb_CityList retData) {
        this.resContent = retData;
    }

    public nb_CityList getRetData() {
        return resContent;
    }

}
