/*
 * Walks the settings reached from the mine page and the map controls. It toggles stored navigation
 * options and day or night map colour, cycles the azimuth button, and loads the offline city list.
 * It also opens the about page and the pages started from mine, and tries shake search, shutdown,
 * and the layout on a landscape head-unit sized screen. Checks read both the views and NaviStore
 * or NaviMap state.
 */
package com.selverix.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.hardware.Sensor;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;

import com.neusoft.nbupdata.nb_UpDataActivity;
import com.neusoft.tmcpaysdk.main.TMCMainActivity;
import com.selverix.gps.GpsService;
import com.selverix.jni.NaviMap;
import com.selverix.jni.NaviStore;
import com.selverix.page.PageBase;
import com.selverix.page.PageYTAbout;
import com.selverix.page.PageYTDBDownload;
import com.selverix.page.PageYTMine;
import com.selverix.page.PageYTSearchResult;
import com.syritro.navi.R;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

public class NaviSettingsTest extends NaviTestBase {

	/**
	 * Opens the mine page from the main screen and returns it.
	 */
	private PageYTMine mine() {
		tap(R.id.main_bt_mine);
		return (PageYTMine) shown();
	}

	@Test
	public void navigationSettingsToggleTheStoredOptions() {
		tap(mine(), R.id.pym_rl_bt_naviset);
		PageBase settings = shown();
		// The stored value is read first, so the test works whichever way the option starts.
		boolean multi = NaviStore.getInstance().isMutilCus();
		String label = text(settings, R.id.pyns_tv_calccond);
		tap(settings, R.id.pyns_rb_calccond);
		assertEquals(!multi, NaviStore.getInstance().isMutilCus());
		// The label text changes along with the option.
		assertNotEquals(label, text(settings, R.id.pyns_tv_calccond));

		boolean net = NaviStore.getInstance().getNetMode();
		tap(settings, R.id.pyns_rb_netmode);
		assertEquals(!net, NaviStore.getInstance().getNetMode());
	}

	@Test
	public void mapColourFollowsDayNightChoice() {
		PageYTMine mine = mine();
		tap(mine, R.id.pym_rb_night);
		// The choice reaches both the live map and the stored setting.
		assertEquals(NaviMap.MAP_COLOR_NIGHT, NaviMap.getInstance().getMapColor());
		assertEquals(NaviStore.MAP_COLOR_NIGHT, NaviStore.getInstance().getMapColor());
		tap(mine, R.id.pym_rb_day);
		assertEquals(NaviMap.MAP_COLOR_DAY, NaviMap.getInstance().getMapColor());
	}

	@Test
	public void azimuthButtonCyclesHeadUp3DNorth() {
		ImageButton button = (ImageButton) main.findViewById(R.id.rm_bt_azimuth);
		// These are the icons before each tap: head-up, 3D, north, then head-up again, so three
		// taps make a full cycle.
		for (int icon : new int[] {R.drawable.mic_au_headup, R.drawable.mic_au_3d, R.drawable.mic_au_north,
				R.drawable.mic_au_headup}) {
			assertEquals(icon, shadowOf(button.getDrawable()).getCreatedFromResId());
			tap(R.id.rm_bt_azimuth);
		}
	}

	@Test
	public void offlineMapPageListsTheServersCities() throws Exception {
		tap(mine(), R.id.pym_rl_bt_offlinedb);
		PageYTDBDownload download = (PageYTDBDownload) shown();
		ListView cities = (ListView) download.findViewById(R.id.pydd_lv_citylist);
		// The list fills from the server while the test waits, so this polls up to 100 times with
		// 100 ms sleeps before giving up.
		for (int i = 0; i < 100 && (cities.getAdapter() == null || cities.getAdapter().getCount() == 0); i++) {
			Thread.sleep(100);
			idle();
		}
		assertTrue(cities.getAdapter().getCount() > 0);
	}

	@Test
	public void aboutShowsItsPage() {
		tap(mine(), R.id.pym_rl_bt_about);
		assertTrue(shown() instanceof PageYTAbout);
		// The return button leaves the about page and shows mine again.
		tap(shown(), R.id.pya_bt_rtn);
		assertTrue(shown() instanceof PageYTMine);
	}

	@Test
	public void mineOpensCarUpdateAndTmcPay() {
		PageYTMine mine = mine();
		// Both taps go to the same mine page instance, which stays on top after starting each
		// activity.
		tap(mine, R.id.pym_rl_bt_car_upgrade);
		assertEquals(nb_UpDataActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		tap(mine, R.id.pym_rl_bt_tmcpay);
		assertEquals(TMCMainActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void shakeSearchesAroundForTheChosenKinds() {
		PageYTMine mine = mine();
		tap(mine, R.id.pym_rl_bt_shake);
		tap(mine, R.id.pym_shake_gas);
		tap(mine, R.id.pym_bt_shake_ok);
		// The gas bit is set in the stored shake kinds; other bits are not checked.
		assertEquals(NaviStore.SHAKE_GAS, NaviStore.getInstance().getShakeKind() & NaviStore.SHAKE_GAS);
		main.exitPage();

		// An acceleration of 25 on the x axis goes straight to the shake service and must be
		// enough to start the search.
		shake.onSensorChanged(SensorEventBuilder.newBuilder(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER),
				new float[] {25, 0, 0}).build());
		idle();
		PageYTSearchResult result = (PageYTSearchResult) shown();
		assertTrue(rowText(result, R.id.pysr_lv_result, 0, R.id.iysr_tv_name).contains("加油站"));
	}

	@Test
	public void shutDownClosesNavigation() {
		tap(mine(), R.id.pym_bt_shutdown);
		// Shutdown sets mIsCloseSys and finishes the activity.
		assertTrue(main.mIsCloseSys);
		assertTrue(main.isFinishing());
		// Runs the rest of the lifecycle so the stop happens on destroy.
		controller.pause().stop().destroy();
		// The first stopped service is skipped, since GpsService is expected second.
		shadowOf(main).getNextStoppedService();
		assertEquals(GpsService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	@Config(qualifiers = "w800dp-h480dp-land-mdpi")
	public void bottomRowIsOnTheHeadUnitScreen() {
		PageYTMine mine = mine();
		for (int id : new int[] {R.id.pym_bt_welcome, R.id.pym_bt_shutdown}) {
			Rect seen = new Rect();
			assertTrue(mine.findViewById(id).getGlobalVisibleRect(seen));
			// The visible height equals the full height, so the button is not cut off at the
			// screen's edge.
			assertEquals(mine.findViewById(id).getHeight(), seen.height());
		}
		tap(mine, R.id.pym_bt_welcome);
		// The welcome button shows its panel on the same page.
		assertEquals(View.VISIBLE, mine.findViewById(R.id.pym_rl_welcome).getVisibility());
	}
}
