/*
 * Speaks navigation prompts through the AFTTSPlayer engine as a single-utterance player. play
 * drops calls while a prompt is playing or while NaviStore reports voice mute. Otherwise it builds
 * a tagged string from the voice role, the volume and the text, and adds pronunciation hints
 * before speaking. mIsPlaying is set by play and cleared by stop and by the mTtsListener
 * callbacks, which also release audio focus through TtsPlayer when playback completes.
 */
package com.selverix.ifly;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.iflytek.aftts.AFTTSPlayer;
import com.iflytek.aftts.ITtsListener;
import com.selverix.common.CLog;
import com.selverix.common.Utility;
import com.selverix.jni.NaviStore;
import com.selverix.sound.TtsPlayer;

public class IFlyTts {
	protected static final String TAG = "IFlyTts";
	private static IFlyTts mInstance = null;
	private AFTTSPlayer mAFTTSPlayer;
	private Context mContext;
	/**
	 * Set by play just before speak and cleared by stop and the listener callbacks; while it is
	 * true, new prompts are dropped, not queued.
	 */
	private boolean mIsPlaying = false;

	private IFlyTts() {
	}

	public static IFlyTts getInstance() {
		if (mInstance == null) {
			mInstance = new IFlyTts();
		}
		return mInstance;
	}

	public void init(Context context) {
		mIsPlaying = false;
		mAFTTSPlayer = AFTTSPlayer.getInstance(context);
		mContext = context;
	}

	public void uninit() {
		if (mAFTTSPlayer != null) {
			mAFTTSPlayer.destroy();
		}
	}
	public void resume() {
		Log.d(TAG, "resume");
		if (mAFTTSPlayer != null) {
			mAFTTSPlayer.resume();
		}
	}
	public void pause() {
		Log.d(TAG, "pause");
		if (mAFTTSPlayer != null) {
			mAFTTSPlayer.pause();
		}
	}

	public void stop() {
		Log.d(TAG, "stop");
		if (mAFTTSPlayer != null) {
			mIsPlaying = false;
			mAFTTSPlayer.stop();
		}
	}

	public void play(String text) {
		Log.d(TAG, "play");
		if (mAFTTSPlayer == null) {
			// Rebuilds the player from the context stored by an earlier init.
			init(mContext);
		}
		if (mIsPlaying == true || NaviStore.getInstance().isVoiceMute()) {
			return;
		}

		// text must not be null, because its length is read.
		String notifyStr, param = "", mstring = text;
		
		// A "*05" prefix plays a ding and is then stripped, so "*05" alone only dings and "*05左转"
		// dings and then speaks "左转".
		if (mstring.length() >= 3 && mstring.substring(0, 3).equals("*05")) {
			Utility.playDing(mContext);
			if ( (mstring.length() - 3) <= 0) {
				return;
			}
			mstring = mstring.substring(3, mstring.length());
		}

		//角色
		switch (NaviStore.getInstance().getVoiceRole()) {
		case 1:
			notifyStr = "[m3]";
			break;
		case 2:
			notifyStr = "[m4]";
			break;
		case 3:
			notifyStr = "[m7]";
			break;
		// Any role other than 2 or 3 falls back to the same tag as role 1.
		default:
			notifyStr = "[m3]";
			break;
		}
		param = notifyStr;
		//音量
		int volumeVal = NaviStore.getInstance().getVoiceValue();
		// Integer scaling from the stored value: 75 gives 750/100 = 7, so "[v7]"; values under 10
		// give "[v0]".
		volumeVal = volumeVal*10/100;
		String volumeStr = "[v" + String.valueOf(volumeVal) + "]";
		param += volumeStr;

		param += mstring;
		if (mAFTTSPlayer != null) {
			mIsPlaying = true;
			// With role 2 and volume 50, sound starts as "[m4][v5]" followed by the text.
			String sound = param;
			// Appends a reading hint after every "直行".
			if(sound.contains("直行")) {
				sound = sound.replaceAll("直行", "直行[=xing2]");
			}
			// The hint is added only when "2公里" appears and no ".2公里" or "<digit>2公里" appears
			// anywhere. "前方2公里" becomes "前方2[=liang3]公里", while any "12公里" in the string blocks
			// the hint for the whole string.
			if(!sound.contains(".2公里") && !sound.contains("02公里") && !sound.contains("12公里")
					&& !sound.contains("22公里") && !sound.contains("32公里") && !sound.contains("42公里") 
					&& !sound.contains("52公里") && !sound.contains("62公里") && !sound.contains("72公里") 
					&& !sound.contains("82公里") && !sound.contains("92公里") &&  sound.contains("2公里")) {
				sound = sound.replaceAll("2公里", "2[=liang3]公里");
			}
			CLog.i(TAG, sound);
			mAFTTSPlayer.speak(sound, mTtsListener);
		}
	}

	/**
	 * Completion, error, interruption and 100% progress each clear mIsPlaying; only completion
	 * also releases audio focus.
	 */
	private ITtsListener mTtsListener = new ITtsListener.Stub() {
		@Override
		public void onPlayBegin() throws RemoteException {
			Log.d(TAG, "onPlayBegin");
		}

		@Override
		public void onPlayCompleted() throws RemoteException {
			Log.d(TAG, "onPlayCompleted");
			mIsPlaying = false;
			TtsPlayer.getInstance().releaseFocus();
		}

		@Override
		public void onError(int errno) throws RemoteException {
			Log.d(TAG, "onError" + errno);
			mIsPlaying = false;
		}

		@Override
		public void onPlayInterrupted() throws RemoteException {
			Log.d(TAG, "onPlayInterrupted");
			mIsPlaying = false;
		}

		@Override
		public void onProgress(int percent) throws RemoteException {
			Log.d(TAG, "onProgress" + percent);
			if (percent == 100) {
				mIsPlaying = false;
			}
		}
	};

	public boolean isPlaying() {
		return mIsPlaying;
	}
}
