/*
 * Result callbacks, each carrying the requestID so one listener can tell requests apart.
 */
package com.neusoft.neutsplibforandroid.models;

public interface TspLibResponseListener {
    public void onSuccess(String response, int requestID);

    public void onFail(int errCode, int requestID);

    public void onCancel(int requestID);

    public void onDownloadImageSuccess(byte[] content, int requestID);
}
