/*
 * Exercises the Ximalaya mobile SDK singleton against a local server mounted under /xmly, with
 * Robolectric's media player shadow giving every source a 180-second length. Callbacks registered
 * in setUp feed three collections: list replies stored by task id, play-start lines in events, and
 * progress positions. Each test issues a request, and await then idles the main looper until the
 * wanted reply or event appears; list() also requires resultCode "0". The playback test ends by
 * driving the same XmPlayerManager from the car-side XmlySdk and checks that the phone callbacks
 * stay silent.
 */
package com.neusoft.neutsplibforandroid.xmly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.neusoft.neutsplibforandroid.NeuTspLib;
import com.syritro.navi.stubs.LocalServer;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class XmlySdkForMobileTest {
	/**
	 * Parsed replies keyed by the task id passed to each request; a later reply for the same id
	 * replaces the earlier one.
	 */
	private final Map<Integer, JSONObject> replies = new HashMap<>();
	/**
	 * Lines such as "track 601 <title>" or "radio 701 <name>", in arrival order.
	 */
	private final List<String> events = new ArrayList<>();
	/**
	 * currPos values from the progress callback, which the assertions read in milliseconds (2000
	 * after two simulated seconds).
	 */
	private final List<Integer> progress = new ArrayList<>();
	private XmlySdkForMobile sdk;

	@Before
	public void setUp() throws Exception {
		CommonRequest.setServer(LocalServer.start() + "/xmly");
		// Every data source reports 180000 ms with no preparation delay, so a track ends after 180
		// simulated seconds.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(180000, 0));
		sdk = XmlySdkForMobile.sharedInstance(RuntimeEnvironment.getApplication());
		sdk.initXmly("YOUR_XMLY_APP_SECRET");
		sdk.setResponseCallback((id, json) -> replies.put(id, data(json)));
		sdk.setPlayStartedCallback((id, json) -> events.add("track " + id + " " + data(json).optJSONObject("retData").optString("track_title")));
		sdk.setPlayRadioStartedCallback((id, json) -> events.add("radio " + id + " " + data(json).optJSONObject("retData").optString("radio_name")));
		sdk.setTrackProgressDelegateCallback((id, json) -> progress.add(data(json).optJSONObject("retData").optInt("currPos")));
	}

	/**
	 * Parses callback text, rethrowing a parse error as an AssertionError that carries the text,
	 * so a malformed reply fails at the point where it arrives.
	 */
	private static JSONObject data(String json) {
		try {
			return new JSONObject(json);
		} catch (org.json.JSONException e) {
			throw new AssertionError(json, e);
		}
	}

	/**
	 * Up to 500 rounds of idling the main looper and sleeping 20 ms, about ten seconds; the final
	 * check fails with "timed out" if the condition still does not hold.
	 */
	private static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("timed out", done.call());
	}

	/**
	 * Waits for the reply to this id, requires resultCode "0" and returns retData, so a failed
	 * reply fails here rather than at a missing array.
	 */
	private JSONArray list(final int id) throws Exception {
		await(() -> replies.containsKey(id));
		assertEquals("0", replies.get(id).getString("resultCode"));
		return replies.get(id).getJSONArray("retData");
	}

	/**
	 * Collects one string field per element, in order, so list contents compare as a single
	 * toString such as "[悬疑, 经典, 历史]".
	 */
	private static List<String> values(JSONArray a, String key) throws Exception {
		List<String> out = new ArrayList<>();
		for (int i = 0; i < a.length(); i++) {
			out.add(a.getJSONObject(i).getString(key));
		}
		return out;
	}

	@Test
	public void onDemandCatalogue() throws Exception {
		sdk.getCategoriesList(101);
		assertEquals("[有声书, 音乐, 相声评书]", values(list(101), "category_name").toString());
		sdk.getTagList(102, "1");
		assertEquals("[悬疑, 经典, 历史]", values(list(102), "tag_name").toString());
		// Requests 103 and 104 differ only in the fourth argument, and each returns a single,
		// different album.
		sdk.getAlbumsList(103, "1", "悬疑", 1, 1);
		assertEquals("[雾城旧案]", values(list(103), "album_title").toString());
		assertEquals("悬疑", replies.get(103).getString("tag_name"));
		sdk.getAlbumsList(104, "1", "悬疑", 2, 1);
		assertEquals("[夜行列车]", values(list(104), "album_title").toString());

		sdk.getAlbumsBrowse(105, "101", 1, 20);
		JSONArray tracks = list(105);
		assertEquals(3, tracks.length());
		assertEquals("101", tracks.getJSONObject(0).getJSONObject("subordinated_album").getString("id"));
		assertEquals("林声", tracks.getJSONObject(0).getJSONObject("announcer").getString("nickname"));
		// The album keys alubm_title and alume_name are matched exactly as the reply spells them.
		assertEquals("雾城旧案", replies.get(105).getString("alubm_title"));
		assertEquals("林声", replies.get(105).getString("alume_name"));
	}

	@Test
	public void liveRadiosRanksAndSearch() throws Exception {
		sdk.getLiveRadioOfCity(203, 1100, 1, 20);
		assertEquals(3, list(203).length());
		sdk.getAllLiveCity(202);
		JSONArray citys = list(202);
		// Beijing's record is checked as an exact JSON fragment, so field order and the
		// string-typed id and city_code all count.
		assertEquals(362, citys.length());
		assertTrue(citys.toString().contains("{\"id\":\"361\",\"kind\":\"city\",\"city_name\":\"北京市\",\"city_code\":\"1100\""));

		sdk.getRankList(301);
		assertEquals("[hot, new]", values(list(301), "rank_key").toString());
		sdk.getRankAlbum(302, "hot", 1, 2);
		assertEquals("[路上的歌, 夜行列车]", values(list(302), "album_title").toString());

		sdk.searchAlbums(401, "列车", 1, 20);
		assertEquals("[夜行列车]", values(list(401), "album_title").toString());
		sdk.searchTracks(402, "运河", 1, 20);
		assertEquals("[第一讲 开凿, 第二讲 漕运]", values(list(402), "track_title").toString());

		// Nothing listens on loopback port 1, so the next request fails at the network.
		CommonRequest.setServer("http://127.0.0.1:1/xmly");
		sdk.getCategoriesList(101);
		replies.clear();
		await(() -> replies.containsKey(101));
		// A failed request still reaches the response callback, with resultCode "-1".
		assertEquals("-1", replies.get(101).getString("resultCode"));
	}

	@Test
	public void playPauseNextThroughThePlayer() throws Exception {
		// Loads the album's three tracks, which trackPlay then indexes into.
		sdk.getAlbumsBrowse(104, "101", 1, 20);
		list(104);
		// Index 1 is the second track; the start event and getCurrentIndex both confirm it.
		sdk.trackPlay(601, 1, true);
		await(() -> !events.isEmpty());
		assertEquals("track 601 第二集 旧档案", events.get(0));
		XmPlayerManager player = sdk.getmPlayerManager();
		assertEquals(XmPlayerManager.STATE_STARTED, player.getPlayerStatus());
		assertEquals(1, sdk.getCurrentIndex());
		assertTrue(NeuTspLib.isXmlyForMobile);
		assertFalse(XmlySdkForMobile.isCarPlay);
		// Advances the simulated clock by two seconds, so a progress report at 2000 is expected.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		assertTrue(progress.contains(2000));

		sdk.pauseTrackPlay(602);
		assertEquals(XmPlayerManager.STATE_PAUSED, player.getPlayerStatus());
		// Pausing clears the static isXmlyForMobile flag and resuming sets it again, with no
		// second play-started event.
		assertFalse(NeuTspLib.isXmlyForMobile);
		sdk.resumeTrackPlay(603);
		assertEquals(XmPlayerManager.STATE_STARTED, player.getPlayerStatus());
		assertEquals(1, events.size());
		assertTrue(NeuTspLib.isXmlyForMobile);

		sdk.playNextTrack(605);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("track 605 第三集 码头", events.get(events.size() - 1));
		// A second next from the last of three tracks wraps to index 0.
		sdk.playNextTrack(605);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, sdk.getCurrentIndex());
		// With mode 1 set, running past the 180-second end keeps the index at 0, and the latest
		// start event still names the first track under id 605.
		sdk.setTrackPlayMode(606, 1);
		shadowOf(Looper.getMainLooper()).idleFor(181, TimeUnit.SECONDS);
		assertEquals(0, sdk.getCurrentIndex());
		assertEquals("track 605 第一集 雨夜来信", events.get(events.size() - 1));

		// the car side takes over the one player; the phone side hears nothing of it
		events.clear();
		// A separate car-side singleton; its seek shows up on the same player object held in
		// player.
		XmlySdk car = XmlySdk.sharedInstance(RuntimeEnvironment.getApplication());
		car.initXmly("YOUR_XMLY_APP_SECRET");
		final List<String> state = new ArrayList<>();
		car.setTrackPlayerStateDelegate((id, json) -> state.add(json));
		car.trackPlay(7, 2, false);
		shadowOf(Looper.getMainLooper()).idle();
		// 30 seconds becomes a player position of 30000 ms.
		car.seekToTime(8, 30);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(30000, player.getPlayCurrPositon());
		car.trackPlayerState(9);
		// The state reply is compared as exact text, so key order and spacing count.
		assertEquals("{\"retData\":{\"state\":3}}", state.get(0));
		// Car playback sets isCarPlay and NeuTspLib.isXmly, while events stays empty because no
		// phone play-started callback fires for it.
		assertTrue(XmlySdkForMobile.isCarPlay);
		assertTrue(NeuTspLib.isXmly);
		assertTrue(events.isEmpty());
		car.stopTrackPlay(10);
		assertFalse(NeuTspLib.isXmly);
	}

	@Test
	public void historyAndLiveRadioPlay() throws Exception {
		// History playback first replies with the album's three tracks under the passed id -1,
		// then starts the third track (index 2) at a position of at least 5000.
		sdk.playPhoneHistory(-1, "101", "1003", 5000, 1);
		assertEquals(3, list(-1).length());
		await(() -> !events.isEmpty());
		assertEquals("track -1 第三集 码头", events.get(0));
		assertEquals(2, sdk.getCurrentIndex());
		assertTrue(sdk.getmPlayerManager().getPlayCurrPositon() >= 5000);

		// City code 3100 loads a list whose first radio is 上海交通广播, which index 0 then starts.
		sdk.getLiveRadioOfCity(203, 3100, 1, 20);
		list(203);
		sdk.radioPlay(701, 0, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("radio 701 上海交通广播", events.get(events.size() - 1));
		assertEquals(0, sdk.radioCurrent());
		// The static radio list matches the list loaded just before.
		assertEquals("上海交通广播", XmlySdkForMobile.getRadiolist().get(0).getRadioName());
		assertTrue(NeuTspLib.isXmlyRadioForMobile);
	}

	@Test
	public void liveCitiesSortedByPinyinInitials() {
		// Each neighbouring pair must be in compareTo order, and each city carries its pinyin
		// initials.
		List<CityBean> citys = GetCitySort.getCitySort();
		assertEquals(362, citys.size());
		Map<String, String> pinyin = new HashMap<>();
		for (int i = 0; i < citys.size(); i++) {
			pinyin.put(citys.get(i).getCity_name(), citys.get(i).getCity_name_pinyin());
			assertTrue(i == 0 || citys.get(i - 1).compareTo(citys.get(i)) <= 0);
		}
		assertEquals("bjs", pinyin.get("北京市"));
		// 重 reads both chong and zhong, so "cqs" checks that the city reading is the one chosen.
		assertEquals("cqs", pinyin.get("重庆市"));
		assertEquals("qzs", pinyin.get("衢州市"));
	}
}
