/*
 * Fetches artist data from the open API on DataRequestThreadPool jobs and hands each result to a
 * listener after the job runs. For one artist's songs it keeps the artist id, page number and a
 * load generation. loadSingerSongs resets these and loads page 1, loadMore asks for the next page,
 * and each finished page replaces or extends the inherited playing list. The last successful
 * page's MusicList is kept so hasMore can compare its total with the list size.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.helper.MusicHelper;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.AlbumList;
import com.baidu.music.model.Artist;
import com.baidu.music.model.ArtistList;
import com.baidu.music.model.BaseObject;
import com.baidu.music.model.Music;
import com.baidu.music.model.MusicList;
import com.baidu.music.player.StreamPlayer;
import com.baidu.utils.TextUtil;

import java.util.HashMap;
import java.util.List;

/**
 * Artists by area and sex, and one artist's songs a page at a time fed into the inherited playing
 * list; one shared instance per process.
 */
public class ArtistManager extends PlayinglistManager {
	private static ArtistManager instance;

	private int mArtistId;
	private int mPageNo = 1;
	private int mPageSize = 20;
	/**
	 * Raised by each new artist load; a page whose job started under an older value is dropped
	 * when it arrives.
	 */
	private int mLoadGeneration = 0;
	private MusicList mMusicList;

	public interface ArtistListener {
		void onGetArtistInArea(ArtistList artistList);

		void onGetHotArtistList(ArtistList artistList);

		void onGetArtistMusicList(MusicList musicList);

		void onGetArtistAlbumList(AlbumList albumList);

		void onGetArtist(Artist artist);
	}

	private ArtistManager(Context context) {
		super(context);
	}

	/**
	 * Double-checked creation: the unlocked read returns an existing instance at once, and the
	 * locked re-check keeps two threads from both constructing one. The first caller's context is
	 * the one kept.
	 */
	protected static ArtistManager getArtistManagerInstance(Context context) {
		if (instance != null) return instance;
		synchronized (ArtistManager.class) {
			if (instance == null) {
				instance = new ArtistManager(context);
			}
		}
		return instance;
	}

	/**
	 * One page of the artists of an area (e.g. "6" mainland) and sex ("1" male, "2" female, "3"
	 * group); empty area or sex means all. order "1" sorts by popularity, null by name.
	 */
	private ArtistList getArtistListInAreaSync(Context context, int pageNo, int pageSize, String sex, String area,
			String order) {
		ArtistList result = new ArtistList();
		if (pageNo < 0 || pageSize <= 0) {
			// -904 marks invalid arguments
			result.setErrorCode(-904);
			return result;
		}
		String url = "http://openapi.baidu.com/rest/2.0/music/artist/getList?";
		int rn = MusicHelper.getPageSize(pageSize);
		HashMap<String, String> params = new HashMap<String, String>();
		// Pages count from 1. pageNo 3 with rn 20 gives offset 40, and pageNo 0 is clamped to
		// offset 0, like page 1.
		params.put("offset", String.valueOf(Math.max(pageNo - 1, 0) * rn));
		params.put("limit", String.valueOf(rn));
		params.put("area", TextUtil.isEmpty(area) ? "0" : area);
		params.put("sex", TextUtil.isEmpty(sex) ? "0" : sex);
		params.put("order", TextUtil.isEmpty(order) ? "0" : order);
		return new DataAcquirer<ArtistList>().acquire(context, url, params, result);
	}

	public void getArtistListInArea(final Context context, final int pageNo, final int pageSize, final String sex,
			final String area, final String order, final ArtistListener listener) {
		// The request runs in run on the pool; onPostRun then passes the result, error code
		// included, to the listener if one was given.
		Job job = new Job() {
			ArtistList mArtistList;

			@Override
			protected void run() {
				mArtistList = getArtistListInAreaSync(context, pageNo, pageSize, sex, area, order);
			}

			@Override
			protected void onPostRun() {
				if (listener != null) {
					listener.onGetArtistInArea(mArtistList);
				}
			}
		};
		DataRequestThreadPool.submit(job);
	}

