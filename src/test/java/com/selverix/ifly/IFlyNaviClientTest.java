/*
 * Drives NavigationService's AIDL interface as an outside voice assistant would. It binds,
 * registers a NaviListener, sends search and favourite requests, and reads the replies the
 * listener collects. Requests are refused until Depot marks navigation as started, and replies
 * arrive only after the main looper is idled. The listener records each reply as
 * requestCode:resultCode[:json], so the assertions split on the first two colons.
 */
package com.selverix.ifly;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.iflytek.navi.aidl.NaviAidlService;
import com.iflytek.navi.aidl.NaviListener;
import com.iflytek.navigationservice.NavigationService;
import com.selverix.common.Depot;
import com.selverix.sound.TtsPlayer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IFlyNaviClientTest {

	@After
	public void tearDown() {
		// NavigationService.listener is static and outlives the service built in each test, so
		// clearing it stops one test's collector from receiving the next test's replies.
		NavigationService.listener = null;
	}

	@Test
	public void assistantRequestsAnswered() throws Exception {
		// NaviApplication hands the client over; its init (once map data is found) starts the speech
		assertTrue(NavigationService.naviClient instanceof IFlyNaviClient);
		TtsPlayer.getInstance().init(RuntimeEnvironment.getApplication());
		NaviAidlService service = NaviAidlService.Stub.asInterface(
				Robolectric.buildService(NavigationService.class).create().get().onBind(new Intent()));
		final List<String> replies = new ArrayList<String>();
		service.setNaviListener(new NaviListener.Stub() {
			public void onSearchPoiResult(int requestCode, int resultCode, String json) {
				// The json is kept last, so a split with limit 3 leaves any colons inside it
				// intact.
				replies.add(requestCode + ":" + resultCode + ":" + json);
			}

			public void onFavoritePoiResult(int requestCode, int resultCode, String json) {
				// The recorded string for a favourite reply carries no json.
				replies.add(requestCode + ":" + resultCode);
			}
		});

		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Binding broadcasts the connect action, and it is the latest broadcast sent.
		assertEquals(NavigationService.Aidl_Connect_Action, sent.get(sent.size() - 1).getAction());

		// refused until navigation has started
		Depot.getInstance().setNaviStartup(false);
		assertFalse(service.searchPoi("{\"name\":\"沈阳站\"}", 0));
		Depot.getInstance().setNaviStartup(true);
		// Each accepted request is answered later on the main looper, hence the idle after it.
		assertTrue(service.searchPoi("{\"name\":\"沈阳站\"}", 0));
		shadowOf(getMainLooper()).idle();
		// Request code 7 should come back unchanged as the first field of its reply.
		assertTrue(service.searchPoiNearby("{\"name\":\"加油站\",\"distance\":3000}", 7));
		shadowOf(getMainLooper()).idle();
		assertTrue(service.getFavoritePoi("home", 3));
		shadowOf(getMainLooper()).idle();

		// The refused searchPoi call produced no reply, so the three accepted requests give
		// exactly three replies.
		assertEquals(3, replies.size());
		String[] keyword = replies.get(0).split(":", 3);
		// The two searches that found places carry result code 0, unlike the -4 below.
		assertEquals("0:0", keyword[0] + ":" + keyword[1]);
		assertTrue(keyword[2].contains("\"name\":\"沈阳站\""));
		String[] nearby = replies.get(1).split(":", 3);
		assertEquals("7:0", nearby[0] + ":" + nearby[1]);
		// The third field is a JSON array of stations.
		JSONArray stations = new JSONArray(nearby[2]);
		assertEquals(1, stations.length());
		assertEquals("青年大街加油站", stations.getJSONObject(0).getString("name"));
		// no home set
		assertEquals("3:-4", replies.get(2));
	}

	@Test
	public void keywordSearchAnsweredForAnyRequestCode() throws Exception {
		NaviAidlService service = NaviAidlService.Stub.asInterface(
				Robolectric.buildService(NavigationService.class).create().get().onBind(new Intent()));
		final List<String> replies = new ArrayList<String>();
		service.setNaviListener(new NaviListener.Stub() {
			public void onSearchPoiResult(int requestCode, int resultCode, String json) {
				replies.add(requestCode + ":" + resultCode + ":" + json);
			}

			public void onFavoritePoiResult(int requestCode, int resultCode, String json) {
			}
		});
		// The startup flag is set directly, since this test does not check the refusal.
		Depot.getInstance().setNaviStartup(true);

		assertTrue(service.searchPoi("{\"name\":\"沈阳站\"}", 12));
		shadowOf(getMainLooper()).idle();

		assertEquals(1, replies.size());
		assertTrue(replies.get(0).startsWith("12:0:"));
		assertTrue(replies.get(0).contains("\"name\":\"沈阳站\""));
	}
}
