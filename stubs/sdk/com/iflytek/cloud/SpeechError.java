/* Stand-in for the iFlytek cloud speech SDK (not served): an engine error with its code. */
package com.iflytek.cloud;

public class SpeechError extends Exception {

    public static final int ERROR_INVALID_PARAM = 20012;
    public static final int ERROR_NO_SPEECH = 10118;
    public static final int ERROR_ENGINE_INIT = 21003;

    private final int mCode;

    public SpeechError(int code, String description) {
        super(description);
        mCode = code;
    }

    public int getErrorCode() {
        return mCode;
    }

    @Override
    public String toString() {
        return getMessage() + " (" + mCode + ")";
    }
}
