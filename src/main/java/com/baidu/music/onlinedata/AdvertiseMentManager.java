/*
 * Keeps one shared manager that fetches ad tactics and ad material from remote endpoints and
 * reports ad starts and playback feedback. Every request goes through DataAcquirer. Material,
 * feedback and start requests add the device id, phone version and network state, and every
 * request adds a sand_box flag in sandbox mode. Each async method wraps its sync counterpart in a
 * Job on DataRequestThreadPool: run performs the request, and onPostRun notifies listeners and
 * sends logs. Fetched tactics and material stay in fields until destroyAdvertisement clears them,
 * while display, click and pause/resume calls pass straight to AdvertiseMentMaterialHandler.
 */
package com.baidu.music.onlinedata;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.baidu.music.advertisement.AdvertiseMentMaterialHandler;
import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.log.LogHelper;
import com.baidu.music.log.OnlineDataLog;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.AdData;
import com.baidu.music.model.AdMaterial;
import com.baidu.music.model.AdTactics;
import com.baidu.music.model.BaseObject;
import com.baidu.music.util.DeviceUtil;
import com.baidu.music.util.LogUtil;
import com.baidu.music.util.NetworkUtil;
import com.baidu.utils.AdvertiseMentUtil;

import java.util.HashMap;

public class AdvertiseMentManager {

    /**
     * Created lazily by getInstance and then shared by every caller.
     */
    private static AdvertiseMentManager instance = null;

    /**
     * Context from the first getInstance call; the device id, network state, logging and feedback
     * requests all use it.
     */
    private Context mContext;

    /**
     * Latest fetched material and tactics; each stays null until its async fetch finishes and is
     * set to null again by destroyAdvertisement.
     */
    private AdMaterial mAdMaterial = null;
    private AdTactics mAdTactics = null;

    private AdvertiseMentMaterialHandler mAdvertiseMentMaterialHandler;

    private AdvertiseMentManager(Context context) {
        mContext = context;
        mAdvertiseMentMaterialHandler = new AdvertiseMentMaterialHandler(context);
    }

