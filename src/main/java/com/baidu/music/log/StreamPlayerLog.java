/*
 * Times one song playback at a time as a PlayAction. beginPlayAction copies song fields and starts
 * the connect timer, and id-checked calls then record the connect result, play spans, pause time
 * and total time. endPlayAction turns the action into a URL cached by play id, at most ten, and
 * sendPlayLog later sends that URL and removes it. Like OnlineDataLog, this class is a lazy
 * singleton whose constructor fills the static context and LogHelper.
 */
package com.baidu.music.log;

import android.content.Context;

import com.baidu.music.model.Music;
import com.baidu.music.util.LogUtil;
import com.baidu.utils.TextUtil;

import java.util.HashMap;

public class StreamPlayerLog {

	public static final long MAX_PLAY_TIME = 1200000;
	public static final String TAG_SINGER = "singer";
	public static final String TAG_SONG_UID = "suid";
	public static final String TAG_SONG_VERSION = "svs";
    public static final String TAG_TRACK_TITLE = "title";
    public static final String TAG_SONG_IN_LIST = "list";
    public static final String TAG_TOTAL_TIME = "tt";
    public static final String TAG_PLAYED_TIME = "pt";
    
	private static final int CACHE_PLAY_NUM = 10;

	private static final String TAG = "StreamPlayerLog";
	
	private static StreamPlayerLog mLogController = null;
	static Context mContext;
	private static LogHelper log = null;
	private HashMap<Long, String> mPlayActionUrls;


	/**
	 * Every id-taking method ignores calls when this is null or its id differs.
	 */
	public PlayAction mCurPlayAction = null;


	private StreamPlayerLog(Context context) {
		mContext = context;
		log = LogHelper.createInstance(context);
	}

	public static synchronized StreamPlayerLog createInstance(Context context) {
		if (mLogController == null)
			mLogController = new StreamPlayerLog(context);

		return mLogController;
	}

	/**
	 * Play ids come from a shared static counter starting at 1, so they never collide with the -1
	 * that beginPlayAction returns for null music.
	 */
	static class PlayAction {

		public static final int PLAY_STATE_NULL = 0;
		public static final int PlAY_STATE_CONNECT = 1;
		public static final int PLAY_STATE_PLAY = 2;

		private static long mPlayIdx = 0;

		private long mPlayId;
		public int mPlayState = PLAY_STATE_NULL;
		public long mPlayBeginTime = -1;
		public long mPlayDuration = 0;
		public long mPlayConnectBeginTime = 0;
		public long mPlayConnectDuration = 0;
		public long mTotalTime = 0;
		public long mPauseTime = 0;
		public boolean mIsConnectError;
		public String mPlaySongUid;
		public String mPlaySongVersion;
		public String mPlaySinger = "";
		public String mPlaySingerId = "";
		public String mPlayTrackTitle = "";
		public String mPlayAlbum = "";
		public String mPlayFrom = "";
		public String mPlayFrom2 = "";
		public boolean mIsLossless ;

		public PlayAction() {
			mPlayIdx++;
			mPlayId = mPlayIdx;
			mPlayState = PLAY_STATE_NULL;
		}

		public void beginConnect() {
			mPlayState = PlAY_STATE_CONNECT;
			mPlayConnectBeginTime = System.currentTimeMillis();
		}

		/**
		 * Rounded to the nearest second: 2,700 ms gives (2700+500)/1000 = 3. Without a prior
		 * beginConnect only the success state changes, and if the clock has not advanced the state
		 * resets to NULL even on success.
		 */
		public void endConnect(boolean isSuccess) {
			if (isSuccess)
				mPlayState = PLAY_STATE_PLAY;

			if (mPlayConnectBeginTime > 0) {
				long current = System.currentTimeMillis();
				if (current > mPlayConnectBeginTime) {
					// rounded to the nearest second
					mPlayConnectDuration = (current - mPlayConnectBeginTime + 500) / 1000;
				} else {
					mPlayState = PLAY_STATE_NULL;
				}
				mIsConnectError = !isSuccess;
			}
		}

		public void beginPlay() {
			mPlayBeginTime = System.currentTimeMillis();
		}

		/**
		 * Adds the elapsed span in whole seconds (a begin of 10,000 and an end of 75,500 adds 65),
		 * then zeroes the begin time so a repeated call adds nothing.
		 */
		public void endPlay() {
			if (mPlayBeginTime > 0) {
				long current = System.currentTimeMillis();
				long playtime = current - mPlayBeginTime;
				if (playtime > 0) {
					mPlayDuration += (playtime)/1000;
				}
				mPlayBeginTime = 0;
			}
		}

	}
	
	/**
	 * True when no action is current or its play span was ended (begin time 0) or never started
	 * (begin time -1).
	 */
	public boolean isSavedCurrentPlayActionLog() {
		if(mCurPlayAction == null || mCurPlayAction.mPlayBeginTime <=0){
			return true;
		} else {
			return false;
		}
	}
	
	public long beginPlayAction(final Music sd) {
		if (sd == null)
			return -1;

		PlayAction pa = new PlayAction();

		pa.mPlaySongUid = sd.mId;
		pa.mPlaySinger = sd.mArtist;
		pa.mPlaySingerId = sd.mArtistId;
		pa.mPlayAlbum = sd.mAlbumTitle;
		pa.mPlayTrackTitle = sd.mTitle;

		mCurPlayAction = pa;

		beginPlayConnect(pa.mPlayId);
		return pa.mPlayId;
	}

