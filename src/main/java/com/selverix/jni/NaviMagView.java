/*
 * Singleton exposing native magnified-view methods for sizing, DPI, distances and drawing into a
 * caller-supplied Bitmap. One listener slot receives update events through MagViewUpdateNotify.
 * Registering replaces that listener, and unregistering clears it, after which notifications are
 * only logged.
 */
package com.selverix.jni;

import android.graphics.Bitmap;
import android.util.Log;

import com.selverix.itface.IMagViewUpdateListener;

public class NaviMagView {

	private static final String TAG = "NaviMagView";
	private static IMagViewUpdateListener mMagViewUpdateListener = null;

	private static NaviMagView mInstance = null;
	
	private NaviMagView() {
		
	}
	
	public static synchronized NaviMagView getInstance()
	{
		if( null == mInstance ) {
			mInstance = new NaviMagView();
		}
		
		return mInstance;
	}
	
	public void registerMagViewUpdate(IMagViewUpdateListener l) {
		mMagViewUpdateListener = l;
	}
	
	public void unregisterMagViewUpdate() {
		mMagViewUpdateListener = null;
	}
	
	public static void MagViewUpdateNotify() {
		Log.i(TAG, "MagViewUpdateNotify");
		if( mMagViewUpdateListener != null ) {
			mMagViewUpdateListener.MagViewUpdate();
		}
	}
	
	public native void setDpi(int dpi);
	public native void createSurface(int width, int height);
	public native int getMaxDist();
	public native int getRestDist();
	/**
	 * Returns nothing, so the result arrives through the Bitmap the caller passes in.
	 */
	public native void getBitmap(Bitmap btmp);
	public native boolean isReady(boolean dayNight);
	public native boolean isSameMag();
	public native String getTitle();
}
