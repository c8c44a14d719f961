/*
 * Plays songs through MediaPlayer in two stages. First, prepare bumps a request counter, releases
 * the old player and submits a job; when the song has no files, that job resolves its first file
 * link through MusicManager. Second, startPreparing builds a new MediaPlayer for the link, unless
 * a newer request has started in the meantime. MediaPlayer callbacks update the shared state under
 * the object lock and forward to listeners, while errors, show links and list changes are posted
 * to the main thread. The playing list and its index drive playCurrent, playNext, playPrevious and
 * play, which all end in prepare with start-on-prepared set.
 */
package com.baidu.music.player;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.Music;
import com.baidu.music.model.MusicFile;
import com.baidu.music.onlinedata.MusicManager;
import com.baidu.music.onlinedata.PlayinglistManager;
import com.baidu.music.util.LogUtil;
import com.baidu.music.util.NetworkUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays songs from the open API through android.media.MediaPlayer: a song given by id is resolved
 * to its listening link first. Holds the playing list and its position. Safe to call from any
 * thread; listeners are called on the main thread.
 */
public class StreamPlayer {

	private static final String TAG = "StreamPlayer";

	public interface OnPreparedListener {
		void onPrepared();
	}

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(int percent);

		void onBufferingEnd();
	}

	public interface OnCompletionListener {
		void onCompletion();
	}

	public interface OnBlockListener {
		void onBlocked();
	}

	public interface OnShowLinkListener {
		void onIsShowLink(boolean showLink, String id);

		void onGetShowLink(String link, String id);
	}

	public interface OnSeekCompleteListener {
		void onSeekComplete();
	}

	public interface OnStartPlayListener {
		void onStartPlay(Music song);
	}

	private final Context mContext;
	/**
	 * Errors, show-link results and list changes are posted through this handler, so their
	 * listeners run on the main looper.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Replaced on each startPreparing that gets a link, and released by releasePlayer; onPrepared
	 * compares against it to ignore an older player.
	 */
	private MediaPlayer mPlayer;
	private int mState = PlayinglistManager.PLAYER_STATE_NONE;
	/**
	 * True only from onPrepared until stop, reset or the next prepare. Calls into mPlayer that
	 * need a prepared player check it first.
	 */
	private boolean mPrepared;
	/** Start as soon as prepared (playCurrent/playNext...), not only on start(). */
	private boolean mStartWhenPrepared;
	/** Counts prepare calls, so a link resolved for an older song is dropped. */
	private int mRequest;
	/**
	 * Written from the buffering callback; prepare resets it to 0.
	 */
	private int mLoadingProgress;
	/**
	 * With the default NONE, mayResume is false, so a broken stream is not retried until
	 * setAutoResumeDownload changes this.
	 */
	private int mAutoResumeDownload = PlayinglistManager.AUTO_RESUME_DOWNLOAD_NONE;
	/** The current song was already fetched again after a broken stream. */
	private volatile boolean mResumed;
	private Music mMusic;

	public List<Music> mCurrentList = new ArrayList<Music>();
	/**
	 * Index into mCurrentList. setmCurrentIndex stores any value, and playCurrent checks the
	 * bounds.
	 */
	private int mCurrentIndex;

	private OnPreparedListener mOnPreparedListener;
	private OnBufferingUpdateListener mOnBufferingUpdateListener;
	private OnCompletionListener mOnCompletionListener;
	private OnBlockListener mOnBlockListener;
	private OnShowLinkListener mOnShowLinkListener;
	private OnSeekCompleteListener mOnSeekCompleteListener;
	private OnStartPlayListener mOnStartPlayListener;
	private PlayinglistManager.OnPlayListListener mPlaylistListener;

	public StreamPlayer(Context context) {
		mContext = context;
	}

	/**
	 * Resolves the song's listening link (the open API's song/getInfos, unless the song already
	 * holds its files) and prepares it; onPrepared follows. mId is the plain song id.
	 */
	public void prepare(Music music) {
		prepare(music, false);
	}

	private void prepare(final Music music, boolean startWhenPrepared) {
		final int request;
		synchronized (this) {
			// Taking a new request number first makes any earlier job's startPreparing return
			// without building a player.
			request = ++mRequest;
			releasePlayer();
			mStartWhenPrepared = startWhenPrepared;
			// Each new song gets its own single retry after a broken stream.
			mResumed = false;
			mMusic = music;
			mLoadingProgress = 0;
			mState = PlayinglistManager.PLAYER_STATE_NONE;
		}
		DataRequestThreadPool.submit(new Job() {
			@Override
			protected void run() {
				Music resolved = music;
				// A song without files is looked up again by id for its listening files at its own
				// bitrate.
				if (resolved.getItems() == null || resolved.getItems().isEmpty()) {
					long id;
					try {
						id = Long.parseLong(music.mId);
					} catch (NumberFormatException e) {
						// A non-numeric id becomes -1, which Music.isValidId rejects.
						id = -1;
					}
					resolved = MusicManager.getInstance(mContext).getMusicSync(id, MusicManager.TYPE_LISTEN, music.bitrate);
				}
				// Only the first file is used; an unavailable reply or an empty file list leaves
				// no link.
				MusicFile file = resolved.isAvailable() && resolved.getItems() != null && !resolved.getItems().isEmpty()
						? resolved.getItems().get(0) : null;
				// Called even with no link, so that startPreparing reports ERROR_NO_URL, provided
				// the request is still current.
				startPreparing(request, file == null ? null : file.mFileLink);
				if (file != null) {
					notifyShowLink(resolved, file);
				}
			}
		});
	}

	private void notifyShowLink(final Music resolved, final MusicFile file) {
		// The show link is offered only when mResouceType is "2" or "3"; onIsShowLink is sent
		// either way.
		final boolean showLink = "2".equals(resolved.mResouceType) || "3".equals(resolved.mResouceType);
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mOnShowLinkListener != null) {
					mOnShowLinkListener.onIsShowLink(showLink, resolved.mId);
					if (showLink) {
						mOnShowLinkListener.onGetShowLink(file.mShowLink, resolved.mId);
					}
				}
			}
		});
	}

	private synchronized void startPreparing(int request, String link) {
		// A newer prepare or reset has run since this link was asked for, so the link is dropped.
		if (request != mRequest) {
			return;
		}
		if (link == null || link.length() == 0) {
			LogUtil.e(TAG, "no link for " + (mMusic == null ? null : mMusic.mId));
			// Nothing is built, so mPlayer stays null and mPrepared stays false.
			onError(PlayinglistManager.ERROR_NO_URL);
			return;
		}
		final MediaPlayer player = new MediaPlayer();
		mPlayer = player;
		player.setAudioAttributes(new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
				.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build());
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				boolean start;
				synchronized (StreamPlayer.this) {
					// A callback from a player that has already been released or replaced is
					// ignored.
					if (mp != mPlayer) {
						return;
					}
					mPrepared = true;
					mState = PlayinglistManager.PLAYER_STATE_STOP;
					// The flag is read under the lock, but the listeners and start run after the
					// lock is released; start takes the lock again itself.
					start = mStartWhenPrepared;
				}
				if (mOnPreparedListener != null) {
					mOnPreparedListener.onPrepared();
				}
				if (mPlaylistListener != null) {
					mPlaylistListener.onPlayerPrepared();
				}
				if (start) {
					start();
				}
			}
		});
		player.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(MediaPlayer mp, int percent) {
				mLoadingProgress = percent;
				if (mOnBufferingUpdateListener != null) {
					mOnBufferingUpdateListener.onBufferingUpdate(percent);
					// Reaching 100 percent sends onBufferingEnd right after the update.
					if (percent >= 100) {
						mOnBufferingUpdateListener.onBufferingEnd();
					}
				}
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				synchronized (StreamPlayer.this) {
					mState = PlayinglistManager.PLAYER_STATE_COMPLETE;
				}
				if (mOnCompletionListener != null) {
					mOnCompletionListener.onCompletion();
				}
			}
		});
		player.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				if (mOnSeekCompleteListener != null) {
					mOnSeekCompleteListener.onSeekComplete();
				}
			}
		});
		player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					mState = PlayinglistManager.PLAYER_STATE_BLOCK;
					if (mOnBlockListener != null) {
						mOnBlockListener.onBlocked();
					}
				} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mOnBufferingUpdateListener != null) {
					mState = PlayinglistManager.PLAYER_STATE_PLAY;
					mOnBufferingUpdateListener.onBufferingEnd();
				}
				return false;
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Music music = mMusic;
				// Retries once at most: not for a dead media server, not twice for the same song,
				// and only when mayResume allows it on the current network.
				if (what != MediaPlayer.MEDIA_ERROR_SERVER_DIED && !mResumed && mayResume() && music != null) {
					// the stream broke off: fetch it again once, as the resume setting allows
					prepare(music, true);
					// Set after prepare because prepare clears the flag; the retried stream then
					// counts as already resumed.
					mResumed = true;
				} else {
					StreamPlayer.this.onError(PlayinglistManager.ERROR_PLAYER_INTERNAL);
				}
				// Returning true marks the error as handled, so MediaPlayer does not also call the
				// completion listener.
				return true;
			}
		});
		try {
			player.setDataSource(link);
			// Preparation is asynchronous; the prepared listener fires later and may start
			// playback.
			player.prepareAsync();
		} catch (IOException | RuntimeException e) {
			LogUtil.e(TAG, "prepare " + e);
			onError(PlayinglistManager.ERROR_DOWNLOAD);
		}
	}

	private synchronized void onError(final int code) {
		// The state changes at once; the playlist listener hears of it later, on the main thread.
		mState = PlayinglistManager.PLAYER_STATE_EEOR;
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mPlaylistListener != null) {
					mPlaylistListener.onPlayError(code);
				}
			}
		});
	}

	/**
	 * Callers hold the object lock; after this no prepared player remains until a new onPrepared.
	 */
	private void releasePlayer() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
		mPrepared = false;
	}

	/** Starts or resumes; before the song is prepared, it starts once prepared. */
	public void start() {
		Music started = null;
		synchronized (this) {
			// Before preparation only the request to start is recorded; onPrepared calls start
			// again.
			if (!mPrepared) {
				mStartWhenPrepared = true;
				return;
			}
			// onStartPlay fires only when playback actually begins, not when the player was
			// already playing.
			if (!mPlayer.isPlaying()) {
				mPlayer.start();
				started = mMusic;
			}
			mState = PlayinglistManager.PLAYER_STATE_PLAY;
		}
		if (started != null && mOnStartPlayListener != null) {
			mOnStartPlayListener.onStartPlay(started);
		}
	}

	public synchronized void pause() {
		// Clearing the flag keeps a song that is still preparing from starting on its own.
		mStartWhenPrepared = false;
		if (mPrepared && mPlayer.isPlaying()) {
			mPlayer.pause();
			mState = PlayinglistManager.PLAYER_STATE_PAUSE;
		}
	}

	public synchronized void stop() {
		mStartWhenPrepared = false;
		if (mPrepared) {
			mPlayer.stop();
			// A stopped MediaPlayer must be prepared again before it can play, so mPrepared drops
			// and position and duration return 0.
			mPrepared = false;
		}
		mState = PlayinglistManager.PLAYER_STATE_STOP;
	}

	/** Drops the song; prepare starts again. */
	public synchronized void reset() {
		// Raising the request number drops any link still being resolved.
		mRequest++;
		releasePlayer();
		mStartWhenPrepared = false;
		mState = PlayinglistManager.PLAYER_STATE_NONE;
	}

	public synchronized void release() {
		reset();
		// Clears posted error, show-link and list-change messages, so none of them reach listeners
		// after release.
		mMainHandler.removeCallbacksAndMessages(null);
	}

	public synchronized void seek(int msec) {
		if (mPrepared) {
			mPlayer.seekTo(msec);
		}
	}

	public synchronized void setVolume(float left, float right) {
		if (mPlayer != null) {
			mPlayer.setVolume(left, right);
		}
	}

	/** Position in ms; 0 before the song is prepared. */
	public synchronized int position() {
		return mPrepared ? mPlayer.getCurrentPosition() : 0;
	}

	/** Length in ms; 0 before the song is prepared. */
	public synchronized int duration() {
		return mPrepared ? mPlayer.getDuration() : 0;
	}

	public synchronized boolean isPlaying() {
		return mPrepared && mPlayer.isPlaying();
	}

	/** No ads are played by this player. */
	public boolean isAdPlaying() {
		return false;
	}

	public synchronized int getPlayerState() {
		return mState;
	}

	/** Percent of the song buffered. */
	public int getLoadingProgress() {
		return mLoadingProgress;
	}

	/** Whether a broken stream is fetched again on this network (PlayinglistManager.AUTO_RESUME_DOWNLOAD_*). */
	private boolean mayResume() {
		String network = NetworkUtil.getNetworkState(mContext);
		// No retry when the network state is "0". Otherwise AUTO_RESUME_DOWNLOAD and
		// AUTO_RESUME_DOWNLOAD_NETWORK allow it on any state, and AUTO_RESUME_DOWNLOAD_WIFI only
		// when the state is "1".
		return !"0".equals(network) && (mAutoResumeDownload == PlayinglistManager.AUTO_RESUME_DOWNLOAD
				|| mAutoResumeDownload == PlayinglistManager.AUTO_RESUME_DOWNLOAD_NETWORK
				|| (mAutoResumeDownload == PlayinglistManager.AUTO_RESUME_DOWNLOAD_WIFI && "1".equals(network)));
	}

	public void setAutoResumeDownload(int type) {
		mAutoResumeDownload = type;
	}

	public synchronized long getMusicId() {
		try {
			// No song, or a non-numeric id, gives 0.
			return mMusic == null ? 0 : Long.parseLong(mMusic.mId);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public synchronized String getMusicTitle() {
		return mMusic == null ? null : mMusic.mTitle;
	}

	public synchronized String getMusicArtist() {
		return mMusic == null ? null : mMusic.mArtist;
	}

	public synchronized String getMusicAlbum() {
		return mMusic == null ? null : mMusic.mAlbumTitle;
	}

	public synchronized void setPlayList(List<Music> list) {
		// The list is copied, the index goes back to 0 and nothing is prepared; playCurrent must
		// follow for anything to play.
		mCurrentList = new ArrayList<Music>(list);
		mCurrentIndex = 0;
		notifyListChanged();
	}

	public synchronized void addPlayList(List<Music> list) {
		mCurrentList.addAll(list);
		notifyListChanged();
	}

	private void notifyListChanged() {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mPlaylistListener != null) {
					mPlaylistListener.onPlayListChanged();
				}
			}
		});
	}

	public synchronized void setmCurrentIndex(int index) {
		mCurrentIndex = index;
	}

	/** At the last song of the list (or no list): the next song has to be loaded first. */
	public synchronized boolean shouldLoadMore() {
		// With 5 songs, index 4 gives true; with an empty list, index 0 also gives true, since 0
		// >= -1.
		return mCurrentIndex >= mCurrentList.size() - 1;
	}

	/** Prepares and plays the song at the list's position. */
	public void playCurrent() {
		Music music;
		synchronized (this) {
			// An out-of-range index, such as any index on an empty list, plays nothing.
			if (mCurrentIndex < 0 || mCurrentIndex >= mCurrentList.size()) {
				return;
			}
			music = mCurrentList.get(mCurrentIndex);
		}
		prepare(music, true);
	}

	/** Plays the song of the list with this id. */
	public void play(long songId) {
		synchronized (this) {
			int index = -1;
			for (int i = 0; i < mCurrentList.size(); i++) {
				// The loop does not stop at a match, so with duplicate ids the last one is chosen.
				if (String.valueOf(songId).equals(mCurrentList.get(i).mId)) {
					index = i;
				}
			}
			if (index < 0) {
				return;
			}
			mCurrentIndex = index;
		}
		playCurrent();
	}

	public void playNext() {
		synchronized (this) {
			// At the last song nothing happens; loading the next page is left to the caller.
			if (mCurrentIndex >= mCurrentList.size() - 1) {
				return;
			}
			mCurrentIndex++;
		}
		playCurrent();
	}

	/** Plays the song before; false at the first song. */
	public boolean playPrevious() {
		synchronized (this) {
			if (mCurrentIndex <= 0 || mCurrentList.isEmpty()) {
				return false;
			}
			mCurrentIndex--;
		}
		playCurrent();
		return true;
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		mOnPreparedListener = listener;
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		mOnBufferingUpdateListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		mOnCompletionListener = listener;
	}

	public void setOnBlockListener(OnBlockListener listener) {
		mOnBlockListener = listener;
	}

	public void setOnShowLinkListener(OnShowLinkListener listener) {
		mOnShowLinkListener = listener;
	}

	public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
		mOnSeekCompleteListener = listener;
	}

	public void setOnStartPlayListener(OnStartPlayListener listener) {
		mOnStartPlayListener = listener;
	}

	public void setPlaylistListener(PlayinglistManager.OnPlayListListener listener) {
		mPlaylistListener = listener;
	}
}
