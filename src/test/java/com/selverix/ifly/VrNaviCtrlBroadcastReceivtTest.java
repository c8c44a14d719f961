/*
 * Sends voice map commands to the running screen as navi_cmd_map broadcasts. Each should get
 * response 0 on the voice app's main action, and known commands should change the map's azimuth.
 */
package com.selverix.ifly;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selverix.jni.NaviMap;
import com.selverix.navi.NaviTestBase;

import org.junit.Test;

import java.util.List;

public class VrNaviCtrlBroadcastReceivtTest extends NaviTestBase {

	/**
	 * Sends one command, idles the main looper, and returns the response from the latest
	 * broadcast, or -1 if that broadcast has none.
	 */
	private int voice(String command) {
		main.sendBroadcast(new Intent("com.vrmms.intent.NAVIGATION").putExtra("operate", "navi_cmd_map")
				.putExtra("navi_cmd_control", command));
		idle();
		List<Intent> sent = shadowOf(main.getApplication()).getBroadcastIntents();
		Intent reply = sent.get(sent.size() - 1);
		assertEquals("com.vrmms.intent.VRMMSMAIN", reply.getAction());
		return reply.getIntExtra("response", -1);
	}

	@Test
	public void voiceMapCommandsTurnMap() {
		assertEquals(0, voice("north_up"));
		assertEquals(NaviMap.AZIMUTH_NORTH, NaviMap.getInstance().getAzimuth(0));
		assertEquals(0, voice("view_3d"));
		assertEquals(NaviMap.AZIMUTH_3D, NaviMap.getInstance().getAzimuth(0));
		// an unknown command is still acknowledged
		assertEquals(0, voice("sing"));
	}
}
