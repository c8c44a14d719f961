/*
 * Stand-in for the Ximalaya open SDK's player (not served by any registry). Plays a list of
 * tracks or live radios through android.media.MediaPlayer (each item's play_url) in list-loop,
 * single-loop or random order, and reports its state (3 playing, 5 paused, 7 error), switches,
 * completion and progress to its listeners on the main thread.
 */
package com.ximalaya.ting.android.opensdk.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayListControl.PlayMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

public class XmPlayerManager {
	public static final int STATE_IDLE = 0;
	public static final int STATE_PREPARING = 1;
	public static final int STATE_STARTED = 3;
	public static final int STATE_PAUSED = 5;
	public static final int STATE_COMPLETED = 6;
	public static final int STATE_ERROR = 7;

	/**
	 * Stands for the SDK's IXmPlayerStatusListener with only these six callbacks; the SDK's
	 * listener has more, such as buffering and stop events.
	 */
	public interface Listener {
		void onSoundSwitch(PlayableModel model);

		void onPlayStart();

		void onPlayPause();

		void onSoundPlayComplete();

		void onError();

		void onPlayProgress(int currPos, int duration);
	}

	private static XmPlayerManager instance;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	private final Random random = new Random();
	private List<PlayableModel> list = new ArrayList<PlayableModel>();
	private MediaPlayer player;
	private int index = -1;
	private int status = STATE_IDLE;
	private int startAt;
	private PlayMode mode = PlayMode.PLAY_MODEL_LIST_LOOP;

	private final Runnable tick = new Runnable() {
		public void run() {
			if (status == STATE_STARTED) {
				for (Listener l : listeners) {
					l.onPlayProgress(player.getCurrentPosition(), player.getDuration());
				}
				handler.postDelayed(this, 1000);
			}
		}
	};

	private XmPlayerManager() {
	}

	/**
	 * The context is ignored and playback runs in this process on a MediaPlayer; the Ximalaya
	 * SDK's manager binds to its own player service and needs init() before use.
	 */
	public static synchronized XmPlayerManager getInstance(Context context) {
		if (instance == null) {
			instance = new XmPlayerManager();
		}
		return instance;
	}

	public void addPlayerStatusListener(Listener l) {
		listeners.add(l);
	}

	public void removePlayerStatusListener(Listener l) {
		listeners.remove(l);
	}

	/** Replaces the play list and plays its item at index, from startMs. */
	public void playList(List<? extends PlayableModel> models, int index, int startMs) {
		list = new ArrayList<PlayableModel>(models);
		play(index, startMs);
	}

	public void play(int index) {
		play(index, 0);
	}

	private void play(int i, int startMs) {
		if (i < 0 || i >= list.size()) {
			return;
		}
		release();
		index = i;
		startAt = startMs;
		status = STATE_PREPARING;
		for (Listener l : listeners) {
			l.onSoundSwitch(list.get(i));
		}
		player = new MediaPlayer();
		player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
				if (startAt > 0) {
					mp.seekTo(startAt);
				}
				start();
			}
		});
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			public void onCompletion(MediaPlayer mp) {
				status = STATE_COMPLETED;
				for (Listener l : listeners) {
					l.onSoundPlayComplete();
				}
				play(mode == PlayMode.PLAY_MODEL_SINGLE_LOOP ? index : next(1));
			}
		});
		player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			public boolean onError(MediaPlayer mp, int what, int extra) {
				fail();
				return true;
			}
		});
		try {
			player.setDataSource(list.get(i).getPlayUrl());
			player.prepareAsync();
		} catch (Exception e) {
			fail();
		}
	}

	private void start() {
		player.start();
		status = STATE_STARTED;
		for (Listener l : listeners) {
			l.onPlayStart();
		}
		handler.removeCallbacks(tick);
		handler.post(tick);
	}

	private void fail() {
		status = STATE_ERROR;
		for (Listener l : listeners) {
			l.onError();
		}
	}

	/** Resumes after a pause, or plays the current item again. */
	public void play() {
		if (status == STATE_PAUSED) {
			start();
		} else if (status != STATE_STARTED && status != STATE_PREPARING) {
			play(index, 0);
		}
	}

	public void pause() {
		if (status == STATE_STARTED) {
			player.pause();
			status = STATE_PAUSED;
			for (Listener l : listeners) {
				l.onPlayPause();
			}
		}
	}

	/**
	 * Stopping tells no listener here, while the SDK reports a stop to its status listeners
	 * through onPlayStop.
	 */
	public void stop() {
		release();
		status = STATE_IDLE;
	}

	public void playNext() {
		play(next(1));
	}

	public void playPre() {
		play(next(-1));
	}

	private int next(int step) {
		if (list.isEmpty()) {
			return -1;
		}
		if (mode == PlayMode.PLAY_MODEL_RANDOM) {
			return random.nextInt(list.size());
		}
		return ((index + step) % list.size() + list.size()) % list.size();
	}

	public void seekTo(int ms) {
		if (status == STATE_STARTED || status == STATE_PAUSED) {
			player.seekTo(ms);
		} else {
			startAt = ms;
		}
	}

	public int getPlayerStatus() {
		return status;
	}

	public PlayMode getPlayMode() {
		return mode;
	}

	public void setPlayMode(PlayMode mode) {
		this.mode = mode;
	}

	public int getCurrentIndex() {
		return index;
	}

	public PlayableModel getCurrSound() {
		return index >= 0 && index < list.size() ? list.get(index) : null;
	}

	public int getPlayCurrPositon() {
		return status == STATE_STARTED || status == STATE_PAUSED ? player.getCurrentPosition() : 0;
	}

	public int getDuration() {
		return status == STATE_STARTED || status == STATE_PAUSED ? player.getDuration() : 0;
	}

	public void release() {
		handler.removeCallbacks(tick);
		if (player != null) {
			player.release();
			player = null;
		}
	}
}
