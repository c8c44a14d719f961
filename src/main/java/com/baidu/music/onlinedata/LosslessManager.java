/*
 * Wraps the lossless-music endpoints of the music open API. Over HTTPS it fetches the signed-in
 * user's lossless song list and per-song play info; over HTTP it fetches the public high-quality
 * song list. Each blocking method builds query parameters and calls DataAcquirer.acquire. The
 * listener-based methods run that call in a Job on DataRequestThreadPool and pass the result to a
 * LosslessListener or LossLessMusicListener. The user-specific requests first check the
 * implicit-grant token through isValid and are skipped when it has expired.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.SDKEngine;
import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.Music;
import com.baidu.music.model.MusicList;
import com.baidu.music.net.HttpHelper;
import com.baidu.music.oauth.OAuthHelper;
import com.baidu.music.util.LogUtil;

import java.util.HashMap;

public class LosslessManager {

	private static LosslessManager instance;

	private static final long VALID_TIME = 60000L;

	/**
	 * Double-checked creation of the shared instance. The log line runs each time a caller reaches
	 * the locked block, which happens only while instance was seen as null.
	 */
	protected static LosslessManager getInstance(Context context){
		if (instance != null) {
			return instance;
		}

		synchronized (LosslessManager.class) {
			if (instance == null) {
				instance = new LosslessManager(context);
			}
			LogUtil.d("LosslessManager", "getInstance");
		}
		return instance;
	}

	private LosslessManager(Context context){
	}

	public interface LosslessListener{
		public void onGetLosslessMusic(Music music);
		public void onGetUserSongList(MusicList musicList);

	}

	private MusicList getUserSongListImp(Context context, int pageNo, int pageSize) {
		MusicList lossless = new MusicList();
		String url = "https://openapi.baidu.com/rest/2.0/music/lossless/usersonglist?";

		HashMap<String,String> params = new HashMap<String,String>();
		params.put("page_no" , String.valueOf(pageNo));
		params.put("page_size" , String.valueOf(pageSize));

		// Unlike the public list methods, these HTTPS user endpoints pass HttpHelper.HTTPS_IG_TYPE
		// as an extra argument to acquire.
		return new DataAcquirer<MusicList>().acquire(context, url, params, lossless, VALID_TIME, HttpHelper.HTTPS_IG_TYPE);
	}

	public MusicList getUserSongList(Context context, int pageNo, int pageSize) {
		return getUserSongListImp(context, pageNo, pageSize);
	}

	/**
	 * 获取用户无损音乐列表(异步方式)
	 * @param context
	 * @param pageNo
	 * @param pageSize
	 * @param listener
	 */
	public void getUserSongListSync(final Context context, final int pageNo, final int pageSize,
			final LosslessListener listener) {
		// When the token is invalid, no job is queued and the listener is never called. The caller
		// learns of it only through the engine's onAccountTokenInvalid callback.
		if (isValid(context)) {
			Job job = new Job() {
				MusicList list = new MusicList();
				@Override
				protected void run() {
					list = getUserSongListImp(context, pageNo, pageSize);
				}

				@Override
				protected void onPostRun() {
					if (listener != null) {
						listener.onGetUserSongList(list);
					}
				}
			};

			DataRequestThreadPool.submit(job);
		}
	}

	/**
	 * 获取无损音乐(异步方式)
	 * @param context
	 * @param songId
	 * @param listener
	 */
	public void getLosslessMusicSync(final Context context, final long songId, 
			final LosslessListener listener) {
		if (isValid(context)) {
			Job job = new Job() {
				Music music = new Music();

				@Override
				protected void run() {
					music = getLosslessMusic(context, songId);
				}

				@Override
				protected void onPostRun() {
					if (listener != null) {
						listener.onGetLosslessMusic(music);
					}
				}
			};

			DataRequestThreadPool.submit(job);
		}
	}

	/**
	 * 获取无损音乐
	 * @param context
	 * @param songId
	 * @return
	 */
	public Music getLosslessMusic(Context context, long songId) {
		return getLosslessMusicImp(context, songId);
	}

	private Music getLosslessMusicImp(Context context, long songId) {
		Music music = new Music();
		String url = "https://openapi.baidu.com/rest/2.0/music/lossless/playinfo?";

		HashMap<String,String> params = new HashMap<String,String>();
		params.put("song_id" , String.valueOf(songId));

		// The bitrate is set on the seed object handed to acquire. The method returns whatever
		// acquire returns.
		music.bitrate = "1000";
		music = new DataAcquirer<Music>().acquire(context, url, params, music, VALID_TIME, HttpHelper.HTTPS_IG_TYPE);

		return music;
	}

	private boolean isValid(Context context)
	{
		// A validity of zero or less counts as expired: it fires the engine-wide
		// onAccountTokenInvalid callback and blocks the request.
		long validity = OAuthHelper.validate(context, "user_implicit_grant_token");

		if (validity <= 0L) {
			SDKEngine.getInstance().getInterface().onAccountTokenInvalid();
			return false;
		}
		return true;
	}

	/**
	 * 获取无损音乐列表
	 * @return
	 */
	public MusicList getLossLessMusicList(Context mContext){
		String url = "http://openapi.baidu.com/rest/2.0/music/hot/highsong?";
		return new DataAcquirer<MusicList>().acquire(mContext, url, null, new MusicList(),
				VALID_TIME);
	}

	/**
	 * Paged variant: a non-positive page number or size returns an empty list with error code -904
	 * and makes no request. Otherwise page_no, page_size and ver=2 are sent.
	 */
	public MusicList getLossLessMusicList(Context mContext, int pageNo, int pageSize){
		MusicList musicList = new MusicList();
		if (pageNo <= 0 || pageSize <= 0) {
			musicList.setErrorCode(-904);
		}else{
			String url = "http://openapi.baidu.com/rest/2.0/music/hot/highsong?";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("page_no", String.valueOf(pageNo));
			params.put("page_size", String.valueOf(pageSize));
			params.put("ver", "2");
			musicList = new DataAcquirer<MusicList>().acquire(mContext, url, params, musicList,
					VALID_TIME);
		}
		return musicList;
	}

	/**
	 * Runs the paged fetch in a Job and hands the list, including any -904 error result, to the
	 * listener.
	 */
	public void getLossLessMusicListAsync(final Context mContext, final int pageNo, 
			final int pageSize, final LossLessMusicListener listener){
		Job job = new Job() {
			MusicList mMusicList;

			@Override
			protected void run() {
				mMusicList = getLossLessMusicList(mContext, pageNo, pageSize);
			}

			@Override
			protected void onPostRun() {
				if (listener != null) {
					listener.onGetLossLessMusicList(mMusicList);
				}
			}
		};

		DataRequestThreadPool.submit(job);
	}

	/**
	 * Unpaged variant that fetches the list with no query parameters.
	 */
	public void getLossLessMusicListAsync(final Context mContext, final LossLessMusicListener listener){
		Job job = new Job() {
			MusicList mMusicList;

			@Override
			protected void run() {
				mMusicList = getLossLessMusicList(mContext);
			}

			@Override
			protected void onPostRun() {
				if (listener != null) {
					listener.onGetLossLessMusicList(mMusicList);
				}
			}
		};

		DataRequestThreadPool.submit(job);
	}

	public interface LossLessMusicListener{
		public void onGetLossLessMusicList(MusicList musicList);
	}
}
