/*
 * Stand-in for the Sinovoice HCI TTS player (not served; a speech engine): makes no sound. init
 * needs the system init (and so its licence) and a capKey, as the SDK does; play reports begin,
 * progress and end to the listener on the main looper, so the caller's state follows an utterance.
 */
package com.sinovoice.hcicloudsdk.android.tts.player;

import android.os.Handler;
import android.os.Looper;

import com.sinovoice.hcicloudsdk.api.HciCloudSys;
import com.sinovoice.hcicloudsdk.common.HciConfig;
import com.sinovoice.hcicloudsdk.player.TTSCommonPlayer;
import com.sinovoice.hcicloudsdk.player.TTSPlayerListener;

public class TTSPlayer extends TTSCommonPlayer {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TTSPlayerListener mListener;
    private volatile int mState = PLAYER_STATE_NOT_INIT;
    private int mUtterance = 0;

    public void init(String config, TTSPlayerListener listener) {
        mListener = listener;
        String capKeys = HciConfig.parse(config).get("initCapKeys");
        if (HciCloudSys.isInit() && capKeys != null && capKeys.length() > 0) {
            mState = PLAYER_STATE_IDLE;
        } else {
            report(null, PlayerEvent.PLAYER_EVENT_BEGIN, HciCloudSys.HCI_ERR_SYS_NOT_INIT);
        }
    }

    public int getPlayerState() {
        return mState;
    }

    /**
     * No speech is synthesized: after the begin event one progress report at the text's full
     * length is posted and the utterance ends, where the Sinovoice player reports progress as its
     * audio plays.
     */
    public synchronized void play(final String text, String config) {
        if (mState != PLAYER_STATE_IDLE) {
            report(null, PlayerEvent.PLAYER_EVENT_BEGIN, HciCloudSys.HCI_ERR_SYS_NOT_INIT);
            return;
        }
        mState = PLAYER_STATE_PLAYING;
        final int utterance = ++mUtterance;
        report(PlayerEvent.PLAYER_EVENT_BEGIN, null, 0);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (utterance == mUtterance && mState == PLAYER_STATE_PLAYING && mListener != null) {
                    mListener.onPlayerEventProgressChange(PlayerEvent.PLAYER_EVENT_PROGRESS, text.length(), text.length());
                    end();
                }
            }
        });
    }

    public synchronized void pause() {
        if (mState == PLAYER_STATE_PLAYING) {
            mState = PLAYER_STATE_PAUSE;
            report(PlayerEvent.PLAYER_EVENT_PAUSE, null, 0);
        }
    }

    /**
     * Resuming sends a resume then an end event at once, unlike the Sinovoice player, which plays
     * on from the pause.
     */
    public synchronized void resume() {
        if (mState == PLAYER_STATE_PAUSE) {
            mUtterance++;
            mState = PLAYER_STATE_PLAYING;
            report(PlayerEvent.PLAYER_EVENT_RESUME, null, 0);
            end();
        }
    }

    public boolean canStop() {
        return mState == PLAYER_STATE_PLAYING || mState == PLAYER_STATE_PAUSE;
    }

    public synchronized void stop() {
        if (canStop()) {
            mUtterance++;
            end();
        }
    }

    public synchronized void release() {
        stop();
        mState = PLAYER_STATE_NOT_INIT;
    }

    private void end() {
        mState = PLAYER_STATE_IDLE;
        report(PlayerEvent.PLAYER_EVENT_END, null, 0);
    }

    private void report(final PlayerEvent state, final PlayerEvent error, final int code) {
        final TTSPlayerListener listener = mListener;
        if (listener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (state != null) {
                    listener.onPlayerEventStateChange(state);
                } else {
                    listener.onPlayerEventPlayerError(error, code);
                }
            }
        });
    }
}
