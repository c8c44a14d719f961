/*
 * Relays map-matching results to Java listeners through a lazily created singleton. Listeners
 * register on the instance into a static list that the private constructor creates. The static
 * NitMatchInfoNotify passes each result to every listener in registration order. The remaining
 * methods are native declarations for GPS input, log playback and the matched car position.
 */
package com.selverix.jni;

import com.selverix.common.CLog;
import com.selverix.domain.GeoLocation;
import com.selverix.domain.NITMatchResult;
import com.selverix.domain.NitSigGPSData;
import com.selverix.itface.INitMatchUpdateListener;

import java.util.ArrayList;
import java.util.List;

public class NaviNit {
	private static final String TAG = "NaviNit";
	private static NaviNit mInstance = null;

	private static List<INitMatchUpdateListener> mNitMatchUpdateList = null;

	private NaviNit() {
		mNitMatchUpdateList = new ArrayList<INitMatchUpdateListener>();
	}

	public static synchronized NaviNit getInstance() {
		if (null == mInstance) {
			mInstance = new NaviNit();
		}
		return mInstance;
	}

	/**
	 * Skips a listener already present by equals, so registering twice still yields one callback
	 * per result.
	 */
	public void registerNitMatchUpdateListener(INitMatchUpdateListener listener) {
		if (mNitMatchUpdateList != null) {
			boolean find = false;
			for (INitMatchUpdateListener item : mNitMatchUpdateList) {
				if (item.equals(listener)) {
					find = true;
					break;
				}
			}

			if (!find)
				mNitMatchUpdateList.add(listener);
		}
	}

	/**
	 * Removes only the first equal entry, then logs how many listeners remain.
	 */
	public void unregisterNitMatchUpdateListener(INitMatchUpdateListener listener) {
		if (mNitMatchUpdateList != null) {
			for (INitMatchUpdateListener item : mNitMatchUpdateList) {
				if (item.equals(listener)) {
					mNitMatchUpdateList.remove(listener);
					break;
				}
			}
			CLog.i(TAG, "mNitMatchUpdateList = " + mNitMatchUpdateList.size());
		}
	}

	public static void NitMatchInfoNotify(NITMatchResult result) {
		if (mNitMatchUpdateList != null) {
			for (INitMatchUpdateListener item : mNitMatchUpdateList) {
				item.NitMatchUpdate(result);
			}
		}
	}

	public static void GPSFirstValidNotify() {
	}

	public native void putGPSData(NitSigGPSData data);

	public native boolean isPlayLog();

	public native void playGpsLog();

	public native void pauseGpsLog();

	public native String getCarName();

	public native NITMatchResult getMatchResult();

	public native void modifyCarPos(GeoLocation pos);

}
