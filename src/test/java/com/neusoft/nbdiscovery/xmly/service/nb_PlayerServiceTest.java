/*
 * Drives the player service through its binder: an album is loaded through the SDK, a track is
 * played, paused and advanced, and each play is checked in the saved history. The service field
 * and await come from XmlyTestBase; each test binds its own client with onBind.
 */
package com.neusoft.nbdiscovery.xmly.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.IBinder;

import com.neusoft.nbdiscovery.R;
import com.neusoft.nbdiscovery.xmly.XmlyTestBase;
import com.neusoft.nbdiscovery.xmly.dao.Database;
import com.neusoft.nbdiscovery.xmly.nb_HistoryBean;
import com.neusoft.neutsplibforandroid.xmly.XmlySdkForMobile;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class nb_PlayerServiceTest extends XmlyTestBase {

	/**
	 * Requests the browse list for album "101" and waits for the SDK callback before playing, then
	 * waits until the service reports the play state; index 1 gives the second track.
	 */
	private nb_Xmlyplay playAlbum101(int index) throws Exception {
		final boolean[] loaded = {false};
		XmlySdkForMobile sdk = XmlySdkForMobile.sharedInstance(RuntimeEnvironment.getApplication());
		sdk.setResponseCallback((id, json) -> loaded[0] = true);
		sdk.getAlbumsBrowse(104, "101", 1, 20);
		await(() -> loaded[0]);
		nb_Xmlyplay player = nb_Xmlyplay.Stub.asInterface((IBinder) service.onBind(null));
		player.PlayTrack(index, true);
		await(() -> player.getMusicstate() == nb_PlayerService.MUSICSTAT_PLAY);
		return player;
	}

	@Test
	public void playsPausesSwitchesTrackAndSavesHistory() throws Exception {
		nb_Xmlyplay player = playAlbum101(1);
		assertEquals("第二集 旧档案", player.gets_title());
		assertEquals("林声", player.gets_name());
		Database db = new Database(RuntimeEnvironment.getApplication());
		// Playing stores one history row: album "101", track "1002", type "1".
		nb_HistoryBean saved = db.getHiistoryforOne();
		assertEquals("101", saved.getAlubmID());
		assertEquals("1002", saved.getMusciId());
		assertEquals("1", saved.getType());

		player.pauseTrackPlay();
		assertEquals(nb_PlayerService.MUSICSTAT_PAUSE, player.getMusicstate());

		// From track index 1 the next track is order number 2, and the history row moves on to
		// track "1003".
		player.playNextTrack();
		await(() -> player.getMusicstate() == nb_PlayerService.MUSICSTAT_PLAY);
		assertEquals("第三集 码头", player.gets_title());
		assertEquals(2, player.getorder_num());
		assertEquals("1003", db.getHiistoryforOne().getMusciId());
	}

	@Test
	public void closingTheFloatingPlayerWhilePlayingLeavesTheSmallWindow() throws Exception {
		nb_Xmlyplay player = playAlbum101(0);
		FloatWindowBigView big = new FloatWindowBigView(RuntimeEnvironment.getApplication(), player);
		// Closing the big floating view while playing leaves the small window up; it is removed at
		// the end so later tests do not find it showing.
		big.findViewById(R.id.close).performClick();
		assertTrue(MyWindowManager.isWindowShowing());
		assertFalse(MyWindowManager.isWindowBigShowing());
		MyWindowManager.removeSmallWindow(RuntimeEnvironment.getApplication());
	}

	@Test
	public void destroyCallStopsTheService() throws Exception {
		nb_Xmlyplay player = nb_Xmlyplay.Stub.asInterface((IBinder) service.onBind(null));
		// Destroy over the binder makes the service stop itself.
		player.Destroy();
		assertTrue(shadowOf(service).isStoppedBySelf());
	}
}
