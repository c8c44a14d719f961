/*
 * Wraps one static StreamPlayer, forwarding playback controls and state queries with null guards
 * so calls made before initPlayer return defaults. It also keeps playback going past the end of
 * the normal list. When the player reports that end, it requests recommended songs seeded by the
 * last song, appends them and plays on. If none come back, it retries with earlier songs. The
 * flags isFirstLoad, isLoadingMoreRecommends and isNormalListPlayEnd, together with mMusicType,
 * coordinate playNext, notifyLoadEnd, notifyPlayListEnd and the recommendation callback, and reset
 * clears most of them. Several protected methods use mPlayer unguarded and need initPlayer to have
 * run first.
 */
package com.baidu.music.onlinedata;

import android.content.Context;

import com.baidu.music.log.LogHelper;
import com.baidu.music.model.BaseObject;
import com.baidu.music.model.Music;
import com.baidu.music.model.RecommandSongList;
import com.baidu.music.player.StreamPlayer;
import com.baidu.music.util.DesUtil;
import com.baidu.music.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class PlayinglistManager {

	/**
	 * These are codes delivered through OnPlayListListener.onPlayError. This class itself sends
	 * only ERROR_PLAY_PREVIOUS_END and error codes copied from a failed recommendation response.
	 */
	public static final int ERROR_NO_SPACE = -1;
	public static final int ERROR_BAD_REQUEST = -2;
	public static final int ERROR_HTTP_DATA_ERROR = -3;
	public static final int ERROR_ONLINE_INTERNAL = -4;
	public static final int ERROR_UNAVAILABLE = -5;
	public static final int ERROR_FORBIDDEN = -6;
	public static final int ERROR_PARTIAL = -7;
	public static final int ERROR_OVER_FLOWRATE = -8;

	public static final int ERROR_RES = -201;

	public static final int ERROR_NO_URL = -100;
	public static final int ERROR_INTERNAL = -101;
	public static final int ERROR_DOWNLOAD = -102;
	public static final int ERROR_PLAYER_INTERNAL = -103;
	public static final int ERROR_ILLEGAL_STATUS = -104;
	public static final int ERROR_FORMAT_NOT_SUPPORT = -105;
	public static final int ERROR_PLAY_NEXT_LOADING = 300;
	public static final int ERROR_PLAY_NEXT_END = 301;
	public static final int ERROR_PLAY_PREVIOUS_END = 302;
	public static final int NO_ERROR = 0;

	private String tag = PlayinglistManager.class.getSimpleName();
	private static PlayinglistManager mInstance;
	/**
	 * The player is static, so every instance drives the same StreamPlayer, and each initPlayer
	 * call replaces it.
	 */
	private static StreamPlayer mPlayer;

	/**
	 * notifyLoadEnd skips advancing on the first load only. playNext is blocked while a
	 * recommendation request is in flight. Once the normal list has ended, playNext switches from
	 * loadMore to recommendations.
	 */
	protected boolean isFirstLoad = true;
	protected boolean isLoadingMoreRecommends = false;
	protected boolean isNormalListPlayEnd = false;

	public static final int PLAYER_STATE_NONE = 0;
	public static final int PLAYER_STATE_PLAY = 1;
	public static final int PLAYER_STATE_PAUSE = 2;
	public static final int PLAYER_STATE_STOP = 3;
	public static final int PLAYER_STATE_COMPLETE = 4;
	public static final int PLAYER_STATE_EEOR = 5;
	public static final int PLAYER_STATE_BLOCK = 6;

	OnPlayListListener mPlayListListener;
	OnLoadMusicListListener mOnLoadMusicListListener;
	OnBufferUpdateListener mOnBufferUpdateListener;

	public static int AUTO_RESUME_DOWNLOAD = 1;
	public static int AUTO_RESUME_DOWNLOAD_WIFI = 2;
	public static int AUTO_RESUME_DOWNLOAD_NETWORK = 3;
	public static int AUTO_RESUME_DOWNLOAD_NONE = 4;


	/**
	 * This starts as load and becomes play only after play(Music) succeeds, and reset returns it
	 * to load. Loads start or advance playback only in play mode.
	 */
	protected MusicListType mMusicType = MusicListType.load;

	protected Context mContext;

	public PlayinglistManager(Context context) {
		mContext = context;
	}

	StreamPlayer.OnStartPlayListener mStartPlayListener = new StreamPlayer.OnStartPlayListener() {
		@Override
		public void onStartPlay(Music song) {
		}
	};

	StreamPlayer.OnSeekCompleteListener mSeekCompleteListener = new StreamPlayer.OnSeekCompleteListener() {
		@Override
		public void onSeekComplete() {
		}
	};

	StreamPlayer.OnBlockListener mBlockListener = new StreamPlayer.OnBlockListener() {
		@Override
		public void onBlocked() {
		}
	};

	/**
	 * The forwarder reads mOnBufferUpdateListener on every event, so a listener set after
	 * registration still receives updates.
	 */
	StreamPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new StreamPlayer.OnBufferingUpdateListener() {
		@Override
		public void onBufferingUpdate(int progress) {
			if (mOnBufferUpdateListener != null) {
				mOnBufferUpdateListener.onBufferingUpdate(progress);
			}
		}

		@Override
		public void onBufferingEnd() {
			if (mOnBufferUpdateListener != null) {
				mOnBufferUpdateListener.onBufferingEnd();
			}
		}
	};

	StreamPlayer.OnPreparedListener mPreparedListener = new StreamPlayer.OnPreparedListener() {
		@Override
		public void onPrepared() {
			LogUtil.d(tag, ("onPrepared..."));
			if (mPlayListListener != null) {
				mPlayListListener.onPlayerPrepared();
			}
		}
	};

	/**
	 * This is lazy creation with no lock. The first context is kept, and initPlayer later makes
	 * whichever instance it runs on the shared one.
	 */
	public static PlayinglistManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new PlayinglistManager(context);
		}
		return mInstance;
	}

	/**
	 * Each call builds a new StreamPlayer and wires the block, buffering, seek and start-play
	 * forwarders to it.
	 */
	public void initPlayer(Context context) {
		LogUtil.d(tag, ("PlaylistManager.init"));
		mInstance = this;
		mPlayer = new StreamPlayer(context);
		mPlayer.setOnBlockListener(mBlockListener);
		mPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
		mPlayer.setOnSeekCompleteListener(mSeekCompleteListener);
		mPlayer.setOnStartPlayListener(mStartPlayListener);
	}

	/**
	 * A null or empty list is ignored, leaving the player's current list as it was.
	 */
	protected void setPlayList(List<Music> playList) {
		if (mPlayer != null && playList != null && playList.size() > 0) {
			mPlayer.setPlayList(playList);
		}
	}

	protected void loadMore() {
		LogUtil.i(tag, "loadMore.....");
	}

	protected boolean hasMore() {
		return false;
	}

	protected void addPlayList(List<Music> playList) {
		if (mPlayer != null && playList != null && playList.size() > 0) {
			mPlayer.addPlayList(playList);
		}
	}

	protected void playCurrent() {
		if (mPlayer != null) {
			mPlayer.playCurrent();
		}
	}

	protected List<Music> getCurrentList() {
		return mPlayer != null ? mPlayer.mCurrentList : null;
	}

	/**
	 * The listener is kept for this class's own notifications and also handed to the player so the
	 * player can call it directly.
	 */
	public void setPlayListListener(OnPlayListListener listener) {
		mPlayListListener = listener;
		if (mPlayer != null) {
			mPlayer.setPlaylistListener(listener);
		}
	}

	/**
	 * This re-registers the same internal forwarder, which reaches the new listener through the
	 * field just set.
	 */
	public void setBufferUpdateListener(OnBufferUpdateListener listener) {
		mOnBufferUpdateListener = listener;
		if (mPlayer != null) {
			mPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
		}
	}

	public int getPlayerState() {
		return mPlayer != null ? mPlayer.getPlayerState() : PLAYER_STATE_NONE;
	}

	public int getLoadingProgress() {
		return mPlayer != null ? mPlayer.getLoadingProgress() : 0;
	}

	public void seekTo(int msec) {
		if (mPlayer != null) {
			mPlayer.seek(msec);
		}
	}

	public void setVolume(float left, float right) {
		if (mPlayer != null) {
			mPlayer.setVolume(left, right);
		}
	}

	public int getPosition() {
		return mPlayer != null ? mPlayer.position() : -1;
	}

	public long duration() {
		return mPlayer != null ? mPlayer.duration() : -1;
	}

	public void play() {
		AdvertiseMentManager.getInstance(mContext).resumeAdvertisMent();
		if (mPlayer != null) {
			mPlayer.start();
		}
	}

	/**
	 * mId holds an encrypted id (see enCodeMusicList), so it is decrypted and parsed to a long
	 * first. Any failure, including a null music, is caught and logged, and mMusicType stays
	 * unchanged because it is set only after play succeeds.
	 */
	public void play(Music music) {
		if (mPlayer != null) {
			try {
				String id = DesUtil.decrypt(music.mId);
				long musicId = Long.parseLong(id);
				mPlayer.play(musicId);
				mMusicType = MusicListType.play;
			} catch (Exception e) {
				LogUtil.e(tag, "play(Music music)..." + e.getMessage());
				e.printStackTrace();
			}

		}
	}

	public void pause() {
		AdvertiseMentManager.getInstance(mContext).pauseAdvertisMent();
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	public long getMusicId() {
		return mPlayer != null ? mPlayer.getMusicId() : 0;
	}

	public String getMusicTitle() {
		return mPlayer != null ? mPlayer.getMusicTitle() : null;
	}

	public String getMusicArtist() {
		return mPlayer != null ? mPlayer.getMusicArtist() : null;
	}

	public String getMusicAlbum() {
		return mPlayer != null ? mPlayer.getMusicAlbum() : null;
	}

	public void setAutoResumeDownload(int downloadType) {
		if (mPlayer != null) {
			mPlayer.setAutoResumeDownload(downloadType);
		}
	}

	/**
	 * Nothing happens while an ad plays or recommendations are loading. When the player asks for
	 * more songs after the normal list ended, recommendations are seeded by the last song's mId,
	 * parsed as it stands with Integer.parseInt. Before that point, the loadMore hook is called.
	 * Otherwise the player just advances.
	 */
	public void playNext() {
		LogUtil.i(tag, "playNext....");
		if (mPlayer != null && (!isAdPlaying()) && (!isLoadingMoreRecommends)) {
			if (mPlayer.shouldLoadMore()) {
				LogUtil.i(tag, "shouldLoadMore....");
				if (isNormalListPlayEnd) {
					if (mPlayer.mCurrentList.size() > 0) {
						loadMoreRecommends(Integer
								.parseInt(mPlayer.mCurrentList.get(
										mPlayer.mCurrentList.size() - 1).mId));
					}
				} else {
					loadMore();
				}
			} else {
				mPlayer.playNext();
			}
		}
	}

	protected void needsToPlay() {
		LogUtil.i(tag, "needsToPlay....isPlaying = " + isPlaying());
		// This restarts only in play mode and only when the player is not already playing.
		if (mMusicType == MusicListType.play && (!isPlaying())) {
			playCurrent();
		}
	}

	/**
	 * In play mode before the normal list ends, the first completed load leaves the current song
	 * in place and each later load advances one song. needsToPlay then resumes if the player is
	 * idle.
	 */
	protected void notifyLoadEnd() {
		LogUtil.i(tag, "notifyLoadEnd...");
		if (!isNormalListPlayEnd && mMusicType == MusicListType.play) {
			if (!isFirstLoad) {
				mPlayer.playNext();
			}
			isFirstLoad = false;
		}
		needsToPlay();
	}

	/**
	 * This acts once, because the flag is set on the first call with a non-empty list. The
	 * listener is told and recommendations are requested only when a listener exists, but the flag
	 * is set either way.
	 */
	protected void notifyPlayListEnd() {
		LogUtil.i(tag, "notifyPlayListEnd....");
		if (mPlayer.mCurrentList.size() > 0) {
			if (mPlayListListener != null && !isNormalListPlayEnd) {
				mPlayListListener.onPlayListEnd();
				loadMoreRecommends(Integer.parseInt(mPlayer.mCurrentList
						.get(mPlayer.mCurrentList.size() - 1).mId));
			}
			isNormalListPlayEnd = true;
		}
	}

	/**
	 * backCount is the offset from the end of the list that seeds the next retry. A success or an
	 * error response sets it back to 1.
	 */
	protected int backCount = 1;

	// Fetches recommendations for the given song; when none come back,
	// retries with earlier songs of the current list.
	protected void loadMoreRecommends(final long musicId) {
		// The flag set here blocks playNext until the callback clears it, whatever the response.
		// Trace from backCount 1: the request for the last song raises it to 2. An empty reply
		// retries with the song at size-2, raising it to 3, then size-3, raising it to 4. A
		// further empty reply fails the backCount < 4 check, so a chain makes at most three
		// requests.
		isLoadingMoreRecommends = true;
		backCount++;
		LogUtil.i(tag, "loadMoreRecommends...backCount = " + backCount);
		CommonAcquire.getCommonInstance(mContext).getRecommandSonglistAsync(
				musicId, new CommonAcquire.OnGetRecommandSongListListener() {

					@Override
					public void onGetRecommandSongList(
							RecommandSongList musics) {
						isLoadingMoreRecommends = false;
						if (musics != null
								&& musics.getErrorCode() == BaseObject.SUCCESS) {
							List<Music> items = musics.getItems();
							if (items != null && !items.isEmpty()) {
								LogUtil.i(tag, "musicId = " + musicId
										+ "onGetRecommandSongList"
										+ items.toString());
								addPlayList(items);
								// Appended songs start at once only when the normal list has
								// already ended in play mode.
								if (isNormalListPlayEnd
										&& mMusicType == MusicListType.play) {
									mPlayer.playNext();
								}
								backCount = 1;
							} else {
								if (backCount < 4
										&& mPlayer.mCurrentList.size() >= backCount) {
									final int previousMusicId = Integer
											.parseInt(mPlayer.mCurrentList.get(
													mPlayer.mCurrentList.size()
															- backCount).mId);
									loadMoreRecommends(previousMusicId);
								} else {
									LogUtil.i(tag,
											"2 musics go back Completed no more musics.....");

								}
							}
						} else if (musics != null) {
							backCount = 1;
							// A null response only clears the loading flag, while a non-null
							// failure is reported as its own error code.
							notifyError(musics.getErrorCode());
						}
					}
				});

	}

	/**
	 * While an ad plays, this does nothing. When the player cannot go back,
	 * ERROR_PLAY_PREVIOUS_END is reported instead.
	 */
	public void playPrevious() {
		if (mPlayer != null && !isAdPlaying()) {
			if (!mPlayer.playPrevious()) {
				notifyError(ERROR_PLAY_PREVIOUS_END);
			}
		}
	}

	public boolean isPlaying() {
		return mPlayer != null ? mPlayer.isPlaying() : false;
	}

	public boolean isAdPlaying() {
		return mPlayer != null ? mPlayer.isAdPlaying() : false;
	}

	/**
	 * isFirstLoad and backCount are not touched here, so only the loading flag, the end flag and
	 * the mode return to their starting values.
	 */
	public void reset() {
		isLoadingMoreRecommends = false;
		isNormalListPlayEnd = false;
		mMusicType = MusicListType.load;
		if (mPlayer != null) {
			mPlayer.reset();
		}
	}

	public void release() {
		if (mPlayer != null) {
			mPlayer.release();
		}
	}

	protected void notifyError(int errorCode) {
		LogUtil.d(tag, "notifyError...code = " + errorCode);
		if (mPlayListListener != null) {
			mPlayListListener.onPlayError(errorCode);
		}
	}

	public static interface OnBufferUpdateListener {
		public void onBufferingUpdate(int progress);

		public void onBufferingEnd();
	}

	public static interface OnPlayListListener {
		public void onPlayListChanged();

		public void onPlayerPrepared();

		public void onPlayListEnd();

		public void onPlayInfoChanged();

		public void onPlayStatusChanged();

		public void onPlayError(int errCode);
	}

	public static interface OnLoadMusicListListener {
		/**
		 * 返回加载的音乐列表
		 */
		public void onLoadMusicList(List<Music> musics);
	}

	protected interface OnGetMusicListListener {
		public void onGetMusicList(List<Music> items);
	}

	protected static enum MusicListType {
		play, load;
	}

	protected void setAdListenTypeAndId(String type, String id) {
		LogHelper.createInstance(mContext).setListenTypeAndId(type, id);
	}

	public void setOnLoadMusicListListener(
			OnLoadMusicListListener onLoadMusicListListener) {
		this.mOnLoadMusicListListener = onLoadMusicListListener;
	}

	/**
	 * mPlayer is used without a null check, so this needs initPlayer to have run.
	 */
	protected void setmCompletionListener(
			StreamPlayer.OnCompletionListener completionListener) {
		LogUtil.i(tag, "setCompletionListener....");
		mPlayer.setOnCompletionListener(completionListener);
	}

	/**
	 * 设置musiclist加密
	 */
	protected List<Music> enCodeMusicList(List<Music> musiclist) {
		// This returns a new list of clones with encrypted ids, leaving the input list's objects
		// unchanged. If encryption fails, that clone keeps its plain id. A null input gives an
		// empty list.
		List<Music> mlist = new ArrayList<Music>();
		if (musiclist != null) {
			for (int i = 0; i < musiclist.size(); i++) {
				mlist.add((Music) musiclist.get(i).clone());
				try {
					mlist.get(i).mId = DesUtil.encrypt(mlist.get(i).mId);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return mlist;
		} else {
			return mlist;
		}
	}

	/**
	 * Like the completion setter, this uses mPlayer unguarded and requires initPlayer first.
	 */
	protected void setCurrentIndex(int currentindex) {
		mPlayer.setmCurrentIndex(currentindex);
	}

}
