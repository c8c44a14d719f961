package com.baidu.music;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.baidu.music.manager.OAuthManager;
import com.syritro.navi.stubs.LocalServer;
import com.syritro.navi.stubs.MusicApiHandler;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;

/** Points the SDK at the local music API and signs the app in, as BaiDuMusicSdk.initSDK does. */
public class LocalApi {

	/** The SDK's singletons that keep a Context: each test has a new Application, so they start afresh. */
	private static final String[] SINGLETONS = {"log.StreamPlayerLog", "log.LogHelper", "log.DownloadLog", "log.OnlineDataLog",
			"onlinedata.FreshMusicManager", "onlinedata.SearchManager", "onlinedata.MusicManager", "onlinedata.TagManager",
			"onlinedata.AlbumManager", "onlinedata.PlayinglistManager", "onlinedata.FocusManager", "onlinedata.CommonAcquire",
			"onlinedata.OnlineManagerEngine", "onlinedata.SceneManager", "onlinedata.CloundManager", "onlinedata.LosslessManager",
			"onlinedata.RadioManager", "onlinedata.TopListManager", "onlinedata.PlaylistManager", "onlinedata.AdvertiseMentManager",
			"onlinedata.LyricManager", "onlinedata.HDMusicManager", "onlinedata.ArtistManager", "onlinedata.TopicManager",
			"manager.PaymentManager", "manager.FirmPaymentManager", "manager.OAuthManager", "manager.DownloadManager",
			"manager.LosslessPaymentManager", "helper.PreferencesHelper", "login.LoginManager", "download.DownloadController",
			"download.db.DBHelper"};

	/**
	 * Counts onOrdinaryInvalid calls across all tests and is never reset, so a test compares
	 * against the value it read before the call.
	 */
	public static int invalidCalls;

	public static Context start(boolean signIn) throws Exception {
		for (String name : SINGLETONS) {
			for (Field field : Class.forName("com.baidu.music." + name).getDeclaredFields()) {
				// Only static, non-final fields whose type is an SDK class are cleared. Constants
				// and plain settings keep their values.
				if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
						&& field.getType().getName().startsWith("com.baidu.music.")) {
					field.setAccessible(true);
					field.set(null, null);
				}
			}
		}
		// Set before init, so the SDK sends its calls to the local server.
		Config.sApiServer = LocalServer.start() + MusicApiHandler.PREFIX;
		Context context = RuntimeEnvironment.getApplication();
		SDKEngine.getInstance().init(context, "app-key", "app-secret", "music_media_basic", new SDKInterface() {
			@Override
			public void onOrdinaryInvalid() {
				invalidCalls++;
			}

			@Override
			public void onAccountTokenInvalid() {
			}
		});
		// Authorises only when validate() is below 432000; it returns -1 when no token is held.
		if (signIn && OAuthManager.getInstance(context).validate() < 432000) {
			final boolean[] done = {false};
			// The callback only flags completion. await runs the main looper until the flag is
			// set.
			OAuthManager.getInstance(context).authorize(status -> done[0] = true);
			await(() -> done[0]);
		}
		return context;
	}

	/** Signs the user in, as the sign-in page's redirect does. */
	public static void signInUser(Context context) {
		// The token comes in a URL fragment, as in a redirect. It carries expires_in, since a
		// redirect without it fails the login.
		com.baidu.music.oauth.OAuthHelper.saveToken(context, "bdconnect://success#expires_in=86400&access_token=user-token"
				+ "&refresh_token=r&session_key=k&session_secret=s&scope=music_userdata_basic");
	}

	/** Runs the main looper until the condition holds, for up to 10 s. */
	public static void await(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.call()) {
			// Fails the test after 10 s instead of hanging.
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Idling runs the callbacks posted to the main looper; the sleep gives background
			// threads time to work.
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
