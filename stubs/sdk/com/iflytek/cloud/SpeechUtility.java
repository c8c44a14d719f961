/*
 * Stand-in for the iFlytek cloud speech SDK (not served; a speech engine): the process-wide
 * utility the recognizer and synthesizer are built on. It keeps the "key=value,..." params it was
 * created with; without an appid in them no engine starts.
 */
package com.iflytek.cloud;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class SpeechUtility {

    private static SpeechUtility sUtility = null;

    private final Map<String, String> mParams;

    private SpeechUtility(Map<String, String> params) {
        mParams = params;
    }

    public static synchronized SpeechUtility createUtility(Context context, String params) {
        sUtility = new SpeechUtility(parse(params));
        return sUtility;
    }

    public static synchronized SpeechUtility getUtility() {
        return sUtility;
    }

    public String getParameter(String key) {
        return mParams.get(key);
    }

    /** The code an engine's InitListener gets: 0, or ErrorCode.ERROR_INVALID_PARAM without an appid. */
    static int initCode() {
        SpeechUtility utility = getUtility();
        String appid = utility == null ? null : utility.getParameter("appid");
        return appid == null || appid.length() == 0 ? SpeechError.ERROR_INVALID_PARAM : 0;
    }

    static Map<String, String> parse(String params) {
        Map<String, String> map = new HashMap<String, String>();
        if (params != null) {
            for (String pair : params.split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        return map;
    }
}
