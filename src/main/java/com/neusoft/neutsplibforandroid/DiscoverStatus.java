/*
 * Tracks whether the discover screen is active and reacts when that changes. getStatus asks the
 * registered onDiscoverStatus provider on each call and falls back to false when none is set.
 * setStatus records the value and the time, then pauses or stops each player that a NeuTspLib flag
 * marks as active and clears that flag. Finally it hands the value to every registered
 * onStatusCallBack. Listeners sit in a map under timestamp keys, which callers keep in order to
 * remove them later.
 */
package com.neusoft.neutsplibforandroid;

import com.neusoft.neutsplibforandroid.baiduMusic.BaiDuMusicSdk;
import com.neusoft.neutsplibforandroid.utils.TspUtil;
import com.neusoft.neutsplibforandroid.xmly.XmlySdk;
import com.neusoft.neutsplibforandroid.xmly.XmlySdkForMobile;
import com.sinovoice.hcicloudsdk.android.tts.player.TTSPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/*
*
* 语音发现需要的状态；
* */
public class DiscoverStatus {
    /**
     * Shared instance, created on the first getInstans call.
     */
    static DiscoverStatus mDiscoverStatus;
    boolean status = false;
    onDiscoverStatus mStatus;
    TTSPlayer mTtsPlayer = null;
    /**
     * Time of the last setStatus call, taken from TspUtil.getHNowTime; it is static, so it can be
     * read without the instance.
     */
    public static long statusTime = 0;

    public void setmTtsPlayer(TTSPlayer mTtsPlayer) {
        this.mTtsPlayer = mTtsPlayer;
    }

    public static DiscoverStatus getInstans() {
        if (mDiscoverStatus == null)
            mDiscoverStatus = new DiscoverStatus();
        return mDiscoverStatus;
    }

    private DiscoverStatus() {
    }


    /**
     * 设置获取发现界面状态的接口；
     */
    public void setonDiscoverStatus(onDiscoverStatus mStatus) {
        this.mStatus = mStatus;
    }

    /**
     * Overwrites the status field with the provider's answer, so a value stored by setStatus lasts
     * only until the next call here.
     */
    public boolean getStatus() {
        if (mStatus != null) {
            status = mStatus.getDiscoverStatus();
        } else
            status = false;
        return status;

    }


    /*
    * 设置发现界面状态，暂停正在播放的内容并通知所有监听；
    * */
    public void setStatus(boolean status) {
        this.status = status;
        // Leaving the discover screen clears BaiDuMusicSdk.carId; entering it leaves carId
        // untouched.
        if (!status) {
            BaiDuMusicSdk.carId = null;
        }
        statusTime = TspUtil.getHNowTime();
        // Handling news needs a player passed to setmTtsPlayer first; without one, isNews and num
        // stay unchanged.
        if (NeuTspLib.isNews) {
            if (mTtsPlayer != null) {
                NeuTspLib.num = 0;
                NeuTspLib.isNews = false;
                try {
                    // Pauses only when getPlayerState reports 2; an IllegalStateException from the
                    // player is caught, so the remaining players and listeners are still handled.
                    if (mTtsPlayer.getPlayerState() == 2) {
                        mTtsPlayer.pause();
                    }

                } catch (IllegalStateException e) {
                }

            }
        }
        // Each active player block resets num to 0 and clears its own flag; the two XmlySdk blocks
        // also set noBluetooth.
        if (NeuTspLib.isXmly) {
            NeuTspLib.num = 0;
            NeuTspLib.isXmly = false;
            XmlySdk.noBluetooth = true;

            XmlySdk.mPlayerManager.pause();
        }
        if (NeuTspLib.isXmlyRadio) {
            NeuTspLib.num = 0;
            XmlySdk.mPlayerManager.pause();
            XmlySdk.noBluetooth = true;
            NeuTspLib.isXmlyRadio = false;
        }
        if (NeuTspLib.isXmlyForMobile) {
            NeuTspLib.num = 0;
            NeuTspLib.isXmlyForMobile = false;
            XmlySdkForMobile.mPlayerManager.pause();
        }
        if (NeuTspLib.isXmlyRadioForMobile) {
            NeuTspLib.num = 0;
            XmlySdkForMobile.mPlayerManager.pause();
            NeuTspLib.isXmlyRadioForMobile = false;
        }
        if (NeuTspLib.isBaiduMusic) {
            NeuTspLib.isBaiduMusic = false;
            NeuTspLib.num = 0;
            BaiDuMusicSdk.isPlay = false;
            // Stops and resets the stream and sets musicStatus to STOP, then to 0, so it reads 0
            // afterwards.
            BaiDuMusicSdk.mStreamPlayer.stop();
            BaiDuMusicSdk.musicStatus = BaiDuMusicSdk.STOP;
            BaiDuMusicSdk.mStreamPlayer.reset();
            BaiDuMusicSdk.musicStatus = 0;
        }
        /*
        * 发现界面改变了；
        * */
        if (map != null) {
            // Passes the new status to each stored listener in HashMap order, which is
            // unspecified, and skips null entries.
            iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                onStatusCallBack val = (onStatusCallBack) entry.getValue();
                if (val != null) {
                    val.onChanged(status);
                }

            }
        }
    }

    Iterator iter;
    /**
     * Listeners keyed by the strings setonStatusCallBack returns.
     */
    private Map<String, onStatusCallBack> map = new HashMap<>();

    /*
    * 添加状态改变的监听，返回用于清除监听的key
    * */
    public String setonStatusCallBack(onStatusCallBack mOnStatusCallBack) {
        // Keys start from getdata's current time to the second; if that key is taken, base_1,
        // base_2 and so on are tried until one is free.
        String base = getdata();
        String key = base;
        // keys are second-based timestamps; keep them unique within the same second
        int suffix = 1;
        while (this.map.containsKey(key)) {
            key = base + "_" + suffix++;
        }
        this.map.put(key, mOnStatusCallBack);
        return key;
    }

    /*
    * 清除监听
    * @param key 添加监听时返回的key
    * */
    public void removeonStatusCallBack(String key) {
        // Removing an unknown or already removed key leaves the map unchanged.
        this.map.remove(key);
    }

    /**
     * Formats the current time as a 14-character yyyyMMddHHmmss string, creating a new formatter
     * on each call.
     */
    public String getdata() {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
        String str = df.format(new Date());
        return str;
    }

}