    /**
     * The context only matters on the first call; later callers get the existing instance, and the
     * context they pass is ignored.
     */
    public static AdvertiseMentManager getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        synchronized (AdvertiseMentManager.class) {
            if (instance == null) {
                instance = new AdvertiseMentManager(context);
            }
        }
        LogUtil.d("AdManager", "getInstance");
        return instance;
    }

    public AdMaterial getCurrentAdMaterial() {
        return mAdMaterial;
    }

    public AdTactics getCurrentAdTactics() {
        return mAdTactics;
    }

    /**
     * 异步获取广告策略
     */
    public void getAdvertiseMentAsync(final Context context, final AdvertiseMentTacticsCallback listener) {

        // The ad timestamp is reset on the calling thread before the job is queued, so it is reset
        // even if the request later fails.
        LogHelper.createInstance(mContext).resetAdTimeStamp();

        Job job = new Job() {
            // Whatever the fetch returns, including null, overwrites the stored tactics that
            // getCurrentAdTactics exposes.
            @Override
            protected void run() {
                mAdTactics = getAdvertiseMentSync(context);
            }

            // The listener is called first, the tactics id is recorded only when a result exists,
            // and the tactics log is sent in every case.
            @Override
            protected void onPostRun() {
                if (listener != null) {
                    listener.onGetAdTactics(mAdTactics);
                }

                if (mAdTactics != null) {
                    LogHelper.createInstance(mContext).setCurrentTacticsId(mAdTactics.mTacticsId);
                }

                OnlineDataLog.createInstance(mContext).sendAdTactics();
            }
        };
        DataRequestThreadPool.submit(job);
    }

    /**
     * 广告策略获取
     */
    public AdTactics getAdvertiseMentSync(Context context) {

        // Unlike the material and feedback calls, this request carries no device or version
        // parameters, only the optional sand_box flag.
        String url = "http://openapi.baidu.com/rest/2.0/music/cube/tactics?";
        AdTactics adTactics = new AdTactics();

        HashMap<String, String> param = new HashMap<String, String>();
        if (AdvertiseMentUtil.isSandBoxMode()) {
            param.put("sand_box", "1");
        }

        adTactics = new DataAcquirer<AdTactics>().acquire(context, url, param, adTactics, 0L);

        return adTactics;
    }

    /**
     * 异步获取广告素材
     */
    public void getAdMaterialAsync(final Context context) {

        // Same timestamp reset as the tactics fetch; no listener is involved, so callers read the
        // result later through getCurrentAdMaterial.
        LogHelper.createInstance(mContext).resetAdTimeStamp();
        Job job = new Job() {
            @Override
            protected void run() {
                mAdMaterial = getAdMaterial(context);
            }

            @Override
            protected void onPostRun() {
                OnlineDataLog.createInstance(mContext).sendAdMatieral();
            }
        };
        DataRequestThreadPool.submit(job);
    }

    /**
     * 广告素材获取
     */
    public AdMaterial getAdMaterial(Context context) {

        // The parameters identify the device and its current network so the server can choose
        // material for it.
        String url = "http://openapi.baidu.com/rest/2.0/music/cube/material?";

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("platform", "android");
        param.put("version", "3.2.1");

        String deviceId = DeviceUtil.getDeviceId(mContext);
        param.put("cuid", deviceId);
        param.put("ua", DeviceUtil.getPhoneVersion());
        param.put("net", NetworkUtil.getNetworkState(mContext));

        if (AdvertiseMentUtil.isSandBoxMode()) {
            param.put("sand_box", "1");
        }

        AdMaterial adMaterial = new AdMaterial();
        adMaterial = new DataAcquirer<AdMaterial>().acquire(context, url, param, adMaterial, 0L);
        return adMaterial;
    }

    /**
     * When keepMaterial is true, only the tactics are cleared and the material is kept. When it is false,
     * both are cleared.
     */
    public void destroyAdvertisement(boolean keepMaterial) {
        if (keepMaterial) {
            mAdTactics = null;
        } else {
            mAdMaterial = null;
            mAdTactics = null;
        }
    }

    /**
     * Action codes sent as the action parameter, and play-status codes sent as the ps parameter,
     * of a feedback request.
     */
    public static final String ACTION_FEEDBACK_PLAY = "1";
    public static final String ACTION_FEEDBACK_CLICK = "2";

    public static final String PLAY_STATUS_FEEDBACK_OVER = "1";
    public static final String PLAY_STATUS_FEEDBACK_NOTOVER = "2";

    /**
     * Fire and forget: onPostRun is empty and the response is never read.
     */
    public void sendAdFeedBackAsync(final String adId, final String action, final String ps, final String pt) {

        Job job = new Job() {
            @Override
            protected void run() {
                sendAdFeedBackSync(adId, action, ps, pt);
            }

            @Override
            protected void onPostRun() {
            }
        };
        DataRequestThreadPool.submit(job);
    }

    /**
     * 广告数据发送请求<br>
     * 当广告播放, 或者当广告播放结束, 或者当广告点击时, 如果需要发请求, 则发此请求。
     */
    public void sendAdFeedBackSync(String adId, String action, String ps, String pt) {

        // Shares its device parameters with the material request and adds com_id, action, ps and
        // pt taken from the caller.
        String url = "http://openapi.baidu.com/rest/2.0/music/cube/action?";

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("platform", "android");
        param.put("version", "3.2.1");

        String deviceId = DeviceUtil.getDeviceId(mContext);
        param.put("cuid", deviceId);
        param.put("ua", DeviceUtil.getPhoneVersion());
        param.put("net", NetworkUtil.getNetworkState(mContext));

        param.put("com_id", adId);
        param.put("action", action);
        param.put("ps", ps);
        param.put("pt", pt);

        if (AdvertiseMentUtil.isSandBoxMode()) {
            param.put("sand_box", "1");
        }

        // The response object is built and then dropped; only the request matters.
        new DataAcquirer<BaseObject>().acquire(mContext, url, param, new BaseObject(), 0L);
    }

    public void sendAdStartAsync() {

        Job job = new Job() {
            @Override
            protected void run() {
                sendAdStartSync();
            }

            @Override
            protected void onPostRun() {
            }
        };
        DataRequestThreadPool.submit(job);
    }

    /**
     * 广告数据发送请求<br>
     * 告知服务器应用已启动。
     */
    public void sendAdStartSync() {

        // The app-start report has the same device parameters as the material request but no ad
        // fields.
        String url = "http://openapi.baidu.com/rest/2.0/music/cube/start?";

        HashMap<String, String> param = new HashMap<String, String>();
        param.put("platform", "android");
        param.put("version", "3.2.1");

        String deviceId = DeviceUtil.getDeviceId(mContext);
        param.put("cuid", deviceId);
        param.put("ua", DeviceUtil.getPhoneVersion());
        param.put("net", NetworkUtil.getNetworkState(mContext));

        if (AdvertiseMentUtil.isSandBoxMode()) {
            param.put("sand_box", "1");
        }
        new DataAcquirer<BaseObject>().acquire(mContext, url, param, new BaseObject(), 0L);
    }

    /**
     * Status 5 passes the ad id to the material handler, 6 sends a finished-play report with an
     * empty pt, and 8 sends an unfinished one carrying pos, for example adId 42 and pos 15000 give
     * com_id "42", action "1", ps "2", pt "15000". Any other status is ignored.
     */
    public void notifyAdStatusChanged(int status, int adId, int pos) {
        switch (status) {
            case 5: // 广告播放中
                Log.v("AdvertDebug", "AD_PLAYING");
                mAdvertiseMentMaterialHandler.handerAdMaterial(adId);
                break;
            case 6: // 广告播放结束
                sendAdFeedBackAsync(String.valueOf(adId), String.valueOf(ACTION_FEEDBACK_PLAY), String
                        .valueOf(PLAY_STATUS_FEEDBACK_OVER), "");
                break;
            case 8: // 广告播放中断
                sendAdFeedBackAsync(String.valueOf(adId), String.valueOf(ACTION_FEEDBACK_PLAY), String
                        .valueOf(PLAY_STATUS_FEEDBACK_NOTOVER), String.valueOf(pos));
                break;

            default:
                break;
        }
    }

    /**
     * This and the methods below pass calls straight to the material handler, which owns the
     * display view and the material listener.
     */
    public void onAdvertisMentClick(AdData addata) {

        mAdvertiseMentMaterialHandler.onAdvertisMentClick(addata);
    }

    public void onAdvertisMentClose() {
        mAdvertiseMentMaterialHandler.onAdvertisMentClose();
    }

    public void setAdvertiseMentDisplayerView(View advertiseMentDisplayView) {
        mAdvertiseMentMaterialHandler.setAdvertiseMentDisplayerView(advertiseMentDisplayView);
    }

    public void setOnGetAdvertisMentMaterialListener(OnGetAdvertisMentMaterialListener onAdvertisMentMaterialCallback) {
        mAdvertiseMentMaterialHandler.setOnGetAdvertisMentMaterialListener(onAdvertisMentMaterialCallback);
    }

    public void pauseAdvertisMent() {
        mAdvertiseMentMaterialHandler.pauseAdvertisMent();
    }

    public void resumeAdvertisMent() {
        mAdvertiseMentMaterialHandler.resumeAdvertisMent();
    }

    /**
     * Receives the tactics as fetched, which may be null.
     */
    public interface AdvertiseMentTacticsCallback {
        public void onGetAdTactics(AdTactics adTactics);
    }

    public interface OnGetAdvertisMentMaterialListener {

        public void onDisplayAdvertisMent(AdData data);

        public void onUpdateAdvertisMentDuration(int duration);
    }
}
