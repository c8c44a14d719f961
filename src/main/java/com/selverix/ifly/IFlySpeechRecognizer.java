/*
 * Shows the iFlytek cloud speech-recognition dialog and passes recognized text to one registered
 * listener. getInstance lazily creates one shared instance. init must run before
 * showReconigizerDialog, because it registers the app id with SpeechUtility and creates the dialog
 * and recognizer that the method uses. Each dialog result is parsed by
 * VoiceInputService.parseIatResult, and non-empty text goes to the listener set through
 * setIFlyRecognizeListener.
 */
package com.selverix.ifly;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.selverix.common.AppInfo;
import com.selverix.common.CLog;
import com.selverix.navi.VoiceInputService;

public class IFlySpeechRecognizer {
	private static final String TAG = "IFlySpeechRecognizer";
	private static IFlySpeechRecognizer mInstance = null;
	private RecognizerDialog mRecogDialog = null;
	private SpeechRecognizer mSpeechRecog = null;
	private IFlyRecognizeListener mIFlyRecognizeListener;
	private Context mContext;

	/**
	 * Shared by the dialog and the recognizer; a non-zero init code is only printed, and nothing
	 * stops later calls.
	 */
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			if (code != 0) {
				System.out.println("InitListener init error");
			}
		}
	};

	/**
	 * Creates the instance on first call and returns that same object afterwards.
	 */
	public static IFlySpeechRecognizer getInstance() {
		if (mInstance == null) {
			mInstance = new IFlySpeechRecognizer();
		}
		return mInstance;
	}

	public void init(Context context) {
		mContext = context;
		// The app id must be registered with SpeechUtility before the dialog and recognizer below
		// are created.
		SpeechUtility.createUtility(mContext, "appid=" + AppInfo.YUYIN_KEY);
		mRecogDialog = new RecognizerDialog(mContext, mInitListener);
		mSpeechRecog = SpeechRecognizer.createRecognizer(mContext, mInitListener);
	}

	/**
	 * A null "params" clears earlier settings on mSpeechRecog first, so every call starts from the
	 * same cloud, JSON and Chinese configuration.
	 */
	private void setParam() {
		mSpeechRecog.setParameter("params", null);
		mSpeechRecog.setParameter("engine_type", "cloud");
		mSpeechRecog.setParameter("result_type", "json");
		mSpeechRecog.setParameter("language", "zh_cn");
		mSpeechRecog.setParameter("vad_bos", "3000");
		mSpeechRecog.setParameter("vad_eos", "1000");
		mSpeechRecog.setParameter("asr_ptt", "0");
		mSpeechRecog.setParameter("asr_dwa", "0");
	}	

	public interface IFlyRecognizeListener {
		void IFlyRecognizeResult(String str);
	}

	public void setIFlyRecognizeListener(IFlyRecognizeListener listener) {
		mIFlyRecognizeListener = listener;
	}

	public void showReconigizerDialog() {
		setParam();
		mRecogDialog.setListener(new RecognizerDialogListener() {
			@Override
			public void onResult(RecognizerResult results, boolean isLast) {
				// Every result chunk is forwarded as it arrives, whatever isLast is, so one
				// utterance can reach the listener several times.
				String text = VoiceInputService.parseIatResult(results.getResultString());
				if (!TextUtils.isEmpty(text)) {
					CLog.i(TAG, text);
					if(mIFlyRecognizeListener!=null) {
						mIFlyRecognizeListener.IFlyRecognizeResult(text);
					}
				}
			}

			// Recognition errors produce no callback to the listener.
			@Override
			public void onError(SpeechError arg0) {
			}
		});
		mRecogDialog.show();
	}
}
