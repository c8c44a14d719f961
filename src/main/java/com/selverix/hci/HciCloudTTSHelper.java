/*
 * Speaks navigation guidance text through one shared TTSPlayer. init must succeed first: it builds
 * the player from the account's TTS cap key and a data path taken from the app's files directory,
 * and marks itself ready only when the player reports state 1 (idle). play builds a fresh config
 * on each call from the stored voice volume, skips the call while busy or muted, and sets
 * mIsPlaying before handing the text to the player and signalling NaviPipe. The inner listener
 * clears mIsPlaying on end or error. On end it also fetches the next text from NaviGuide and plays
 * it, so guidance is spoken one item after another through player callbacks.
 */
package com.selverix.hci;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sinovoice.hcicloudsdk.android.tts.player.TTSPlayer;
import com.sinovoice.hcicloudsdk.common.tts.TtsConfig;
import com.sinovoice.hcicloudsdk.common.tts.TtsInitParam;
import com.sinovoice.hcicloudsdk.player.TTSCommonPlayer;
import com.sinovoice.hcicloudsdk.player.TTSPlayerListener;
import com.selverix.jni.NaviGuide;
import com.selverix.jni.NaviPipe;
import com.selverix.jni.NaviStore;

/**
 * 语音合成播放辅助类
 */
public class HciCloudTTSHelper {
    private static final String TAG = HciCloudTTSHelper.class.getSimpleName();

    private TtsConfig ttsConfig = null;

    private static HciCloudTTSHelper mInstance = null;

    private TTSPlayer mTtsPlayer = null;

    private boolean mIsPlaying = false;

    private boolean mInit = false;

    private String mGender = "female";


    private HciCloudTTSHelper() {
    }

    /**
     * Creates the instance lazily on the first call, with no locking, and returns that same object
     * on every later call.
     */
    public static HciCloudTTSHelper getInstance() {
        if(null == mInstance)
        {
            mInstance = new HciCloudTTSHelper();
        }
        return mInstance;
    }

    /**
     * 初始化
     * @param context
     * @return
     */
    public boolean init(Context context)
    {
        // Once a call has succeeded, later calls return true without building a new player; after
        // a failed call, the next call builds a new player.
        if(!mInit)
        {
            String capKey = AccountInfo.getInstance().getTTSCapKey();

            TtsInitParam ttsInitParam = new TtsInitParam();

            // Swaps every "files" in the path for "lib", so a path ending in /files becomes one
            // ending in /lib, the folder the SDK is told to load from with fileFlag android_so.
            String dataPath = context.getFilesDir().getAbsolutePath().replace("files", "lib");

            ttsInitParam.addParam("dataPath", dataPath);
            ttsInitParam.addParam("initCapKeys", capKey);
            ttsInitParam.addParam("fileFlag", "android_so");

            mTtsPlayer = new TTSPlayer();
            ttsConfig = new TtsConfig();
            mTtsPlayer.init(ttsInitParam.getStringConfig(), new TTSEventProcess());

            // 状态 1 为空闲，表示初始化成功
            int state = mTtsPlayer.getPlayerState();
            if(state == 1) {
                mInit = true;
            }else {
                mInit = false;
            }
        }

        return mInit;
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    /**
     * 播放语音
     * @param text 文本
     */
    public void play(String text) {
        // Text that arrives while a playback is running is dropped, not queued; the end callback
        // pulls the next text from NaviGuide instead.
        if(isPlaying() || NaviStore.getInstance().isVoiceMute())
        {
            return;
        }

        String capKey = AccountInfo.getInstance().getTTSCapKey();

        ttsConfig = new TtsConfig();
        ttsConfig.addParam("audioFormat", "pcm16k16bit");
        ttsConfig.addParam("capKey", capKey);

        //语速
        ttsConfig.addParam("speed", "5");
        ttsConfig.addParam("specialTwo", "er4");

        ttsConfig.addParam("property", "cn_xiaokun_common");

        // Only roles 1, 2 and 3 are recognised; any other value falls back to female.
        switch (NaviStore.getInstance().getVoiceRole()) {
            case 1:
                mGender = "female";
                break;
            case 2:
                mGender = "male";
                break;
            case 3:
                mGender = "child";
                break;
            default:
                mGender = "female";
                break;
        }
        int vol = NaviStore.getInstance().getVoiceValue();
        // Integer scaling by 9/100 with truncation: a stored value of 100 gives 9, and 50 gives
        // 450/100 = 4.
        vol = (vol * 9)/100;
        ttsConfig.addParam("volume", String.valueOf(vol));

        // 正在播放或暂停时先停止
        if(mTtsPlayer.getPlayerState() == 2
                ||mTtsPlayer.getPlayerState() == 3){
            // States 2 and 3 are stopped first so the check below can see the idle state 1 and
            // start the new text.
            mTtsPlayer.stop();
        }

        // If the player is still not idle, the call ends without setting mIsPlaying, so a later
        // call can try again.
        if (mTtsPlayer.getPlayerState() == 1)
        {
            // Set before play so that the end or error event of this playback finds it true and
            // clears it.
            mIsPlaying = true;
            Log.i(TAG,text);
            mTtsPlayer.play(text,ttsConfig.getStringConfig());
            NaviPipe.getInstance().startTtsPlay();
        }
    }

    public void pause(){
        mTtsPlayer.pause();
    }

    public void resume(){
        mTtsPlayer.resume();
    }

    public void stop(){
        // canStop guards the call so stop is only issued when the player allows it.
        if(mTtsPlayer.canStop()){
            mTtsPlayer.stop();
        }
    }

    public void release(){
        mTtsPlayer.release();
    }

    /**
     * 处理事件
     */
    private class TTSEventProcess implements TTSPlayerListener {

        @Override
        public void onPlayerEventPlayerError(TTSCommonPlayer.PlayerEvent playerEvent, int errorCode) {
            Log.i(TAG,"onError "+playerEvent.name() +" code: "+errorCode);
            // Clears the flag and sends stopTtsPlay only if a playback was marked as started, so
            // one startTtsPlay is matched by at most one stop from this path.
            if (mIsPlaying) {
                mIsPlaying = false;
                NaviPipe.getInstance().stopTtsPlay();
            }
        }

        @Override
        public void onPlayerEventProgressChange(TTSCommonPlayer.PlayerEvent playerEvent, int currentPosition, int totalLength) {
            Log.i(TAG,"onProcessChange "+playerEvent.name()+" from "+currentPosition+" to "+totalLength);
        }

        @Override
        public void onPlayerEventStateChange(TTSCommonPlayer.PlayerEvent playerEvent) {
            Log.i(TAG,"onStateChange "+playerEvent.name());
            // The end event clears mIsPlaying; the clear must come before play so the next
            // guidance text is not rejected as busy.
            if(!playerEvent.name().equals(TTSCommonPlayer.PlayerEvent.PLAYER_EVENT_BEGIN.toString())
                    && playerEvent.name().equals(TTSCommonPlayer.PlayerEvent.PLAYER_EVENT_END.toString()))
            {
                mIsPlaying = false;
                NaviPipe.getInstance().stopTtsPlay();
                // An empty or null result ends the chain; otherwise play runs again from inside
                // the callback.
                String tts = NaviGuide.getInstance().getTTS();
                if (!TextUtils.isEmpty(tts)) {
                    HciCloudTTSHelper.getInstance().play(tts);
                }
            }
        }
    }

}
