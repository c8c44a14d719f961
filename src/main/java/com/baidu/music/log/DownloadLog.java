/*
 * Records each song download's connect time, total duration and outcome, and turns each record
 * into a log URL sent through LogHelper. A lazily created singleton keeps two maps keyed by song
 * id: actions in progress, and finished URLs waiting to be sent. Callers run beginDlAction, then
 * beginDlConnect and endDlConnect, then endDlAction, then sendDlLog. The connect and end steps do
 * nothing for an id with no pending action, and sendDlLog does nothing without a queued URL.
 * endDlAction builds a URL only while fewer than CACHE_DL_NUM URLs are queued, and then moves the
 * song from the first map to the second.
 */
package com.baidu.music.log;

import android.content.Context;

import com.baidu.music.model.DownloadEntry;
import com.baidu.music.util.LogUtil;
import com.baidu.utils.TextUtil;

import java.util.HashMap;

/**
 * 下载数据统计
 *
 */
public class DownloadLog {

    private static final String TAG = "DownloadLog";

    public final static String TAG_BEGIN_TIME = "st";
    public final static String TAG_CONNECT_TIME = "ct";
    public final static long MAX_CONNECT_TIME = 30000;

    public static final String TAG_SONG_UID = "suid";
    public static final String TAG_SONG_VERSION = "svs";
    public static final String TAG_SINGER = "singer";
    public static final String TAG_SONG_FROM = "from";
    public static final String TAG_SONG_FROM2 = "from2";
    public static final String TAG_TRACK_TITLE = "title";
    public static final String TAG_ALBUM = "album";
    public static final String PARAM_SEP = "&";
    /**
     * Cap on URLs queued in mDlActionUrls, checked in endDlAction.
     */
    private static final int CACHE_DL_NUM = 10;

    private static LogHelper log;
    static Context mContext;
    private static DownloadLog mLogController;

    boolean mIsBuildingCache;
    /**
     * In-progress actions keyed by song uid; calling beginDlAction again for the same id replaces
     * the earlier action and its start time.
     */
    private HashMap<Long, DownloadAction> mDownloadActions;
    /**
     * Finished log URLs waiting for sendDlLog; sending removes an entry and frees a slot under
     * CACHE_DL_NUM.
     */
    private HashMap<Long, String> mDlActionUrls;
    public long mDownLoadConnectBegin = 0;
    public long mDownLoadConnectDuration = 0;
    public long mDownloadCostTime = 0;

    private DownloadLog(Context context) {
        this.mDownloadActions = new HashMap<Long, DownloadAction>();
        mDlActionUrls = new HashMap<Long, String>();
        mContext = context;
        log = LogHelper.createInstance(mContext);
    }

    /**
     * Synchronized lazy creation; the context from the first call is kept for the static field and
     * for LogHelper.
     */
    public static synchronized DownloadLog createInstance(Context context) {
        if (mLogController == null) {
            mLogController = new DownloadLog(context);
        }
        return mLogController;
    }

    /** 下载动作开始 */
    public long beginDlAction(DownloadEntry entry) {
        // -1 signals that no action was recorded, so later calls with it find nothing.
        if (entry == null) {
            return -1;
        }
        DownloadAction dlAction = new DownloadAction();
        dlAction.mDlSongUid = entry.getMusicId();
        dlAction.mDlSongVersion = entry.getMusicVersion();
        dlAction.mDlSinger = entry.getArtist();
        dlAction.mDlAlbum = entry.getAlbum();
        dlAction.mDlTrackTitle = entry.getTrackTitle();
        // Start of the whole download, used for the total duration; this is separate from
        // mDlBeginTime, which the connect steps set.
        dlAction.mBeginDlTime = System.currentTimeMillis();
        this.mDownloadActions.put(Long.valueOf(dlAction.mDlSongUid), dlAction);
        // The music id is the handle that the connect, end and send methods look up.
        return dlAction.mDlSongUid;
    }

    /** 下载动作结束 */
    public void endDlAction(long songId, boolean success ) {
        DownloadAction action = this.mDownloadActions.get(Long.valueOf(songId));
        if (action != null) {
            action.endDlAction(success);
            if(mDlActionUrls == null) {
                mDlActionUrls = new HashMap<Long, String>();
            }
            // When ten URLs are already queued, the action stays in mDownloadActions and no URL is
            // built. A later endDlAction for the same id, after sends free a slot, can still build
            // one.
            if(mDlActionUrls.size() < CACHE_DL_NUM) {
                // Whole seconds since beginDlAction, truncated: 12,500 ms gives 12.
                action.mDlDuration = (System.currentTimeMillis() - action.mBeginDlTime) / 1000;
                String params = getDlParams(action);
                if(TextUtil.isEmpty(params)) {
                    return;
                }
                String commonUrl = log.getCommonUrl();
                // The params start with "&", so they are appended directly after the common URL.
                mDlActionUrls.put(Long.valueOf(songId), commonUrl + params);
                // Removed only after its URL is queued, so each action lives in at most one map.
                this.mDownloadActions.remove(Long.valueOf(songId));
            }
        }
    }

    public void beginDlConnect(long songId) {
        DownloadAction action = this.mDownloadActions.get(Long.valueOf(songId));
        if (action != null) {
            action.beginConnect();
        }
    }

