package com.baidu.music.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.baidu.music.Config;
import com.baidu.music.LocalApi;
import com.baidu.music.model.Music;
import com.baidu.music.onlinedata.PlayinglistManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Playback as BaiDuMusicSdk drives it: prepare a song by id, start on prepared, pause, stop. */
@RunWith(RobolectricTestRunner.class)
public class StreamPlayerTest {

	@Test
	public void playsASongGivenByIdThenPausesAndStops() throws Exception {
		StreamPlayer player = new StreamPlayer(LocalApi.start(true));
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Config.sApiServer + "/files/3002-128.wav"),
				new ShadowMediaPlayer.MediaInfo(163000, 0));
		final boolean[] prepared = {false};
		player.setOnPreparedListener(() -> {
			prepared[0] = true;
			player.start();
		});
		Music song = new Music();
		song.mId = "3002";
		player.prepare(song);
		LocalApi.await(() -> prepared[0]);
		assertTrue(player.isPlaying());
		assertEquals(163000, player.duration());
		player.pause();
		assertFalse(player.isPlaying());
		assertEquals(PlayinglistManager.PLAYER_STATE_PAUSE, player.getPlayerState());
		player.stop();
		assertEquals(PlayinglistManager.PLAYER_STATE_STOP, player.getPlayerState());
		assertEquals(0, player.position());
	}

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
		song.mId = "42";
		player.prepare(song);
		LocalApi.await(() -> error[0] != 0);
		assertEquals(PlayinglistManager.ERROR_NO_URL, error[0]);
		assertEquals(PlayinglistManager.PLAYER_STATE_EEOR, player.getPlayerState());
	}
}
