/*
 * Loads the songs of a named topic page by page into the inherited playing list, and fetches the
 * paged list of topics. loadTopic or playTopic stores the name, resets to page 1, bumps
 * mLoadGeneration, starts the fetch and sets the ad listen type and id. getMusicList wraps the
 * reply in a TopicListener, and getTopicAsync runs getTopicSync on a pool Job. A reply from an
 * earlier load is dropped, a failure goes to notifyError, and songs go through
 * mGetMusicListListener. No response object is kept, so no server total is stored here.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.helper.MusicHelper;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.BaseObject;
import com.baidu.music.model.Music;
import com.baidu.music.model.Topic;
import com.baidu.music.model.TopicList;
import com.baidu.music.player.StreamPlayer;
import com.baidu.utils.TextUtil;

import java.util.HashMap;
import java.util.List;

public class TopicManager extends PlayinglistManager {

	private static TopicManager instance ;
	private String mTopicName;
	/**
	 * Next 1-based page; getTopicAsync copies it when a request is queued.
	 */
	private int mPageNo = 1;
	/**
	 * Overwritten with the result of MusicHelper.getPageSize on every topic request.
	 */
	private int mPageSize = 50;
	/**
	 * Bumped by each new topic load so that replies for a replaced topic are ignored.
	 */
	private int mLoadGeneration = 0;
	public interface TopicListener{
		void onGetTopicList(TopicList topicList);
		void onGetTopic(Topic topic);
	}
	
	protected TopicManager(Context context) {
		super(context);
		mContext = context ;
	}

	/**
	 * Returns the single instance and builds it on first use; later calls ignore their context
	 * argument.
	 */
	protected static TopicManager getTopicManagerInstance(Context context){
		if(instance != null) return instance ;
		synchronized (TopicManager.class) {
			if(instance == null){
				instance = new TopicManager(context) ;
			}
		}
		return instance ;
	}
	
	public void playTopic(String topickName){
		loadTopic(topickName, MusicListType.play);
	}
	
	public void loadTopic(String topickName){
		loadTopic(topickName, MusicListType.load);
	}
	
	private void loadTopic(String topickName ,MusicListType type){
		mTopicName = topickName;
		mPageNo = 1;
		mLoadGeneration++;
		mMusicType = type ;
		setmCompletionListener(mCompletionListener);
		loadData();
		// Tags the ad listening context with the topic name as its id.
		setAdListenTypeAndId("5", topickName);
	}

	@Override
	public void setAdListenTypeAndId(String listenType, String typeId) {
		super.setAdListenTypeAndId(listenType, typeId);
	}

	private void loadData(){
		getMusicList(mGetMusicListListener);
	}
	
	public void loadMore(){
		// Keeps the generation, so replies for further pages of the current topic are accepted.
		mPageNo ++;
		loadData();
	}
	
	public void getTopicListAsync(final Context context , final int pageNo,
			final int pageSize,final TopicListener listener){
		Job job = new Job(){
			TopicList mTopicList ;
			@Override
			protected void run() {
				mTopicList = getTopicListSync(context, pageNo, pageSize);
				
			}
			@Override
			protected void onPostRun() {
				if(listener != null){
					listener.onGetTopicList(mTopicList);
				}
			}
		};
		DataRequestThreadPool.submit(job);
	}
	
	public TopicList getTopicListSync(Context context ,int pageNo , int pageSize){
		TopicList result = new TopicList();
		// Needs no topic name; only the page arguments are checked, and page 0 passes.
		if( pageNo < 0 || pageSize <= 0){
			// -904 marks invalid arguments
			result.setErrorCode(-904);
		}
		else{
			String url = "http://openapi.baidu.com/rest/2.0/music/officialdiy/diylist?";
			// The caller's size is normalised before sending, while the page number goes out as
			// given.
			int page_size = MusicHelper.getPageSize(pageSize);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("page_no", ""+pageNo);
			params.put("page_size", ""+page_size);
			DataAcquirer<TopicList> acquirer = new DataAcquirer<TopicList>();
			result = acquirer.acquire(context, url, params, result);
		}
		return result ;
	}
	
	private OnGetMusicListListener mGetMusicListListener =  new OnGetMusicListListener(){
		@Override
		public void onGetMusicList(List<Music> musiclist) {
			if(musiclist != null && !musiclist.isEmpty()){
				// mPageNo is read when the reply arrives; page 1 replaces the list and later pages
				// append.
				if(mPageNo == 1){
					setPlayList(musiclist);
				}
				else{
					addPlayList(musiclist);
				}
				notifyLoadEnd();
			}
			else{
				// A null or empty page signals the end of the list instead of a load end.
				notifyPlayListEnd() ;
			}
			if(mOnLoadMusicListListener != null){
				mOnLoadMusicListListener.onLoadMusicList(enCodeMusicList(musiclist));
			}
		}
	};

	/**
	 * The topic name and page number are captured now, but page size is read from the field when
	 * the job runs.
	 */
	private void getTopicAsync(final String topicName ,final TopicListener listener){
		final int pageNo = mPageNo;
		Job job = new Job(){
			Topic mTopic ;
			@Override
			protected void run() {
				mTopic = getTopicSync(mContext, topicName, pageNo);
			}
			@Override
			protected void onPostRun() {
				if(listener != null){
					listener.onGetTopic(mTopic);
				}
			}
		};
		
		DataRequestThreadPool.submit(job);
	}
	
	private Topic getTopicSync(Context context , String topicName, int pageNo){
		Topic result = new Topic();
		// An empty name yields an error result without a request; the page number is not validated
		// here.
		if(TextUtil.isEmpty(topicName)){
			// -904 marks invalid arguments
			result.setErrorCode(-904);
		}
		else{
			String url = "http://openapi.baidu.com/rest/2.0/music/officialdiy/songlist?";
			// The normalised size is written back, so the value each request sends has gone
			// through getPageSize at least once.
			mPageSize = MusicHelper.getPageSize(mPageSize);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("code", topicName);
			params.put("page_no", ""+pageNo);
			params.put("page_size", ""+mPageSize);
			DataAcquirer<Topic> acquirer = new DataAcquirer<Topic>();
			result = acquirer.acquire(context, url, params, result);
		}
		return result ;
	}
	
	protected void getMusicList(final OnGetMusicListListener listener){
		// The generation is captured now so that onGetTopic can drop a reply belonging to an
		// earlier loadTopic.
		final int generation = mLoadGeneration;
		TopicListener topicListener = new TopicListener(){

			@Override
			public void onGetTopicList(TopicList topicList) {
				
			}

			@Override
			public void onGetTopic(Topic topic) {
				if(generation != mLoadGeneration){
					return;
				}
				// 50000 is the success code
				if(topic != null && topic.getErrorCode() == BaseObject.SUCCESS){
					List<Music> musics = topic.mItems;
					if(listener != null){
						listener.onGetMusicList(musics);
					}
				}
				else if(topic != null ){
					notifyError(topic.getErrorCode());
				}
			}
		};
		getTopicAsync(mTopicName, topicListener);
	}
	
	StreamPlayer.OnCompletionListener mCompletionListener = new StreamPlayer.OnCompletionListener(){
		@Override
		public void onCompletion() {
			// Each track end moves playback to the next song.
			playNext();
		}
	};
}
