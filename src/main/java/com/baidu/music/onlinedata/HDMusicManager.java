/*
 * Pages through the high-quality song list and feeds it into the inherited playlist. playHD or
 * loadHD resets to page 1, records the list type, sets a completion listener that plays the next
 * song, then fetches; loadMore fetches the following page. Each page is fetched in a Job on
 * DataRequestThreadPool and checked for success in getMusicList. mGetMusicListListener then
 * replaces or extends the playlist and forwards the encoded songs. mMusicList keeps the last
 * successful response so hasMore can compare its total with the playlist size.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.BaseObject;
import com.baidu.music.model.Music;
import com.baidu.music.model.MusicList;
import com.baidu.music.player.StreamPlayer;

import java.util.HashMap;
import java.util.List;

public class HDMusicManager extends PlayinglistManager {

	private static HDMusicManager instance;
	private MusicList mMusicList;
	private int mPageNo = 1;
	private int mPageSize = 50;
	private static final long VALID_TIME = 3600000L;

	private OnGetMusicListListener mGetMusicListListener = new OnGetMusicListListener() {
		@Override
		public void onGetMusicList(List<Music> musiclist) {
			// A null or empty page marks the end of the playlist, but the load listener below is
			// still called with that list.
			if (musiclist == null || musiclist.isEmpty()) {
				notifyPlayListEnd();
			}else{
				// Page 1 replaces the playlist and any later page is appended to it.
				if (mPageNo == 1) {
					setPlayList(musiclist);
				}else{
					addPlayList(musiclist);
				}
				notifyLoadEnd();
			}
			if (mOnLoadMusicListListener != null) {
				mOnLoadMusicListListener.onLoadMusicList(enCodeMusicList(musiclist));
			}
		}
	};

	StreamPlayer.OnCompletionListener mCompletionListener = new StreamPlayer.OnCompletionListener(){
		@Override
		public void onCompletion() {
			playNext();
		}
	};

	public interface HDMusicListener{
		public void onGetHDMusic(MusicList musicList);
	}

	private HDMusicManager(Context context){
		super(context);
		mContext = context;
	}

	protected static HDMusicManager getHDMusicManagerInstance(Context context){
		if (instance != null) {
			return instance;
		}

		synchronized (HDMusicManager.class) {
			if (instance == null) {
				instance = new HDMusicManager(context);
			}
		}

		return instance;
	}

	public void playHD() {
		loadHD(MusicListType.play);
	}

	public void loadHD(){
		loadHD(MusicListType.load);
	}

	private void loadHD(MusicListType type){
		mPageNo = 1;
		mMusicType = type;
		setmCompletionListener(mCompletionListener);
		loadData();
	}

	private void loadData(){
		getMusicList(mGetMusicListListener);
	}

	@Override
	public void loadMore() {
		mPageNo++;
		loadData();
	}

	@Override
	protected boolean hasMore() {
		// True while the server's total count exceeds the number of songs held. For example, a
		// count of 120 with 100 songs loaded allows another page, while 120 of 120 stops.
		return (mMusicList != null && getCurrentList() != null && mMusicList.mCount > getCurrentList().size());
	}

	private void getMusicList(final OnGetMusicListListener listener) {
		getHDMusicListAsync(mPageNo, mPageSize, new HDMusicListener() {
			@Override
			public void onGetHDMusic(MusicList musicList) {
				// Only a successful response updates mMusicList, so hasMore keeps using the last
				// good count after a failure. A null response triggers neither callback.
				if (musicList != null && musicList.getErrorCode() == BaseObject.SUCCESS) {
					List<Music> musics = musicList.getItems();
					if (listener != null) {
						listener.onGetMusicList(musics);
					}
					mMusicList = musicList;
				}else if (musicList != null) {
					notifyError(musicList.getErrorCode());
				}
			}
		});
	}

	/**
	 * 获取HD高品质歌曲
	 * @return
	 */
	private MusicList getHDMusicListSync(){
		String url = "http://openapi.baidu.com/rest/2.0/music/hot/highsonglist?";
		return new DataAcquirer<MusicList>().acquire(mContext, url, null, new MusicList(),
				VALID_TIME);
	}

	private MusicList getHDMusicListSync(int pageNo, int pageSize){
		MusicList musicList = new MusicList();
		// A non-positive page number or size returns at once with error code -904 and makes no
		// request. Valid input always sends ver=2 with the paging parameters.
		if (pageNo <= 0 || pageSize <= 0) {
			musicList.setErrorCode(-904);
		}else{
			String url = "http://openapi.baidu.com/rest/2.0/music/hot/highsonglist?";
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("page_no", String.valueOf(pageNo));
			params.put("page_size", String.valueOf(pageSize));
			params.put("ver", "2");
			musicList = new DataAcquirer<MusicList>().acquire(mContext, url, params, musicList,
					VALID_TIME);
		}
		return musicList;
	}

	private void getHDMusicListAsync(final int pageNo, final int pageSize, final HDMusicListener listener){
		Job job = new Job() {
			MusicList mMusicList;

			@Override
			protected void run() {
				mMusicList = getHDMusicListSync(pageNo, pageSize);
			}

			@Override
			protected void onPostRun() {
				if (listener != null) {
					listener.onGetHDMusic(mMusicList);
				}
			}
		};


		DataRequestThreadPool.submit(job);
	}


	/**
	 * 获取HD高品质歌曲列表
	 * @param listener
	 */
	private void getHDMusicListAsync(final HDMusicListener listener){
		Job job = new Job() {
			MusicList mMusicList;

			@Override
			protected void run() {
				mMusicList = getHDMusicListSync();
			}

			@Override
			protected void onPostRun() {
				if (listener != null) {
					listener.onGetHDMusic(mMusicList);
				}
			}
		};

		DataRequestThreadPool.submit(job);
	}

}
