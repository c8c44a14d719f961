/*
 * Speaks text through the iFlytek cloud SpeechSynthesizer and tracks whether synthesis is in
 * progress. init registers the app id and creates the synthesizer, so it must come before play.
 * Each play call clears and reapplies all synthesis parameters, then starts speaking with this
 * object as the SynthesizerListener, so onCompleted can clear the playing flag. getInstance lazily
 * creates one shared instance.
 */
package com.selverix.iflycloud;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.selverix.common.AppInfo;
import com.selverix.common.CLog;

public class FlyCloudTTS implements SynthesizerListener {
	private static FlyCloudTTS mInstance = null;
	private String TAG = "FlyCloudTTS";
	private SpeechSynthesizer mSpeechSynthesizer = null;
	private Context mContext = null;
	/**
	 * Set by play and cleared only in onCompleted.
	 */
	private boolean mIsPlaying = false;
	private String voicer = "xiaoyan";
	private String mEngineType = "cloud";

	FlyCloudTTS() {
	}

	private InitListener mTtsInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
		}
	};

	public static FlyCloudTTS getInstance() {
		if (mInstance == null) {
			mInstance = new FlyCloudTTS();
		}
		return mInstance;
	}

	public void init(Context context) {
		mContext = context;
		SpeechUtility.createUtility(mContext, "appid=" + AppInfo.YUYIN_KEY);
		// The init result goes to mTtsInitListener, which does nothing, so a failed init shows up
		// only later when play is called.
		mSpeechSynthesizer = SpeechSynthesizer.createSynthesizer(mContext, mTtsInitListener);
	}

	/**
	 * A null "params" first drops values left from earlier calls, so each synthesis starts from
	 * exactly these settings.
	 */
	private void setParam() {
		// 清空参数
		mSpeechSynthesizer.setParameter("params", null);
		// 根据合成引擎设置相应参数
		if (mEngineType.equals("cloud")) {
			// The cloud engine uses the voicer field's name; the local branch sets an empty voice
			// name.
			mSpeechSynthesizer.setParameter("engine_type", "cloud");
			// 设置在线合成发音人
			mSpeechSynthesizer.setParameter("voice_name", voicer);
		} else {
			mSpeechSynthesizer.setParameter("engine_type", "local");
			// 设置本地合成发音人
			mSpeechSynthesizer.setParameter("voice_name", "");
		}
		// 设置合成语速
		mSpeechSynthesizer.setParameter("speed", "50");
		// 设置合成音调
		mSpeechSynthesizer.setParameter("pitch", "50");
		// 设置合成音量
		mSpeechSynthesizer.setParameter("volume", "50");
		// 设置播放器音频流类型
		mSpeechSynthesizer.setParameter("stream_type", "3");
		// 设置播放合成音频打断音乐播放
		mSpeechSynthesizer.setParameter("request_audio_focus", "true");
		// 设置音频保存格式和路径
		mSpeechSynthesizer.setParameter("audio_format", "wav");
		// Every synthesis uses the same fixed WAV path under external storage.
		mSpeechSynthesizer.setParameter("tts_audio_path", Environment.getExternalStorageDirectory()+"/msc/tts.wav");
	}

	/**
	 * mIsPlaying is only logged, not checked, so a call starts speaking even while an earlier one
	 * is still running.
	 */
	public void play(String text) {
		CLog.i(TAG, text + " mIsPlaying = " + mIsPlaying);
		setParam();
		mSpeechSynthesizer.startSpeaking(text, this);
		mIsPlaying = true;
	}
	
	@Override
	public void onBufferProgress(int percent, int beginPos, int endPos,
			String info) {
		// 合成进度
		CLog.i(TAG, "onBufferProgress--"+percent);
	}

	@Override
	public void onCompleted(SpeechError error) {
		CLog.i(TAG, "onCompleted--"+error);
		mIsPlaying = false;
	}

	@Override
	public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
	}

	@Override
	public void onSpeakBegin() {
	}

	@Override
	public void onSpeakPaused() {
	}
	
	@Override
	public void onSpeakProgress(int percent, int beginPos, int endPos) {
	}

	@Override
	public void onSpeakResumed() {
	}
}
