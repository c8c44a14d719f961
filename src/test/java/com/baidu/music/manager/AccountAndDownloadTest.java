/*
 * Tests sign-in, the signed-in user, payment and song downloads against the local music API that
 * each test starts with LocalApi.start. Each test shares the one-element status array with the
 * callbacks it registers, then blocks in LocalApi.await until a callback writes the value it
 * expects. Order matters inside the tests: the app-level authorize must succeed before data calls
 * pass, and LocalApi.signInUser must run before a user appears or a payment goes past its first
 * refusal.
 */
package com.baidu.music.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.baidu.music.Config;
import com.baidu.music.LocalApi;
import com.baidu.music.download.DownloadHelper;
import com.baidu.music.helper.MusicHelper;
import com.baidu.music.login.LoginManager;
import com.baidu.music.model.BaseObject;
import com.baidu.music.model.DownloadEntry;
import com.baidu.music.model.Music;
import com.baidu.music.model.OAuthException;
import com.baidu.music.model.Product;
import com.baidu.music.onlinedata.MusicManager;
import com.baidu.utils.MD5Util;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** Sign-in, the signed-in user, payment and downloads, against the local music API. */
@RunWith(RobolectricTestRunner.class)
public class AccountAndDownloadTest {

	/**
	 * Written by the callbacks and lambdas; it is an array so they can assign it while captured,
	 * and JUnit builds a new instance per test, so it starts at 0 each time.
	 */
	private final int[] status = {0};

	@Test
	public void callsAreRefusedUntilTheAppIsSignedIn() throws Exception {
		Context context = LocalApi.start(false);
		OAuthManager oauth = OAuthManager.getInstance(context);
		// Before any authorize the token check reports -1.
		assertEquals(-1, oauth.validate());
		int invalid = LocalApi.invalidCalls;
		// An unauthorised data call is answered with error code -905 and is also counted by the
		// local API's invalidCalls, which must rise by exactly one.
		assertEquals(-905, MusicManager.getInstance(context).getMusicSync(3001, MusicManager.TYPE_LISTEN, null).getErrorCode());
		assertEquals(invalid + 1, LocalApi.invalidCalls);
		// with the server out of reach the sign-in is reported as failed
		String server = Config.sApiServer;
		// Port 1 on the loopback address gives the authorize call nothing to reach; the server is
		// restored afterwards so the second authorize reaches the local API.
		Config.sApiServer = "http://127.0.0.1:1";
		oauth.authorize(s -> status[0] = s);
		LocalApi.await(() -> status[0] != 0);
		assertEquals(OAuthException.ERROR_UNKNOWN, status[0]);
		Config.sApiServer = server;
		// This lambda ignores the reported status and writes 1, so the wait ends on any answer;
		// the later validate and data-call checks are what prove success.
		oauth.authorize(s -> status[0] = 1);
		LocalApi.await(() -> status[0] == 1);
		// After a good authorize, validate returns more than 432000 instead of -1.
		assertTrue(oauth.validate() > 432000);
		assertEquals(BaseObject.SUCCESS, MusicManager.getInstance(context).getMusicSync(3001, MusicManager.TYPE_LISTEN, null).getErrorCode());
	}

	@Test
	public void theSignedInUser() throws Exception {
		Context context = LocalApi.start(true);
		assertNull(LoginManager.getInstance(context).getUser(context));
		LocalApi.signInUser(context);
		assertEquals("driver", LoginManager.getInstance(context).getUser(context).mUserName);
	}

	@Test
	public void signInRedirectWithoutExpiryFailsTheLogin() throws Exception {
		Context context = LocalApi.start(true);
		Activity activity = Robolectric.setupActivity(Activity.class);
		LoginManager.getInstance(context).login(activity, "bdconnect://success", new LoginManager.LoginInterface() {
			public void onLoginSuccess() { status[0] = 1; }
			public void onLoginFailed() { status[0] = -1; }
			public void onCancel() { }
		});
		// The login screen is shown in a dialog whose content view holds the WebView as its first
		// child.
		ViewGroup content = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
		WebView page = (WebView) content.getChildAt(0);
		// The redirect carries tokens, session fields and scope but no expiry parameter, and the
		// listener must report failure (-1).
		shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "bdconnect://success#access_token=user-token"
				+ "&refresh_token=r&session_key=k&session_secret=s&scope=music_userdata_basic");
		assertEquals(-1, status[0]);
	}

	@Test
	public void paymentNeedsTheUserAndEndsUnpaid() throws Exception {
		Context context = LocalApi.start(true);
		Activity activity = Robolectric.setupActivity(Activity.class);
		PackageInfo alipay = new PackageInfo();
		alipay.packageName = "com.alipay.android.app";
		// Registers a package under that name with the shadow package manager so the payment path
		// finds it installed.
		shadowOf(context.getPackageManager()).installPackage(alipay);
		PaymentManager payment = PaymentManager.getInstance(context);
		payment.registerPaymentListener(r -> status[0] = r);
		Product vip = new Product();
		vip.month = "1";
		payment.pay(vip, activity);
		// Without a signed-in user pay reports -6 at once, with no wait; once signed in, it
		// answers asynchronously with -9.
		assertEquals(-6, status[0]);
		LocalApi.signInUser(context);
		status[0] = 0;
		payment.pay(vip, activity);
		LocalApi.await(() -> status[0] != 0);
		assertEquals(-9, status[0]);
	}

	@Test
	public void songIsDownloadedIntoItsFile() throws Exception {
		Context context = LocalApi.start(true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Mounts external storage and registers its statistics so the download manager finds
		// storage to write to.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		DownloadManager downloads = DownloadManager.getInstance(context);
		downloads.addDownloadListener(3005, new DownloadManager.DownloadProgressListener() {
			public void onDownloadProgressChanged(long id, long downloadedSize, long totalSize) { }
			public void onDownloadStatusChanged(long id, int downloadStatus) { status[0] = downloadStatus; }
		});
		downloads.addDownload(3005, "128", DownloadManager.DOWNLOAD_TYPE_DEFAULT);
		LocalApi.await(() -> status[0] == 200);
		DownloadEntry entry = downloads.getDownloadEntryInfo(3005, "128", DownloadManager.DOWNLOAD_TYPE_DEFAULT);
		// The finished file at the entry's mData path is 844 bytes long.
		assertEquals(844, new File(entry.mData).length());
	}

	@Test
	public void downloadTheServerWillNotResumeIsReportedAsFailed() throws Exception {
		Context context = LocalApi.start(true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
		Music song = MusicManager.getInstance(context).getMusicSync(3005, MusicManager.TYPE_DOWNLOAD, "128");
		// Builds the same name the download uses for its partial file, the MD5 of the generated
		// file name plus ".temp", and seeds it with 100 bytes so the download starts from an
		// existing part; the listener must then report status 491.
		File temp = new File(DownloadHelper.DEFAULT_DL_SUBDIR, MD5Util.encode(MusicHelper.generateFileName(song.mArtist,
				song.mAlbumTitle, song.mTitle, "128", null)) + ".temp");
		temp.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(temp);
		out.write(new byte[100]);
		out.close();
		DownloadManager downloads = DownloadManager.getInstance(context);
		downloads.addDownloadListener(3005, new DownloadManager.DownloadProgressListener() {
			public void onDownloadProgressChanged(long id, long downloadedSize, long totalSize) { }
			public void onDownloadStatusChanged(long id, int downloadStatus) { status[0] = downloadStatus; }
		});
		downloads.addDownload(3005, "128", DownloadManager.DOWNLOAD_TYPE_DEFAULT);
		LocalApi.await(() -> status[0] == 491);
	}
}
