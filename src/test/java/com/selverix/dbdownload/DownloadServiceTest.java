/*
 * Runs the map-data DownloadService against a local HTTP server, with Robolectric shadows
 * reporting mounted external storage and a set amount of free space. Each test builds the city
 * list from the server and initialises the service singleton with the list's data version. It then
 * registers a progress listener that records final statuses and requests downloads by map kind and
 * city. Completion is awaited in 100 ms sleeps, then the main looper is idled. Resetting
 * DownloadService.mInstance by reflection gives a service without earlier tests' state.
 */
package com.selverix.dbdownload;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;

import com.selverix.common.Depot;
import com.selverix.jni.NaviDownload;
import com.syritro.navi.stubs.LocalServer;
import com.syritro.navi.stubs.StartNavi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {

	@Test
	public void cityDownloadResumesAndUnpacks() throws Exception {
		MapDataCityList.setServer(LocalServer.start());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 100000 total, free and available blocks for the storage directory, enough room
		// for the package.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		MapDataCityList list = MapDataCityList.instance("1.6.9.2", "20160101");
		assertTrue(list.makeCityList());
		// Zone 310000 is the city whose package the direct fetch below reads as z_002.
		CityRec city = list.findCityByCode(310000);

		DownloadService service = DownloadService.getInstance();
		service.init(RuntimeEnvironment.getApplication());
		service.setDataVer(list.getNetworDBVer());
		final AtomicInteger end = new AtomicInteger();
		service.regsterProgress(new IDownloadProgressListener() {
			public void doProgressValue(float progressVal, int mapKind, int zoneCode) {
			}

			public void doProgressStatus(int stat, int mapKind, int zoneCode) {
				// Only final statuses are kept, so end stays 0 until the download ends either way.
				if (stat != DownloadService.PROGRESS_STAT_DOING) {
					end.set(stat);
				}
			}
		});

		// half of the package is already on disk: the download goes on from there
		String zip = MapDataFileManager.getZipFileName(city.mZoneCode, CityUnit.MAP_KIND_MAP);
		byte[] whole;
		// Fetches the whole package straight from DownloadFile.cgi at offset 0 to get its bytes
		// and size.
		try (InputStream in = new URL(LocalServer.url() + "/cgi-bin/DownloadFile.cgi?filename=z_002&type=2&startLocation=0").openStream()) {
			whole = LocalServer.readAll(in);
		}
		// The size the city list declares matches the served package.
		assertEquals(city.mMapUnit.mDataSize, whole.length);
		try (FileOutputStream out = new FileOutputStream(zip)) {
			// Writes the first half, with integer division, at the zip path the service uses, so
			// the download goes on from there.
			out.write(Arrays.copyOf(whole, whole.length / 2));
		}

		service.requestDL(CityUnit.MAP_KIND_MAP, city.mZoneCode, city.mDistCode, city.mName, city.mNameFirst, city.mMapUnit);
		// Up to 100 rounds of 100 ms, about ten seconds, for a final status.
		for (int i = 0; i < 100 && end.get() == 0; i++) {
			Thread.sleep(100);
		}
		// Runs main-looper work left after the status, before the files are checked.
		shadowOf(getMainLooper()).idle();

		assertEquals(DownloadService.PROGRESS_STAT_END_SUCC, end.get());
		File data = new File(MapDataFileManager.getAdataUnzipFolder(CityUnit.MAP_KIND_MAP), "z_002/map.dat");
		assertTrue(new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8).contains("name=上海"));
		// The package unpacks to z_002/map.dat under the map folder, and the zip is removed
		// afterwards.
		assertFalse(new File(zip).exists());
	}

	@Test
	@LazyApplication(LazyApplication.LazyLoad.ON)
	public void mapAndNavigationTogetherUnpackUnderTheDataRoot() throws Exception {
		// The app is prepared through StartNavi, and the unpacked files are then looked for under
		// Depot's DB path.
		StartNavi.prepare();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		Field instance = DownloadService.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null); // made once per app process; this test starts a fresh app
		MapDataCityList list = MapDataCityList.instance("1.6.9.2", "20160101");
		assertTrue(list.makeCityList());
		CityRec city = list.findCityByCode(110000);

		DownloadService service = DownloadService.getInstance();
		service.init(RuntimeEnvironment.getApplication());
		service.setDataVer(list.getNetworDBVer());
		final AtomicInteger done = new AtomicInteger();
		service.regsterProgress(new IDownloadProgressListener() {
			public void doProgressValue(float progressVal, int mapKind, int zoneCode) {
			}

			public void doProgressStatus(int stat, int mapKind, int zoneCode) {
				// Successes are counted, because two are expected, one per unit.
				if (stat == DownloadService.PROGRESS_STAT_END_SUCC) {
					done.incrementAndGet();
				}
			}
		});
		// the offline map page's 地图+导航 asks for both units at once
		service.requestDL(CityUnit.MAP_KIND_MAP, city.mZoneCode, city.mDistCode, city.mName, city.mNameFirst, city.mMapUnit);
		// Both units are requested back to back; the wait below needs two success statuses.
		service.requestDL(CityUnit.MAP_KIND_NAV, city.mZoneCode, city.mDistCode, city.mName, city.mNameFirst, city.mNavUnit);
		for (int i = 0; i < 100 && done.get() < 2; i++) {
			Thread.sleep(100);
		}
		shadowOf(getMainLooper()).idle();

		String root = Depot.getInstance().getDBPath();
		// Each kind unpacks into its own subfolder, map or nav, beneath dnavi/sdb/adata in the
		// data root.
		assertTrue(new File(root, "dnavi/sdb/adata/map/z_001/map.dat").exists());
		assertTrue(new File(root, "dnavi/sdb/adata/nav/z_001/nav.dat").exists());
	}

	@Test
	public void fullCardDoesNotBlockLaterDownloads() throws Exception {
		final AtomicInteger end = new AtomicInteger();
		DownloadService service = freshService(end);
		CityRec city = MapDataCityList.getInstance().findCityByCode(120000);
		// Only 1000 free and available blocks, against 100000 elsewhere, so this request ends with
		// SDCARD_FULL.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 1000, 1000);
		service.requestDL(CityUnit.MAP_KIND_MAP, city.mZoneCode, city.mDistCode, city.mName, city.mNameFirst, city.mMapUnit);
		waitForEnd(end);
		assertEquals(DownloadService.PROGRESS_STAT_END_SDCARD_FULL, end.get());
		// Waits for the worker to be idle so the next request is not made while the failed one is
		// still ending.
		waitForIdle(service);

		// room made: the next request starts
		end.set(0);
		// Restores the room so the same request can succeed.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		service.requestDL(CityUnit.MAP_KIND_MAP, city.mZoneCode, city.mDistCode, city.mName, city.mNameFirst, city.mMapUnit);
		waitForEnd(end);
		assertEquals(DownloadService.PROGRESS_STAT_END_SUCC, end.get());
	}

	@Test
	public void lostConnectionKeepsPartialPackage() throws Exception {
		final AtomicInteger end = new AtomicInteger();
		DownloadService service = freshService(end);
		CityRec city = MapDataCityList.getInstance().findCityByCode(120000);
		String zip = MapDataFileManager.getZipFileName(city.mZoneCode, CityUnit.MAP_KIND_MAP);
		byte[] whole;
		// Fetches package z_003 whole so that half of it can be written where the city's zip goes.
		try (InputStream in = new URL(LocalServer.url() + "/cgi-bin/DownloadFile.cgi?filename=z_003&type=2&startLocation=0").openStream()) {
			whole = LocalServer.readAll(in);
		}
		try (FileOutputStream out = new FileOutputStream(zip)) {
			out.write(Arrays.copyOf(whole, whole.length / 2));
		}

		MapDataCityList.setServer("http://127.0.0.1:1"); // nothing answers there
		service.requestDL(CityUnit.MAP_KIND_MAP, city.mZoneCode, city.mDistCode, city.mName, city.mNameFirst, city.mMapUnit);
		waitForEnd(end);
		assertEquals(DownloadService.PROGRESS_STAT_END_FAIL, end.get());
		// the task waits paused, its part on disk, for the user to resume it
		assertEquals(whole.length / 2, new File(zip).length());
		// After the check the paused task is removed, so it does not stay in NaviDownload's state.
		assertEquals(CityUnit.DOWNLOAD_LOAD_STAUS_PAUSE, NaviDownload.getCityUnit(city.mZoneCode, CityUnit.MAP_KIND_MAP).mStatus);
		NaviDownload.remove(city.mZoneCode, CityUnit.MAP_KIND_MAP);
		waitForIdle(service);
	}

	/**
	 * Shared setup for the last two tests: points the list at the local server, gives the card
	 * ample room and drops the singleton so a new service is made. It then builds the city list
	 * and registers a listener that stores each final status in end.
	 */
	private static DownloadService freshService(final AtomicInteger end) throws Exception {
		MapDataCityList.setServer(LocalServer.start());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		Field instance = DownloadService.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		MapDataCityList list = MapDataCityList.instance("1.6.9.2", "20160101");
		assertTrue(list.makeCityList());
		DownloadService service = DownloadService.getInstance();
		service.init(RuntimeEnvironment.getApplication());
		service.setDataVer(list.getNetworDBVer());
		service.regsterProgress(new IDownloadProgressListener() {
			public void doProgressValue(float progressVal, int mapKind, int zoneCode) {
			}

			public void doProgressStatus(int stat, int mapKind, int zoneCode) {
				if (stat != DownloadService.PROGRESS_STAT_DOING) {
					end.set(stat);
				}
			}
		});
		return service;
	}

	/**
	 * Waits up to about ten seconds and returns without failing on timeout, leaving the assertion
	 * that follows to report it.
	 */
	private static void waitForEnd(AtomicInteger end) throws InterruptedException {
		for (int i = 0; i < 100 && end.get() == 0; i++) {
			Thread.sleep(100);
		}
	}

	/**
	 * Polls threadStatus until it reads IDLE, giving up silently after about ten seconds.
	 */
	private static void waitForIdle(DownloadService service) throws InterruptedException {
		for (int i = 0; i < 100 && service.threadStatus != DownloadService.THREAD_STATUS_IDLE; i++) {
			Thread.sleep(100);
		}
	}
}
