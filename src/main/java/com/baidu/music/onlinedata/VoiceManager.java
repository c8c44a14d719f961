package com.baidu.music.onlinedata;

import android.content.Context;

/**
 * Holder of the voice search side of the SDK; one per process.
 */
public class VoiceManager {

	private static VoiceManager instance;

	private final Context mContext;

	private VoiceManager(Context context) {
		mContext = context;
	}

	/**
	 * Synchronized, so only one instance is ever made. The first caller's context is kept for the
	 * process.
	 */
	protected static synchronized VoiceManager getVoiceManagerInstance(Context context) {
		if (instance == null) {
			instance = new VoiceManager(context);
		}
		return instance;
	}
}
