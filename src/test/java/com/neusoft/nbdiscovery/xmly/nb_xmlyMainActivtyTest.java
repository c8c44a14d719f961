/*
 * Checks the radio home's now-playing bar and play button against the player service bound by
 * XmlyTestBase. The first test loads an album's tracks through the SDK, plays track 0 over the
 * service's AIDL interface, and expects the bar to show title, artist and a pause image. It then
 * expects one click to pause, and a second click to open the player screen with resume extras,
 * which brings playback back. The other two tests make the service unbindable and only require
 * that a play click, or a player screen created and destroyed, runs without an exception.
 */
package com.neusoft.nbdiscovery.xmly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;
import com.neusoft.nbdiscovery.xmly.service.nb_PlayerService;
import com.neusoft.nbdiscovery.xmly.service.nb_Xmlyplay;
import com.neusoft.neutsplibforandroid.xmly.XmlySdkForMobile;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

public class nb_xmlyMainActivtyTest extends XmlyTestBase {

	@Test
	public void homeShowsWhatPlaysAndPlayButtonPausesThenResumes() throws Exception {
		final boolean[] loaded = {false};
		// The callback flags the browse reply, so tracks are in place before PlayTrack is called.
		XmlySdkForMobile.sharedInstance(RuntimeEnvironment.getApplication()).setResponseCallback((id, json) -> loaded[0] = true);
		XmlySdkForMobile.sharedInstance(RuntimeEnvironment.getApplication()).getAlbumsBrowse(104, "103", 1, 20);
		await(() -> loaded[0]);

		nb_xmlyMainActivty home = Robolectric.buildActivity(nb_xmlyMainActivty.class,
				new Intent().setClassName(RuntimeEnvironment.getApplication(), nb_xmlyMainActivty.class.getName())).setup().get();
		// In the same process, asInterface on the service's binder gives the service's own object,
		// so calls go straight to it.
		final nb_Xmlyplay player = nb_Xmlyplay.Stub.asInterface(service.onBind(null));
		player.PlayTrack(0, true);
		await(() -> "第一集 上车".equals(((TextView) home.findViewById(R.id.musicname)).getText().toString()));
		assertEquals("林声", ((TextView) home.findViewById(R.id.singer)).getText().toString());
		// The play button's background is expected to come from the pause drawable while a track
		// plays.
		assertEquals(R.drawable.nb_btn_music_pause, shadowOf(home.findViewById(R.id.playbtn).getBackground()).getCreatedFromResId());

		home.findViewById(R.id.playbtn).performClick();
		assertEquals(nb_PlayerService.MUSICSTAT_PAUSE, player.getMusicstate());

		home.findViewById(R.id.playbtn).performClick();
		// When paused, the click does not resume directly; it opens the player screen with
		// isResume and the track id.
		Intent resume = started(home, nb_xmlyPlayActivty.class);
		assertTrue(resume.getBooleanExtra("isResume", false));
		assertEquals("1006", resume.getStringExtra("music_Id"));
		// Building that screen is what resumes playback, so the test waits for the play state
		// afterwards.
		Robolectric.buildActivity(nb_xmlyPlayActivty.class, resume).setup();
		await(() -> player.getMusicstate() == nb_PlayerService.MUSICSTAT_PLAY);
	}

	@Test
	public void playButtonBeforeTheServiceConnects() throws Exception {
		// Binding then fails, so the activity never gets a service connection.
		shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
				new ComponentName(RuntimeEnvironment.getApplication(), nb_PlayerService.class));
		nb_xmlyMainActivty home = Robolectric.buildActivity(nb_xmlyMainActivty.class).setup().get();
		home.findViewById(R.id.playbtn).performClick();
	}

	@Test
	public void playerClosedBeforeTheServiceConnects() throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
				new ComponentName(RuntimeEnvironment.getApplication(), nb_PlayerService.class));
		// Clearing the static field makes the player screen start with no service, even if an
		// earlier test set one.
		ReflectionHelpers.setStaticField(nb_xmlyPlayActivty.class, "mservice", null);
		Robolectric.buildActivity(nb_xmlyPlayActivty.class, new Intent().putExtra("type", 0)).setup().destroy();
	}
}
