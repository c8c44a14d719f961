/*
 * Drives the route screens of the main activity through the NaviTestBase helpers: destinations and
 * vias are set by keyword search, a route is calculated, and guidance, demo, route info, history
 * and voice requests are checked on the page that shown() returns. setSlot and calcRoute chain
 * these steps and expect the page each tap leads to.
 */
package com.selverix.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.location.Location;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.selverix.common.Depot;
import com.selverix.dao.DestInfoDao;
import com.iflytek.navigationservice.NavigationService;
import com.selverix.custom.SensorService;
import com.selverix.gps.GpsService;
import com.selverix.jni.NaviGuide;
import com.selverix.jni.NaviStore;
import com.selverix.page.PageBase;
import com.selverix.page.PageYTCalcRoute;
import com.selverix.page.PageYTCityList;
import com.selverix.page.PageYTDestSetting;
import com.selverix.page.PageYTGps;
import com.selverix.page.PageYTGuideDemo;
import com.selverix.page.PageYTMapSelect;
import com.selverix.page.PageYTRouteInfo;
import com.selverix.page.PageYTRouteInfoOpemMap;
import com.selverix.page.PageYTRoutePlan;
import com.syritro.navi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class NaviRouteTest extends NaviTestBase {

	/** Sets a route plan slot through the destination page's keyword search. */
	private void setSlot(int slotId, String keyword) {
		// Taps the slot on the current page, which must open the destination page; the first
		// search result is taken.
		tap(shown(), slotId);
		PageYTDestSetting dest = (PageYTDestSetting) shown();
		((EditText) dest.findViewById(R.id.pyds_et_search)).setText(keyword);
		tap(dest, R.id.pyds_bt_search);
		tapRow(shown(), R.id.pysr_lv_result, 0);
	}

	/**
	 * Starts from the main route button each time: destination "沈阳北站", plus the via "中山广场" when
	 * via is true.
	 */
	private PageYTCalcRoute calcRoute(boolean via) {
		tap(R.id.main_bt_route);
		setSlot(R.id.pyrp_ll_bt_dest, "沈阳北站");
		if (via) {
			tap(shown(), R.id.pyrp_bt_addvia);
			setSlot(R.id.pyrp_ll_bt_via1, "中山广场");
		}
		tap(shown(), R.id.pyrp_bt_calcroute);
		return (PageYTCalcRoute) shown();
	}

	@Test
	public void routePlanTakesDestinationAndVia() {
		tap(R.id.main_bt_route);
		setSlot(R.id.pyrp_ll_bt_dest, "沈阳北站");
		PageYTRoutePlan plan = (PageYTRoutePlan) shown();
		assertTrue(text(plan, R.id.pyrp_tv_dest).contains("沈阳北站"));

		tap(plan, R.id.pyrp_bt_addvia);
		// Adding a via makes its slot visible before it can be set.
		assertEquals(View.VISIBLE, plan.findViewById(R.id.pyrp_ll_bt_via1).getVisibility());
		setSlot(R.id.pyrp_ll_bt_via1, "中山广场");
		assertTrue(text(shown(), R.id.pyrp_tv_via1).contains("中山广场"));
	}

	@Test
	public void calculatedRouteStartsGuidance() {
		PageYTCalcRoute calc = calcRoute(false);
		tap(calc, R.id.vycr_rl_bt_guide);
		assertTrue(shown() instanceof PageYTGuideDemo);
		assertTrue(NaviGuide.getInstance().isGuide());
	}

	@Test
	public void gpsPageShowsTheFixSpeed() {
		tap(calcRoute(false), R.id.vycr_rl_bt_guide);
		// the compass service the page binds
		SensorService sensor = Robolectric.buildService(SensorService.class).create().get();
		// Binding the compass service returns this instance's binder, so the GPS page's bind
		// succeeds.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(main, SensorService.class), sensor.onBind(new Intent()));
		tap(shown(), R.id.pygd_bt_gps);
		PageBase gps = shown();
		assertTrue(gps instanceof PageYTGps);
		// a fix as GpsService hands it on: kept in Depot, then announced
		Location fix = new Location("gps");
		fix.setSpeed(10);
		Depot.getInstance().setGpsLocation(fix);
		// The broadcast is limited to the app's package; the page reads the fix kept in Depot.
		main.sendBroadcast(new Intent(GpsService.GPS_BOARDCAST_ACTION_SATELLITE).setPackage(main.getPackageName()));
		idle();
		// Location.setSpeed takes metres per second: 10 m/s is 36 km/h, so the shown speed starts
		// with "36".
		assertTrue(text(gps, R.id.pygs_tv_speed), text(gps, R.id.pygs_tv_speed).startsWith("36"));
	}

	@Test
	public void calculatedRouteRunsDemo() {
		PageYTCalcRoute calc = calcRoute(false);
		tap(calc, R.id.vycr_bt_demo);
		PageBase guide = shown();
		assertTrue(guide instanceof PageYTGuideDemo);
		assertTrue(NaviGuide.getInstance().isDemo());
		assertEquals(View.VISIBLE, guide.findViewById(R.id.pygd_ll_demo).getVisibility());
	}

	@Test
	public void routeInfoStepsThroughTheLinksOnTheMap() {
		PageYTCalcRoute calc = calcRoute(true);
		tap(calc, R.id.vycr_bt_routeinfo);
		PageYTRouteInfo info = (PageYTRouteInfo) shown();
		assertTrue(((ListView) info.findViewById(R.id.pyri_lv_list)).getAdapter().getCount() > 0);

		tap(info, R.id.pyri_bt_openmap);
		PageYTRouteInfoOpemMap map = (PageYTRouteInfoOpemMap) shown();
		String first = text(map, R.id.pyro_tv_inroad) + text(map, R.id.pyro_tv_dist);
		// Stepping right must change the shown road or distance.
		tap(map, R.id.pyro_bt_right);
		assertNotEquals(first, text(map, R.id.pyro_tv_inroad) + text(map, R.id.pyro_tv_dist));
	}

	@Test
	public void routeInfoSignsTheTurnAtTheVia() {
		tap(calcRoute(true), R.id.vycr_bt_routeinfo);
		ListView list = (ListView) shown().findViewById(R.id.pyri_lv_list);
		ImageView sign = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.iyri_iv_icon);
		// north-west from the car to 中山广场, then north-east to 沈阳北站: a right turn
		assertEquals(R.drawable.direction_3, shadowOf(sign.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void historyRowRoutesOnlyItsOwnPoints() {
		calcRoute(true);
		tap(R.id.main_bt_route);
		// the newest trip, below home, company and the marks row: via 中山广场 to 沈阳北站
		tapRow(shown(), R.id.pyrp_lv_result, 3);
		DestInfoDao points = new DestInfoDao(main);
		// The history row loads one via, stored at index 0 with "中山广场", and the destination at
		// index 4.
		assertEquals(1, points.getNorViaCnt());
		assertTrue(points.get(0).name.contains("中山广场"));
		assertTrue(points.get(4).name.contains("沈阳北站"));
	}

	@Test
	public void destinationFromHistoryCityListAndMapPick() {
		tap(R.id.main_bt_route);
		setSlot(R.id.pyrp_ll_bt_dest, "沈阳北站");
		setSlot(R.id.pyrp_ll_bt_dest, "沈阳故宫");
		tap(shown(), R.id.pyrp_ll_bt_dest);
		// the history holds the typed words and the places taken, newest first
		ListView history = (ListView) shown().findViewById(R.id.pyds_lv_history);
		// Finds the row for the place taken rather than the typed word: its name has "沈阳北站" and
		// its address is not empty.
		int row = 0;
		while (!(rowText(shown(), R.id.pyds_lv_history, row, R.id.iyh_tv_name).contains("沈阳北站")
				&& rowText(shown(), R.id.pyds_lv_history, row, R.id.iyh_tv_addr).length() > 0)) {
			row++;
		}
		assertTrue(row < history.getAdapter().getCount());
		tapRow(shown(), R.id.pyds_lv_history, row);
		assertTrue(text(shown(), R.id.pyrp_tv_dest).contains("沈阳北站"));

		tap(shown(), R.id.pyrp_ll_bt_dest);
		PageYTDestSetting dest = (PageYTDestSetting) shown();
		int area = NaviStore.getInstance().getPoiAreaCode();
		tap(dest, R.id.pyds_bt_dist);
		tapRow((PageYTCityList) shown(), R.id.pycl_lv_list, 1);
		assertTrue(shown() instanceof PageYTDestSetting);
		// Picking row 1 of the city list returns to the destination page with a new area code.
		assertNotEquals(area, NaviStore.getInstance().getPoiAreaCode());

		tap(dest, R.id.pyds_bt_map_point);
		PageYTMapSelect pick = (PageYTMapSelect) shown();
		dragMap(200);
		// After the drag, the pop-up button's text is the picked place, and taking it makes it the
		// plan's destination.
		String picked = text(pick, R.id.pyms_bt_popmenu);
		tap(pick, R.id.pyms_bt_popmenu);
		assertEquals(picked, text((PageYTRoutePlan) shown(), R.id.pyrp_tv_dest));
	}

	@Test
	public void demoShowsTheJunctionNearTheTurnOnly() {
		tap(calcRoute(true), R.id.vycr_bt_demo);
		View box = main.getMagView();
		View topBox = shown().findViewById(R.id.pygd_rl_top_dir);
		// Runs up to 60 idle rounds until the junction view appears, then up to 60 more until it
		// hides; the top direction box is hidden meanwhile and shown again after, and the demo
		// keeps running.
		for (int s = 0; s < 60 && box.getVisibility() != View.VISIBLE; s++) {
			idle();
		}
		assertEquals(View.VISIBLE, box.getVisibility());
		assertTrue(text(box, R.id.mv_tv_name).contains("中山广场"));
		assertNotEquals(View.VISIBLE, topBox.getVisibility());
		for (int s = 0; s < 60 && box.getVisibility() == View.VISIBLE; s++) {
			idle();
		}
		assertEquals(View.GONE, box.getVisibility());
		assertEquals(View.VISIBLE, topBox.getVisibility());
		assertTrue(NaviGuide.getInstance().isDemo());
	}

	@Test
	public void voiceDestinationIsThePlansEndAndCalculates() {
		// Degrees are scaled by 3600 × 2560: 123.4372 gives 1137597235 and 41.8190 gives
		// 385403904.
		NavigationService.naviClient.navigate("[{\"name\":\"沈阳北站\",\"longitude\":" + (long) (123.4372 * 3600 * 2560)
				+ ",\"latitude\":" + (long) (41.8190 * 3600 * 2560) + "}]", 0);
		idle();
		// The voice request starts an activity; delivering that intent to main opens the route
		// plan.
		main.onNewIntent(shadowOf(main).getNextStartedActivity());
		idle();
		assertEquals("沈阳北站", text(shown(), R.id.pyrp_tv_dest));
		tap(shown(), R.id.pyrp_bt_calcroute);
		assertTrue(shown() instanceof PageYTCalcRoute);
	}
}
