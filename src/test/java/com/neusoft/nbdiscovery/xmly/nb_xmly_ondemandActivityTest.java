/*
 * Drives the on-demand audio screens under Robolectric, building each screen from the intent the
 * one before it started: the category screen, then the album screen, then the player, whose bound
 * service is polled for the track title. A category popup and a tag pager choose which album list
 * is shown. shownAlbums reads the pager's current page to tell when a reload has finished. The
 * second test checks how the pager resets when a category has fewer tags.
 */
package com.neusoft.nbdiscovery.xmly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;
import com.neusoft.nbdiscovery.xmly.service.nb_Xmlyplay;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class nb_xmly_ondemandActivityTest extends XmlyTestBase {

	@Test
	public void browseCategoryTagToAlbumAndPlayATrack() throws Exception {
		nb_xmlyMainActivty home = Robolectric.buildActivity(nb_xmlyMainActivty.class).setup().get();
		home.findViewById(R.id.r_ondemand).performClick();
		final nb_xmly_ondemandActivity ondemand = Robolectric.buildActivity(nb_xmly_ondemandActivity.class,
				started(home, nb_xmly_ondemandActivity.class)).setup().get();
		// categories, then the first category's tags, then the first tag's albums
		await(() -> ondemand.findViewById(R.id.list) != null && ((ListView) ondemand.findViewById(R.id.list)).getCount() > 2);
		assertEquals("有声书", ((TextView) ondemand.findViewById(R.id.t_title)).getText().toString());
		// The indicator's first child holds the tag tabs, so its first three children give the
		// first category's tag names.
		ViewGroup tabs = (ViewGroup) ((ViewGroup) ondemand.findViewById(R.id.id_indicator)).getChildAt(0);
		assertEquals("[悬疑, 经典, 历史]", "[" + ((TextView) tabs.getChildAt(0)).getText() + ", "
				+ ((TextView) tabs.getChildAt(1)).getText() + ", " + ((TextView) tabs.getChildAt(2)).getText() + "]");
		ListView albums = (ListView) ondemand.findViewById(R.id.list);
		assertTrue(albums.isShown());
		// 音乐 (one album under its first tag), then 有声书 again: the pager shows its albums
		category(ondemand, 1);
		// Going to category 1 and back reloads the pager; each wait passes only once the current
		// page shows the expected album count.
		await(() -> shownAlbums(ondemand) == 1);
		category(ondemand, 0);
		await(() -> shownAlbums(ondemand) == 2);
		albums = (ListView) ondemand.findViewById(R.id.list);
		albums.performItemClick(null, 1, 1);
		Intent album = started(ondemand, nb_xmly_albumActivty.class);
		assertEquals("101", album.getStringExtra("id"));

		final nb_xmly_albumActivty albumScreen = Robolectric.buildActivity(nb_xmly_albumActivty.class, album).setup().get();
		// Three tracks plus two further rows, matching the two non-album rows that shownAlbums
		// takes off the count.
		await(() -> ((ListView) albumScreen.findViewById(R.id.list)).getCount() == 3 + 2);
		assertEquals("雾城旧案", ((TextView) albumScreen.findViewById(R.id.title)).getText().toString());
		((ListView) albumScreen.findViewById(R.id.list)).performItemClick(null, 3, 3);
		// Row 3 reaches the player as index 2, so one list row sits before the first track.
		Intent play = started(albumScreen, nb_xmlyPlayActivty.class);
		assertEquals(2, play.getIntExtra("index", -1));

		final nb_xmlyPlayActivty player = Robolectric.buildActivity(nb_xmlyPlayActivty.class, play).setup().get();
		// Binding the service directly yields its AIDL interface, so the test can poll state and
		// title itself.
		final nb_Xmlyplay binder = nb_Xmlyplay.Stub.asInterface(service.onBind(null));
		await(() -> binder.getMusicstate() == 3);
		assertEquals("第三集 码头", binder.gets_title());
		await(() -> "第三集 码头".equals(((TextView) player.findViewById(R.id.title)).getText().toString()));
	}

	@Test
	public void categoryWithFewerTagsPickedFromALaterTabShowsItsFirstTag() throws Exception {
		final nb_xmly_ondemandActivity ondemand = Robolectric.buildActivity(nb_xmly_ondemandActivity.class).setup().get();
		await(() -> shownAlbums(ondemand) == 2);
		// 有声书's third tag 历史, then 相声评书 with its one tag 评书
		((ViewPager) ondemand.findViewById(R.id.id_viewpager)).setCurrentItem(2);
		await(() -> shownAlbums(ondemand) == 1);
		category(ondemand, 2);
		// The pager was on item 2 and the new category has one tag, so the wait needs item 0 and
		// its one album together.
		await(() -> ((ViewPager) ondemand.findViewById(R.id.id_viewpager)).getCurrentItem() == 0 && shownAlbums(ondemand) == 1);
		assertEquals("相声评书", ((TextView) ondemand.findViewById(R.id.t_title)).getText().toString());
	}

	private static void category(nb_xmly_ondemandActivity ondemand, int position) {
		// The popup exists only after the title click, and getLatestPopupWindow then returns it
		// for the grid click by position.
		ondemand.findViewById(R.id.nb_l_title).performClick();
		((GridView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.nb_popup_grid)).performItemClick(null, position, position);
	}

	/** The albums listed on the pager's current page, -1 while it is not on screen. */
	private static int shownAlbums(nb_xmly_ondemandActivity ondemand) {
		// Pages come from the private field viewContainter; while it is null or shorter than the
		// current index, the result is -1.
		List<View> pages = ReflectionHelpers.getField(ondemand, "viewContainter");
		int current = ((ViewPager) ondemand.findViewById(R.id.id_viewpager)).getCurrentItem();
		ListView list = pages == null || pages.size() <= current ? null : (ListView) pages.get(current).findViewById(R.id.list);
		// Two list rows are not albums, so a count of 4 reports 2.
		return list == null || !list.isShown() || list.getAdapter() == null ? -1 : list.getCount() - 2;
	}
}
