/*
 * Callback for a network request, receiving either the response text or an error message.
 */
package com.neusoft.tmcpaysdk.utils.net.listener;

/**
 * 类描述：用于网络请求的回调
 */

public interface NetRequestListener {

    void onSucces(String response);

    void onError(String eMsg);
}
