/* Stand-in for com.baidu.mtjstatsdk.StatSDKService of the Baidu mobile statistics SDK (not served): records and sends nothing. */
package com.baidu.mtjstatsdk;

import android.content.Context;

public class StatSDKService {

	public static void setAppChannel(Context context, String channel, boolean withCache, String appKey) {
	}

	public static void setDebugOn(boolean on, String appKey) {
	}

	public static void setAppVersionName(String versionName, String appKey) {
	}

	public static void setLogSenderDelayed(int seconds, String appKey) {
	}

	public static void onEvent(Context context, String eventId, String label, int count, String appKey) {
	}
}
