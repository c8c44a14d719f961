/*
 * Stand-in for the iFlytek cloud speech SDK's recognizer (not served; a speech engine): it hears no
 * microphone. What the user "says" is handed in with speak(text) by a test or a run; the next
 * listening session returns it as the dictation (iat) JSON result the real engine sends.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class SpeechRecognizer {

    private static final LinkedList<String> sSpoken = new LinkedList<String>();

    private final Map<String, String> mParams = new HashMap<String, String>();

    private SpeechRecognizer(final InitListener listener) {
        final int code = SpeechUtility.initCode();
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onInit(code);
                }
            });
        }
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        return new SpeechRecognizer(listener);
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

    /** What the user says next; each listening session takes one utterance. */
    public static synchronized void speak(String text) {
        sSpoken.add(text);
    }

    /** The next utterance, or null when nobody spoke. */
    public static synchronized String listen() {
        return sSpoken.poll();
    }

    /** One dictation result: {"sn":1,"ls":true,"ws":[{"bg":0,"cw":[{"w":word,"sc":0}]}, ...]}, a word per entry. */
    public static String iatResult(String text) {
        try {
            JSONArray ws = new JSONArray();
            for (String word : text.split(" ")) {
                if (word.length() > 0) {
                    JSONObject cw = new JSONObject().put("w", word).put("sc", 0);
                    ws.put(new JSONObject().put("bg", 0).put("cw", new JSONArray().put(cw)));
                }
            }
            return new JSONObject().put("sn", 1).put("ls", true).put("bg", 0).put("ed", 0).put("ws", ws).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
