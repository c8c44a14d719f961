package com.baidu.music.util;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the image caches that memory ran out: the broadcast ImageManager listens for.
 */
public class OutOfMemoryHandler {

	public static final String ACTION_OOM_OCCURRED = "com.baidu.travel.OOM_OCCURRED";

	private static Context sContext;

	public static void setContext(Context context) {
		sContext = context;
	}

	public static void handle() {
		// Until setContext is called, handle does nothing and no cache is told.
		if (sContext != null) {
			sContext.sendBroadcast(new Intent(ACTION_OOM_OCCURRED));
		}
	}
}
