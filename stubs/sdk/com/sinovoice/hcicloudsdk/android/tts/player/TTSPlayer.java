/*
 * Stand-in for the Sinovoice hcicloud TTS player (not served by any registry). A plain engine
 * stand-in: it makes no sound, but "reads" a text for a time that grows with its length, can be
 * paused, resumed and stopped, reports its state (2 = playing) and calls back when done.
 */
package com.sinovoice.hcicloudsdk.android.tts.player;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

public class TTSPlayer {
	public static final int PLAYER_STATE_IDLE = 1;
	public static final int PLAYER_STATE_PLAYING = 2;
	public static final int PLAYER_STATE_PAUSE = 3;
	/** Reading time per character, in ms. */
	static final long MS_PER_CHAR = 150;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private int state = PLAYER_STATE_IDLE;
	private long remaining;
	private long startedAt;
	private Runnable onEnd;
	private final Runnable end = new Runnable() {
		public void run() {
			state = PLAYER_STATE_IDLE;
			if (onEnd != null) {
				onEnd.run();
			}
		}
	};

	public void play(String text, Runnable onEnd) {
		stop();
		this.onEnd = onEnd;
		remaining = (text == null ? 0 : text.length()) * MS_PER_CHAR;
		start();
	}

	public void pause() {
		if (state != PLAYER_STATE_PLAYING) {
			throw new IllegalStateException("not playing");
		}
		handler.removeCallbacks(end);
		remaining -= SystemClock.uptimeMillis() - startedAt;
		state = PLAYER_STATE_PAUSE;
	}

	public void resume() {
		if (state == PLAYER_STATE_PAUSE) {
			start();
		}
	}

	private void start() {
		state = PLAYER_STATE_PLAYING;
		startedAt = SystemClock.uptimeMillis();
		handler.postDelayed(end, Math.max(0, remaining));
	}

	public void stop() {
		handler.removeCallbacks(end);
		state = PLAYER_STATE_IDLE;
	}

	public int getPlayerState() {
		return state;
	}
}
