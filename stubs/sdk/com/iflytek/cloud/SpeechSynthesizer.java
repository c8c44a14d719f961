/*
 * Stand-in for the iFlytek cloud speech SDK's synthesizer (not served; a speech engine): makes no
 * sound and writes no audio file; startSpeaking reports begin, progress and completion to its
 * listener on the main looper.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> mParams = new HashMap<String, String>();
    private final int mInitCode;

    private SpeechSynthesizer(final InitListener listener) {
        mInitCode = SpeechUtility.initCode();
        if (listener != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(mInitCode);
                }
            });
        }
    }

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer(listener);
    }

    /** "params" with a null value clears every parameter set before. */
    public boolean setParameter(String key, String value) {
        if ("params".equals(key) && value == null) {
            mParams.clear();
        } else {
            mParams.put(key, value);
        }
        return true;
    }

    public String getParameter(String key) {
        return mParams.get(key);
    }

    public int startSpeaking(final String text, final SynthesizerListener listener) {
        final int code = mInitCode;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (code != 0) {
                    listener.onCompleted(new SpeechError(code, "engine not initialised"));
                    return;
                }
                int len = text == null ? 0 : text.length();
                listener.onSpeakBegin();
                listener.onBufferProgress(100, 0, len, null);
                listener.onSpeakProgress(100, 0, len);
                listener.onCompleted(null);
            }
        });
        return code;
    }
}
