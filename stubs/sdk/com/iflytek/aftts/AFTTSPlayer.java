/*
 * Stand-in for the iFlytek aftts local TTS player (not served; a speech engine): makes no sound.
 * speak reports begin, progress and completion to the listener on the main looper; stop ends the
 * utterance in play as interrupted.
 */
package com.iflytek.aftts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

/**
 * Takes no time to speak: speak posts begin, then progress 100 and completion at once, where a
 * real engine reports them as the text is voiced. A pause before that completion runs holds it
 * back until resume.
 */
public class AFTTSPlayer {

    private static AFTTSPlayer sInstance = null;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private ITtsListener mListener = null;
    private boolean mPaused = false;

    private AFTTSPlayer() {
    }

    public static synchronized AFTTSPlayer getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AFTTSPlayer();
        }
        return sInstance;
    }

    public synchronized void speak(String text, ITtsListener listener) {
        mListener = listener;
        mPaused = false;
        post(new Event() {
            public void on(ITtsListener l) throws RemoteException {
                l.onPlayBegin();
            }
        });
        finish();
    }

    public synchronized void pause() {
        mPaused = true;
    }

    public synchronized void resume() {
        if (mPaused) {
            mPaused = false;
            finish();
        }
    }

    public synchronized void stop() {
        mPaused = false;
        post(new Event() {
            public void on(ITtsListener l) throws RemoteException {
                l.onPlayInterrupted();
            }
        });
        mListener = null;
    }

    public synchronized void destroy() {
        stop();
        sInstance = null;
    }

    private void finish() {
        post(new Event() {
            public void on(ITtsListener l) throws RemoteException {
                if (!mPaused) {
                    l.onProgress(100);
                    l.onPlayCompleted();
                }
            }
        });
    }

    private interface Event {
        void on(ITtsListener l) throws RemoteException;
    }

    private void post(final Event event) {
        final ITtsListener listener = mListener;
        if (listener == null) {
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    event.on(listener);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
