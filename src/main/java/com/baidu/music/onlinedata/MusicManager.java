/*
 * Fetches song records over HTTP through DataAcquirer, both directly and as Jobs on
 * DataRequestThreadPool. Each async method wraps one of the synchronous methods. Its Job's run
 * stores the result in a field, and onPostRun hands that field to the listener. getMusicSync
 * chooses its endpoint through MusicHelper.getMusicUrl from the url type and an HD flag derived
 * from the bitrate. One shared instance keeps the Context from the first getInstance call, and
 * every request passes that Context to DataAcquirer.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.helper.MusicHelper;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.Music;
import com.baidu.music.model.MusicFile;
import com.baidu.music.net.HttpHelper;
import com.baidu.music.oauth.OAuthHelper;
import com.baidu.music.util.LogUtil;
import com.baidu.utils.TextUtil;

import java.util.HashMap;

public class MusicManager {

	private static MusicManager instance;
	private Context mContext;
	
	public static final int TYPE_LISTEN = 1;
	public static final int TYPE_DOWNLOAD = 2;
	public static final int TYPE_GET_BITRATE = 3;
	
	private MusicManager(){}
	
	private MusicManager(Context context)
	{
		mContext = context;
	}
	
	/**
	 * The first check lets later callers return without taking the lock, and the second check
	 * inside the lock stops two simultaneous first callers from each creating an instance. The
	 * context is used only by the call that creates the instance, and later contexts are ignored.
	 * The log line runs only on the path that reaches the lock.
	 */
	public static MusicManager getInstance(Context context)
	{
		if(instance != null)
		{
			return instance;
		}
		synchronized (MusicManager.class)
		{
			if(instance == null)
			{
				instance = new MusicManager(context);
			}
		}
		LogUtil.d("MusicManager", "getInstance");
		return instance;
	}
	
	public Music getMusicSync(long musicId, int urlType, String bitrate)
	{
		// bitrates of 192 and above are requested through the HD url
		boolean addBitrate = false;
		// Example: "320" parses to 320, which is at least 192, so the HD url is used, while "128"
		// is not. A null or empty bitrate skips the parse, and a non-numeric bitrate makes
		// Integer.parseInt throw out of this method.
		if(TextUtil.isEmpty(bitrate) == false && Integer.parseInt(bitrate) >= 192)
		{
			addBitrate = true;
		}
		String url = MusicHelper.getMusicUrl(urlType, addBitrate);
		Music result = new Music();
		// A zero or negative id never reaches the network, and the caller gets a fresh Music with
		// error code -904.
		if(musicId <= 0)
		{
			result.setErrorCode(-904);
		}
		else
		{
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("songid", String.valueOf(musicId));
			if(TextUtil.isEmpty(bitrate) == false)
			{
				params.put("bit", bitrate);
				// The bitrate is set on result before it is passed into acquire, and whatever
				// acquire returns replaces result.
				result.bitrate = bitrate;
			}
			
			// HD requests use the overload that takes HttpHelper.HTTPS_IG_TYPE, and all others use
			// the default overload.
			if(addBitrate)
			{
				result = new DataAcquirer<Music>().acquire(mContext, url, params, result, 0, HttpHelper.HTTPS_IG_TYPE);
			}
			else
			{
				result = new DataAcquirer<Music>().acquire(mContext, url, params, result, 0);
			}
		}
		
		return result;
	}
	
	/**
	 * With TYPE_GET_BITRATE and no bitrate, no "bit" parameter is sent and the HD flag stays
	 * false. The result arrives through onGetMusic, not onGetMusicBitrate.
	 */
	public void getMusicInfo(long musicId, MusicListener listener)
	{
		getMusicAsync(musicId, TYPE_GET_BITRATE, null, listener);
	}
	
	public void getMusicAsync(final long musicId, final int urlType, final String bitrate, final MusicListener listener)
	{
		// The mMusic field carries the result from run to onPostRun within this one Job. With a
		// null listener the result is dropped.
		Job getJob = new Job()
		{
			Music mMusic;
			@Override
			protected void run() {
				mMusic = getMusicSync(musicId, urlType, bitrate);
			}

			@Override
			protected void onPostRun() {
				if(listener != null)
				{
					listener.onGetMusic(mMusic);
				}
			}
		};
		DataRequestThreadPool.submit(getJob);
	}
	
	public void getLosslessExpMusicAsync(final long musicId,final MusicListener listener){
		Job getJob = new Job()
		{
			Music mMusic;
			@Override
			protected void run() {
				mMusic = getLosslessExpMusic(musicId);
			}

			@Override
			protected void onPostRun() {
				if(listener != null)
				{
					listener.onGetMusic(mMusic);
				}
			}
		};
		DataRequestThreadPool.submit(getJob);
	}
	
	public void getMusicAllBitrateAsync(final Music music, final MusicListener listener)
	{
		Job getJob = new Job()
		{
			Music mMusic;
			@Override
			protected void run() {
				mMusic = getMusicAllBitrate(music);
			}

			@Override
			protected void onPostRun() {
				if(listener != null)
				{
					listener.onGetMusicBitrate(mMusic);
				}
			}
		};
		DataRequestThreadPool.submit(getJob);	
	}
	
	/**
	 * Besides songid, the request sends the client id of the "public_client_credentials_token"
	 * token as app_key and a fixed type of "1". Ids of zero or less return error -904 without a
	 * request.
	 */
	public Music getLosslessExpMusic(long musicId){
		String url = "http://openapi.baidu.com/rest/2.0/music/song/higherInfo?";
		Music result = new Music();
		HashMap<String, String> params;
		if(musicId <= 0)
		{
			result.setErrorCode(-904);
		}
		else
		{
			params = new HashMap<String, String>();
			params.put("songid", String.valueOf(musicId));
			params.put("app_key", OAuthHelper.getToken(mContext, "public_client_credentials_token").getClientId());
			
			params.put("type", "1");
			
			result = new DataAcquirer<Music>().acquire(mContext, url, params, result, 0);
			
		}
		return result;
	}
	
	/**
	 * The passed Music is changed and returned, not a new one. An empty mId sets -904 on it.
	 * Otherwise only its item list is replaced with the items from the bitrate response, and no
	 * error code from that response is copied onto it.
	 */
	public Music getMusicAllBitrate(Music music)
	{
		String url = "http://openapi.baidu.com/rest/2.0/music/song/songBitrate?";
		if(TextUtil.isEmpty(music.mId))
		{
			music.setErrorCode(-904);
		}
		else
		{
			Music result = new Music();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("songid", music.mId);
			
			result = new DataAcquirer<Music>().acquire(mContext, url, params, result, 0);
			
			music.setItems(result.getItems());
		}
		return music;
	}
	
	/**
	 * This runs asynchronously on the pool despite its name. An available song with resource type
	 * "2" or "3" gets isShowLink(true) and then the show link of its first item. Other types get
	 * isShowLink(false), and an unavailable song gets no callback at all.
	 */
	public void getShowLinkSync(final long songid,final String bitrate,final MusicShowLinkListener listener){
		
		Job getJob = new Job()
		{
			Music mMusic;
			@Override
			protected void run() {
				mMusic = getMusicSync(songid, TYPE_LISTEN, bitrate);
			}

			@Override
			protected void onPostRun() {
				if(mMusic.isAvailable()){
					if(mMusic.mResouceType.equals("2")||mMusic.mResouceType.equals("3")){
						listener.isShowLink(true);
						if(mMusic.getItems() != null){
							MusicFile musicfile = (MusicFile) mMusic.getItems().get(0);
							if(musicfile != null ){
								listener.onGetShowLink(musicfile.mShowLink);
							}
						}
						
					}else{
						listener.isShowLink(false);
					}
				}
			}
		};
		DataRequestThreadPool.submit(getJob);	
	}
	
	public static interface MusicListener
	{
		public void onGetMusic(Music music);
		public void onGetMusicBitrate(Music music);
	}
	
	public static interface MusicShowLinkListener
	{
		public void onGetShowLink(String showLink);
		public void isShowLink(boolean isShowlink);
	}
}
