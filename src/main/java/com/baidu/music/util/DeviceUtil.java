package com.baidu.music.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The device id ("cuid") and the phone model sent with the ad and scene requests.
 */
public class DeviceUtil {

	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Returns an empty string, never null, when the system has no ANDROID_ID.
		return id == null ? "" : id;
	}

	public static String getPhoneVersion() {
		return Build.MODEL + "_" + Build.VERSION.RELEASE;
	}
}
