/*
 * Drives user flows on places through the screen built by NaviTestBase. These are setting home and
 * marking a favourite, adding and removing an eEye, reopening a place from search history, sharing
 * a place, and swiping to the next result after a nearby search. Results are checked both on the
 * shown pages and in NaviPoi's stored lists. Most flows start with openOnMap, which leaves a
 * PageYTOpenMap on top.
 */
package com.selverix.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.selverix.common.Utility;
import com.selverix.domain.GeoLocation;
import com.selverix.jni.NaviNit;
import com.selverix.jni.NaviPoi;
import com.selverix.jni.NaviSdb;
import com.selverix.page.PageYTCommAddr;
import com.selverix.page.PageYTEEyeManager;
import com.selverix.page.PageYTOpenMap;
import com.syritro.navi.R;

import org.junit.Test;

public class NaviPlacesTest extends NaviTestBase {

	/** Searches a keyword from the search page and opens the first result on the map. */
	private PageYTOpenMap openOnMap(String keyword) {
		// Each step acts on the page the previous tap left on top, so the order matters.
		tap(R.id.main_bt_search);
		((EditText) shown().findViewById(R.id.pysi_et_search)).setText(keyword);
		tap(shown(), R.id.pysi_bt_search);
		tapRow(shown(), R.id.pysr_lv_result, 0);
		return (PageYTOpenMap) shown();
	}

	@Test
	public void homeIsSetThroughSearchAndFavouriteFromTheMap() {
		tap(R.id.main_bt_mine);
		tap(shown(), R.id.pym_rl_bt_commaddr);
		// The first row of the common address list leads to a search input, and the place picked
		// from it becomes home.
		tapRow(shown(), R.id.pyca_lv_result, 0);
		((EditText) shown().findViewById(R.id.pysi_et_search)).setText("沈阳故宫");
		tap(shown(), R.id.pysi_bt_search);
		tapRow(shown(), R.id.pysr_lv_result, 0);
		// Picking the result stores it as home and returns to PageYTCommAddr.
		assertTrue(NaviPoi.getInstance().commlocHomeGet().name.contains("沈阳故宫"));
		assertTrue(shown() instanceof PageYTCommAddr);
		// Closes the page so the next taps reach the main screen buttons.
		main.exitPage();

		PageYTOpenMap map = openOnMap("中山广场");
		tap(map, R.id.vyom_bt_mark);
		// Exactly one mark exists after the single tap.
		assertEquals(1, NaviPoi.getInstance().markGetCount());
		assertTrue(NaviPoi.getInstance().markGetBySN(0).name.contains("中山广场"));
	}

	@Test
	public void eEyeIsAddedOnTheMapAndRemovedInItsList() {
		PageYTOpenMap map = openOnMap("中山广场");
		// The camera button opens the page with the eEye speed buttons.
		tap(map, R.id.pyom_bt_camera);
		// the speed buttons add on touch down
		shown().findViewById(R.id.pyea_bt_speed60).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		idle();
		// After the eEye is added, the screen goes back to the place on the map.
		assertTrue(shown() instanceof PageYTOpenMap);
		assertEquals(1, NaviPoi.getInstance().eeyeGetCount());
		main.exitPage();

		tap(R.id.main_bt_mine);
		tap(shown(), R.id.pym_rl_bt_eeye);
		PageYTEEyeManager eyes = (PageYTEEyeManager) shown();
		// The list must show at least one entry before one is removed.
		assertTrue(((ListView) eyes.findViewById(R.id.pyem_lv_result)).getAdapter().getCount() > 0);
		eyes.onMenuItemClick(0, null, 1);
		assertEquals(0, NaviPoi.getInstance().eeyeGetCount());
	}

	@Test
	public void placeFromHistoryShowsItsDistanceFromTheCar() {
		// Opening a place adds it to the destination history, where it is read back as entry 0.
		openOnMap("沈阳北站");
		main.exitPage();
		tap(R.id.main_bt_search);
		tapRow(shown(), R.id.pysi_lv_history, 0);
		GeoLocation car = NaviNit.getInstance().getMatchResult().pos;
		GeoLocation place = NaviPoi.getInstance().hisDestGetBySN(0).pos;
		// The expected text uses the same distance call and formatting, measured from the car's
		// matched position to the stored place.
		assertEquals(Utility.getDistStringCN(2, NaviSdb.calcDistance(car.Longitude, car.Latitude,
				place.Longitude, place.Latitude, true)), text((PageYTOpenMap) shown(), R.id.vyom_tv_dist));
	}

	@Test
	public void shareShowsThePanelAndSendsThePlace() throws Exception {
		// An activity that accepts plain-text ACTION_SEND is registered, so the share panel has a
		// target at index 0.
		ComponentName sharer = new ComponentName("com.example.share", "com.example.share.Share");
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("text/plain");
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(sharer);
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(sharer, filter);
		PageYTOpenMap map = openOnMap("中山广场");
		tap(map, R.id.vyom_bt_share);
		GridView grid = (GridView) map.findViewById(R.id.pypp_gv_share);
		assertTrue(grid.isShown());
		// Clicking item 0 should start the registered activity with the place text.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent sent = shadowOf(main).getNextStartedActivity();
		assertEquals(sharer, sent.getComponent());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("中山广场"));
	}

	@Test
	public void swipeAfterTheAroundSearchShowsTheNextResult() {
		tap(R.id.main_bt_search);
		((EditText) shown().findViewById(R.id.pysi_et_search)).setText("沈阳");
		tap(shown(), R.id.pysi_bt_search);
		// Row 1's name is captured before row 0 is opened, for comparison after the swipe.
		String next = rowText(shown(), R.id.pysr_lv_result, 1, R.id.iysr_tv_name);
		tapRow(shown(), R.id.pysr_lv_result, 0);
		PageYTOpenMap map = (PageYTOpenMap) shown();
		// to the nearby search and back, then a swipe to the next result
		tap(map, R.id.pyom_bt_around);
		// Back from the nearby search page returns to the same map page.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Direction 1 moves the map page to the next result in the list.
		map.onFakeViewPagerDir(1);
		assertEquals(next, text(map, R.id.pyom_tv_name));
	}
}
