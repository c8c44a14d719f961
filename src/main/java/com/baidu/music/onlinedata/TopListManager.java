/*
 * Loads a chart's songs page by page into the inherited playing list, and fetches the chart
 * catalog in two model forms. loadTopList or playTopList stores the chart type, resets to page 1,
 * bumps mLoadGeneration, starts the fetch and then sets the ad listen type and id. getMusicList
 * wraps the reply in a TopListListener, and getTopListMusicAsync runs getTopListMusicSync on a
 * pool Job. A reply is dropped if a newer chart load began meanwhile. Accepted songs flow through
 * mGetMusicListListener, which replaces the list on page 1 and appends otherwise; loadMore
 * advances the page and must follow a load.
 */
package com.baidu.music.onlinedata;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.helper.MusicHelper;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.BaseObject;
import com.baidu.music.model.Music;
import com.baidu.music.model.MusicList;
import com.baidu.music.model.TopListDescriptionList;
import com.baidu.music.model.TopLists;
import com.baidu.music.player.StreamPlayer;
import com.baidu.utils.TextUtil;

import java.util.HashMap;
import java.util.List;

public class TopListManager extends PlayinglistManager {
	
	/**
	 * Chart type codes sent as the type parameter of the song-list request and used as the ad id;
	 * the values are the ones the server expects.
	 */
	public final static String EXTRA_TYPE_NEW_SONGS = "1";
	public final static String EXTRA_TYPE_HOT_SONGS = "2";
	public final static String EXTRA_TYPE_KTV_SONGS = "6";
	public final static String EXTRA_TYPE_HEGEMONY_SONGS = "7";
	public final static String EXTRA_TYPE_BILLBOARD_SONGS = "8";
	public final static String EXTRA_TYPE_ROCK_SONGS = "11";
	public final static String EXTRA_TYPE_JAZ_SONGS = "12";
	public final static String EXTRA_TYPE_BALLADRY_SONGS = "13";
	public final static String EXTRA_TYPE_FILM_SONGS = "14";
	public final static String EXTRA_TYPE_UP_FAST_CHINESE_SONGS = "16";
	public final static String EXTRA_TYPE_UP_FAST_WESTEN_SONGS = "17";
	public final static String EXTRA_TYPE_HITTO_CHINESE_SONGS = "18";
	private static TopListManager instance ;
	/**
	 * Next 1-based page to fetch; reset by each chart load and raised by loadMore.
	 */
	private int mPageNo = 1;
	/**
	 * Requested size, passed through MusicHelper.getPageSize before it is sent.
	 */
	private int mPageSize = 50;
	/**
	 * Bumped by each new chart load so that replies for a replaced chart can be told apart.
	 */
	private int mLoadGeneration = 0;
	/**
	 * Empty until a chart is loaded, and hasMore stays false while it is empty.
	 */
	private String mTopListType = "" ;
	private MusicList mMusicList ;
	private Context mContext ;
	protected TopListManager(Context context) {
		super(context);
		mContext = context ;
	}

	/**
	 * Returns the single instance and builds it on first use; later calls ignore their context
	 * argument.
	 */
	protected static TopListManager getTopListInstance(Context context){
		if(instance != null) return instance ;
		synchronized (TopListManager.class) {
			if(instance == null){
				instance = new TopListManager(context) ;
			}
		}
		return instance ;
	}
	
	public void playTopList(String toplistType){
		loadTopList(toplistType,MusicListType.play);
	}
	
	public void loadTopList(String toplistType){
		loadTopList(toplistType, MusicListType.load);
	}
	
	private void loadTopList(String toplistType , MusicListType type){
		mTopListType = toplistType;
		mPageNo = 1;
		mLoadGeneration++;
		mMusicType = type ;
		setmCompletionListener(mCompletionListener);
		loadData();
		// Tags the ad listening context with the chart type as its id.
		setAdListenTypeAndId("4", toplistType);
	}
	
	@Override
	public void setAdListenTypeAndId(String listenType, String typeId) {
		// Only delegates to the superclass.
		super.setAdListenTypeAndId(listenType, typeId);
	}

	private void loadData(){
		getMusicList(mGetMusicListListener);
	}
	
	public void loadMore(){
		mPageNo ++;
		loadData();
	}
	
