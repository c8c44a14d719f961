package com.iflytek.navigationservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.IBinder;

import com.iflytek.navi.NaviClient;
import com.iflytek.navi.aidl.NaviAidlService;
import com.iflytek.navi.aidl.NaviListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NavigationServiceTest {

	@After
	public void tearDown() {
		NavigationService.naviClient = null;
		NavigationService.listener = null;
	}

	@Test
	public void assistantBindsAndCallsReachClient() throws Exception {
		IBinder binder = Robolectric.buildService(NavigationService.class).create().get().onBind(new Intent());
		NaviAidlService service = NaviAidlService.Stub.asInterface(binder);
		NaviListener listener = new NaviListener.Stub() {
			public void onSearchPoiResult(int requestCode, int resultCode, String json) {
			}

			public void onFavoritePoiResult(int requestCode, int resultCode, String json) {
			}
		};

		assertTrue(service.setNaviListener(listener));
		assertSame(listener, NavigationService.listener);
		assertEquals(NavigationService.Aidl_Connect_Action,
				shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0).getAction());

		// no client yet (NaviApplication installs one at start): the call is taken but not served
		NavigationService.naviClient = null;
		assertTrue(service.showTraffic("{}"));
		final StringBuilder calls = new StringBuilder();
		NavigationService.naviClient = new NaviClient(RuntimeEnvironment.getApplication()) {
			@Override
			public boolean getFavoritePoi(String parameters, int requestCode) {
				calls.append(parameters).append(requestCode);
				return true;
			}
		};
		assertTrue(service.getFavoritePoi("home", 7));
		assertFalse(service.showTraffic("{}"));
		assertEquals("home7", calls.toString());
	}
}