    public void endDlConnect(long songId, boolean success) {
        DownloadAction action = this.mDownloadActions.get(Long.valueOf(songId));
        if (action != null) {
            action.endConnect(success);
        }
    }

    public void sendDlLog(long songId) {
        String dlUrl = mDlActionUrls.get(Long.valueOf(songId));
        if (!TextUtil.isEmpty(dlUrl)) {
            // Removed before sending, so a URL is sent at most once even if sendDlLog is repeated.
            mDlActionUrls.remove(Long.valueOf(songId));
            LogUtil.d(TAG, "++++sendDlLog, songId;" + songId + " url = " + dlUrl);
            log.sendLog(dlUrl, "download");
        }
    }

    /**
     * Appends each field as "&" plus a value formatted by LogHelper, in a fixed order. The result
     * starts with "&" and is empty only for a null action.
     */
    private String getDlParams(DownloadAction action) {
        if (action == null) {
            return "";
        }
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append(PARAM_SEP).append(log.getAction(2));
        strBuilder.append(PARAM_SEP).append(log.getSongUid(Long.toString(action.mDlSongUid)));// suid
        strBuilder.append(PARAM_SEP).append(log.getSongVersion(action.mDlSongVersion));// svs
        strBuilder.append(PARAM_SEP).append(log.getSinger(action.mDlSinger));// singer
        strBuilder.append(PARAM_SEP).append(log.getTrackTitle(action.mDlTrackTitle));// title
        strBuilder.append(PARAM_SEP).append(log.getAlbum(action.mDlAlbum));// album
        strBuilder.append(PARAM_SEP).append(log.getDuration(action.mDlDuration));
        strBuilder.append(PARAM_SEP).append(log.getSuccess(action.mDlSuccess));
        strBuilder.append(PARAM_SEP).append(log.getFrom(action.mDlFrom));// from
        strBuilder.append(PARAM_SEP).append(log.getFrom2(action.mDlFrom2));// from2
        strBuilder.append(PARAM_SEP).append(log.getConnectTime(action.mDlConnectDuration));
        strBuilder.append(PARAM_SEP).append(log.getBeginTime(action.mDlBeginTime));
        strBuilder.append(PARAM_SEP).append(log.isLossless(false));
        strBuilder.append(PARAM_SEP).append(log.getFactory()).append(PARAM_SEP).append(log.getSdkVersion());
        return strBuilder.toString();
    }

    /**
     * Per-download state machine: NULL becomes CONNECT in beginConnect, then DL when endConnect
     * succeeds with a valid start, then DL_DONE when endDlAction succeeds. A failed connect resets
     * it to NULL.
     */
    static class DownloadAction {

        private static final int DL_STATE_NULL = 0;
        private static final int DL_STATE_CONNECT = 1;
        private static final int DL_STATE_DL = 2;
        private static final int DL_STATE_DL_DONE = 3;

        public int mDlState = DL_STATE_NULL;
        public boolean mDlSuccess = true;
        /**
         * -1 until a connect starts. It is then set to the connect start, moved to the connect end
         * on success, or set to 0 on failure.
         */
        public long mDlBeginTime = -1;
        public long mDlConnectBegin = 0;
        public long mDlConnectDuration = 0;
        public long mDlDuration;
        public long mBeginDlTime;
        // entry
        public long mDlSongUid = 0;
        public String mDlSongVersion;
        public String mDlSinger = "";
        public String mDlTrackTitle = "";
        public String mDlAlbum = "";
        public String mDlFrom = "";
        public String mDlFrom2 = "";

        public DownloadAction() {
            mDlState = DL_STATE_NULL;
        }

        public void beginConnect() {
            long now = System.currentTimeMillis();
            mDlState = DL_STATE_CONNECT;
            mDlConnectBegin = now;
            mDlBeginTime = now;
        }

        public void endConnect(boolean success) {
            long now = System.currentTimeMillis();
            if (success) {
                mDlState = DL_STATE_DL;
                // A connect end with no recorded start counts as no connect: the state resets and
                // the begin time is zeroed.
                if (mDlConnectBegin <= 0) {
                    mDlState = DL_STATE_NULL;
                    mDlBeginTime = 0;
                } else if (now > mDlConnectBegin) {
                    // Connect time in whole seconds, truncated: 2,300 ms gives 2.
                    mDlConnectDuration = (now - mDlConnectBegin) / 1000;
                    // Data transfer is taken to begin when the connection is established.
                    mDlBeginTime = now;
                } else {
                    // If the clock did not move past the start, the state resets but the begin
                    // time keeps the connect start.
                    mDlState = DL_STATE_NULL;
                }
            } else {
                mDlState = DL_STATE_NULL;
                mDlBeginTime = 0;
            }
        }

        public void endDlAction(boolean success) {
            // The outcome is recorded in every state, so the log reports it even when the connect
            // step never finished.
            mDlSuccess = success;
            if (mDlState == DL_STATE_DL) {
                LogUtil.d(TAG, "+++endDlAction,DL_STATE_DL");
                if (success) {
                    mDlState = DL_STATE_DL_DONE;
                }
            } else if (mDlState == DL_STATE_CONNECT) {
                LogUtil.d(TAG, "+++endDlAction,DL_STATE_CONNECT");
            } else {
                LogUtil.d(TAG, "+++endDlAction,DL_STATE_NULL");
            }
        }
    }

}