	@Override
	protected boolean hasMore() {
		// Beyond the check of server total against songs held, this also needs a chart type, so
		// nothing is reported as pending before a chart is chosen.
		return mMusicList != null && !TextUtils.isEmpty(mTopListType) && getCurrentList() != null 
				&& mMusicList.mCount > getCurrentList().size();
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

	private void getTopListMusicAsync(final String topListType , final int pageNo,
			final int pageSize,final TopListListener listener){
		// Type, page and size arrive by value, so later field changes do not affect a queued
		// request; mContext is read from the field when run executes.
		Job job = new Job(){
			MusicList mMusicList ;
			@Override
			protected void run() {
				mMusicList = getTopListMusicSync(mContext, topListType, pageNo, pageSize);
				
			}
			@Override
			protected void onPostRun() {
				if(listener != null){
					listener.onGetTopListMusic(mMusicList);
				}
			}
		};
		DataRequestThreadPool.submit(job);
	}
	
	private MusicList getTopListMusicSync(Context context, String topListType,
			int pageNo, int pageSize){
		MusicList result = new MusicList();
		// Set before validation, so an argument-error result still carries the chart type.
		result.setType(topListType);
		// Bad arguments never reach the network; page 0 passes because only negative pages are
		// rejected.
		if(TextUtil.isEmpty(topListType)|| pageNo < 0 || pageSize <= 0){
			// -904 marks invalid arguments
			result.setErrorCode(-904);
		}
		else{
			String url = "http://openapi.baidu.com/rest/2.0/music/billboard/billlist?";
			// The caller's size is normalised first, while the page number is sent as given.
			int page_size = MusicHelper.getPageSize(pageSize);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("type", topListType);
			params.put("page_no", ""+pageNo);
			params.put("page_size", ""+page_size);
			
			DataAcquirer<MusicList> acquirer = new DataAcquirer<MusicList>();
			result = acquirer.acquire(context, url, params, result);
		}
		return result ;
	}

	protected void getTopListDescAsync(final Context context,final TopListListener listener){
		Job job = new Job(){
			TopListDescriptionList mTopListDescriptionList ;
			@Override
			protected void run() {
				mTopListDescriptionList = getTopListDescSync(context);
					
			}
			@Override
			protected void onPostRun() {
				if(listener != null){
					listener.onGetDescriptionList(mTopListDescriptionList);
				}
			}
		};
		
		DataRequestThreadPool.submit(job);
	}
	
	protected TopListDescriptionList getTopListDescSync(Context context){
		TopListDescriptionList result = new TopListDescriptionList();
		String url = "http://openapi.baidu.com/rest/2.0/music/billboard/catalog?";
		HashMap<String, String> params = null;
		DataAcquirer<TopListDescriptionList> acquirer = new DataAcquirer<TopListDescriptionList>();
		// Calls the same catalog endpoint as getTopListSync but parses the reply into the
		// description model; no query parameters are added.
		result = acquirer.acquire(context, url, params, result);
		return result ;
	}
	
	public void getTopListAsync(final Context context,final TopListListener listener){
		Job job = new Job(){
			TopLists mTopLists ;
			@Override
			protected void run() {
				mTopLists = getTopListSync(context);
					
			}
			@Override
			protected void onPostRun() {
				if(listener != null){
					listener.onGetTopList(mTopLists);
				}
			}
		};
		
		DataRequestThreadPool.submit(job);
	}
	
	protected TopLists getTopListSync(Context context){
		TopLists result = new TopLists();
		String url = "http://openapi.baidu.com/rest/2.0/music/billboard/catalog?";
		HashMap<String, String> params = null;
		DataAcquirer<TopLists> acquirer = new DataAcquirer<TopLists>();
		// acquire gets an empty TopLists to fill, and its return value becomes the result.
		result = acquirer.acquire(context, url, params, result);
		return result ;
	}
	
	/**
	 * getMusicList acts only on onGetTopListMusic; the other two callbacks serve
	 * getTopListDescAsync and getTopListAsync.
	 */
	public interface TopListListener{
		void onGetTopList(TopLists topLists);
		void onGetDescriptionList(TopListDescriptionList topListDes);
		void onGetTopListMusic(MusicList musicList);
	}

	protected void getMusicList(final OnGetMusicListListener listener){
		// The generation is captured now, and the chart type and page are read here and handed to
		// the job by value.
		final int generation = mLoadGeneration;
		TopListListener topListListener = new TopListListener(){
			@Override
			public void onGetTopList(TopLists topLists) {
				
			}

			@Override
			public void onGetDescriptionList(TopListDescriptionList topListDes) {
				
			}

			@Override
			public void onGetTopListMusic(MusicList musicList) {
				if(generation != mLoadGeneration){
					return;
				}
				// 50000 is the success code
				if(musicList != null && musicList.getErrorCode() == BaseObject.SUCCESS){
					List<Music> musics = musicList.getItems();
					if(listener != null){
						listener.onGetMusicList(musics);
					}
					mMusicList = musicList ;
				}
				else if(musicList != null ){
					notifyError(musicList.getErrorCode());
				}
			}
		};
		getTopListMusicAsync(mTopListType, mPageNo, mPageSize, topListListener);
		
	}
	
	StreamPlayer.OnCompletionListener mCompletionListener = new StreamPlayer.OnCompletionListener(){
		@Override
		public void onCompletion() {
			playNext();
		}
	};
	
}
