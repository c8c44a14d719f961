/*
 * Checks the library's city, weather, news, image, version and speech calls against LocalServer.
 * Every request carries an id; the listener files successes in ok and failures, cancels and image
 * bytes in other under that id, and await polls those maps while running the main looper. setUp
 * points TspUrl at the server and empties the city cache before each test; tearDown clears the
 * server again.
 */
package com.neusoft.neutsplibforandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.robolectric.RuntimeEnvironment;

import com.neusoft.neutsplibforandroid.baiduMusic.MD5Util;
import com.neusoft.neutsplibforandroid.cache.TspLibCache;
import com.neusoft.neutsplibforandroid.models.TspLibResponseListener;
import com.neusoft.neutsplibforandroid.models.TspLibStateCode;
import com.neusoft.neutsplibforandroid.utils.TspUrl;
import com.syritro.navi.stubs.LocalServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class NeuTspLibTest {
	/**
	 * Successful JSON replies keyed by request id.
	 */
	private final Map<Integer, String> ok = new HashMap<>();
	/**
	 * Per id: a failure code, the string "cancel", or downloaded image bytes.
	 */
	private final Map<Integer, Object> other = new HashMap<>();
	private final NeuTspLib lib = new NeuTspLib(new TspLibResponseListener() {
		public void onSuccess(String response, int id) {
			ok.put(id, response);
		}

		public void onFail(int code, int id) {
			other.put(id, code);
		}

		public void onCancel(int id) {
			other.put(id, "cancel");
		}

		public void onDownloadImageSuccess(byte[] content, int id) {
			other.put(id, content);
		}
	});

	@Before
	public void setUp() throws Exception {
		LocalServer.start();
		TspUrl.setServer(LocalServer.hostPort());
		// With the cache empty, the first city search of each test has to fetch the city list
		// itself.
		TspLibCache.setCityList(null);
	}

	@After
	public void tearDown() {
		TspUrl.setServer(null);
	}

	/**
	 * Polls up to 500 rounds, running the main looper's queued messages and sleeping 20 ms each
	 * round, about 10 seconds in all, then fails if the condition is still false.
	 */
	static void await(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue("timed out", done.call());
	}

	/**
	 * Waits for any outcome for the id but expects a success, since only ok holds the JSON text to
	 * parse.
	 */
	private JSONObject reply(final int id) throws Exception {
		await(() -> ok.containsKey(id) || other.containsKey(id));
		return new JSONObject(ok.get(id));
	}

	@Test
	public void cityListAndSearch() throws Exception {
		// search before any list is cached: the list is fetched first
		lib.requestSearchCitys(1, "SY");
		JSONArray found = reply(1).getJSONArray("resContent");
		// "SY" matches exactly one city, with area code "CN101070101".
		assertEquals(1, found.length());
		assertEquals("沈阳", found.getJSONObject(0).getString("city"));
		assertEquals("CN101070101", found.getJSONObject(0).getString("area_code"));
		lib.requestSearchCitys(2, "大连");
		assertEquals("辽宁", reply(2).getJSONArray("resContent").getJSONObject(0).getString("prov"));

		lib.requestCitys(3);
		// The full list has 14 cities and the hot list 5; afterwards the cache holds the same 14.
		assertEquals(14, reply(3).getJSONObject("resContent").getJSONArray("cityList").length());
		lib.requestHotCitys(4);
		assertEquals(5, reply(4).getJSONObject("resContent").getJSONArray("cityList").length());
		assertEquals(14, TspLibCache.getCityList().size());

		// The location provider returns "沈阳市" and getCityinfo gives "沈阳" without the final
		// character, the name that the location request also answers with.
		NeuTspLibGetCity.getInstans().setonCityNameInfo(() -> "沈阳市");
		assertEquals("沈阳", lib.getCityinfo());
		lib.requestLocationCity(5);
		assertEquals("沈阳", reply(5).getJSONObject("resContent").getString("city"));
	}

	@Test
	public void weatherForACity() throws Exception {
		lib.requestWeather(1, "CN101070101");
		JSONObject w = reply(1).getJSONObject("resContent");
		assertEquals("沈阳", w.getString("city"));
		assertEquals("良", w.getString("air_quality"));
		JSONArray days = w.getJSONArray("weatherlist");
		assertEquals(4, days.length());
		// The first of the four days is today in yyyy-MM-dd form, and its code_d equals the
		// top-level weather_id.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()), days.getJSONObject(0).getString("date"));
		assertEquals(w.getString("weather_id"), days.getJSONObject(0).getString("code_d"));

		lib.requestWeather(2, "CN000");
		// An unknown area code still succeeds, but the reply has no resContent.
		assertFalse(reply(2).has("resContent"));
	}

	@Test
	public void newsChannelsPageAndImage() throws Exception {
		lib.requestNewsChannels(1);
		JSONObject channels = reply(1).getJSONObject("resContent");
		assertEquals(2, channels.getInt("totalNum"));
		assertEquals("c1", channels.getJSONArray("channelList").getJSONObject(0).getString("channelId"));

		lib.requestNews(2, "c1", 2);
		JSONObject page = reply(2).getJSONObject("resContent").getJSONObject("page");
		assertEquals(2, page.getInt("currentPage"));
		// Page 2 of 2 is asked for and reported back; its first item's first image is 300 high.
		assertEquals(2, page.getInt("allPages"));
		JSONArray all = page.getJSONArray("contentlist").getJSONObject(0).getJSONArray("allList");
		JSONObject image = all.getJSONObject(0);
		assertEquals(300, image.getInt("height"));

		lib.downloadImage(3, image.getString("url"));
		// Image bytes arrive through onDownloadImageSuccess, so they land in other, not ok.
		await(() -> other.containsKey(3));
		assertTrue(((byte[]) other.get(3)).length > 0);

		// a reply that is no image is a data error
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		lib.downloadImage(4, image.getString("url").replace("/img/", "/"));
		await(() -> other.containsKey(4));
		assertEquals(TspLibStateCode.CODE_DATA_ERROR, other.get(4));
	}

	@Test
	public void failuresAndCancel() throws Exception {
		lib.requestNews(1, "c1", 1);
		lib.cancelRequest(1);
		// Cancel is reported at once; after 300 ms and an idle main looper the success for that id
		// has still not arrived.
		assertEquals("cancel", other.get(1));
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(ok.containsKey(1));

		TspUrl.setServer("127.0.0.1:1");
		lib.requestNewsChannels(2);
		await(() -> other.containsKey(2));
		// Nothing listens on port 1, so the request fails with CODE_HTTP_ERROR.
		assertEquals(TspLibStateCode.CODE_HTTP_ERROR, other.get(2));
	}

	@Test
	public void versionCheckAndDownload() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		final List<UpData> got = new ArrayList<>();
		lib.setmyonVersionCallBack(got::add);
		lib.versionMobileDetection("F20", "2.0.3", "1.0", null, context);
		await(() -> got.size() == 1);
		UpData up = got.get(0);
		assertEquals("200", up.getStatus());
		assertEquals("1", up.getVersionstate());
		assertEquals("2.1.0", up.getCarmodelversion());
		// The check stores its versionstate "1" in the "mybackF20" preferences.
		assertEquals("1", context.getSharedPreferences("mybackF20", 0).getString("versionstate", null));

		final List<Integer> msgs = new ArrayList<>();
		lib.setHandler(new Handler(Looper.getMainLooper()) {
			public void handleMessage(Message msg) {
				msgs.add(msg.what);
			}
		});
		// Download returns after writing the file; its length must equal getPackgeSize as text and
		// its MD5, taken over the bytes read as UTF-8, must equal getMd5.
		assertTrue(lib.Download(up));
		File file = new File(Environment.getExternalStorageDirectory(), "CMUpgrade/F20/F20_2.1.0.bin");
		byte[] bytes = Files.readAllBytes(file.toPath());
		assertEquals(up.getPackgeSize(), String.valueOf(bytes.length));
		assertEquals(up.getMd5(), MD5Util.getMD5(new String(bytes, "UTF-8")));
		shadowOf(Looper.getMainLooper()).idle();
		// Once the looper runs, the last message sent to the handler has what 2.
		assertEquals(2, (int) msgs.get(msgs.size() - 1));

		lib.versionMobileDetection("F20", "2.1.0", "1.0", null, context);
		await(() -> got.size() == 2);
		lib.versionMobileDetection("X9", "1.0", "1.0", null, context);
		await(() -> got.size() == 3);
		// Asking from the offered version 2.1.0 gives versionstate "0"; the unknown model "X9"
		// gives status "400".
		assertEquals("0", got.get(1).getVersionstate());
		assertEquals("400", got.get(2).getStatus());
	}

	@Test
	public void carVersionCheckRecordsModelAndFetchesPackage() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		final List<String> calls = new ArrayList<>();
		lib.versionDetection("F20", "1.9", "1.0", new onVersionDetectionCallBack() {
			public void onDetectionCallBack(boolean has, String kind, String ver, String size, boolean local, String path, String md5) {
				calls.add("check " + has + " " + kind + " " + ver + " " + local);
			}

			public void onFinish(String kind, String ver, String size, String path) {
				calls.add("done " + new File(path).exists());
			}
		}, context);
		// The callback first reports an update to 2.1.0 that is not local, then finish with a
		// package file that exists.
		await(() -> calls.size() == 2);
		assertEquals("check true F20 2.1.0 false", calls.get(0));
		assertEquals("done true", calls.get(1));
		// The check records the model as "tag" in "last", the car version in "myF20" and the model
		// as "typesNum0" in "types".
		assertEquals("F20", context.getSharedPreferences("last", 0).getString("tag", null));
		assertEquals("1.9", context.getSharedPreferences("myF20", 0).getString("carVersion", null));
		assertEquals("F20", context.getSharedPreferences("types", 0).getString("typesNum0", null));
	}

	@Test
	public void newsReadingStaysRefusedWithoutTheSpeechLicence() {
		final List<Integer> finished = new ArrayList<>();
		lib.initTTS(4, RuntimeEnvironment.getApplication(), finished::add);
		lib.startPlay(4, "新闻正文");
		// Even after 5 seconds of main-looper time the news flag stays false and no finish
		// callback arrives.
		shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
		assertFalse(NeuTspLib.isNews);
		assertTrue(finished.isEmpty());
	}
}
