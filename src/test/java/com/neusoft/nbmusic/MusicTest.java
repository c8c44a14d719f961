/*
 * Exercises the music screens and the music SDK under Robolectric against a local stub server. It
 * covers new-song listing and song details, search with history, the reminder screen, recharge
 * packages and payment, and stream playback through the SDK's callbacks. setUp points TspUrl at
 * the stub and clears SDK state, and tearDown undoes the server, car id and discovery status that
 * tests change. Screens that request data in onCreate are built through resumed, and the test then
 * repeats the request so that the answer reaches the registered callback.
 */
package com.neusoft.nbmusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.music.LocalApi;
import com.neusoft.nbdiscovery.R;
import com.neusoft.nbdiscovery.baseApplication;
import com.neusoft.nbdiscovery.nb_MainActivity;
import com.neusoft.nbmusic.data.MItems;
import com.neusoft.nbmusic.zxing.android.CaptureActivity;
import com.neusoft.neutsplibforandroid.DiscoverStatus;
import com.neusoft.neutsplibforandroid.baiduMusic.BaiDuMusicSdk;
import com.neusoft.neutsplibforandroid.utils.TspUrl;
import com.neusoft.neutsplibforandroid.NeuTspLib;
import com.syritro.navi.stubs.LocalServer;
import com.syritro.navi.stubs.TspGateway;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(application = baseApplication.class)
public class MusicTest {

	@Before
	public void setUp() throws Exception {
		LocalApi.start(false);
		// Clears the SDK's static initSDK field so that nothing an earlier test set up through
		// initSDK is reused.
		ReflectionHelpers.setStaticField(BaiDuMusicSdk.class, "initSDK", null);
		TspUrl.setServer(LocalServer.hostPort());
	}

	/**
	 * The screens ask in onCreate and register their callback in onResume; a loopback answer can
	 * come in between and be lost. So onCreate's request goes to a server that never answers, and
	 * the screen's request is made again once it is resumed.
	 */
	private ServerSocket silent;

	private <T extends Activity> T resumed(Class<T> screen, Intent intent) throws Exception {
		// Port 0 picks a free loopback port, and the test never reads from this socket, so
		// onCreate's request gets no answer; silent keeps the socket for tearDown to close.
		silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		TspUrl.setServer("127.0.0.1:" + silent.getLocalPort());
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		// Restored before returning so that the requests the test repeats reach the stub server.
		TspUrl.setServer(LocalServer.hostPort());
		return activity;
	}

	@After
	public void tearDown() throws Exception {
		if (silent != null) {
			silent.close();
		}
		// Tests change these shared statics; resetting them keeps later tests from starting
		// connected, with a car id, or with a server address.
		TspUrl.setServer(null);
		BaiDuMusicSdk.carId = null;
		DiscoverStatus.getInstans().setStatus(false);
	}

