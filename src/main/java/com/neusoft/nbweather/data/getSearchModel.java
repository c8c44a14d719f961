/*
 * Response model for a city search, holding a request ID, a result code and the matching cities as
 * a list of RetDataCity in resContent.
 */
package com.neusoft.nbweather.data;

import java.util.List;

public class getSearchModel {
    private int requestID;
    private int resCode;

    public int getRequestID() {
        return requestID;
    }

    public void setRequestID(int requestID) {
        this.requestID = requestID;
    }

    public int getResCode() {
        return resCode;
    }

    public void setResCode(int resCode) {
        this.resCode = resCode;
    }

    public List<RetDataCity> getResContent() {
        return resContent;
    }

    public void setResContent(List<RetDataCity> resContent) {
        this.resContent = resContent;
    }

    private List<RetDataCity> resContent;
}
