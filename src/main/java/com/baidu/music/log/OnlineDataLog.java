/*
 * Builds statistics request URLs for app events (install, start, search, favorites, behaviour, ad
 * loading and ad playback). When the device has a network connection it sends them through the
 * shared LogHelper; otherwise it stores them with writeUrltoDb under a numeric code.
 * createInstance creates one instance lazily, and its constructor fills the static context and
 * LogHelper that the sending methods rely on. A lyric download is tracked as a LyricAction through
 * id-checked calls, then turned into a URL kept in a map of at most ten entries.
 */
package com.baidu.music.log;

import android.content.Context;

import com.baidu.music.util.LogUtil;
import com.baidu.music.util.NetworkUtil;
import com.baidu.utils.TextUtil;

import java.util.HashMap;

public class OnlineDataLog {
	public static final String TAG_SEARCH_RESULT = "hasresult";
	private static final String TAG = "OnlineDataLog";
	private static final String KEY = "baiduting";
	private static final int CACHE_LYRIC_NUM = 10;

	/**
	 * Finished lyric URLs keyed by lyric id, created lazily by endLyricAction.
	 */
	private HashMap<Long, String> mLyricActionUrls;
	/**
	 * Lyric action being tracked; the id-taking lyric methods do nothing when it is null or its id
	 * differs.
	 */
	private LyricAction mCurLyricAction = null;
	private static LogHelper log;
	boolean mIsBuildingCache;
	private static OnlineDataLog mLogController;
	static Context mContext;

	private OnlineDataLog(Context context) {
		mContext = context;
		log = LogHelper.createInstance(mContext);
	}

	/**
	 * Synchronized lazy singleton: the first caller's Context is kept, and the context passed on
	 * later calls is ignored.
	 */
	public static synchronized OnlineDataLog createInstance(Context context) {
		if (mLogController == null)
			mLogController = new OnlineDataLog(context);

		return mLogController;
	}

	static class LyricAction {
		/**
		 * Counter shared by all instances and bumped by each constructor, so ids start at 1 and
		 * rise by one.
		 */
		private static long mLyricIdx = 0;
		private static final int LYRIC_STATE_NULL = 0;
		private static final int LYRIC_STATE_CONNECT = 1;
		private static final int LYRIC_STATE_DL = 2;
		private static final int LYRIC_STATE_DL_DONE = 3;

		private long mLyricId;
		public int mLyricState = LYRIC_STATE_NULL;
		public long mLyricBeginTime = -1;
		public long mLyricConnectBegin = 0;
		public long mLyricConnectDuration = 0;
		public long mLyricSongUid = 0;
		public String mLyricSongVersion;
		public String mLyricSinger = "";
		public String mLyricTrackTitle = "";
		public String mLyricAlbum = "";
		public String mLyricFrom = "";
		public String mLyricFrom2 = "";

		/**
		 * The begin time is set to the same instant here, and a successful endConnect moves it
		 * again.
		 */
		public void beginConnect() {
			long current = System.currentTimeMillis();
			mLyricState = LYRIC_STATE_CONNECT;
			mLyricConnectBegin = current;
			mLyricBeginTime = current;
		}

		/**
		 * On success the state becomes DL, and the connect duration is truncated to whole seconds:
		 * a begin of 1,000 ms and an end of 3,700 ms gives 2. The begin time then moves to the end
		 * of the connection. Without a prior beginConnect, or if the clock has not advanced, the
		 * state falls back to NULL. On failure the state is NULL and the begin time is 0.
		 */
		public void endConnect(boolean isSuccess) {
			long current = System.currentTimeMillis();
			if (isSuccess) {
				mLyricState = LYRIC_STATE_DL;
				if (mLyricConnectBegin <= 0) {
					mLyricState = LYRIC_STATE_NULL;
					mLyricBeginTime = 0;
				} else {
					if (current > mLyricConnectBegin) {
						mLyricConnectDuration = (current - mLyricConnectBegin) / 1000;
						mLyricBeginTime = current;
					} else {
						mLyricState = LYRIC_STATE_NULL;
					}
				}
			} else {
				mLyricState = LYRIC_STATE_NULL;
				mLyricBeginTime = 0;
			}
		}

		/**
		 * Only a successful download in state DL moves to DL_DONE; other states are only logged.
		 */
		public void endLyricAction(boolean isSuccess) {
			if (mLyricState == LYRIC_STATE_DL) {
				LogUtil.d(TAG, "+++endLyricAction,LYRIC_STATE_DL");
				if (isSuccess)
					mLyricState = LYRIC_STATE_DL_DONE;
			} else if (mLyricState == LYRIC_STATE_CONNECT) {
				LogUtil.d(TAG, "+++endLyricAction,LYRIC_STATE_CONNECT");
			} else {
				LogUtil.d(TAG, "+++endLyricAction,Lyric_STATE_NULL");
			}
		}

