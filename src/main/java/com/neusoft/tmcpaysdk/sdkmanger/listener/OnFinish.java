package com.neusoft.tmcpaysdk.sdkmanger.listener;

/**
 * Reply of a TMCPaySDKManager request, on the main thread: result is the reply JSON,
 * {"code":-1,...} when the request failed.
 */
public interface OnFinish {

    /**
     * reqId is the value the caller passed (packagemeta uses 0), to tell replies apart.
     */
    void onFinish(int reqId, String result);
}
