/*
 * Fetches songs similar to a given song, as a lazily created singleton that keeps the first
 * context it receives. getRecommandSonglistAsync runs the blocking getRecommandSonglist inside a
 * Job on DataRequestThreadPool and passes the result to the listener in onPostRun.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.RecommandSongList;

import java.util.HashMap;

public class CommonAcquire {
	/**
	 * volatile lets the unlocked first check in getCommonInstance see a fully built instance.
	 */
	private volatile static CommonAcquire instance;

	private Context mContext;

	private CommonAcquire(Context context) {
		mContext = context;
	}

	protected static CommonAcquire getCommonInstance(Context context) {
		if (instance != null) {
			return instance;
		}
		synchronized (CommonAcquire.class) {
			if (instance == null) {
				instance = new CommonAcquire(context);
			}
		}
		return instance;
	}

	/**
	 * 获取歌曲推荐列表(异步)
	 * 
	 * @param musicId
	 * @param listener
	 */
	void getRecommandSonglistAsync(final long musicId,
			final OnGetRecommandSongListListener listener) {

		// The list is fetched in run and delivered in onPostRun; no token check is made.
		Job mJob = new Job() {
			RecommandSongList recommendSongList;

			@Override
			protected void run() {
				recommendSongList = getRecommandSonglist(musicId);
			}

			@Override
			protected void onPostRun() {
				if (listener != null) {
					listener.onGetRecommandSongList(recommendSongList);
				}
			}
		};
		DataRequestThreadPool.submit(mJob);
	}

	/**
	 * 相似歌曲列表
	 * 
	 * @param musicId
	 * @return
	 */
	RecommandSongList getRecommandSonglist(long musicId) {
		RecommandSongList recommendSongList = new RecommandSongList();
		// A zero or negative id returns -904 without a request.
		if (musicId <= 0) {
			recommendSongList.setErrorCode(-904);
			return recommendSongList;
		}
		String baseUrl = "http://openapi.baidu.com/rest/2.0/music/song/getRecommandSongList?";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("songid", String.valueOf(musicId));
		DataAcquirer<RecommandSongList> acquirer = new DataAcquirer<RecommandSongList>();
		recommendSongList = acquirer.acquire(mContext, baseUrl,
				params, recommendSongList, VALID_TIME);
		return recommendSongList;
	}

	interface OnGetRecommandSongListListener {

		void onGetRecommandSongList(RecommandSongList recommandSongList);

	}

	/**
	 * 1000 × 60 × 30 = 1,800,000 is passed as the cache validity on every request.
	 */
	private static final long VALID_TIME = 1000 * 60 * 30;
}