		public LyricAction() {
			mLyricIdx++;

			mLyricId = mLyricIdx;
			mLyricState = LYRIC_STATE_NULL;
		}

	}

	static class SearchAction {
		public static final String TAG_SEARCH = "skey";
	}

	static class FavoriteAction {
		public static final String TAG_SINGID = "singid";
	}

	/**
	 * Sends or queues the install event under code 10, then sets the first-launch flag either way
	 * so the event is reported once.
	 */
	public void sendFirstLaunch() {
		if (log.isFirstLauch()) {
			String action = "&action=install";
			String url = log.getCommonUrl() + action;

			if (NetworkUtil.isNetworkConnected(mContext)) {
				log.sendLog(url, "install");
			} else {
				log.writeUrltoDb(10, url);
			}
			log.setFirstLaunch();
		}
	}

	/**
	 * The start event is sent directly, with no network check and no queueing.
	 */
	public void sendStartLog() {
		String action = "&action=start";
		String url = log.getCommonUrl() + getStartParams() + action;
		log.sendLog(url, "start");
	}

	/**
	 * The keyword goes under key skey, and code 8 serves as both the action parameter and the
	 * offline queue code.
	 */
	public void sendSearchActionLog(String keyword) {
		String url = log.getCommonUrl()
				+ "&"
				+ LogHelper.getKeyAndValue(SearchAction.TAG_SEARCH, keyword)
				+ "&" + log.getAction(8);
		if (NetworkUtil.isNetworkConnected(mContext)) {
			log.sendLog(url, "search");
		} else {
			log.writeUrltoDb(8, url);
		}
	}

	/**
	 * Favorite and unfavorite differ only in code (5 here, 6 below) and in the label passed to
	 * sendLog.
	 */
	public void sendFavoriteActionLog(String songids) {
		String url = log.getCommonUrl()
				+ "&"
				+ LogHelper.getKeyAndValue(FavoriteAction.TAG_SINGID, songids)
				+ "&" + log.getAction(5);
		if (NetworkUtil.isNetworkConnected(mContext)) {
			log.sendLog(url, "af");
		} else {
			log.writeUrltoDb(5, url);
		}
	}
	
	public void sendBehaviourLog(){
		String url = log.getBehaviourUrl() + "&" + log.getAction(12);
		if (NetworkUtil.isNetworkConnected(mContext)) {
			log.sendLog(url, "behaviour");
		} else {
			log.writeUrltoDb(12, url);
		}
	}

	public void sendUnfavoriteActionLog(String songids) {
		String url = log.getCommonUrl()
				+ "&"
				+ LogHelper.getKeyAndValue(FavoriteAction.TAG_SINGID, songids)
				+ "&" + log.getAction(6);
		if (NetworkUtil.isNetworkConnected(mContext)) {
			log.sendLog(url, "cf");
		} else {
			log.writeUrltoDb(6, url);
		}
	}

	/**
	 * Action code 0 plus system version, carrier, network state, market channel and first-launcher
	 * values, each joined by &.
	 */
	private String getStartParams() {
		return "&" + log.getAction(0)
				+ "&" + log.getSystemVersion() + "&" + log.getCarrior() + "&"
				+ log.getNetworkState() + "&" + log.getMarketChannel() + "&"
				+ log.getFirstLauncher();
	}
	
	/**
	 * Caches the URL while fewer than ten are held, and clears the current action only then, so
	 * with a full cache it stays current. Putting an id that is already present replaces the
	 * earlier URL.
	 */
	public void endLyricAction(long lyricId, boolean isSuccess) {
		if (mCurLyricAction == null)
			return;

		if (lyricId != mCurLyricAction.mLyricId)
			return;

		mCurLyricAction.endLyricAction(isSuccess);
		
		if (mLyricActionUrls == null) {
			mLyricActionUrls = new HashMap<Long, String>();
		}

		if (mLyricActionUrls.size() < CACHE_LYRIC_NUM) {
			String params = getLyricParams(mCurLyricAction);
			if (!TextUtil.isEmpty(params)) {
				String url = log.getCommonUrl();
				mLyricActionUrls.put(lyricId, url + params);
				mCurLyricAction = null;
			}
		}
	}
	
	/**
	 * Joins action code 3 with the action's song, timing and source fields, and the success flag
	 * is fixed at true. Returns an empty string only for a null action.
	 */
	private String getLyricParams(LyricAction la) {
		if (la == null)
			return "";

		return "&" + log.getAction(3) + "&"
				+ log.getSongUid(Long.toString(la.mLyricSongUid)) + "&"
				+ log.getSongVersion(la.mLyricSongVersion) + "&"
				+ log.getSinger(la.mLyricSinger) + "&"
				+ log.getTrackTitle(la.mLyricTrackTitle) + "&"
				+ log.getAlbum(la.mLyricAlbum) + "&" + log.getSuccess(true)
				+ "&" + log.getConnectTime(la.mLyricConnectDuration) + "&"
				+ log.getFrom(la.mLyricFrom) + "&"
				+ log.getFrom2(la.mLyricFrom2) + "&"
				+ log.getBeginTime(la.mLyricBeginTime);
	}
	
