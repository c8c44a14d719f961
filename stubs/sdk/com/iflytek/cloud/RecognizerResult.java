/* Stand-in for the iFlytek cloud speech SDK (not served): one recognition result, as JSON text. */
package com.iflytek.cloud;

public class RecognizerResult {

    private final String mResult;

    public RecognizerResult(String result) {
        mResult = result;
    }

    public String getResultString() {
        return mResult;
    }
}
