/*
 * Drives StreamPlayer directly, recording the listener's callbacks in small arrays and polling
 * LocalApi.await until an error is reported. One test prepares a song with no link and expects
 * ERROR_NO_URL and the error state. The other makes ShadowMediaPlayer break every stream and
 * expects the player, with automatic resume on, to prepare a second time and then report
 * ERROR_PLAYER_INTERNAL.
 */
package com.baidu.music.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.baidu.music.LocalApi;
import com.baidu.music.model.Music;
import com.baidu.music.onlinedata.PlayinglistManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class StreamPlayerTest {

	@Test
	public void aSongWithoutLinkReportsNoUrl() throws Exception {
		StreamPlayer player = new StreamPlayer(LocalApi.start(true));
		final int[] error = {0};
		player.setPlaylistListener(new PlayinglistManager.OnPlayListListener() {
			public void onPlayListChanged() { }
			public void onPlayerPrepared() { }
			public void onPlayListEnd() { }
			public void onPlayInfoChanged() { }
			public void onPlayStatusChanged() { }
			public void onPlayError(int errCode) { error[0] = errCode; }
		});
		Music song = new Music();
		// Id 42 is expected to have no playable link in the local catalogue.
		song.mId = "42";
		player.prepare(song);
		LocalApi.await(() -> error[0] != 0);
		assertEquals(PlayinglistManager.ERROR_NO_URL, error[0]);
		assertEquals(PlayinglistManager.PLAYER_STATE_EEOR, player.getPlayerState());
	}

	@Test
	public void aStreamThatKeepsBreakingIsFetchedOnceMoreThenReported() throws Exception {
		// ShadowMediaPlayer media info with a duration of 163000 ms and no preparation delay, set
		// to raise MEDIA_ERROR_UNKNOWN 100 ms into playback.
		ShadowMediaPlayer.MediaInfo broken = new ShadowMediaPlayer.MediaInfo(163000, 0);
		broken.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		// The provider returns the same broken info for every source, so the re-fetched stream
		// breaks as well.
		ShadowMediaPlayer.setMediaInfoProvider(source -> broken);
		StreamPlayer player = new StreamPlayer(LocalApi.start(true));
		// With automatic resume on, the first error leads to one more fetch instead of a report,
		// which is why onPlayerPrepared is counted.
		player.setAutoResumeDownload(PlayinglistManager.AUTO_RESUME_DOWNLOAD);
		final int[] preparedAndError = {0, 0};
		player.setPlaylistListener(new PlayinglistManager.OnPlayListListener() {
			public void onPlayListChanged() { }
			public void onPlayerPrepared() { preparedAndError[0]++; }
			public void onPlayListEnd() { }
			public void onPlayInfoChanged() { }
			public void onPlayStatusChanged() { }
			public void onPlayError(int errCode) { preparedAndError[1] = errCode; }
		});
		Music song = new Music();
		song.mId = "3001";
		player.prepare(song);
		player.start();
		LocalApi.await(() -> {
			// Moves the main looper clock on by 10 ms on each poll, so the shadow player reaches
			// its scheduled error offset.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			return preparedAndError[1] != 0;
		});
		assertEquals(PlayinglistManager.ERROR_PLAYER_INTERNAL, preparedAndError[1]);
		// Two prepares: the first one and the single re-fetch; the second failure is reported.
		assertEquals(2, preparedAndError[0]);
	}
}
