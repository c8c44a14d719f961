/*
 * Checks the receiver's response to the voice app's app_open broadcast. It should start
 * MainActivity asked to go back to the map, then answer with a broadcast on the voice app's main
 * action carrying response 0.
 */
package com.selverix.ifly;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.selverix.navi.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VrAppOpenBroadcastReceiverTest {

	@Test
	public void voiceAppOpensMap() {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent("com.vrmms.intent.NAVIGATION").putExtra("operate", "app_open"));
		// The receiver runs on the main looper, so nothing is started until the looper is idled.
		shadowOf(getMainLooper()).idle();

		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		// goback_map defaults to false when absent, so true shows the receiver set it.
		assertTrue(started.getBooleanExtra("goback_map", false));
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent reply = sent.get(sent.size() - 1);
		assertEquals("com.vrmms.intent.VRMMSMAIN", reply.getAction());
		// The default of -1 makes a missing response extra fail the check.
		assertEquals(0, reply.getIntExtra("response", -1));
	}
}
