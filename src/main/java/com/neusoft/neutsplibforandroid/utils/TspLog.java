/*
 * Thin wrappers over android.util.Log under one tag; each writes only when
 * NeuTspLib.getLogSwitch() is true and always returns the message, so a call can be used inline as
 * a value.
 */
package com.neusoft.neutsplibforandroid.utils;

import android.util.Log;

import com.neusoft.neutsplibforandroid.NeuTspLib;

public class TspLog {

    private static String TAG = "TspLibLog";

    public static String v(String msg) {
        if (NeuTspLib.getLogSwitch()) {
            Log.v(TAG, msg);
        }

        return msg;
    }

    public static String d(String msg) {
        if (NeuTspLib.getLogSwitch()) {
            Log.d(TAG, msg);
        }

        return msg;
    }

    public static String e(String msg) {
        if (NeuTspLib.getLogSwitch()) {
            Log.e(TAG, msg);
        }

        return msg;
    }
}
