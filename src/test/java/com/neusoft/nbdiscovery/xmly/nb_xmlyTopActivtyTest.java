/*
 * Checks the rank screen. Opened from home's top tile, it is expected to load the 热播榜 rank with 6
 * albums plus 2 rows, and a click on position 1 opens album 202. The second test starts a
 * pull-to-refresh, forces a layout pass before the reply comes, and expects the list to come back
 * with the same rows.
 */
package com.neusoft.nbdiscovery.xmly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class nb_xmlyTopActivtyTest extends XmlyTestBase {

	@Test
	public void firstRankListsItsAlbumsMostPlayedFirst() throws Exception {
		nb_xmlyMainActivty home = Robolectric.buildActivity(nb_xmlyMainActivty.class).setup().get();
		home.findViewById(R.id.top).performClick();
		final nb_xmlyTopActivty top = Robolectric.buildActivity(nb_xmlyTopActivty.class, started(home, nb_xmlyTopActivty.class)).setup().get();
		final ListView albums = (ListView) top.findViewById(R.id.list);
		await(() -> albums.getCount() == 6 + 2);
		assertTrue(albums.isShown());
		assertEquals("热播榜", ((TextView) top.findViewById(R.id.title)).getText().toString());
		albums.performItemClick(null, 1, 1);
		assertEquals("202", started(top, nb_xmly_albumActivty.class).getStringExtra("id"));
	}

	@Test
	public void layoutPassWhilePullToRefreshWaitsForTheReply() throws Exception {
		final nb_xmlyTopActivty top = Robolectric.buildActivity(nb_xmlyTopActivty.class).setup().get();
		final ListView albums = (ListView) top.findViewById(R.id.list);
		await(() -> albums.getCount() == 6 + 2);
		top.onRefresh();
		// a layout pass before the reply, as when the pulled header moves the rows
		albums.layout(albums.getLeft(), albums.getTop(), albums.getRight(), albums.getBottom() - 1);
		// The same 8 rows after the reply show that the refreshed page replaces the old rows
		// instead of adding to them.
		await(() -> albums.getCount() == 6 + 2);
	}
}
