/*
 * Shows one ad from the current AdMaterial held by AdvertiseMentManager. handerAdMaterial picks an
 * ad, starts the countdown in AdvertiseMentDurationHandler, makes the display view visible and
 * reports the ad to the listener. Countdown ticks are forwarded to the
 * OnGetAdvertisMentMaterialListener, and when the countdown finishes the view is hidden. A click
 * is passed to AdvertiseMentEventHandler and then hides the view; close only hides it. The
 * pause/resume flag is a static field read by the countdown's timer thread, so every instance
 * shares it. Set the display view and the listener before handerAdMaterial, or showing and
 * reporting are skipped.
 */
package com.baidu.music.advertisement;

import android.content.Context;
import android.view.View;

import com.baidu.music.model.AdData;
import com.baidu.music.model.AdMaterial;
import com.baidu.music.onlinedata.AdvertiseMentManager;
import com.baidu.utils.TextUtil;

public class AdvertiseMentMaterialHandler {
    private AdvertiseMentDurationHandler mAdvertiseMentDurationHandler;
    private AdvertiseMentEventHandler mAdvertiseMentEventHandler;
    private Context mContext;
    private View mAdvertiseMentDisplayView;
    
    private AdvertiseMentManager.OnGetAdvertisMentMaterialListener mOnGetAdvertisMentMaterial;  

    public static final String ADVERTISEMENT_SHOW_TYPE_AUDIO = "0";
    public static final String ADVERTISEMENT_SHOW_TYPE_WEBVIEW = "2";

    /**
     * 拨打电话
     */
    public static final String ADVERTISEMENT_SHOW_TYPE_PHONE = "4";
    
    /**
     * 发短信
     */
    public static final String ADVERTISEMENT_SHOW_TYPE_MESSAGE = "5";
    
    public static final int STATUS_PAUSE = 0;
    public static final int STATUS_RESUME = 1;
    /**
     * Static, so pausing through any instance pauses every countdown. Any value other than
     * STATUS_PAUSE lets the ticks decrement.
     */
    public static int mAdvertiseMentState = STATUS_RESUME;
    
    /**
     * Bridges countdown events: each tick's remaining seconds go to the external listener, and
     * finish hides the display view.
     */
    private AdvertiseMentDurationHandler.OnAdvertiseMentDurationListener mOnAdvertiseMentDurationListener = new AdvertiseMentDurationHandler.OnAdvertiseMentDurationListener() {
        
        @Override
        public void onUpdate(int duration) {
            if (mOnGetAdvertisMentMaterial != null) {
                mOnGetAdvertisMentMaterial.onUpdateAdvertisMentDuration(duration);
            }
        }
        
        @Override
        public void onFinish() {
            if (mAdvertiseMentDisplayView != null) {
                mAdvertiseMentDisplayView.setVisibility(View.GONE);
            }
        }
    };

    public AdvertiseMentMaterialHandler(Context context) {
        mContext = context;
        mAdvertiseMentEventHandler = new AdvertiseMentEventHandler(context);
        mAdvertiseMentDurationHandler = new AdvertiseMentDurationHandler();
        mAdvertiseMentDurationHandler.setOnAdvertiseMentDurationListener(mOnAdvertiseMentDurationListener);
    }

    public void setAdvertiseMentDisplayerView(View advertiseMentDisplayView) {
        mAdvertiseMentDisplayView = advertiseMentDisplayView;
    }
    
   public void setOnGetAdvertisMentMaterialListener(AdvertiseMentManager.OnGetAdvertisMentMaterialListener onGetAdvertisMentMaterial ) {
       mOnGetAdvertisMentMaterial = onGetAdvertisMentMaterial;
   }
   
   /**
    * Acts only when id, as a decimal string, equals the mId of the last entry in the list. For a
    * missing material, a null or empty list, or a different id, it returns and changes nothing.
    */
   public void handerAdMaterial(int id) {
       AdvertiseMentManager mAdvertiseMentManager =  AdvertiseMentManager.getInstance(mContext);
       AdMaterial adMaterial = mAdvertiseMentManager.getCurrentAdMaterial();
       if (adMaterial == null || adMaterial.mAdDataList == null || adMaterial.mAdDataList.size() <= 0) {
           return;
       }
       AdData mLastAdData = adMaterial.mAdDataList.get(adMaterial.mAdDataList.size() - 1);
       if (mLastAdData == null || !mLastAdData.mId.equals(String.valueOf(id))) {
           return;
       }
       // Show the last ad that is not audio-only and has complete duration info
       for (int i = adMaterial.mAdDataList.size() - 1;i >= 0;i--) {
           AdData mAdData = adMaterial.mAdDataList.get(i);
           if ("0".equals(mAdData.mDisplayType) || TextUtil.isEmpty(mAdData.mDisplayType) || TextUtil.isEmpty(mAdData.mAudioDuration) || TextUtil.isEmpty(mAdData.mDuration)){
               continue;
           }
           // Integer division truncates the audio length: mAudioDuration "15500" with mDuration
           // "5" gives 15 + 5 = 20 seconds for the countdown. A non-numeric value throws
           // NumberFormatException.
           int audioDuration = Integer.parseInt(mAdData.mAudioDuration) / 1000;
           int advertDuration = Integer.parseInt(mAdData.mDuration);
           mAdvertiseMentDurationHandler.start(audioDuration + advertDuration);
           showAdvertiseMentDisplayView();
           if (mOnGetAdvertisMentMaterial != null) {
               mOnGetAdvertisMentMaterial.onDisplayAdvertisMent(mAdData);
           }
           // Returning after the first qualifying entry means at most one ad is shown per call. If
           // no entry qualifies, nothing is shown.
           return;
       }
   }

    public void onAdvertisMentClick(AdData addata) {
        if (mAdvertiseMentEventHandler != null) {
            mAdvertiseMentEventHandler.onAdvertisMentClick(addata);
            // The view is hidden even when the event handler ignored the click because the ad data
            // was null or had an empty type.
            hideAdvertiseMentDisplayView();
        }
    }
    
    public void onAdvertisMentClose(){
        hideAdvertiseMentDisplayView();
    }
    
    private void hideAdvertiseMentDisplayView() {
        if (mAdvertiseMentDisplayView != null) {
            mAdvertiseMentDisplayView.setVisibility(View.GONE);
        }
    }

    private void showAdvertiseMentDisplayView() {
        if (mAdvertiseMentDisplayView != null) {
            mAdvertiseMentDisplayView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pausing does not stop the Timer. Ticks keep firing but neither decrement nor send updates
     * until resumed.
     */
    public void pauseAdvertisMent() {
        mAdvertiseMentState = STATUS_PAUSE;
    }

    public void resumeAdvertisMent() {
        mAdvertiseMentState = STATUS_RESUME;
    }
}
