/*
 * Sends hotspot state broadcasts through the Robolectric application and checks the connection
 * kind that Depot then reports: WiFi after state 13, null after state 11.
 */
package com.selverix.wifi;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selverix.common.Depot;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WifiAPReceiverTest {

	private static void hotspot(int state) {
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent("android.net.wifi.WIFI_AP_STATE_CHANGED").putExtra("wifi_state", state));
		// Delivery is queued on the main looper, so idling it runs the receiver before the
		// following assertion reads Depot.
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void hotspotSetsLinkKind() {
		hotspot(13);
		assertEquals(Depot.SVC_CONN_KIND_WIFI, Depot.getInstance().getSvcConnKind());
		// any other state is off
		hotspot(11);
		assertEquals(Depot.SVC_CONN_KIND_NULL, Depot.getInstance().getSvcConnKind());
	}
}