	public void playSingerSongs(int artistId) {
		loadSingerSongs(artistId, MusicListType.play);
	}

	public void loadSingerSongs(int artistId) {
		loadSingerSongs(artistId, MusicListType.load);
	}

	/** A new artist restarts at page 1, so the first page replaces the playing list. */
	private void loadSingerSongs(int artistId, MusicListType type) {
		// Order matters here. The generation is raised before loadData captures it, so pages still
		// arriving for the previous artist are ignored.
		mArtistId = artistId;
		mPageNo = 1;
		mLoadGeneration++;
		mMusicType = type;
		// Reinstalls this manager's completion listener, so the end of a song advances through the
		// artist's list.
		setmCompletionListener(mCompletionListener);
		loadData();
		setAdListenTypeAndId("5", String.valueOf(artistId));
	}

	/**
	 * Requests the following page without checking hasMore; a page that comes back empty ends the
	 * list through notifyPlayListEnd.
	 */
	public void loadMore() {
		mPageNo++;
		loadData();
	}

	@Override
	protected boolean hasMore() {
		// True while the server total (mCount of the last page) exceeds the songs held; for
		// example, a total of 45 with 40 held leaves more.
		return mMusicList != null && getCurrentList() != null && mMusicList.mCount > getCurrentList().size();
	}

	private MusicList getArtistMusicListSync(int artistId, int pageNo, int pageSize) {
		MusicList result = new MusicList();
		if (artistId <= 0 || pageNo < 0 || pageSize <= 0) {
			result.setErrorCode(-904);
			return result;
		}
		String url = "http://openapi.baidu.com/rest/2.0/music/artist/getSongList?";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("artistid", String.valueOf(artistId));
		// The offset follows the same 1-based paging as the area list: page 2 with a page size of
		// 20 starts at 20.
		params.put("offset", String.valueOf(Math.max(pageNo - 1, 0) * pageSize));
		params.put("limits", String.valueOf(pageSize));
		return new DataAcquirer<MusicList>().acquire(mContext, url, params, result);
	}

	private void loadData() {
		// The id, page and generation are copied now, so a later loadSingerSongs or loadMore
		// cannot change what this job asks for or how its answer is judged.
		final int artistId = mArtistId;
		final int pageNo = mPageNo;
		final int generation = mLoadGeneration;
		Job job = new Job() {
			MusicList mList;

			@Override
			protected void run() {
				mList = getArtistMusicListSync(artistId, pageNo, mPageSize);
			}

			@Override
			protected void onPostRun() {
				// A newer artist load has started since this job was made, so its result is
				// discarded.
				if (generation != mLoadGeneration) {
					return;
				}
				if (mList != null && mList.getErrorCode() == BaseObject.SUCCESS) {
					mMusicList = mList;
					List<Music> musiclist = mList.getItems();
					if (musiclist != null && !musiclist.isEmpty()) {
						// Page 1 replaces the playing list; later pages are appended to it.
						if (pageNo == 1) {
							setPlayList(musiclist);
						} else {
							addPlayList(musiclist);
						}
						notifyLoadEnd();
					} else {
						notifyPlayListEnd();
					}
					// Called on every successful page, whether empty or not.
					if (mOnLoadMusicListListener != null) {
						mOnLoadMusicListListener.onLoadMusicList(enCodeMusicList(musiclist));
					}
				} else if (mList != null) {
					notifyError(mList.getErrorCode());
				}
			}
		};
		DataRequestThreadPool.submit(job);
	}

	/**
	 * Installed by loadSingerSongs; each finished song moves on with playNext.
	 */
	StreamPlayer.OnCompletionListener mCompletionListener = new StreamPlayer.OnCompletionListener() {
		@Override
		public void onCompletion() {
			playNext();
		}
	};
}
