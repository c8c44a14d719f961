package com.selverix.common;

import android.util.Log;

/**
 * The app's log: every message goes to the Android log at info level.
 */
public class CLog {

	/**
	 * Tag and message go through unchanged to the Android log.
	 */
	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}
}
