/*
 * Acts as a single entry point that hands out the shared instance of each online-data manager.
 * Building the engine, which happens on the first getInstance call only, sends the first-launch
 * and start logs and an ad start. It also requests ad tactics with a callback that discards the
 * result. Each getter just passes its context to that manager's own static factory, so the engine
 * holds no manager references. The getters do not depend on the engine's setup work having run.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.log.OnlineDataLog;
import com.baidu.music.manager.FirmPaymentManager;
import com.baidu.music.model.AdTactics;

/**
 * Music Online Manager Engine
 */
public class OnlineManagerEngine {
	private static OnlineManagerEngine instance;

	/**
	 * init runs once per process, inside the first getInstance call while that call holds the
	 * class lock.
	 */
	private OnlineManagerEngine(Context context) {
		init(context);
	}

	/**
	 * The two log calls go through OnlineDataLog.createInstance each time. Both ad calls go
	 * through getAdManager, so they reach the same instance that AdvertiseMentManager.getInstance
	 * hands out.
	 */
	private void init(Context context) {
		OnlineDataLog.createInstance(context).sendFirstLaunch();
		OnlineDataLog.createInstance(context).sendStartLog();
		getAdManager(context).sendAdStartAsync();
		getAdManager(context).getAdvertiseMentAsync(context,
				new AdvertiseMentManager.AdvertiseMentTacticsCallback() {

					@Override
					public void onGetAdTactics(AdTactics result) {

					}
				});
	}

	public void releaseEngine() {
	}

	/**
	 * This uses double-checked creation. The context of the first call drives init, and the
	 * contexts of later calls are ignored.
	 */
	public static OnlineManagerEngine getInstance(Context context) {
		if (instance != null) {
			return instance;
		}
		synchronized (OnlineManagerEngine.class) {
			if (instance == null) {
				instance = new OnlineManagerEngine(context);
			}
		}
		return instance;
	}

	/**
	 * The context passed here goes straight to the manager's factory, and the engine's own context
	 * plays no part.
	 */
	public SearchManager getSearchManager(Context context) {
		return SearchManager.getSearchManagerInstance(context);
	}

	public RadioManager getRadioManager(Context context) {
		return RadioManager.getRadioInstance(context);
	}

	public MusicManager getMusicManager(Context context) {
		return MusicManager.getInstance(context);
	}

	public TopListManager getTopListManager(Context context) {
		return TopListManager.getTopListInstance(context);
	}

	public ArtistManager getArtistManager(Context context) {
		return ArtistManager.getArtistManagerInstance(context);
	}

	public TopicManager getTopicManager(Context context) {
		return TopicManager.getTopicManagerInstance(context);
	}

	public AlbumManager getAlbumManager(Context context) {
		return AlbumManager.getAlbumManagerInstance(context);
	}

	public LyricManager getLyricManager(Context context) {
		return LyricManager.getInstance(context);
	}

	public HDMusicManager getHDMusicManager(Context context) {
		return HDMusicManager.getHDMusicManagerInstance(context);
	}

	public TagManager getTagManager(Context context) {
		return TagManager.getTagManagerInstance(context);
	}

	public FocusManager getFocusManager(Context context) {
		return FocusManager.getInstance(context);
	}

	public FreshMusicManager getFreshMusicManager(Context context) {
		return FreshMusicManager.getInstance_2(context);
	}

	public CloundManager getCloundManager(Context context) {
		return CloundManager.getCloundInstance(context);
	}

	public PlaylistManager getPlayListManager(Context context) {
		return PlaylistManager.getPlaylistInstance(context);
	}

	public FirmPaymentManager getFirmPaymentManager(Context context) {
		return FirmPaymentManager.getInstance(context);
	}

	public LosslessManager getLosslessManager(Context context) {
		return LosslessManager.getInstance(context);
	}

	public AdvertiseMentManager getAdManager(Context context) {
		return AdvertiseMentManager.getInstance(context);
	}

	public SceneManager getSceneManager(Context context) {
		return SceneManager.getSceneManagerInstance(context);
	}

	public VoiceManager getVoiceManager(Context context) {
		return VoiceManager.getVoiceManagerInstance(context);
	}

}
