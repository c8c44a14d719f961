package com.selverix.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.selverix.jni.NaviPoi;
import com.selverix.page.PageYTCommAddr;
import com.selverix.page.PageYTEEyeManager;
import com.selverix.page.PageYTOpenMap;
import com.syritro.navi.R;

import org.junit.Test;

public class NaviPlacesTest extends NaviTestBase {

	/** Searches a keyword from the search page and opens the first result on the map. */
	private PageYTOpenMap openOnMap(String keyword) {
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
		tapRow(shown(), R.id.pyca_lv_result, 0);
		((EditText) shown().findViewById(R.id.pysi_et_search)).setText("沈阳故宫");
		tap(shown(), R.id.pysi_bt_search);
		tapRow(shown(), R.id.pysr_lv_result, 0);
		assertTrue(NaviPoi.getInstance().commlocHomeGet().name.contains("沈阳故宫"));
		assertTrue(shown() instanceof PageYTCommAddr);
		main.exitPage();

		PageYTOpenMap map = openOnMap("中山广场");
		tap(map, R.id.vyom_bt_mark);
		assertEquals(1, NaviPoi.getInstance().markGetCount());
		assertTrue(NaviPoi.getInstance().markGetBySN(0).name.contains("中山广场"));
	}

	@Test
	public void eEyeIsAddedOnTheMapAndRemovedInItsList() {
		PageYTOpenMap map = openOnMap("中山广场");
		tap(map, R.id.pyom_bt_camera);
		// the speed buttons add on touch down
		shown().findViewById(R.id.pyea_bt_speed60).dispatchTouchEvent(
				MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		idle();
		assertTrue(shown() instanceof PageYTOpenMap);
		assertEquals(1, NaviPoi.getInstance().eeyeGetCount());
		main.exitPage();

		tap(R.id.main_bt_mine);
		tap(shown(), R.id.pym_rl_bt_eeye);
		PageYTEEyeManager eyes = (PageYTEEyeManager) shown();
		assertTrue(((ListView) eyes.findViewById(R.id.pyem_lv_result)).getAdapter().getCount() > 0);
		eyes.onMenuItemClick(0, null, 1);
		assertEquals(0, NaviPoi.getInstance().eeyeGetCount());
	}
}
