/*
 * Shows a floating control panel whose previous, play/pause and next buttons forward to the
 * playback service, and which closes itself after a few idle seconds. A Timer posts a message each
 * second to mHandler, which counts down the shared timeleft; every button press calls resetTimer
 * to restore the full count. Closing goes through MyWindowManager to remove this view and, if
 * playback is still running, show the small window instead. The inflated size is published in
 * viewWidth and viewHeight for MyWindowManager to size and center the window.
 */
package com.neusoft.nbdiscovery.xmly.service;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.neusoft.nbdiscovery.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.Timer;
import java.util.TimerTask;

public class FloatWindowBigView extends LinearLayout {
    private Context mContext;
    private ImageButton last,play,next;
    /**
     * Static, so shared by all instances and also reset from MyWindowManager.createBigWindow.
     */
    private static int timeleft = 5;
    /**
     * Static so MyWindowManager.removeBigWindow can cancel it; each constructor replaces it with a
     * new Timer.
     */
    public static Timer mtimer;
    public static boolean isPause = false;
    private nb_Xmlyplay service;
    private int type;
    private static DisplayImageOptions options;

    /**
     * 记录大悬浮窗的宽度
     */
    public static int viewWidth;

    /**
     * 记录大悬浮窗的高度
     */
    public static int viewHeight;

    public FloatWindowBigView(Context context, nb_Xmlyplay mservice) {
        super(context);
        service = mservice;
        resetTimer();
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.nb_xmly_bigview, this);
        View view = findViewById(R.id.nb_xmly_big);
        // Set before the constructor returns, which is what createBigWindow relies on when it
        // reads them right after construction.
        viewWidth = view.getLayoutParams().width;
        viewHeight = view.getLayoutParams().height;
        Button close = (Button) findViewById(R.id.close);
        options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true)
                .displayer(new RoundedBitmapDisplayer(20)).build();
        close.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                closeBigview();
            }
        });
        last = (ImageButton) findViewById(R.id.last);
        play = (ImageButton) findViewById(R.id.play);
        next = (ImageButton) findViewById(R.id.next);
        last.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                resetTimer();
                try {
                    // Queried on every press so the button follows what the service plays now;
                    // other types do nothing.
                    int type = service.getType();
                    if (type == nb_PlayerService.TYPE_TRACK) { // 音乐
                        service.playPrevTrack();
                    }else if (type == nb_PlayerService.TYPE_RADIO){ // 云电台
                        service.playPrevRadion();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
        
        next.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                resetTimer();
                try {
                    int type = service.getType();
                    if (type == nb_PlayerService.TYPE_TRACK) {    //音乐
                        service.playNextTrack();
                    }else if (type == nb_PlayerService.TYPE_RADIO){   // 云电台
                        service.playNextRadio();
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
        play.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                resetTimer();
                // Raised on any play press and cleared only in closeBigview.
                isPause = true;
                try {
                    type = service.getType();
                    int stat = service.getMusicstate();
                    if (type == nb_PlayerService.TYPE_TRACK) {    // 音乐
                        if (stat == nb_PlayerService.MUSICSTAT_PAUSE) {
                            service.resumeTrackPlay();
                        }else {
                            service.pauseTrackPlay();
                        }
                    }else if (type == nb_PlayerService.TYPE_RADIO){   // 电台
                        if (stat == nb_PlayerService.MUSICSTAT_PAUSE) {
                            service.resumeRadioPlay();
                        }else {
                            service.pauseRadioPlay();
                        }
                    }
                    // Read again after the toggle so the icon shows what the service actually did.
                    int nstat = service.getMusicstate();
                    upImage(nstat);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        });
        tm = new TimerTask() {
            
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = 1;
                // Runs on the Timer thread, so it only posts; the countdown and window removal run
                // in handleMessage on the thread that created the view.
                mHandler.sendMessage(msg);
            }
        };
        if (tm != null) {
            mtimer = new Timer();
            // First tick at once, then every 1000 ms: from 5, ticks at 0 to 4 seconds leave 4, 3,
            // 2, 1, 0, so an untouched panel closes about four seconds after appearing.
            mtimer.scheduleAtFixedRate(tm, 0,1000);
        }
    }
    private void upImage(int state){
        // Paused shows the play icon; every other state shows the pause icon.
        if (state == nb_PlayerService.MUSICSTAT_PAUSE) {
            play.setBackgroundResource(R.drawable.nb_btn_float_play);
        }else {
            play.setBackgroundResource(R.drawable.nb_btn_float_pause);
        }
    }

    TimerTask tm;
    Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 1:
                timeleft--;
                Log.v("timeleft", timeleft+"");
                if (timeleft <= 0) {
                    closeBigview();
                    // Restores the count so the next panel starts from five ticks.
                    resetTimer();
                }
                break;

            default:
                break;
            }
        };
    };
        public void closeBigview(){
            isPause = false;
            // This also cancels mtimer and marks the small window as current before the state
            // check below.
            MyWindowManager.removeBigWindow(mContext);
            int state = 0;
            try {
                // If the query throws, state keeps its initial 0 and is compared as is.
                state = service.getMusicstate();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            if (state == nb_PlayerService.MUSICSTAT_PLAY) { // 退出大窗口时，正在播放(3)则显示小窗口
                MyWindowManager.createSmallWindow(mContext, service);
            }
            if (mtimer != null){
               
                mtimer.cancel();
            }
        }
        public static void resetTimer(){
            timeleft = 5;
        }
}
