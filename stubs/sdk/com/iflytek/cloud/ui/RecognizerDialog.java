/*
 * Stand-in for the iFlytek cloud speech SDK's listening dialog (not served; a speech engine with
 * its own UI): show() runs one listening session without a window and reports the utterance
 * handed to SpeechRecognizer.speak, or a no-speech error, to the listener on the main looper.
 */
package com.iflytek.cloud.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;

public class RecognizerDialog {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final SpeechRecognizer mRecognizer;
    private RecognizerDialogListener mListener;

    public RecognizerDialog(Context context, InitListener listener) {
        mRecognizer = SpeechRecognizer.createRecognizer(context, listener);
    }

    public void setListener(RecognizerDialogListener listener) {
        mListener = listener;
    }

    public void show() {
        final RecognizerDialogListener listener = mListener;
        final String text = SpeechRecognizer.listen();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) {
                    return;
                }
                if (text == null) {
                    listener.onError(new SpeechError(SpeechError.ERROR_NO_SPEECH, "no speech"));
                } else {
                    listener.onResult(new RecognizerResult(SpeechRecognizer.iatResult(text)), true);
                }
            }
        });
    }
}
