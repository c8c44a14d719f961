/* Stand-in for the iFlytek cloud speech SDK (not served): told when an engine has started (0) or not. */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
