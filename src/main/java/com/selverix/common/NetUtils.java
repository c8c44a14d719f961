/*
 * Reports whether the device has a connected network, as read from the system connectivity
 * service.
 */
package com.selverix.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state.
 */
public class NetUtils {

	/**
	 * True when a network is connected.
	 */
	public static boolean isConnect(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as not connected, as does a missing service.
		return info != null && info.isConnected();
	}
}
