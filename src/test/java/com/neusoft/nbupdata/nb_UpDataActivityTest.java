/*
 * Tests the car update screen against the local stub server: the version check, the download over
 * Wi-Fi or mobile data, the no-network dialog and a failed recheck. setUp stores in shared
 * preferences the model and versions that the car link would leave. start opens the screen the way
 * the update entry does and waits for the check's answer. network sets what the connectivity
 * shadow reports before the download button is pressed.
 */
package com.neusoft.nbupdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;
import com.neusoft.nbdiscovery.nb_Discovery_upData;
import com.neusoft.neutsplibforandroid.utils.TspUrl;
import com.syritro.navi.stubs.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class nb_UpDataActivityTest {
	private nb_UpDataActivity screen;
	private final File pkg = new File(Environment.getExternalStorageDirectory(), "CMUpgrade/F20/F20_2.1.0.bin");

	@Before
	public void setUp() throws Exception {
		LocalServer.start();
		TspUrl.setServer(LocalServer.hostPort());
		// what the car link leaves: the connected model and its versions
		Context app = RuntimeEnvironment.getApplication();
		// F20 and its current version 2.0.0 lead to the 当前版本：2.0.0 text and to the F20_2.1.0.bin
		// package path.
		app.getSharedPreferences("last", 0).edit().putString("tag", "F20").commit();
		app.getSharedPreferences("types", 0).edit().putInt("typessize", 1).putString("typesNum0", "F20")
				.putString("checkTime", "2024-05-01 10-00-00").commit();
		app.getSharedPreferences("myF20", 0).edit().putString("model", "F20").putString("carVersion", "2.0.0")
				.putString("phoneVersion", "1.0").commit();
	}

	@After
	public void tearDown() {
		TspUrl.setServer(null);
	}

	static void await(Callable<Boolean> done) throws Exception {
		// Up to 500 passes of a 20 ms idle plus a 20 ms sleep, so roughly 10 s of real time before
		// the final assert.
		for (int i = 0; i < 500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(20);
		}
		assertTrue("timed out", done.call());
	}

	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A negative type leaves no active network; any other type is reported as connected with
		// that type.
		shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
		shadowOf(cm).setBackgroundDataSetting(true);
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Started as the car-update entry starts it, then the version check answered. */
	private void start() throws Exception {
		Activity mine = Robolectric.buildActivity(Activity.class).setup().get();
		// The constructor starts the update screen from the plain activity, and that intent is
		// used to build the screen.
		new nb_Discovery_upData(mine);
		Intent intent = shadowOf(mine).getNextStartedActivity();
		screen = Robolectric.buildActivity(nb_UpDataActivity.class, intent).setup().get();
		await(() -> text(R.id.tv_pkg_ver_new).equals("最新版本：2.1.0"));
		assertEquals("F20", text(R.id.bbaa));
		assertEquals("当前版本：2.0.0", text(R.id.tv_pkg_ver_now));
	}

	@Test
	public void checkAndDownloadOnWifi() throws Exception {
		start();
		final Button button = (Button) screen.findViewById(R.id.btn_up_data);
		assertTrue(button.isEnabled());
		assertEquals("立即下载", button.getText().toString());

		network(ConnectivityManager.TYPE_WIFI);
		button.performClick();
		await(() -> "已下载".equals(button.getText().toString()));
		// The finished package must be 1200 bytes, with no .part file left beside it.
		assertEquals(1200, pkg.length());
		assertFalse(new File(pkg.getPath() + ".part").exists());
	}

	@Test
	public void mobileDataAsksFirstAndNoNetworkRefuses() throws Exception {
		start();
		final Button button = (Button) screen.findViewById(R.id.btn_up_data);
		network(-1);
		button.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前无网络，请打开网络后继续下载", ((TextView) dialog.findViewById(R.id.text_dialog)).getText().toString());
		// With no network, the dialog's OK button is disabled, so the test leaves by cancel.
		assertFalse(dialog.findViewById(R.id.pop_ok).isEnabled());
		dialog.findViewById(R.id.pop_cancel).performClick();

		network(ConnectivityManager.TYPE_MOBILE);
		button.performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("当前为移动网络，是否继续下载", ((TextView) dialog.findViewById(R.id.text_dialog)).getText().toString());
		// Confirming on mobile data starts the same download as on Wi-Fi.
		dialog.findViewById(R.id.pop_ok).performClick();
		await(() -> "已下载".equals(button.getText().toString()));
		assertTrue(pkg.exists());
	}

	@Test
	public void failedRecheckShowsLastAnswer() throws Exception {
		start();
		// Port 1 on loopback, so the recheck request fails.
		TspUrl.setServer("127.0.0.1:1");
		// Disabled first so that its re-enabling marks the end of the recheck.
		screen.findViewById(R.id.btn_up_data).setEnabled(false);
		// the car link asks for a new check
		screen.sendBroadcast(new Intent("updata"));
		await(() -> screen.findViewById(R.id.btn_up_data).isEnabled());
		// After the failure, the screen still shows the earlier answer and button text.
		assertEquals("最新版本：2.1.0", text(R.id.tv_pkg_ver_new));
		assertEquals("立即下载", text(R.id.btn_up_data));
	}
}
