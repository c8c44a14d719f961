package com.baidu.music.flow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.baidu.music.LocalApi;
import com.syritro.navi.stubs.LocalServer;
import com.baidu.music.helper.PreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The data-plan check on a Unicom SIM: a plan the server does not confirm is dropped. */
@RunWith(RobolectricTestRunner.class)
public class UnicomFlowControllerTest {

	@Test
	public void unconfirmedPlanIsDropped() throws Exception {
		Context context = LocalApi.start(true);
		// 46001 is China Unicom's mobile country and network code.
		shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46001");
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true,
						NetworkInfo.State.CONNECTED));
		PreferencesHelper prefs = PreferencesHelper.getPreferences(context);
		prefs.setFlowProxyUrl("127.0.0.1");
		// hostPort has the form host:port, and only the port is kept here.
		prefs.setFlowProxyPort(LocalServer.hostPort().substring(LocalServer.hostPort().indexOf(':') + 1));
		// Status 2 makes isFlowFree start out true, so the check is seen to change it to -1.
		prefs.setFlowUserStatus(2);
		assertTrue(prefs.isFlowFree());
		new UnicomFlowController(context).startCheckFlowProduct(true);
		LocalApi.await(() -> prefs.getFlowUserStatus() == -1);
		assertEquals(false, prefs.isFlowFree());
	}
}
