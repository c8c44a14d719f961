/*
 * Search response model over nb_RetDataCity: a request ID, a result code and the matching cities
 * in resContent, which nb_NetParse.getSearch fills from JSON.
 */
package com.neusoft.nbweather.data;

import java.util.List;

public class nb_GetSearchModel {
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

    public List<nb_RetDataCity> getResContent() {
        return resContent;
    }

    public void setResContent(List<nb_RetDataCity> resContent) {
        this.resContent = resContent;
    }

    private List<nb_RetDataCity> resContent;
}
