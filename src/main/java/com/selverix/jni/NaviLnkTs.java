/*
 * Holds a lazily created, process-wide instance and logs on every getInstance call; it carries no
 * other state or behavior.
 */
package com.selverix.jni;

import com.selverix.common.CLog;

public class NaviLnkTs {

	private static NaviLnkTs mInstance = null;
	
	private static final String TAG = "NaviLnkTs";
	
	private NaviLnkTs() {
		
	}
	
	public static synchronized NaviLnkTs getInstance() {
		if ( null == mInstance ) {
			mInstance = new NaviLnkTs();
		}
		
		CLog.i(TAG, "NaviLnkTs getInstance()");
		return mInstance;
	}
}
