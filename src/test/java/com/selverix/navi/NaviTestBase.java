package com.selverix.navi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.selverix.common.PointSetInfo;
import com.selverix.common.Utility;
import com.selverix.custom.ShakeService;
import com.selverix.page.PageBase;
import com.selverix.page.PageFactory;
import com.selverix.page.PageManager;
import com.syritro.navi.stubs.StartNavi;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.experimental.LazyApplication;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Starts the app as the start command does (a map data folder, then NaviApplication, then the
 * navigation screen) and drives it as a user: taps, then lets the main looper run what they posted.
 */
@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
public abstract class NaviTestBase {

	/**
	 * The shake listener StartNavi hands out; tests feed it sensor readings.
	 */
	protected ShakeService shake;
	protected ActivityController<MainActivity> controller;
	protected MainActivity main;

	@Before
	public void startMain() throws Exception {
		// the page singletons keep the first screen they saw; each test has a fresh one
		reset(PageManager.class, "mInstance", null);
		reset(PageFactory.class, "mInstance", null);
		// Cleared so the last tap of an earlier test can't make the first tap here count as too
		// quick.
		reset(Utility.class, "mLastClickTime", 0L);
		reset(PointSetInfo.class, "mInstance", null);
		// Before the screen is built: with LazyApplication on, NaviApplication is created on first
		// use, so the map data folder is there when it starts.
		StartNavi.prepare();
		shake = StartNavi.shakeService();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		main = controller.get();
		// Lets the screen's posted startup work run before any test reads it.
		idle();
	}

	/**
	 * Sets a private static field, so the instance passed to set is null.
	 */
	private static void reset(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Runs what is due on the main looper, after a second has passed (no tap is "too fast"). */
	protected static void idle() {
		// The looper clock moves a second each time, which keeps taps apart.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	protected void tap(int id) {
		tap(main.getWindow().getDecorView(), id);
	}

	protected void tap(View root, int id) {
		// Idles first too, so the last step's posts run and a second passes since the last click.
		idle();
		root.findViewById(id).performClick();
		idle();
	}

	/** Drags the main map by dx pixels. */
	protected void dragMap(int dx) {
		View map = main.getMajorMapGLSrufaceView();
		// All three events share one time stamp.
		long t = android.os.SystemClock.uptimeMillis();
		map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0));
		map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_MOVE, 100 + dx, 100, 0));
		map.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_UP, 100 + dx, 100, 0));
		idle();
	}

	/** Taps the row of a page's list. */
	protected static void tapRow(View page, int listId, int row) {
		idle();
		android.widget.ListView list = (android.widget.ListView) page.findViewById(listId);
		// The row's own view is passed, with id equal to position.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		idle();
	}

	/** The text of a view in a row of a page's list. */
	protected static String rowText(View page, int listId, int row, int textId) {
		android.widget.ListView list = (android.widget.ListView) page.findViewById(listId);
		return ((android.widget.TextView) list.getAdapter().getView(row, null, list).findViewById(textId)).getText().toString();
	}

	protected static String text(View page, int id) {
		return ((android.widget.TextView) page.findViewById(id)).getText().toString();
	}

	/** The page shown on top of the map, or null on the map itself. */
	protected PageBase shown() {
		// Only the first child counts; null when the container is hidden or empty.
		return main.mPageContainer.getVisibility() == View.VISIBLE && main.mPageContainer.getChildCount() > 0
				? (PageBase) main.mPageContainer.getChildAt(0) : null;
	}
}
