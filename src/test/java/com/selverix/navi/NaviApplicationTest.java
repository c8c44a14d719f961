/*
 * Checks what NaviApplication and MainActivity do at start and on incoming intents. That covers
 * the map data folder and speech licence state, showing a point handed in by the voice app,
 * starting the phone link service and taking a plugged USB phone, and searching a place sent to
 * the car. Each test starts from the screen NaviTestBase builds and reads results from the page
 * shown on top of the map.
 */
package com.selverix.navi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;

import com.selverix.common.Depot;
import com.selverix.domain.GeoLocation;
import com.selverix.domain.WdSearchPoint;
import com.sinovoice.hcicloudsdk.api.HciCloudSys;
import com.selverix.page.PageYTOpenMap;
import com.selverix.page.PageYTSearchResult;
import com.selverix.send2car.SendToCarService;
import com.syritro.navi.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NaviApplicationTest extends NaviTestBase {

	@Test
	public void startFindsTheMapDataFolderAndKeepsTheLicenceRefused() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof NaviApplication);
		// The map data folder was found under the JVM temp directory.
		assertTrue(Depot.getInstance().getDBPath().startsWith(System.getProperty("java.io.tmpdir")));
		// initHci ran, yet HciCloudSys itself reports that it is not initialised.
		assertTrue(NaviApplication.isInitHic());
		assertFalse(HciCloudSys.isInit());
	}

	@Test
	public void voiceOpenMapShowsThePoint() {
		// The engine's integer units are degrees times 3600 times 2560, so 123.4127 gives
		// 1,137,371,443 once truncated.
		GeoLocation pos = new GeoLocation((long) (123.4127 * 3600 * 2560), (long) (41.7967 * 3600 * 2560));
		Intent intent = new Intent(main, MainActivity.class).putExtra("open_map", true)
				.putExtra("open_map_info", new WdSearchPoint(4, 0, "中山广场", pos, "中山路", ""));
		// onNewIntent is called directly, as happens when the screen is already running.
		main.onNewIntent(intent);
		idle();
		PageYTOpenMap map = (PageYTOpenMap) shown();
		// The name appears on the page header.
		assertEquals("中山广场", text(map, R.id.pyom_tv_name));
		// the card below reads the point again
		assertEquals("中山广场", text(map, R.id.vyom_tv_name));
	}

	@Test
	public void phoneLinkStartsWithTheScreenAndTakesThePluggedPhone() throws Exception {
		List<String> started = new ArrayList<String>();
		// The screen built in NaviTestBase has already started its services, and the shadow
		// records every start.
		for (Intent intent : shadowOf(main).getAllStartedServices()) {
			started.add(intent.getComponent().getClassName());
		}
		assertTrue(started.contains(SendToCarService.class.getName()));

		UsbAccessory phone = new UsbAccessory("Selverix", "Phone", "", "1.0", "", "1");
		UsbManager usb = (UsbManager) main.getSystemService(Context.USB_SERVICE);
		// Permission for the accessory is granted before it is handed to the screen.
		shadowOf(usb).grantPermission(phone);
		// This file exists before the attach intent arrives.
		new File(RuntimeEnvironment.getTempDirectory().createIfNotExists("usb-accessory").toFile(),
				"usb-accessory-file").createNewFile();
		// plugged in, the system hands the accessory to the screen; the link opens and waits for the unplug
		main.onNewIntent(new Intent(UsbManager.ACTION_USB_ACCESSORY_ATTACHED).putExtra(UsbManager.EXTRA_ACCESSORY, phone));
		boolean detachHeard = false;
		for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			// Any registered receiver that listens for the detach action counts.
			detachHeard |= wrapper.getIntentFilter().hasAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
		}
		assertTrue(detachHeard);
	}

	@Test
	public void placeSentToTheCarIsSearchedAroundIt() {
		// what SendToCarService broadcasts for a text the phone sent over Bluetooth
		main.sendBroadcast(new Intent(SendToCarService.ACTION_SEND_CAR).putExtra(SendToCarService.POI_INFO, "中山广场"));
		idle();
		PageYTSearchResult result = (PageYTSearchResult) shown();
		// The first row's name equals the sent text exactly.
		assertEquals("中山广场", rowText(result, R.id.pysr_lv_result, 0, R.id.iysr_tv_name));
	}
}
