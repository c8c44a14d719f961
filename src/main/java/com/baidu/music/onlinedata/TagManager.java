/*
 * Fetches the songs filed under one tag, page by page, into the inherited playing list, and can
 * also fetch the tag catalog. loadTag or playTag records the tag, resets to page 1, bumps a
 * generation counter and starts a fetch. getMusicList wraps the reply in a TagListener, and a pool
 * Job runs getMusicListSync for the blocking request. A reply from an older generation is ignored,
 * a failure goes to notifyError, and songs go through mGetMusicListListener, which replaces the
 * list for page 1 and appends for later pages. loadMore only advances the page, so it must follow
 * a loadTag.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.BaseObject;
import com.baidu.music.model.Music;
import com.baidu.music.model.MusicList;
import com.baidu.music.model.TagList;
import com.baidu.music.player.StreamPlayer;
import com.baidu.utils.TextUtil;

import java.util.HashMap;
import java.util.List;

public class TagManager extends PlayinglistManager {
	private static TagManager instance ;
	
	private String mTag ;
	/**
	 * Next 1-based page to request; reset to 1 by each new tag and raised by loadMore.
	 */
	private int mPageNo = 1;
	private int mPageSize = 10;
	/**
	 * Bumped by each new tag load; a request remembers the value it saw so a reply for a replaced
	 * tag can be recognised.
	 */
	private int mLoadGeneration = 0;
	public interface TagListener {
		void onGetTagList(TagList tagList);
		void onGetTagMusicList(MusicList musicList);
	}
	
	/**
	 * Last successful response; its mCount is the server total that hasMore compares against.
	 */
	private MusicList mMusicList ;

	
	private TagManager(Context context) {
		super(context);
		mContext = context ;
	}
	
	/**
	 * Returns the single instance and builds it on first use; later calls ignore their context
	 * argument.
	 */
	protected static TagManager getTagManagerInstance(Context context){
		if(instance != null) return instance ;
		synchronized (TagManager.class) {
			if(instance == null){
				instance = new TagManager(context) ;
			}
		}
		return instance ;
	}
	
	public void playTag(String tag){
		loadTag(tag, MusicListType.play);
	}
	
	public void loadTag(String tag){
		loadTag(tag, MusicListType.load);
	}
	
	/**
	 * Both public entry points land here; type picks play or load mode through mMusicType.
	 */
	private void loadTag(String tag , MusicListType type){
		mTag = tag;
		mPageNo = 1;
		mLoadGeneration++;
		mMusicType = type ;
		// Each track end then calls playNext, so playback advances through the list.
		setmCompletionListener(mCompletionListener);
		loadData();
	}
	
	private void loadData(){
		getMusicList(mGetMusicListListener);
	}
	
	/**
	 * Does not bump the generation, so replies for further pages of the same tag are still
	 * accepted.
	 */
	public void loadMore(){
		mPageNo++;
		loadData();
	}

	@Override
	protected boolean hasMore() {
		// False before any successful reply; with mCount 25 and 20 songs held it gives true, and
		// with 25 held it gives false.
		return mMusicList != null && getCurrentList() != null 
				&& mMusicList.mCount > getCurrentList().size();
	}

	private OnGetMusicListListener mGetMusicListListener =  new OnGetMusicListListener(){
		@Override
		public void onGetMusicList(List<Music> musiclist) {
			if(musiclist != null && !musiclist.isEmpty()){
				// mPageNo is read when the reply arrives, not when it was sent, so a loadMore
				// issued meanwhile changes whether this page replaces or appends; replies for an
				// earlier tag are dropped before reaching here.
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
			// Reached for empty or null pages too, so the load listener hears every reply that
			// passed the error checks.
			if(mOnLoadMusicListListener != null){
				mOnLoadMusicListListener.onLoadMusicList(enCodeMusicList(musiclist));
			}
		}
	};

	private void getMusicList(final OnGetMusicListListener listener){
		// The generation is captured now, and mTag and mPageNo are passed by value, so later field
		// changes do not alter this request.
		final int generation = mLoadGeneration;
		TagListener tagListener = new TagListener(){
			@Override
			public void onGetTagList(TagList tagList) {
			}

			@Override
			public void onGetTagMusicList(MusicList musicList) {
				if(generation != mLoadGeneration){
					return;
				}
				// 50000 is the success code
				if(musicList != null && musicList.getErrorCode() == BaseObject.SUCCESS){
					List<Music> musics = musicList.getItems();
					if(listener != null){
						listener.onGetMusicList(musics);
					}
					// Stored after the listener has run, so hasMore still sees the previous
					// response during that callback.
					mMusicList = musicList ;
				}
				else if(musicList != null ){
					notifyError(musicList.getErrorCode());
				}
			}
		};
		getMusicListAsync(mContext, mTag, mPageNo, mPageSize, tagListener);
	}
	
	public void getTagListAsync(final Context context,final TagListener listener){
		// run does the blocking fetch and keeps the result in the job; onPostRun then passes it,
		// possibly null, to the listener.
		Job job = new Job(){
			TagList mTagList ;
			@Override
			protected void run() {
				mTagList = getTagListSync(context);
				
			}
			@Override
			protected void onPostRun() {
				if(listener != null){
					listener.onGetTagList(mTagList);
				}
			}
		};
		DataRequestThreadPool.submit(job);
	}
	
	public TagList getTagListSync(Context context){
		String url = "http://openapi.baidu.com/rest/2.0/music/tag/catalog?";
		HashMap<String, String> params = null;
		TagList result = new TagList();
		DataAcquirer<TagList> acquirer = new DataAcquirer<TagList>();
		// No query parameters are added here; acquire gets an empty TagList to fill, and its
		// return value becomes the result.
		result = acquirer.acquire(context, url, params, result);
		return result ;
	}

	private void getMusicListAsync(final Context context,final String tag ,final int pageNo , 
			final int pageSize,final TagListener listener){
		Job job = new Job(){
			MusicList mMusicList ;
			@Override
			protected void run() {
				mMusicList = getMusicListSync(context , tag , pageNo ,pageSize);	
			}
			@Override
			protected void onPostRun() {
				if(listener != null){
					listener.onGetTagMusicList(mMusicList);
				}
			}
		};
		DataRequestThreadPool.submit(job);
	}
	
	private MusicList getMusicListSync(Context context, String tag ,int pageNo , int pageSize ){
		MusicList result = new MusicList();
		// Bad arguments never reach the network; page 0 passes because only negative pages are
		// rejected.
		if(TextUtil.isEmpty(tag)|| pageNo < 0 || pageSize <= 0){
			// -904 marks invalid arguments
			result.setErrorCode(-904);
		}
		else{
			String url = "http://openapi.baidu.com/rest/2.0/music/tag/songlist?";
			HashMap<String, String> params = new HashMap<String, String>();
			// For tag "rock", page 2 and size 10 the request carries tagname=rock, page_no=2 and
			// page_size=10.
			params.put("tagname", ""+tag);
			params.put("page_no", ""+pageNo);
			params.put("page_size", ""+pageSize);
		
			DataAcquirer<MusicList> acquirer = new DataAcquirer<MusicList>();
			result = acquirer.acquire(context, url, params, result);
		}
		return result ;
	}
	
	StreamPlayer.OnCompletionListener mCompletionListener = new StreamPlayer.OnCompletionListener(){
		@Override
		public void onCompletion() {
			playNext();
		}
	};
}
