/*
 * The start command (host only; stands in for the head unit's launcher): runs the app under
 * Robolectric from its manifest. It first prepares a map data folder the way NaviApplication
 * looks for one (a storage volume holding the sdb_path folder), then NaviApplication starts, then
 * the launcher activity is resumed; it prints the visible screen's texts and saves a PNG of it
 * under target/. With -Ddiscovery=true it also starts the discovery library as its host does
 * (new nb_Discovery(context)) and does the same for the hub.
 *   mvn -B -o -q test -Dtest=StartNavi -Dsurefire.failIfNoSpecifiedTests=false [-Ddiscovery=true]
 */
package com.syritro.navi.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.neusoft.nbdiscovery.nb_Discovery;
import com.neusoft.neutsplibforandroid.utils.TspUrl;
import com.neusoft.tmcpaysdk.sdkmanger.TMCPaySDKManager;
import com.selverix.common.Depot;
import com.selverix.custom.ShakeService;
import com.selverix.dbdownload.MapDataCityList;
import com.selverix.navi.MainActivity;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowStorageManager;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class StartNavi {

	/** The folder strings_navi.xml's sdb_path names, probed on each volume. */
	private static final String SDB_PATH = "dnavi/sdb";

	@Test
	public void start() throws Exception {
		System.out.println("map data volume: " + prepare());
		shakeService();

		System.out.println("application: " + RuntimeEnvironment.getApplication().getClass().getName()
				+ ", map data root: " + Depot.getInstance().getDBPath());
		Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		show(main, "navi-start");

		if (Boolean.getBoolean("discovery")) {
			new nb_Discovery(main);
			Intent hub = shadowOf(main).getNextStartedActivity();
			@SuppressWarnings("unchecked")
			Class<? extends Activity> hubClass = (Class<? extends Activity>) Class.forName(hub.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(hubClass, hub).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			show(activity, "discovery-start");
		}
	}

	/**
	 * Before the application starts (lazy application): a storage volume at the primary external
	 * storage, as the head unit has it, holding the sdb_path folder, and the outside servers'
	 * settings pointed at the local server.
	 */
	public static File prepare() throws Exception {
		File volume = Environment.getExternalStorageDirectory();
		new File(volume, SDB_PATH).mkdirs();
		new ShadowStorageManager().addStorageVolume(new StorageVolumeBuilder("navi", volume, "map data",
				Process.myUserHandle(), "mounted").build());
		String server = LocalServer.start();
		TspUrl.setServer(LocalServer.hostPort());
		CommonRequest.setServer(server + "/xmly");
		com.baidu.music.Config.sApiServer = server + MusicApiHandler.PREFIX;
		TMCPaySDKManager.SERVER_URL = server + "/tmcpay";
		MapDataCityList.setServer(server);
		return volume;
	}

	/**
	 * The shake service, run by the host, bound as the screen binds it (the app starts here).
	 */
	public static ShakeService shakeService() {
		ShakeService shake = Robolectric.buildService(ShakeService.class).create().get();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShakeService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				intent, intent.getComponent(), shake.onBind(intent));
		return shake;
	}

	private static void show(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getName() + ", visible texts:");
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target", name + ".png");
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screenshot: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) {
				System.out.println("  " + text);
			}
		} else if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
