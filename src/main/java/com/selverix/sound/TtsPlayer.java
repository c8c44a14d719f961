/*
 * Speech output front end: a lazily created singleton that filters text and passes play, pause,
 * resume and stop on to HciCloudTTSHelper. init must run first, since it stores the context and
 * initializes the helper. The focus listener maps system audio-focus changes onto those same
 * calls, and the completion listener gives focus back once a non-looping player finishes.
 * SoundPlayer checks isPlaying so its clips do not overlap speech.
 */
package com.selverix.sound;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import com.selverix.common.CLog;
import com.selverix.hci.HciCloudTTSHelper;
import com.selverix.jni.NaviPipe;
import com.selverix.jni.NaviStore;

public class TtsPlayer {

    // ================= 定义常量 ===============================================
    private final static String TAG = "TtsPlayer";
    private final static int LOSS_FOCUS = 0; // 失去焦点
    private final static int GET_FOCUS = 1; // 获取焦点

    // ================= 静态变量 ===============================================
    private static TtsPlayer mInstance = null;

    // ================= 成员变量 ===============================================
    private Context mContext = null;
    private AudioManager mAudioManager = null;
    private int mFocusStatus = LOSS_FOCUS; // 默认为失去焦点状态

    // ================= 实例化一个对象控制音频焦点的获取和丢失的监听者 =================
    private AudioManager.OnAudioFocusChangeListener mOnAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            // A transient loss only pauses, so a later AUDIOFOCUS_GAIN can resume the same
            // utterance; a full loss gives up focus and stops.
            if (focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {//短暂失去音频焦点
                CLog.i(TAG, "AUDIOFOCUS_LOSS_TRANSIENT");
                pause();
                mFocusStatus = LOSS_FOCUS;
            } else if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {//彻底失去音频焦点
                CLog.i(TAG, "AUDIOFOCUS_LOSS");
                mFocusStatus = LOSS_FOCUS;
                Log.d("video","mFocusStatus = " + mFocusStatus);
                // Abandoning with the same listener object unregisters it, so later focus changes
                // no longer reach this player.
                mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);//失去焦点
                stop();
            } else if (focusChange == AudioManager.AUDIOFOCUS_GAIN) {//获得音频焦点
                CLog.i(TAG, "AUDIOFOCUS_GAIN");
                resume();
            }
        }
    };

    MediaPlayer.OnCompletionListener mCompletionListener = new MediaPlayer.OnCompletionListener(){
        @Override
        public void onCompletion(MediaPlayer player) {
            if (!player.isLooping()){
                  mAudioManager.abandonAudioFocus(mOnAudioFocusChangeListener);	//失去焦点
            }
        }
    };

    // ================= 初始化 =================================================
    private TtsPlayer() {
    }

    private boolean getAudioManager() {
        if (mAudioManager == null) {
            // Needs init to have set mContext; the manager is looked up once and then cached.
            mAudioManager = (AudioManager) this.mContext.getSystemService(Context.AUDIO_SERVICE);
        }
        return mAudioManager != null;
    }

    private boolean requestFocus() {
        return true;
    }

    public void releaseFocus(){
    }

    // ========================= public methods ================================
    public static TtsPlayer getInstance() {
        if (mInstance == null) {
            mInstance = new TtsPlayer();
        }
        return mInstance;
    }

    public void init(Context ctx) {
        this.mContext = ctx;
        HciCloudTTSHelper.getInstance().init(ctx);
    }

    /**
     * @param isLocalVoice 是否是本地模式播放
     * @param text         需要播放的语音内容
     */
    public void play(boolean isLocalVoice, String text) {
        // Local-mode text is spoken only while NaviPipe's discover status is false; non-local text
        // is always passed on.
        if (!isLocalVoice || !NaviPipe.getInstance().getDiscoverStatus()){
            play(text);
        }
    }

    public void play(String text) {

        NaviStore.getInstance().isVoiceMute();

        boolean bRet = requestFocus();
        // A "*05" prefix is removed, e.g. "*05Turn left" becomes "Turn left", and text that is
        // exactly "*05" returns early. text must not be null, since its length is read first.
        if (text.length() >= 3){
            if ((text.substring(0, 3)).equals("*05")){	// 去掉"*05"前缀
                if (text.length()-3 > 0){
                    text = text.substring(3, text.length());
                } else {
                    return;
                }
            }
        }

        // Text shorter than two characters is never spoken, so "*05A" is dropped once stripping
        // leaves "A".
        if (!TextUtils.isEmpty(text) && text.length()>=2){
            HciCloudTTSHelper.getInstance().play(text);
        }
    }

    public void pause() {
        HciCloudTTSHelper.getInstance().pause();
    }

    public void resume() {
        HciCloudTTSHelper.getInstance().resume();
    }

    public void stop() {
        HciCloudTTSHelper.getInstance().stop();
    }

    /**
     * Reflects the helper's state, not any player held by this class.
     */
    public boolean isPlaying() {
       return HciCloudTTSHelper.getInstance().isPlaying();
    }
}