	public void beginLyricConnect(long lyricId) {
		if (mCurLyricAction == null)
			return;

		if (lyricId != mCurLyricAction.mLyricId)
			return;

		mCurLyricAction.beginConnect();
	}

	public void endLyricConnect(long lyricId, boolean isSuccess) {
		if (mCurLyricAction == null)
			return;

		if (lyricId != mCurLyricAction.mLyricId)
			return;

		mCurLyricAction.endConnect(isSuccess);
	}
	
	/**
	 * Ad URL with the S2L and network values, queued under code 13 when offline; ad data is reset
	 * after either path.
	 */
	public void sendAdTactics(){
		String action = "&type=loadtactic";
		StringBuilder url = new StringBuilder();  
		url.append(log.getAdCommonUrl()).append("&").append(log.getAdS2L()).append("&").append(log.getAdNet()).append(action);
		LogUtil.i(TAG, "sendAdTactics:" + url.toString());
		if (NetworkUtil.isNetworkConnected(mContext)) {
			log.sendLog(url.toString(), "loadtactic");
		} else {
			log.writeUrltoDb(13, url.toString());
		}
		log.resetAdvDatas();
	}
	
	public void sendAdMatieral(){
		String action = "&type=loadmatieral";
		StringBuilder url = new StringBuilder();  
		url.append(log.getAdCommonUrl()).append("&").append(log.getAdS2L()).append("&").append(log.getAdNet()).append(action);
		LogUtil.i(TAG, "sendAdMatieral:" + url.toString());
		if (NetworkUtil.isNetworkConnected(mContext)) {
			log.sendLog(url.toString(), "loadmatieral");
		} else {
			log.writeUrltoDb(14, url.toString());
		}
		log.resetAdvDatas();
	}
	
	/**
	 * playstart (15) and play100ms (16) carry only com_id and keep ad data. playend (17) also adds
	 * the getAdBuffct and getAdL2P values and then resets ad data.
	 */
	public void sendAdPlayStart(String com_id){
		String action = "&type=playstart";
		StringBuilder url = new StringBuilder();
		url.append(log.getAdCommonUrl()).append("&").append(LogHelper.getKeyAndValue("com_id", com_id)).append(action);
		if (NetworkUtil.isNetworkConnected(mContext)) {
			log.sendLog(url.toString(), "playstart");
		} else {
			log.writeUrltoDb(15, url.toString());
		}
		LogUtil.i(TAG, "sendAdPlayStart:" + url.toString());
	}
	
	public void sendAdPlay100ms(String com_id){
		String action = "&type=play100ms";
		StringBuilder url = new StringBuilder();
		url.append(log.getAdCommonUrl()).append("&").append(LogHelper.getKeyAndValue("com_id", com_id)).append(action);
		if (NetworkUtil.isNetworkConnected(mContext)) {
			log.sendLog(url.toString(), "play100ms");
		} else {
			log.writeUrltoDb(16, url.toString());
		}
		LogUtil.i(TAG, "sendAdPlay100ms:" + url.toString());
	}
	
	public void sendAdPlayEnd(String com_id){
		String action = "&type=playend";
		StringBuilder url = new StringBuilder();  
		url.append(log.getAdCommonUrl()).append("&").append(log.getAdBuffct()).append("&").append(log.getAdL2P()).append("&").append(LogHelper.getKeyAndValue("com_id", com_id)).append(action);
		if (NetworkUtil.isNetworkConnected(mContext)) {
			log.sendLog(url.toString(), "playend");
		} else {
			log.writeUrltoDb(17, url.toString());
		}
		log.resetAdvDatas();
		LogUtil.i(TAG, "sendAdPlayEnd:" + url.toString());
	}
	
	/**
	 * Sends the pic2load and com_id values, or queues them under code 18, then resets ad data.
	 */
	public void sendAdPic(String pic2load,String com_id,String tactics_id){
		String action = "&type=loadpic";
		StringBuilder url = new StringBuilder();
		url.append(log.getAdCommonUrl()).append("&").append(LogHelper.getKeyAndValue("pic2load", pic2load)).append("&").append(LogHelper.getKeyAndValue("com_id", com_id)).append(action);
		if (NetworkUtil.isNetworkConnected(mContext)) {
			log.sendLog(url.toString(), "loadpic");
		} else {
			log.writeUrltoDb(18, url.toString());
		}
		log.resetAdvDatas();
		LogUtil.i(TAG, "sendAdPic:" + url.toString());
	}
}
