package com.baidu.music.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.baidu.music.helper.PreferencesHelper;

import org.apache.http.HttpHost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.params.HttpParams;

/**
 * Network state, the system proxy and the Unicom flow-package proxy.
 */
public class NetworkUtil {

	private static NetworkInfo getActiveNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when the system has no connectivity service or no active network; callers treat
		// that as offline.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isUsingMobileNetwork(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	/** "0" no network, "1" wifi, "2" mobile (or any other connected network). */
	public static String getNetworkState(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		if (info == null || !info.isConnected()) {
			return "0";
		}
		// Any connected type other than wifi counts as "2".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "1" : "2";
	}

	/** A China Unicom SIM (operator 46001, 46006 or 46009). */
	public static boolean isUniomSim(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// No telephony service or no SIM gives null, which matches none of the codes.
		String operator = tm == null ? null : tm.getSimOperator();
		return "46001".equals(operator) || "46006".equals(operator) || "46009".equals(operator);
	}

	/** Routes the client through the mobile network's proxy, when the system names one. */
	@SuppressWarnings("deprecation")
	public static void fillProxy(Context context, HttpParams params) {
		String host = android.net.Proxy.getDefaultHost();
		int port = android.net.Proxy.getDefaultPort();
		// The system proxy is set only on mobile data; on wifi the client connects directly.
		if (host != null && port > 0 && isUsingMobileNetwork(context)) {
			params.setParameter(ConnRoutePNames.DEFAULT_PROXY, new HttpHost(host, port));
		}
	}

	/** The flow-package proxy while the Unicom free-flow package is in force, else null. */
	public static HttpHost getUnicomProxy(Context context) {
		PreferencesHelper prefs = PreferencesHelper.getPreferences(context);
		if (!isUsingMobileNetwork(context) || !prefs.isFlowFree()) {
			return null;
		}
		try {
			// A missing, blank or non-numeric stored port gives null, so requests go out without
			// the flow proxy.
			return new HttpHost(prefs.getFlowProxyUrl(), Integer.parseInt(prefs.getFlowProxyPort()));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
