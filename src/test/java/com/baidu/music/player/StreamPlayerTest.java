package com.baidu.music.player;

import static org.junit.Assert.assertEquals;

import com.baidu.music.LocalApi;
import com.baidu.music.model.Music;
import com.baidu.music.onlinedata.PlayinglistManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
		song.mId = "42";
		player.prepare(song);
		LocalApi.await(() -> error[0] != 0);
		assertEquals(PlayinglistManager.ERROR_NO_URL, error[0]);
		assertEquals(PlayinglistManager.PLAYER_STATE_EEOR, player.getPlayerState());
	}
}
