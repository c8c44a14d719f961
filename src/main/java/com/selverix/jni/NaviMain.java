/*
 * Singleton that loads the native libraries once and wraps engine startup and shutdown, plus
 * native setters for paths, window size, network mode, DPI and tracing. loadLibrary must run
 * before any native method declared in these classes is called.
 */
package com.selverix.jni;

public class NaviMain {

	public static int SUCCESS = 0;
	public static int FAILURE = -1;
	
	private boolean mIsLoad;

	private static NaviMain mInstance = null;
	
	private NaviMain() {
		mIsLoad = false;
	}
	
	public static synchronized NaviMain getInstance() {
		if ( null == mInstance ) {
			mInstance = new NaviMain();
		}
		return mInstance;
	}
	
	public void loadLibrary() {
		// The flag is set only after all eight loads succeed, so if one throws, a later call
		// retries from the first library.
		if (!mIsLoad) {
			System.loadLibrary("bs");
			System.loadLibrary("sdb");
			System.loadLibrary("NIT");
			System.loadLibrary("poi");
			System.loadLibrary("world");
			System.loadLibrary("course");
			System.loadLibrary("ts");
			System.loadLibrary("navi_wrapper");
		
			mIsLoad = true;	
		}
	}
	public void initNavi() {
		init();
	}

	public void uninitNavi() {
		uninit();
	}
	
	// no-op
	public void startThreadTime() {
	}
	
	/**
	 * Timing is not measured; this always reports 0.
	 */
	public int endThreadTime() {
		return 0;
	}
	
	public native void init();
	public native void uninit();
	public native void initAWord();
	public native void initPY();
	public native int addabc(int a, int b);
	public native void setNetmode(boolean net);
	public native void setUseNet(boolean net);
	public native void setDBPath(String dbPath);
	public native void setWinSize(int w, int h);
	
	public native void setDpi(int dpi);
	
	// trace
	public native void traceOutput(String output);
	public native String traceString();
	public native int traceInt();
}
