/*
 * Checks the discovery entry: building nb_Discovery on a plain host activity starts the
 * nb_MainActivity hub, and each of four tiles in the hub starts its own screen. Every started
 * intent is read back through the shadow activity and compared by class name.
 */
package com.neusoft.nbdiscovery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = baseApplication.class)
public class nb_MainActivityTest {

	@Test
	public void discoveryOpensTheHubAndTheHubEachSection() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new nb_Discovery(host);
		Intent hub = shadowOf(host).getNextStartedActivity();
		assertEquals(nb_MainActivity.class.getName(), hub.getComponent().getClassName());

		nb_MainActivity main = Robolectric.buildActivity(nb_MainActivity.class, hub).setup().get();
		// tiles and screens share their index; targets are compared as class name strings.
		int[] tiles = {R.id.nb_xmly, R.id.werther_btn, R.id.nb_news, R.id.nb_baidu_music};
		String[] screens = {"com.neusoft.nbdiscovery.xmly.nb_xmlyMainActivty", "com.neusoft.nbweather.nb_weatherActivity",
				"jaltaria.nbdiscovery.news.nb_news_ondemandActivity", "com.neusoft.nbmusic.nb_music_NewSongActivity"};
		for (int i = 0; i < tiles.length; i++) {
			// getNextStartedActivity takes each intent off the queue, so each click is checked
			// against its own intent.
			main.findViewById(tiles[i]).performClick();
			assertEquals(screens[i], shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
