/*
 * Counts an ad's remaining seconds down once per second on a Timer thread and reports each tick on
 * the main thread. start stores the duration plus one, cancels any earlier task and schedules a
 * new one that runs immediately and then every second. Each tick decrements the count only while
 * the static state in AdvertiseMentMaterialHandler is not the pause value, then posts a message.
 * The main-looper Handler calls onFinish and cancels the task when the count reaches zero or
 * below, and calls onUpdate with the count on every tick. Ticks that arrive before a listener is
 * set are dropped.
 */
package com.baidu.music.advertisement;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Timer;
import java.util.TimerTask;

public class AdvertiseMentDurationHandler {

    private OnAdvertiseMentDurationListener mOnAdvertiseMentDurationListener;
    private static final int ACTION_UPDATE_DURATION_MESSAGE = 0;
    private Timer mAdvertismentTimer = new Timer();
    private AdvertismentTimerTask mAdvertismentTimerTask;
    private int duration;

    public interface OnAdvertiseMentDurationListener {
        void onUpdate(int duration);

        void onFinish();
    }

    public void start(int duration) {
        // The first tick runs at once and decrements, hence the extra one: start(5) stores 6, the
        // ticks report 5, 4, 3, 2, 1, 0, and finish comes on the tick that reports 0.
        this.duration = duration + 1;
        if (mAdvertismentTimer != null) {

            if (mAdvertismentTimerTask != null) {
                mAdvertismentTimerTask.cancel();
            }
            mAdvertismentTimerTask = new AdvertismentTimerTask();
            mAdvertismentTimer.schedule(mAdvertismentTimerTask, 0, 1000);
        }
    }

    /**
     * run executes on the Timer's background thread and changes duration there, while
     * handleMessage reads it on the main thread.
     */
    class AdvertismentTimerTask extends TimerTask {

        @Override
        public void run() {
            // Counts down only while advertisements are not paused
            if (AdvertiseMentMaterialHandler.mAdvertiseMentState != 0) {
                duration--;
                mHandler.sendEmptyMessage(ACTION_UPDATE_DURATION_MESSAGE);
            }
        }

    }

    public void setOnAdvertiseMentDurationListener(OnAdvertiseMentDurationListener onAdvertiseMentDurationListener) {
        mOnAdvertiseMentDurationListener = onAdvertiseMentDurationListener;
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case ACTION_UPDATE_DURATION_MESSAGE:
                    // onFinish is called before the last onUpdate, so a listener receives
                    // onUpdate(0) after onFinish.
                    if (duration <= 0) {
                        mAdvertismentTimerTask.cancel();
                        if (mOnAdvertiseMentDurationListener != null) {
                            mOnAdvertiseMentDurationListener.onFinish();
                        }
                    }
                    if (mOnAdvertiseMentDurationListener != null) {
                        mOnAdvertiseMentDurationListener.onUpdate(duration);
                    }
                    break;
            }
        }
    };
}
