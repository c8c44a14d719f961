package com.neusoft.nbdiscovery.xmly;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.neusoft.nbdiscovery.baseApplication;
import com.neusoft.nbdiscovery.xmly.service.nb_PlayerService;
import com.syritro.navi.stubs.LocalServer;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.Callable;

/** The radio screens against the local catalogue server, with the player service bindable. */
@RunWith(RobolectricTestRunner.class)
@Config(application = baseApplication.class)
public abstract class XmlyTestBase {
	protected nb_PlayerService service;

	@Before
	public void startCatalogueAndService() throws Exception {
		// Catalogue requests go to the /xmly path of the local server.
		CommonRequest.setServer(LocalServer.start() + "/xmly");
		// Every media source reports 180000 ms and no preparation delay, so playback never waits
		// to prepare.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(180000, 0));
		// the app starts the service with startService; here it is created and its binder handed to bindService
		service = Robolectric.buildService(nb_PlayerService.class).create().get();
		// Binding to nb_PlayerService hands out this instance's binder. Tests and screens then
		// drive the same service.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), nb_PlayerService.class), service.onBind(null));
	}

	/** Runs the main looper until done holds (catalogue replies come from a worker thread), at most 10 s. */
	protected static void await(Callable<Boolean> done) throws Exception {
		// 500 rounds of 20 ms give the 10 s limit. done is checked once more after the loop, so
		// the timeout assertion sees the latest state.
		for (int i = 0; i < 500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("timed out", done.call());
	}

	/** The activity the given one started last, checked to be of the given class. */
	protected static Intent started(Activity from, Class<?> screen) {
		// The intent is consumed here, so the same start cannot be checked twice.
		Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}
}