	@Test
	public void newSongsListedAfterReminderAndOpenSongInformation() throws Exception {
		nb_music_NewSongActivity home = resumed(nb_music_NewSongActivity.class, null);
		LocalApi.await(() -> true);
		// The reminder screen is the first activity the new-song screen starts.
		Intent reminder = shadowOf(home).getNextStartedActivity();
		assertEquals(nb_music_ReminderActivity.class.getName(), reminder.getComponent().getClassName());

		// This is the repeated request, sent now that the screen's callback is registered.
		BaiDuMusicSdk.initSDK(home, 0).requestSongList(1);
		ListView list = home.findViewById(R.id.xlistview);
		// Waits on the adapter's count, which reaches 20 once the song list has arrived.
		LocalApi.await(() -> list.getAdapter().getCount() == 20);
		shadowOf(list).performItemClick(0);
		Intent info = shadowOf(home).getNextStartedActivity();
		assertEquals("Sol y Sombra", info.getStringExtra("albumTitle"));
		assertEquals("未知", info.getStringExtra("lyricist"));

		nb_music_MusicInformationActivity detail = Robolectric.buildActivity(nb_music_MusicInformationActivity.class, info).setup().get();
		assertEquals("专辑：Sol y Sombra", ((TextView) detail.findViewById(R.id.albumTitle)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.fileDuration)).getText().toString().startsWith("播放时长："));
	}

	@Test
	public void newSongsRefusedByServerShowRetry() throws Exception {
		nb_music_NewSongActivity home = resumed(nb_music_NewSongActivity.class, null);
		// what the SDK hands on when the gateway answers with a code of its own
		BaiDuMusicSdk.BaiduCallback callback = ReflectionHelpers.getField(BaiDuMusicSdk.initSDK(home, 0), "baiduCallback");
		callback.onFail(1, "{\"taskId\":1,\"resCode\":300209,\"resMsg\":\"failed\"}");
		// Idling the main looper runs whatever the failure posted before the retry layout is
		// checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, home.findViewById(R.id.list_ly_refresh).getVisibility());
	}

	@Test
	public void reminderConfirmedUntickedStaysOn() {
		// The first screen is closed with the box ticked; the second, built fresh, is confirmed
		// without touching the box.
		nb_music_ReminderActivity first = Robolectric.buildActivity(nb_music_ReminderActivity.class).setup().get();
		((CheckBox) first.findViewById(R.id.check)).setChecked(true);
		first.findViewById(R.id.cancel).performClick();
		nb_music_ReminderActivity again = Robolectric.buildActivity(nb_music_ReminderActivity.class).setup().get();
		again.findViewById(R.id.login_confirm).performClick();
		assertEquals("1", RuntimeEnvironment.getApplication().getSharedPreferences("Reminder", 0).getString("Status", null));
	}

	@Test
	public void ranksTagsAndSongListsAsTheCarAsks() throws Exception {
		LocalApi.start(true);
		// The map is concurrent because replies may be put from threads other than the test's.
		final java.util.Map<Integer, String> replies = new java.util.concurrent.ConcurrentHashMap<>();
		BaiDuMusicSdk sdk = BaiDuMusicSdk.initSDK(RuntimeEnvironment.getApplication(), 0);
		sdk.setBaiduCallback(new BaiDuMusicSdk.BaiduCallback() {
			public void onSuccessed(int taskId, String result) { replies.put(taskId, result); }
			public void onFail(int taskId, String result) { replies.put(taskId, "fail " + result); }
		});
		sdk.getTopListAsync(11);
		sdk.getTagListAsync(12);
		sdk.getPlayListTag("10", 13);
		sdk.getPlayList(1, 10, "road", 14);
		// All four task ids must have answered before any of them is checked.
		LocalApi.await(() -> replies.size() == 4);
		for (int task = 11; task <= 14; task++) {
			// A failure is stored with a fail prefix, so parsing it throws a JSONException, which
			// fails the test.
			assertTrue(replies.get(task), new org.json.JSONObject(replies.get(task)).getJSONObject("resContent").getInt("mCount") > 0);
		}
	}

	@Test
	public void playRefusedWhileUnpaid() throws Exception {
		// A one-element array lets the anonymous callback write the result.
		final String[] failed = new String[1];
		BaiDuMusicSdk sdk = BaiDuMusicSdk.initSDK(RuntimeEnvironment.getApplication(), 0);
		sdk.setBaiduMusicCallback(new BaiDuMusicSdk.BaiduMusicCallback() {
			public void onPlaySuccess(int taskId, String result) { failed[0] = "played"; }
			public void onPlayFail(int taskId, String result) { failed[0] = result; }
			public void positionCallBack(int taskId, String result) { }
			public void playerStatus(int taskId, String result) { }
		});
		sdk.playItem("[{\"mId\":\"3001\",\"mTitle\":\"Morning Road\"}]", 0, 7);
		LocalApi.await(() -> failed[0] != null);
		// Had play succeeded, the stored text would not be JSON, and parsing it would fail the
		// test.
		assertEquals(105, new org.json.JSONObject(failed[0]).getInt("resCode"));
	}

	@Test
	public void playsPausesAndStopsOncePaid() throws Exception {
		// The stub gateway is made usable for this test and reset to 0 in finally, the value the
		// refusal test depends on.
		TspGateway.setUsable(1);
		// Each stream reports 163000 ms of length and takes 100 ms to prepare, so the wait below
		// needs about ten 10 ms idles.
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(163000, 100));
		final String[] played = new String[1];
		final int[] status = new int[1];
		BaiDuMusicSdk sdk = BaiDuMusicSdk.initSDK(RuntimeEnvironment.getApplication(), 0);
		sdk.setBaiduMusicCallback(new BaiDuMusicSdk.BaiduMusicCallback() {
			public void onPlaySuccess(int taskId, String result) { played[0] = result; }
			public void onPlayFail(int taskId, String result) { played[0] = "failed " + result; }
			public void positionCallBack(int taskId, String result) { }
			public void playerStatus(int taskId, String result) {
				try {
					status[0] = new org.json.JSONObject(result).getJSONObject("resContent").getInt("status");
				} catch (org.json.JSONException e) {
					throw new AssertionError(result);
				}
			}
		});
		try {
			sdk.playItem("[{\"mId\":\"3001\",\"mTitle\":\"Morning Road\"}]", 0, 7);
			// a stream takes a while to prepare: the clock moves on with the wait
			LocalApi.await(() -> {
				shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
				return played[0] != null;
			});
			assertTrue(played[0], NeuTspLib.isBaiduMusic);
			sdk.pausePlay(7);
			// The status number is read straight after status(7), as playerStatus stores it from
			// the resContent JSON.
			sdk.status(7);
			int paused = status[0];
			sdk.stopMusic(7);
			sdk.status(7);
			// Pause and stop must report different status numbers, and stopping clears the
			// isBaiduMusic flag.
			assertTrue(paused != status[0] && !NeuTspLib.isBaiduMusic);
		} finally {
			TspGateway.setUsable(0);
		}
	}

	@Test
	public void playsAgainWithPositionsAfterRelease() throws Exception {
		TspGateway.setUsable(2);
		ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(163000, 100));
		final String[] played = new String[1];
		final int[] positions = new int[1];
		// the player is shared by all SDK instances; start from none
		ReflectionHelpers.setStaticField(BaiDuMusicSdk.class, "mStreamPlayer", null);
		BaiDuMusicSdk sdk = BaiDuMusicSdk.initSDK(RuntimeEnvironment.getApplication(), 0);
		sdk.setBaiduMusicCallback(new BaiDuMusicSdk.BaiduMusicCallback() {
			public void onPlaySuccess(int taskId, String result) { played[0] = result; }
			public void onPlayFail(int taskId, String result) { played[0] = "failed " + result; }
			public void positionCallBack(int taskId, String result) { positions[0]++; }
			public void playerStatus(int taskId, String result) { }
		});
		try {
			// Round 0 plays and then destroys the player; round 1 must play again after that
			// release.
			for (int round = 0; round < 2; round++) {
				played[0] = null;
				sdk.playItem("[{\"mId\":\"3001\",\"mTitle\":\"Morning Road\"}]", 0, 7);
				LocalApi.await(() -> {
					shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
					return played[0] != null;
				});
				assertTrue(played[0], NeuTspLib.isBaiduMusic);
				if (round == 0) {
					sdk.destory(7);
				}
			}
			// Counted from zero after the second play, so only position callbacks from the new
			// player count.
			positions[0] = 0;
			LocalApi.await(() -> positions[0] > 0);
		} finally {
			// Released again even on failure, since the player is static and would outlive the
			// test.
			sdk.destory(7);
			TspGateway.setUsable(0);
		}
	}

	@Test
	public void hubOpensNewSongsThenSearchWithResultDetailsAndHistory() throws Exception {
		nb_MainActivity hub = Robolectric.buildActivity(nb_MainActivity.class).setup().get();
		hub.findViewById(R.id.nb_baidu_music).performClick();
		// The new-song screen is built from the intent that the hub's music tile started.
		nb_music_NewSongActivity home = resumed(nb_music_NewSongActivity.class, shadowOf(hub).getNextStartedActivity());
		home.findViewById(R.id.rel).performClick();
		Intent open = shadowOf(home).getNextStartedActivity();
		assertEquals(nb_music_NewMainActivity.class.getName(), open.getComponent().getClassName());
		nb_music_NewMainActivity search = Robolectric.buildActivity(nb_music_NewMainActivity.class, open).setup().get();
		((EditText) search.findViewById(R.id.search_area)).setText("neon lin");
		search.findViewById(R.id.search).performClick();
		ListView results = search.findViewById(R.id.xlistview);
		// Results sit inside a HeaderViewListAdapter, so counts and items come from the wrapped
		// adapter.
		LocalApi.await(() -> ((HeaderViewListAdapter) results.getAdapter()).getWrappedAdapter().getCount() == 1);
		MItems first = (MItems) ((HeaderViewListAdapter) results.getAdapter()).getWrappedAdapter().getItem(0);
		assertEquals("Neon Street", first.getmTitle());
		// Position 1 is clicked for wrapped item 0, since the header adapter counts its header
		// rows first.
		results.performItemClick(null, 1, 1);
		Intent info = shadowOf(search).getNextStartedActivity();
		nb_music_MusicInformationActivity detail = Robolectric.buildActivity(nb_music_MusicInformationActivity.class, info).setup().get();
		assertEquals("词：Lin Qing", ((TextView) detail.findViewById(R.id.lyricist)).getText().toString());
		assertEquals("曲：Zhou Ming", ((TextView) detail.findViewById(R.id.composer)).getText().toString());
		assertEquals("未知", info.getStringExtra("description"));
		search.finish();

		// A new search screen shows the query saved by the earlier one as its only history row.
		nb_music_NewMainActivity again = Robolectric.buildActivity(nb_music_NewMainActivity.class).setup().get();
		ListView history = again.findViewById(R.id.list);
		assertEquals(1, history.getAdapter().getCount());
		View row = history.getAdapter().getView(0, null, history);
		assertEquals("neon lin", ((TextView) row.findViewById(R.id.music_name)).getText().toString());
	}

	@Test
	public void rechargeNeedsConnectedCar() {
		// No discovery status is set here, so the recharge click goes to the failure screen.
		nb_music_new_RechargeActivity recharge = Robolectric.buildActivity(nb_music_new_RechargeActivity.class).setup().get();
		recharge.findViewById(R.id.internet_recharge).performClick();
		assertEquals(nb_music_InterconnectFailed.class.getName(),
				shadowOf(recharge).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void packagesListedAndPurchaseEndsUnpaid() throws Exception {
		// Marks the car as connected and gives it an id, which the recharge click needs in order
		// to reach the packages screen.
		DiscoverStatus.getInstans().setStatus(true);
		BaiDuMusicSdk.carId = "car-7";
		nb_music_new_RechargeActivity recharge = Robolectric.buildActivity(nb_music_new_RechargeActivity.class).setup().get();
		recharge.findViewById(R.id.internet_recharge).performClick();
		Intent next = shadowOf(recharge).getNextStartedActivity();
		nb_music_RechargePackagesActivity packages = resumed(nb_music_RechargePackagesActivity.class, next);
		ListView list = listed(packages);
		assertEquals("客服电话：400-000-0001", ((TextView) packages.findViewById(R.id.description_7)).getText().toString());

		// Row 1 is built directly from the adapter, and its confirm button drives the payment
		// popup.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("¥4.00", ((TextView) row.findViewById(R.id.package_cost)).getText().toString());
		row.findViewById(R.id.package_confrim).performClick();
		LocalApi.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		PopupWindow pay = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("¥4.00", ((TextView) pay.getContentView().findViewById(R.id.cost)).getText().toString());
		// With the gateway not made usable, the payment ends in a dialog whose result text is
		// 支付失败.
		pay.getContentView().findViewById(R.id.confirm).performClick();
		LocalApi.await(() -> ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.result) != null);
		TextView result = ShadowDialog.getLatestDialog().getWindow().findViewById(R.id.result);
		assertEquals("支付失败", result.getText().toString());
	}

	private static ListView listed(nb_music_RechargePackagesActivity packages) throws Exception {
		// Repeats the package request after resume, then waits for the phone text that the answer
		// fills in.
		BaiDuMusicSdk.initSDK(packages, 0).getMusicPackageInfo(1);
		TextView phone = packages.findViewById(R.id.description_7);
		LocalApi.await(() -> phone.getText().length() > 0);
		ListView list = packages.findViewById(R.id.list);
		// The stub answer holds two packages.
		assertEquals(2, list.getAdapter().getCount());
		return list;
	}

	@Test
	public void orderFailsWithoutGateway() throws Exception {
		ListView list = listed(resumed(nb_music_RechargePackagesActivity.class, null));
		// Port 1 on loopback, so the order request made by the confirm click fails.
		TspUrl.setServer("127.0.0.1:1");
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.package_confrim).performClick();
		LocalApi.await(() -> "获取订单失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void scannedCarIdReachesPackages() throws Exception {
		nb_music_new_RechargeActivity recharge = Robolectric.buildActivity(nb_music_new_RechargeActivity.class).setup().get();
		recharge.findViewById(R.id.sweep_code_recharge).performClick();
		Intent scan = shadowOf(recharge).getNextStartedActivity();
		assertEquals(CaptureActivity.class.getName(), scan.getComponent().getClassName());
		// Hands back the scanner's result as a scan would, with the code text in codedContent.
		shadowOf(recharge).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("codedContent", "car-9"));
		Intent next = shadowOf(recharge).getNextStartedActivity();
		assertEquals(nb_music_RechargePackagesActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("car-9", next.getStringExtra("codedContent"));
	}
}
