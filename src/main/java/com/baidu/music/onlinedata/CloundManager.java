/*
 * Plays and pages through one cloud song list, and wraps the account's cloud favorite and
 * song-list REST calls, as a lazily created singleton built on PlayinglistManager. Each remote
 * operation has a blocking form and an async form. The blocking form checks its arguments, returns
 * error code -904 on bad input, and otherwise fetches through DataAcquirer. The async form first
 * checks the user token with isValid, then runs the blocking form inside a Job on
 * DataRequestThreadPool and hands the result to a listener in onPostRun. Playback runs
 * loadSonglist → loadData → getMusicList → getSonglistDetailAsync, and each page lands in
 * mGetMusicListListener, sharing mPageNo, mSonglistId and mLoadGeneration along the way.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.SDKEngine;
import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.log.OnlineDataLog;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.BaseObject;
import com.baidu.music.model.Music;
import com.baidu.music.model.MusicList;
import com.baidu.music.model.Songlist;
import com.baidu.music.model.SonglistList;
import com.baidu.music.model.VirtualObject;
import com.baidu.music.net.HttpHelper;
import com.baidu.music.oauth.OAuthHelper;
import com.baidu.music.player.StreamPlayer;
import com.baidu.utils.TextUtil;

import java.util.HashMap;
import java.util.List;

public class CloundManager extends PlayinglistManager {
	/**
	 * Created on first request; every later call returns this object and ignores the context it is
	 * given.
	 */
	private static CloundManager instance = null;
	/**
	 * Cache validity passed to DataAcquirer when a caller sets useCache; requests without useCache
	 * pass 0 instead.
	 */
	private static final long VALID_TIME = 10000;
	private Context mContext;
	private OnlineDataLog mOnlineDataLog;

	/**
	 * Songlist from the last successful page fetch of the playing list; hasMore reads its total
	 * count.
	 */
	private Songlist mSongList;

	/**
	 * 1-based page of the playing song list: loadSonglist resets it to 1 and loadMore increments
	 * it. Page 1 replaces the play list and later pages append to it.
	 */
	private int mPageNo = 1;
	private int mPageSize = 5;
	/**
	 * Bumped on every loadSonglist. getMusicList captures it per request and drops a response
	 * whose captured value no longer matches. For example, if list A is loaded (generation 1) and
	 * then list B (generation 2) before A answers, A's callback sees 1 != 2 and returns.
	 */
	private int mLoadGeneration = 0;
	private String mSonglistId;

	protected CloundManager(Context context) {
		super(context);
		mContext = context;
		mOnlineDataLog = OnlineDataLog.createInstance(context);
	}

	/**
	 * Double-checked creation under the class lock, so concurrent first callers still get one
	 * instance, built with the first caller's context.
	 */
	protected static CloundManager getCloundInstance(Context context) {
		if (instance != null) {
			return instance;
		}
		synchronized (CloundManager.class) {
			if (instance == null) {
				instance = new CloundManager(context);
			}
		}
		return instance;
	}

	public void playSonglist(String songlistId) {
		loadSonglist(songlistId, MusicListType.play);
	}

	public void loadSonglist(String songlistId) {
		loadSonglist(songlistId, MusicListType.load);
	}

	private void loadSonglist(String songlistId, MusicListType type) {
		// The id, page and generation must be reset before loadData, because getMusicList reads
		// them when it builds the request and captures the generation. The completion listener is
		// installed so each finished track advances with playNext.
		mSonglistId = songlistId;
		mPageNo = 1;
		mLoadGeneration++;
		mMusicType = type;
		setmCompletionListener(mCompletionListener);
		loadData();

		setAdListenTypeAndId("10", songlistId);
	}

	@Override
	public void setAdListenTypeAndId(String type, String id) {
		super.setAdListenTypeAndId(type, id);
	}

	private void loadData() {
		getMusicList(mGetMusicListListener);
	}

	private void getMusicList(final OnGetMusicListListener listener) {
		// Captured now, because the callback runs later on the Job's onPostRun and must compare
		// against the generation that was current when this request was sent.
		final int generation = mLoadGeneration;
		getSonglistDetailAsync(mContext, mSonglistId, mPageNo, mPageSize,
				false, new CloundInterface.onGetSonglistDetailListener() {
					@Override
					public void onGetSonglistDetail(Songlist result,
							int errCode) {
						if (generation != mLoadGeneration) {
							return;
						}
						// On success the songs go to the listener before mSongList is replaced, so
						// code reached from that listener still sees the previous Songlist.
						if (result != null
								&& result.getErrorCode() == BaseObject.SUCCESS) {
							List<Music> musics = result.getSongs();
							if (listener != null) {
								listener.onGetMusicList(musics);
							}
							mSongList = result;
						} else {
							// A null result ends here silently; only a non-null failed result
							// reaches notifyError with its server code.
							if (result != null) {
								notifyError(result.getErrorCode());
							}
						}
					}
				});
	}

	/**
	 * Turns a fetched page into play-list state. A null or empty page signals the end of the list;
	 * otherwise page 1 replaces the list, later pages append, and notifyLoadEnd follows.
	 * mOnLoadMusicListListener is called in both cases, including with a null or empty page.
	 */
	private OnGetMusicListListener mGetMusicListListener = new OnGetMusicListListener() {

		@Override
		public void onGetMusicList(List<Music> musiclist) {

			if (musiclist == null || musiclist.isEmpty()) {
				notifyPlayListEnd();
			} else {
				if (mPageNo == 1) {
					setPlayList(musiclist);
				} else {
					addPlayList(musiclist);
				}
				notifyLoadEnd();
			}

			if (mOnLoadMusicListListener != null) {
				mOnLoadMusicListListener.onLoadMusicList(enCodeMusicList(musiclist));
			}
		}

	};

	@Override
	public void loadMore() {
		// Reuses the current songlist id and generation, so the next page's result passes the
		// staleness check and is appended because mPageNo is now above 1.
		mPageNo++;
		loadData();
	}

	@Override
	protected boolean hasMore() {
		// Compares the server's total count with the number of songs held. For example, a count of
		// 12 with 10 loaded gives true, and 12 with 12 gives false. Before any successful fetch,
		// this returns false.
		if (mSongList != null && getCurrentList() != null) {
			int count = mSongList.getCount();
			return count > getCurrentList().size() ? true : false;
		}
		return false;
	}

	/**
	 * Installed by loadSonglist, so finishing a track moves playback on with playNext.
	 */
	StreamPlayer.OnCompletionListener mCompletionListener = new StreamPlayer.OnCompletionListener() {

		@Override
		public void onCompletion() {
			playNext();
		}
	};

	// 云歌单相关

	public int delCloundSong(Context context, String songIds) {
		// Blocking unfavorite. Empty ids return -904 without a request. Otherwise the ids are
		// trimmed with TextUtil.trimStrs, an unfavorite action log is sent, and the request runs
		// with cache time 0. The result is the error code of the object DataAcquirer returns.
		VirtualObject vo = new VirtualObject();
		if (TextUtil.isEmpty(songIds)) {
			vo.setErrorCode(-904);
			return vo.getErrorCode();
		}
		songIds = TextUtil.trimStrs(songIds);
		mOnlineDataLog.sendUnfavoriteActionLog(songIds);
		String baseUrl = "https://openapi.baidu.com/rest/2.0/music/favorite/delSongFavorite?";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("songId", songIds);
		DataAcquirer<VirtualObject> acquirer = new DataAcquirer<VirtualObject>();
		vo = acquirer.acquire(context, baseUrl, params, vo, 0, HttpHelper.HTTPS_IG_TYPE);
		return vo.getErrorCode();
	}

	public void delCloundSong(final Context context, final String ids,
			final CloundInterface.onCloundSongDelListener listener) {
		// With an invalid token no Job is submitted and the listener is never called; isValid has
		// already told the host.
		if (!isValid(context)) {
			return;
		}
		// code is written by run on the worker side and read by onPostRun when the Job delivers
		// its result.
		Job mJob = new Job() {
			int code;

			@Override
			protected void run() {
				code = delCloundSong(context, ids);
			}

			@Override
			protected void onPostRun() {
				if (listener != null)
					listener.onCloundSongDel(ids, code);

			}
		};
		DataRequestThreadPool.submit(mJob);
	}

	/**
	 * Same flow as delCloundSong, with a favorite log instead.
	 */
	public int addCloundSong(Context context, String songIds) {
		VirtualObject vo = new VirtualObject();
		if (TextUtil.isEmpty(songIds)) {
			vo.setErrorCode(-904);
			return vo.getErrorCode();
		}
		songIds = TextUtil.trimStrs(songIds);
		// More than 100 comma-separated ids are rejected after trimming; for example, "1,2,…,101"
		// splits into 101 parts and returns -904.
		if (songIds.split(",").length > 100) {
			vo.setErrorCode(-904);
			return vo.getErrorCode();
		}
		mOnlineDataLog.sendFavoriteActionLog(songIds);
		String baseUrl = "https://openapi.baidu.com/rest/2.0/music/favorite/addSongFavorite?";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("songId", songIds);
		DataAcquirer<VirtualObject> acquirer = new DataAcquirer<VirtualObject>();
		vo = acquirer.acquire(context, baseUrl, params, vo, 0, HttpHelper.HTTPS_IG_TYPE);
		return vo.getErrorCode();
	}

	public void addCloundSong(final Context context, final String ids,
			final CloundInterface.onCloundSongAddListener listener) {
		if (!isValid(context)) {
			return;
		}
		Job mJob = new Job() {
			int code;

			@Override
			protected void run() {
				code = addCloundSong(context, ids);
			}

			@Override
			protected void onPostRun() {
				if (listener != null)
					listener.onCloundSongAdd(ids, code);

			}
		};
		DataRequestThreadPool.submit(mJob);
	}

	/**
	 * Async wrapper around the blocking getSonglistLists, delivering the whole SonglistList
	 * (including its error code) to the listener.
	 */
	public void getSonglistLists(final Context context, final int pageNo,
			final int pageSize, final boolean useCache,
			final CloundInterface.onGetSonglistListsListener listener) {
		if (!isValid(context)) {
			return;
		}
		Job mJob = new Job() {
			SonglistList songlists;

			@Override
			protected void run() {
				songlists = getSonglistLists(context, pageNo, pageSize,
						useCache);
			}

			@Override
			protected void onPostRun() {
				if (listener != null)
					listener.onGetSonglistLists(songlists);

			}
		};
		DataRequestThreadPool.submit(mJob);
	}

	public SonglistList getSonglistLists(Context context, int pageNo,
			int pageSize, boolean useCache) {
		SonglistList songlists = new SonglistList();
		// Page 0 or a negative size is rejected, but a size of 0 passes.
		if (pageNo < 1 || pageSize < 0) {
			songlists.setErrorCode(-904);
			return songlists;
		}
		// Caps the page size at 50: 80 becomes 50 and 20 stays 20.
		int size = pageSize > 50 ? 50 : pageSize;
		String baseUrl = "https://openapi.baidu.com/rest/2.0/music/favorite/getList?";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page_no", String.valueOf(pageNo));
		params.put("page_size", String.valueOf(size));
		DataAcquirer<SonglistList> acquirer = new DataAcquirer<SonglistList>();
		songlists = acquirer.acquire(context, baseUrl, params,
				songlists, useCache ? VALID_TIME : 0, HttpHelper.HTTPS_IG_TYPE);
		return songlists;
	}

	/**
	 * Async wrapper around the blocking getCloundSongs; the listener receives the MusicList as
	 * returned.
	 */
	public void getCloundSongs(final Context context, final int beginNo,
			final int count, final boolean useCache,
			final CloundInterface.onGetCloundMusicListener listener) {
		if (!isValid(context)) {
			return;
		}

		Job mJob = new Job() {
			MusicList mMusicList;

			@Override
			protected void run() {
				mMusicList = getCloundSongs(context, beginNo, count, useCache);
			}

			@Override
			protected void onPostRun() {
				if (listener != null)
					listener.onGetCloundMusic(mMusicList);

			}
		};
		DataRequestThreadPool.submit(mJob);
	}

	public MusicList getCloundSongs(Context context, int beginNo, int count,
			boolean useCache) {
		MusicList musicList = new MusicList();
		// beginNo is sent as page_no and count as page_size; unlike getSonglistLists, no cap is
		// applied to the size.
		if (beginNo < 1 || count < 0) {
			musicList.setErrorCode(-904);
			return musicList;
		}
		String baseUrl = "https://openapi.baidu.com/rest/2.0/music/favorite/getFavoriteSong?";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page_no", String.valueOf(beginNo));
		params.put("page_size", String.valueOf(count));
		DataAcquirer<MusicList> acquirer = new DataAcquirer<MusicList>();
		musicList = acquirer.acquire(context, baseUrl, params,
				musicList, useCache ? VALID_TIME : 0, HttpHelper.HTTPS_IG_TYPE);
		return musicList;
	}

	/**
	 * Runs getCollectSongs inside a Job on the request pool and reports through the listener; it
	 * returns without a callback when the token is invalid.
	 */
	private void getCollectSongsSync(final Context context, final int pageNo,
			final int pageSize, final boolean useCache,
			final CloundInterface.onGetCollectSongsListener listener) {
		if (!isValid(context)) {
			return;
		}

		Job mJob = new Job() {
			MusicList mMusicList;

			@Override
			protected void run() {
				mMusicList = getCollectSongs(context, pageNo, pageSize,
						useCache);
			}

			@Override
			protected void onPostRun() {
				if (listener != null)
					listener.onGetCollectSongs(mMusicList);

			}
		};
		DataRequestThreadPool.submit(mJob);
	}

	private MusicList getCollectSongs(Context context, int pageNo,
			int pageSize, boolean useCache) {
		MusicList musicList;
		musicList = getCollectSongsImp(context, pageNo, pageSize, useCache);
		return musicList;
	}

	/**
	 * Same checks as getCloundSongs, with no cap on pageSize.
	 */
	private MusicList getCollectSongsImp(Context context, int pageNo,
			int pageSize, boolean useCache) {
		MusicList musicList = new MusicList();
		if (pageNo < 1 || pageSize < 0) {
			musicList.setErrorCode(-904);
			return musicList;
		}
		String baseUrl = "https://openapi.baidu.com/rest/2.0/music/favorite/getcollectsong?";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("page_no", String.valueOf(pageNo));
		params.put("page_size", String.valueOf(pageSize));
		DataAcquirer<MusicList> acquirer = new DataAcquirer<MusicList>();
		musicList = acquirer.acquire(context, baseUrl, params,
				musicList, useCache ? VALID_TIME : 0, HttpHelper.HTTPS_IG_TYPE);
		return musicList;
	}

	public int isInClound(Context context, String songId) {
		// Returns the isFavSong field rather than an error code. On an empty id, that is the field
		// of a fresh VirtualObject, with only the error code set.
		VirtualObject vo = new VirtualObject();
		vo.id = songId;
		if (TextUtil.isEmpty(songId)) {
			vo.setErrorCode(-904);
			return vo.isFavSong;
		}
		String baseUrl = "https://openapi.baidu.com/rest/2.0/music/favorite/isFavorite?";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("item", songId);
		DataAcquirer<VirtualObject> acquirer = new DataAcquirer<VirtualObject>();
		vo = acquirer.acquire(context, baseUrl, params, vo, 0, HttpHelper.HTTPS_IG_TYPE);
		return vo.isFavSong;
	}

	/**
	 * The async form passes the isFavSong value through the listener's errCode parameter.
	 */
	public void isInClound(final Context context, final String songId,
			final CloundInterface.isCloundSongListener listener) {
		if (!isValid(context)) {
			return;
		}

		// The value from the blocking call is stored in run and handed over in onPostRun.
		Job mJob = new Job() {
			int code;

			@Override
			protected void run() {
				code = isInClound(context, songId);
			}

			@Override
			protected void onPostRun() {
				if (listener != null)
					listener.isCloundSong(songId, code);
			}
		};
		DataRequestThreadPool.submit(mJob);
	}

	// 以下为云歌单设计接口

	public VirtualObject addSonglist(Context context, String title) {
		// Titles that are empty or longer than 30 characters return -904. The whole VirtualObject
		// is returned so the async caller can read songListId along with the error code.
		VirtualObject vo = new VirtualObject();
		if (TextUtil.isEmpty(title) || title.length() > 30) {
			vo.setErrorCode(-904);
			return vo;
		}
		String baseUrl = "https://openapi.baidu.com/rest/2.0/music/favorite/addList?";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("title", title);
		DataAcquirer<VirtualObject> acquirer = new DataAcquirer<VirtualObject>();
		vo = acquirer.acquire(context, baseUrl, params, vo, 0, HttpHelper.HTTPS_IG_TYPE);
		return vo;
	}

	public void addSonglist(final Context context, final String title,
			final CloundInterface.onAddSonglistListener listener) {
		if (!isValid(context)) {
			return;
		}

		Job mJob = new Job() {
			VirtualObject obj;

			@Override
			protected void run() {
				obj = addSonglist(context, title);
			}

			@Override
			protected void onPostRun() {
				// songListId and the error code both come from the object the blocking call
				// returned.
				if (listener != null)
					listener.onAddSonglist(obj.songListId, obj.getErrorCode());
			}
		};
		DataRequestThreadPool.submit(mJob);
	}

	public int delSonglist(Context context, String songlistId) {
		// Blocking song-list delete: an empty id returns -904 without a request; otherwise the
		// server's error code is returned.
		VirtualObject vo = new VirtualObject();
		if (TextUtil.isEmpty(songlistId)) {
			vo.setErrorCode(-904);
			return vo.getErrorCode();
		}
		String baseUrl = "https://openapi.baidu.com/rest/2.0/music/favorite/delList?";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", songlistId);
		DataAcquirer<VirtualObject> acquirer = new DataAcquirer<VirtualObject>();
		vo = acquirer.acquire(context, baseUrl, params, vo, 0, HttpHelper.HTTPS_IG_TYPE);
		return vo.getErrorCode();
	}

	public void delSonglist(final Context context, final String songlistId,
			final CloundInterface.onDelSonglistListener listener) {
		if (!isValid(context)) {
			return;
		}

		Job mJob = new Job() {
			int code;

			@Override
			protected void run() {
				code = delSonglist(context, songlistId);
			}

			@Override
			protected void onPostRun() {
				if (listener != null)
					listener.onDelSonglist(songlistId, code);
			}
		};
		DataRequestThreadPool.submit(mJob);
	}

	public int updateSonglist(Context context, String songlistId, String title) {
		// Both the id and a title of 1 to 30 characters are required.
		VirtualObject vo = new VirtualObject();
		if (TextUtil.isEmpty(songlistId) || TextUtil.isEmpty(title)
				|| title.length() > 30) {
			vo.setErrorCode(-904);
			return vo.getErrorCode();
		}
		String baseUrl = "https://openapi.baidu.com/rest/2.0/music/favorite/upList?";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", songlistId);
		params.put("title", title);
		DataAcquirer<VirtualObject> acquirer = new DataAcquirer<VirtualObject>();
		vo = acquirer.acquire(context, baseUrl, params, vo, 0, HttpHelper.HTTPS_IG_TYPE);
		return vo.getErrorCode();
	}

	public void updateSonglist(final Context context, final String songlistId,
			final String title, final CloundInterface.onUpdateSonglistListener listener) {
		if (!isValid(context)) {
			return;
		}

		Job mJob = new Job() {
			int code;

			@Override
			protected void run() {
				code = updateSonglist(context, songlistId, title);
			}

			@Override
			protected void onPostRun() {
				if (listener != null)
					listener.onUpdateSonglistName(songlistId, code);
			}
		};
		DataRequestThreadPool.submit(mJob);
	}

	public int addSongToSonglist(Context context, String songlistId,
			String songId) {
		// Allows at most 100 comma-separated song ids. Unlike addCloundSong, the ids are not
		// trimmed and no action log is sent.
		VirtualObject vo = new VirtualObject();
		if (TextUtil.isEmpty(songlistId) || TextUtil.isEmpty(songId)
				|| songId.split(",").length > 100) {
			vo.setErrorCode(-904);
			return vo.getErrorCode();
		}
		String baseUrl = "https://openapi.baidu.com/rest/2.0/music/favorite/addListSong?";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", songlistId);
		params.put("songId", songId);
		DataAcquirer<VirtualObject> acquirer = new DataAcquirer<VirtualObject>();
		vo = acquirer.acquire(context, baseUrl, params, vo, 0, HttpHelper.HTTPS_IG_TYPE);
		return vo.getErrorCode();
	}

	public void addSongToSonglist(final Context context,
			final String songlistId, final String songId,
			final CloundInterface.onAddSongToSonglistListener listener) {
		if (!isValid(context)) {
			return;
		}

		Job mJob = new Job() {
			int code;

			@Override
			protected void run() {
				code = addSongToSonglist(context, songlistId, songId);
			}

			@Override
			protected void onPostRun() {
				if (listener != null)
					listener.onAddSongToSonglist(songlistId, songId, code);
			}
		};
		DataRequestThreadPool.submit(mJob);
	}

	public int delSongInSonglist(Context context, String songlistId,
			String songId) {
		// Same checks as addSongToSonglist: both ids are required, with at most 100 song ids.
		VirtualObject vo = new VirtualObject();
		if (TextUtil.isEmpty(songlistId) || TextUtil.isEmpty(songId)
				|| songId.split(",").length > 100) {
			vo.setErrorCode(-904);
			return vo.getErrorCode();
		}
		String baseUrl = "https://openapi.baidu.com/rest/2.0/music/favorite/delListSong?";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", songlistId);
		params.put("songId", songId);
		DataAcquirer<VirtualObject> acquirer = new DataAcquirer<VirtualObject>();
		vo = acquirer.acquire(context, baseUrl, params, vo, 0, HttpHelper.HTTPS_IG_TYPE);
		return vo.getErrorCode();
	}

	public void delSongInSonglist(final Context context,
			final String songlistId, final String songId,
			final CloundInterface.onDelSongInSonglistListener listener) {
		if (!isValid(context)) {
			return;
		}

		Job mJob = new Job() {
			int code;

			@Override
			protected void run() {
				code = delSongInSonglist(context, songlistId, songId);
			}

			@Override
			protected void onPostRun() {
				if (listener != null)
					listener.onDelSongInSonglist(songlistId, songId, code);
			}
		};
		DataRequestThreadPool.submit(mJob);
	}

	/**
	 * The playback path's fetch: getMusicList is its only caller here, and its callback filters
	 * stale generations.
	 */
	private void getSonglistDetailAsync(final Context context,
			final String songlistId, final int pageNo, final int pageSize,
			final boolean useCache, final CloundInterface.onGetSonglistDetailListener listener) {
		if (!isValid(context)) {
			return;
		}

		Job mJob = new Job() {
			Songlist songlist;

			@Override
			protected void run() {
				songlist = getSonglistDetail(context, songlistId, pageNo,
						pageSize, useCache);
			}

			@Override
			protected void onPostRun() {
				// The listener receives the Songlist together with its error code.
				if (listener != null) {
					listener.onGetSonglistDetail(songlist,
							songlist.getErrorCode());
				}
			}
		};
		DataRequestThreadPool.submit(mJob);
	}

	private Songlist getSonglistDetail(Context context, String songlistId,
			int pageNo, int pageSize, boolean useCache) {
		// pageNo is not range-checked here; an empty id returns -904.
		Songlist songlist = new Songlist();
		if (TextUtil.isEmpty(songlistId)) {
			songlist.setErrorCode(-904);
			return songlist;
		}
		int size = pageSize > 50 ? 50 : pageSize;
		String baseUrl = "https://openapi.baidu.com/rest/2.0/music/favorite/getListInfo?";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", songlistId);
		// with_song=1 asks for the list's songs along with its details, which getMusicList reads
		// through getSongs.
		params.put("with_song", "1");
		params.put("page_no", String.valueOf(pageNo));
		params.put("page_size", String.valueOf(size));
		DataAcquirer<Songlist> acquirer = new DataAcquirer<Songlist>();
		songlist = acquirer.acquire(context, baseUrl, params,
				songlist, useCache ? VALID_TIME : 0, HttpHelper.HTTPS_IG_TYPE);
		return songlist;
	}

	/**
	 * Every async method calls this first. A non-positive validity from OAuthHelper for the
	 * implicit-grant token makes it return false, so no request runs and no listener fires.
	 */
	private boolean isValid(final Context context) {
		long time = OAuthHelper.validate(context,
				"user_implicit_grant_token");
		if (time <= 0) {
			// 通知主项目
			SDKEngine.getInstance().getInterface().onAccountTokenInvalid();
			return false;
		}
		return true;
	}

	/**
	 * Callback types for the async methods, each invoked from its Job's onPostRun with the
	 * blocking method's result.
	 */
	public interface CloundInterface {
		interface isCloundSongListener {
			void isCloundSong(String songId, int errCode);
		}

		interface onAddSongToSonglistListener {
			void onAddSongToSonglist(String songlistId, String songId, int errCode);
		}

		interface onAddSonglistListener {

			void onAddSonglist(String resultId, int errCode);
		}

		interface onCloundSongAddListener {
			void onCloundSongAdd(String songId, int errCode);
		}

		interface onCloundSongDelListener {
			void onCloundSongDel(String songId, int errCode);
		}

		interface onDelSongInSonglistListener {
			void onDelSongInSonglist(String songlistId, String songId, int errCode);
		}

		interface onDelSonglistListener {
			void onDelSonglist(String songlistId, int errCode);
		}

		interface onGetCloundMusicListener {
			void onGetCloundMusic(MusicList result);
		}

		interface onGetCollectSongsListener {
			void onGetCollectSongs(MusicList result);
		}

		interface onGetSonglistDetailListener {
			void onGetSonglistDetail(Songlist songlist, int errCode);
		}

		interface onGetSonglistListsListener {
			void onGetSonglistLists(SonglistList result);
		}

		interface onUpdateSonglistListener {
			void onUpdateSonglistName(String songlistId, int errCode);
		}
	}

}