	public void endPlayAction(long playId) {
		if (mCurPlayAction == null) {
			return;
		}

		if (playId != mCurPlayAction.mPlayId)
			return;
		
		if (mPlayActionUrls == null) {
			mPlayActionUrls = new HashMap<Long, String>();
		}

		if (mPlayActionUrls.size() < CACHE_PLAY_NUM
				&& mPlayActionUrls.containsKey(playId) == false) {

			// endPlay zeroes the begin time, so it is saved and restored for getPlayParams to
			// report when play started, then set back to the ended value. Play is ended here only
			// when the cache has room and holds no URL for this id.
			long beginTime = mCurPlayAction.mPlayBeginTime;
			endPlay(playId);
			long endedBeginTime = mCurPlayAction.mPlayBeginTime;
			mCurPlayAction.mPlayBeginTime = beginTime;

			String params = getPlayParams(mCurPlayAction);
			mCurPlayAction.mPlayBeginTime = endedBeginTime;
			if (!TextUtil.isEmpty(params)) {
				String url = log.getCommonUrl();
				mPlayActionUrls.put(playId, url + params);
				// Cleared only after caching, so with a full cache the action stays current.
				mCurPlayAction = null;
			}
		}
	}

	public void beginPlayConnect(long playId) {
		if (mCurPlayAction == null) {
			return;
		}

		if (playId != mCurPlayAction.mPlayId)
			return;

		mCurPlayAction.beginConnect();
	}

	public void endPlayConnect(long playId, boolean isSuccess) {
		if (mCurPlayAction == null) {
			return;
		}

		if (playId != mCurPlayAction.mPlayId)
			return;

		mCurPlayAction.endConnect(isSuccess);
	}

	public void beginPlay(long playId) {
		if (mCurPlayAction == null) {
			return;
		}

		if (playId != mCurPlayAction.mPlayId)
			return;

		mCurPlayAction.beginPlay();
	}

	public void endPlay(long playId) {
		if (mCurPlayAction == null) {
			return;
		}

		if (playId != mCurPlayAction.mPlayId)
			return;

		mCurPlayAction.endPlay();
	}
	
	/**
	 * Pause time accumulates across calls, and getPlayParams divides it by 1000 before subtracting
	 * it.
	 */
	public void addPauseTime(long playId, long time){
		if (mCurPlayAction == null) {
			return;
		}
		
		if (playId != mCurPlayAction.mPlayId)
			return;
		
		if(time > 0){
			LogUtil.d(TAG, "in pause time = " + time + " playId = " + playId);
			mCurPlayAction.mPauseTime += time;
		}
	}
	
	/**
	 * Unlike pause time, the total time is overwritten, and non-positive values are ignored.
	 */
	public void addTotalTime(long playId , long time){
		if (mCurPlayAction == null) {
			return;
		}
		
		if (playId != mCurPlayAction.mPlayId)
			return;
		
		if(time > 0){
			mCurPlayAction.mTotalTime = time;
		}
	}

	/**
	 * Sends only when the lookup finds a non-empty URL for playId, then removes it so it is not
	 * sent twice.
	 */
	public void sendPlayLog(long playId) {
		if (mPlayActionUrls == null || mPlayActionUrls.size() == 0) {
			return;
		}

		String url = mPlayActionUrls.get(playId);
		LogUtil.d(TAG, "++++sendPlayLog, playId " + playId + " url;" + url);
		if (!TextUtil.isEmpty(url)) {
			log.sendLog(url, "play");
			mPlayActionUrls.remove(playId);
		}
	}

	private String getPlayParams(PlayAction pa) {
		if (pa == null)
			return "";
		StringBuilder sb = new StringBuilder();
		// Played time is mPlayDuration minus mPauseTime / 1000 with integer division, so 65 and
		// 12,400 give 53. Success is the inverse of mIsConnectError.
		sb.append("&")
			.append(log.getAction(1)).append("&")
			.append(log.getSongUid(pa.mPlaySongUid)).append("&")
			.append(log.getSongVersion(pa.mPlaySongVersion)).append("&")
			.append(log.getSinger(pa.mPlaySinger)).append("&")
			.append(log.getSingerId(pa.mPlaySingerId)).append("&")
			.append(log.getTrackTitle(pa.mPlayTrackTitle)).append("&")
			.append(log.getAlbum(pa.mPlayAlbum)).append("&")
			.append(log.getSuccess(!pa.mIsConnectError)).append("&")
			.append(log.getConnectTime(pa.mPlayConnectDuration)).append("&")
			.append(log.getBeginTime(pa.mPlayBeginTime)).append("&")
			.append(log.getPlayTime(pa.mPlayDuration - pa.mPauseTime / 1000)).append("&")
			.append(log.getFrom(pa.mPlayFrom)).append("&")
			.append(log.getFrom2(pa.mPlayFrom2)).append("&")
			.append(log.getTotalTime(pa.mTotalTime)).append("&")
			.append(log.isLossless(pa.mIsLossless)).append("&")
			.append(log.getFactory()).append("&")
			.append(log.getSdkVersion());
		
		return sb.toString();
	}
}
