/*
 * Tests the weather screens against the local stub server: the default city's weather, a failed
 * load with refresh, choosing and deleting in the city manager, and adding a city from the full
 * list or from a pinyin search. Cities are seeded through the same shared preferences the screen
 * reads. The home screen is entered from the hub's weather tile, and each following screen is
 * built from the intent that home started. Statics on the screens and in the library cache survive
 * between tests, so setUp resets them.
 */
package com.neusoft.nbweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;
import com.neusoft.nbdiscovery.nb_MainActivity;
import com.neusoft.neutsplibforandroid.NeuTspLibGetCity;
import com.neusoft.neutsplibforandroid.cache.TspLibCache;
import com.neusoft.neutsplibforandroid.utils.TspUrl;
import com.syritro.navi.stubs.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class nb_weatherActivityTest {
	private ActivityController<nb_weatherActivity> home;
	private ViewPager pager;
	private Intent started;

	@Before
	public void setUp() throws Exception {
		LocalServer.start();
		TspUrl.setServer(LocalServer.hostPort());
		// The static city cache and flags outlive a test, so each is reset here.
		TspLibCache.setCityList(null);
		// no located city: the screen falls back to its default city
		NeuTspLibGetCity.getInstans().setonCityNameInfo(null);
		nb_weatherActivity.isCityChange = false;
		nb_weatherActivity.isCityManageBack = false;
	}

	@After
	public void tearDown() {
		TspUrl.setServer(null);
	}

	static void await(Callable<Boolean> done) throws Exception {
		// Up to 500 rounds of a 20 ms idle and a 20 ms sleep before the final assert.
		for (int i = 0; i < 500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		assertTrue("timed out", done.call());
	}

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/** Saved city list, as the weather screen writes it. */
	private static void saveCities(String... nameCode) {
		// Arguments alternate name and code; for example, four arguments give cityListSize 2,
		// city0 and cityCodeList0 from the first pair, and city1 and cityCodeList1 from the
		// second.
		SharedPreferences.Editor e = prefs("cityList").edit().putInt("cityListSize", nameCode.length / 2);
		for (int i = 0; i < nameCode.length; i += 2) {
			e.putString("city" + i / 2, nameCode[i]).putString("cityCodeList" + i / 2, nameCode[i + 1]);
		}
		e.commit();
	}

	/** The city names the pager's pages show. */
	private List<String> pages() {
		List<String> names = new ArrayList<>();
		// Only pages the pager has created as children are read, so a city appears here once its
		// page is built.
		for (int i = 0; i < pager.getChildCount(); i++) {
			names.add(((TextView) pager.getChildAt(i).findViewById(R.id.tv_city)).getText().toString());
		}
		return names;
	}

	/** The weather screen, started from the discovery hub's weather tile. */
	private void startHome(final String... shown) throws Exception {
		nb_MainActivity hub = Robolectric.buildActivity(nb_MainActivity.class).setup().get();
		hub.findViewById(R.id.werther_btn).performClick();
		home = Robolectric.buildActivity(nb_weatherActivity.class, shadowOf(hub).getNextStartedActivity()).setup();
		pager = (ViewPager) home.get().findViewById(R.id.vp_weather);
		// With no cities given, the loop finds nothing missing and the wait ends at once.
		await(() -> {
			for (String city : shown) {
				if (!pages().contains(city)) {
					return false;
				}
			}
			return true;
		});
	}

	private <T extends Activity> T next(Class<T> type) {
		// Kept in started so that a result can later be delivered against this request.
		started = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void defaultCityWeather() throws Exception {
		startHome("北京");
		View page = pager.getChildAt(0);
		assertEquals("25", text(page, R.id.gree_tv));
		assertEquals("晴30°~20°", text(page, R.id.tv_weather));
		assertEquals("北风3级", text(page, R.id.tv_wind));
		assertEquals("空气质量 : 75良", text(page, R.id.tv_air));
		// four days from today, the first skipped
		assertEquals(3, ((GridView) page.findViewById(R.id.gv_week)).getAdapter().getCount());
		// The shown weather is also saved under keys built from the city code.
		assertEquals("晴30°~20°", prefs("weather").getString("CN101010100weather", null));
		assertEquals("100", prefs("weather").getString("CN101010100weatherId", null));
	}

	@Test
	public void failedSearchShowsRefreshThenLoads() throws Exception {
		// Port 1 on loopback makes the first load fail, which shows the refresh layout with the
		// add button disabled.
		TspUrl.setServer("127.0.0.1:1");
		startHome();
		final View failed = home.get().findViewById(R.id.rl_null);
		await(() -> failed.getVisibility() == View.VISIBLE);
		assertFalse(home.get().findViewById(R.id.add_img).isEnabled());

		TspUrl.setServer(LocalServer.hostPort());
		home.get().findViewById(R.id.btn_refrence_weather).performClick();
		await(() -> pages().contains("北京"));
		assertEquals(View.GONE, failed.getVisibility());
	}

	@Test
	public void chosenCityFromManager() throws Exception {
		saveCities("北京", "CN101010100", "上海", "CN101020100");
		startHome("北京", "上海");
		home.get().findViewById(R.id.tv_city_manager).performClick();
		nb_weatherCityManagerActivity manager = next(nb_weatherCityManagerActivity.class);
		ListView list = (ListView) manager.findViewById(R.id.listView);
		assertEquals("上海", text(list.getAdapter().getView(1, null, list), R.id.ManName));
		assertEquals("多云29°~23°", text(list.getAdapter().getView(1, null, list), R.id.tv_weather));

		list.performItemClick(null, 1, 1);
		assertTrue(manager.isFinishing());
		// The manager's result is handed to home as if the manager had returned, which moves the
		// pager to the chosen city.
		shadowOf(home.get()).receiveResult(started, Activity.RESULT_OK, shadowOf(manager).getResultIntent());
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void deleteCityInManager() throws Exception {
		saveCities("北京", "CN101010100", "上海", "CN101020100", "广州", "CN101280101");
		startHome("北京", "上海");
		home.get().findViewById(R.id.tv_city_manager).performClick();
		nb_weatherCityManagerActivity manager = next(nb_weatherCityManagerActivity.class);
		ListView list = (ListView) manager.findViewById(R.id.listView);
		// Each row's second child is its menu; the first item in row 1's menu removes that city,
		// leaving two rows.
		ListAdapter adapter = list.getAdapter();
		// the default city has no delete menu
		assertEquals(0, ((ViewGroup) ((ViewGroup) adapter.getView(0, null, list)).getChildAt(1)).getChildCount());
		((ViewGroup) ((ViewGroup) adapter.getView(1, null, list)).getChildAt(1)).getChildAt(0).performClick();
		assertEquals(2, adapter.getCount());

		// After pause and resume, the saved list holds two cities, 广州's code has moved to slot 1,
		// and the pager shows it.
		home.pause().resume();
		assertEquals(2, prefs("cityList").getInt("cityListSize", 0));
		assertEquals("CN101280101", prefs("cityList").getString("cityCodeList1", null));
		await(() -> pages().contains("广州"));
		assertEquals(2, pager.getAdapter().getCount());
	}

	@Test
	public void addCityFromAllCities() throws Exception {
		startHome("北京");
		home.get().findViewById(R.id.add_img).performClick();
		nb_weatherAllCityMapActivity map = next(nb_weatherAllCityMapActivity.class);
		final ListView list = (ListView) map.findViewById(R.id.lv_all_city);
		await(() -> list.getAdapter() != null);
		// The stub city list has 14 entries, with 北京 first.
		assertEquals(14, list.getAdapter().getCount());
		assertEquals("北京", list.getAdapter().getItem(0));

		// the default city is already there
		list.performItemClick(null, 0, 0);
		// Picking a city that is already saved shows a toast and leaves the list open.
		assertEquals("该城市已添加", ShadowToast.getTextOfLatestToast());
		assertFalse(map.isFinishing());

		int shanghai = 0;
		// Finds 上海's row by scanning the adapter's items in order.
		while (!"上海".equals(list.getAdapter().getItem(shanghai))) {
			shanghai++;
		}
		list.performItemClick(null, shanghai, shanghai);
		assertTrue(map.isFinishing());
		// After resume, home shows the new city and has saved it after 北京.
		home.pause().resume();
		await(() -> pages().contains("上海"));
		assertEquals("CN101020100", prefs("cityList").getString("cityCodeList1", null));
	}

	@Test
	public void addCityFromSearch() throws Exception {
		startHome("北京");
		home.get().findViewById(R.id.add_img).performClick();
		nb_weatherAllCityMapActivity map = next(nb_weatherAllCityMapActivity.class);
		final ListView list = (ListView) map.findViewById(R.id.lv_all_city);
		await(() -> list.getAdapter() != null);

		EditText search = (EditText) map.findViewById(R.id.et_search);
		// Focus is given to the field, both in the view and in the activity shadow, before Enter
		// is sent.
		search.requestFocus();
		shadowOf(map).setCurrentFocus(search);
		search.setText("sh");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		await(() -> list.getAdapter().getCount() == 3);
		// matched by first letters (上海), then by full pinyin, sorted by full pinyin
		assertEquals("上海", list.getAdapter().getItem(0));
		assertEquals("深圳", list.getAdapter().getItem(2));

		list.performItemClick(null, 2, 2);
		assertTrue(map.isFinishing());
		// The chosen city lands at index 1 of the static city list, after the default city.
		assertEquals("CN101280601", nb_weatherActivity.cityList.get(1).getArea_code());
	}

	@Test
	public void searchWhileTheFullListIsStillLoading() throws Exception {
		// the weather screen's search has cached the city list; the all-city list then goes unanswered
		startHome("北京");
		// Nothing answers on this port, so the all-city request stays pending while the search
		// runs on the cached list.
		ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		try {
			TspUrl.setServer("127.0.0.1:" + silent.getLocalPort());
			home.get().findViewById(R.id.add_img).performClick();
			nb_weatherAllCityMapActivity map = next(nb_weatherAllCityMapActivity.class);
			EditText search = (EditText) map.findViewById(R.id.et_search);
			search.requestFocus();
			shadowOf(map).setCurrentFocus(search);
			search.setText("sh");
			search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
			// Waits for the map screen's static SEARCH flag to turn true.
			await(() -> nb_weatherAllCityMapActivity.SEARCH);
		} finally {
			// Closed in finally; the server address itself is reset in tearDown.
			silent.close();
		}
	}
}
