/*
 * Saves one played track through Database and opens the history screen from home. One row and no
 * empty view are expected. A click starts the player screen with the history flag and the saved
 * position as playtime. Building that screen is then expected to play the track from that position
 * onward.
 */
package com.neusoft.nbdiscovery.xmly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.neusoft.nbdiscovery.R;
import com.neusoft.nbdiscovery.xmly.dao.Database;
import com.neusoft.nbdiscovery.xmly.service.nb_Xmlyplay;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class nb_xmly_historyActivtyTest extends XmlyTestBase {

	@Test
	public void historyListsWhatWasPlayedAndReplaysItFromItsPosition() throws Exception {
		// Every field is a string; nowtime 30000 is the position the replay intent carries as
		// playtime.
		nb_HistoryBean track = new nb_HistoryBean();
		track.setAlubmID("102");
		track.setMusciId("1005");
		track.setName("第二讲 漕运");
		track.setUsername("周读");
		track.setAlltime("251");
		track.setNowtime("30000");
		track.setUrl("");
		track.setType("1");
		new Database(RuntimeEnvironment.getApplication()).savemusicInfo(track);

		nb_xmlyMainActivty home = Robolectric.buildActivity(nb_xmlyMainActivty.class).setup().get();
		home.findViewById(R.id.r_Histroy).performClick();
		nb_xmly_historyActivty history = Robolectric.buildActivity(nb_xmly_historyActivty.class,
				started(home, nb_xmly_historyActivty.class)).setup().get();
		ListView rows = (ListView) history.findViewById(R.id.list);
		// Unlike the catalogue lists, this list holds just the one row with no extra rows.
		assertEquals(1, rows.getCount());
		assertTrue(rows.isShown() && !history.findViewById(R.id.list_ly).isShown());
		rows.performItemClick(null, 0, 0);
		Intent replay = started(history, nb_xmlyPlayActivty.class);
		assertTrue(replay.getBooleanExtra("history", false));
		assertEquals("30000", replay.getStringExtra("playtime"));

		Robolectric.buildActivity(nb_xmlyPlayActivty.class, replay).setup();
		final nb_Xmlyplay player = nb_Xmlyplay.Stub.asInterface(service.onBind(null));
		// the title comes with the track-started callback, which may follow the playing state
		await(() -> player.getMusicstate() == 3 && player.gets_title() != null);
		assertEquals("第二讲 漕运", player.gets_title());
		// The playing position must be at or past the saved 30000, so the replay resumed from the
		// history point.
		assertTrue(service.xmlySdk.getmPlayerManager().getPlayCurrPositon() >= 30000);
	}
}
