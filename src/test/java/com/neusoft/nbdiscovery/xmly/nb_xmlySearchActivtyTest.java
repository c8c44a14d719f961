/*
 * Covers the search screen. Enter in the box opens a results screen: tracks by default, or albums
 * after choosing that in the popup. Results load from the local catalogue, with list counts
 * written as results plus 2. Each key is kept in the search preferences under keys 0 to 9; the
 * second test expects a repeated key to become the newest entry, under 9, while the count stays at
 * ten.
 */
package com.neusoft.nbdiscovery.xmly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.neusoft.nbdiscovery.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class nb_xmlySearchActivtyTest extends XmlyTestBase {

	/**
	 * Sets the key, sends Enter, and returns the started intent after checking that it is for the
	 * results class.
	 */
	private Intent search(nb_xmlySearchActivty screen, String key, Class<?> results) {
		EditText box = (EditText) screen.findViewById(R.id.et_search);
		box.setText(key);
		box.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		return started(screen, results);
	}

	@Test
	public void searchTracksByDefaultAndAlbumsWhenChosen() throws Exception {
		nb_xmlyMainActivty home = Robolectric.buildActivity(nb_xmlyMainActivty.class).setup().get();
		home.findViewById(R.id.r_search).performClick();
		nb_xmlySearchActivty screen = Robolectric.buildActivity(nb_xmlySearchActivty.class, started(home, nb_xmlySearchActivty.class)).setup().get();

		final nb_xmlySearch_MusicActivty tracks = Robolectric.buildActivity(nb_xmlySearch_MusicActivty.class,
				search(screen, "运河", nb_xmlySearch_MusicActivty.class)).setup().get();
		final ListView trackList = (ListView) tracks.findViewById(R.id.list);
		await(() -> trackList.getCount() == 2 + 2);
		assertTrue(trackList.isShown());
		// Position 2 is the second track, so its index extra is 1 and its title is the second
		// lecture.
		trackList.performItemClick(null, 2, 2);
		Intent play = started(tracks, nb_xmlyPlayActivty.class);
		assertEquals("第二讲 漕运", play.getStringExtra("title"));
		assertEquals(1, play.getIntExtra("index", -1));

		screen.findViewById(R.id.btfl).performClick();
		// btfl opens a popup window; its alubm item switches the search to albums.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.alubm).performClick();
		final nb_xmlySearch_AlubmActivty albums = Robolectric.buildActivity(nb_xmlySearch_AlubmActivty.class,
				search(screen, "列车", nb_xmlySearch_AlubmActivty.class)).setup().get();
		final ListView albumList = (ListView) albums.findViewById(R.id.list);
		await(() -> albumList.getCount() == 1 + 2);
		assertTrue(albumList.isShown());
		albumList.performItemClick(null, 1, 1);
		// Position 1 is the only album found, id 103.
		assertEquals("103", started(albums, nb_xmly_albumActivty.class).getStringExtra("id"));
		// both keys are kept, newest first
		assertEquals(2, ((ListView) screen.findViewById(R.id.list)).getCount());
		// nothing found: the empty view in place of the list
		final nb_xmlySearch_AlubmActivty none = Robolectric.buildActivity(nb_xmlySearch_AlubmActivty.class,
				search(screen, "无此专辑", nb_xmlySearch_AlubmActivty.class)).setup().get();
		// Both parts are awaited because the empty view appears only after the reply.
		await(() -> none.findViewById(R.id.list_ly).isShown() && !none.findViewById(R.id.list).isShown());
	}

	@Test
	public void fullHistoryKeepsTenKeysWhenAKeptKeyIsSearchedAgain() throws Exception {
		// Fills the history with ten keys, 0 to 9; commit writes them synchronously, before the
		// screen reads them.
		SharedPreferences.Editor history = RuntimeEnvironment.getApplication().getSharedPreferences("search", 0).edit();
		for (int i = 0; i < 10; i++) {
			history.putString(i + "", "键" + i);
		}
		history.commit();
		nb_xmlySearchActivty screen = Robolectric.buildActivity(nb_xmlySearchActivty.class).setup().get();
		// 键3 is already kept under key 3.
		search(screen, "键3", nb_xmlySearch_MusicActivty.class);
		ListView keys = (ListView) screen.findViewById(R.id.list);
		// Still ten entries: the repeated key is moved, not added.
		assertEquals(10, keys.getCount());
		// the key searched again is the newest
		assertEquals("键3", RuntimeEnvironment.getApplication().getSharedPreferences("search", 0).getString("9", ""));
	}
}
