/*
 * Loads the new-arrival song list for a PlayinglistManager subclass kept as one shared instance.
 * getFreshMusicListAsync runs getFreshMusicListSync inside a Job on DataRequestThreadPool. It then
 * passes the items, encoded by enCodeMusicList, to the inherited mOnLoadMusicListListener.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.helper.MusicHelper;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.MusicList;

import java.util.HashMap;

public class FreshMusicManager extends PlayinglistManager  {

	private static FreshMusicManager instance;

	private static final long VALID_TIME = 1800000L;

	/**
	 * Returns the shared instance under the base type, so callers reach only the
	 * PlayinglistManager methods unless they use getInstance_2.
	 */
	public static PlayinglistManager getInstance(Context context){
		return getInstance_2 (context);
	}

	protected FreshMusicManager(Context context){
		super(context);
		mContext = context;
	}


	/**
	 * 获取新歌首发
	 */
	public void getFreshMusicListAsync(final int limit){
		Job job = new Job() {
			MusicList mMusicList;

			@Override
			protected void run() {
				mMusicList = getFreshMusicListSync(limit);
			}

			@Override
			protected void onPostRun() {
				if (mOnLoadMusicListListener != null) {
					mOnLoadMusicListListener.onLoadMusicList(enCodeMusicList(mMusicList.getItems()));
				}
			}
		};
		DataRequestThreadPool.submit(job);
	}

	public MusicList getFreshMusicListSync(int limit){
		MusicList musicList = new MusicList();
		// A negative limit never reaches the network: the caller gets an empty list carrying error
		// code -904. Zero is accepted and passed on to MusicHelper.getPageSize.
		if (limit < 0) {
			musicList.setErrorCode(-904);
		}else{
			String url = "http://openapi.baidu.com/rest/2.0/music/plaza/newarrival?";
            int rn = MusicHelper.getPageSize(limit);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("page_size", String.valueOf(rn));
			musicList = new DataAcquirer<MusicList>().acquire(mContext, url, params, musicList,
					VALID_TIME);
		}
		return musicList;
	}

	public static FreshMusicManager getInstance_2(Context context) {
		if (instance == null) {
			synchronized (FreshMusicManager.class) {
				instance = new FreshMusicManager(context);
			}
		}
		return instance;
	}

	public interface FreshMusicListener{
		public void onGetFreshMusic(MusicList musicList);
	}
}
