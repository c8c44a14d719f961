/*
 * Checks that map settings written through MapCookieHolder and the colour written through
 * NaviStore are read back after the holder singleton is dropped and rebuilt by getInstance.
 * Azimuth, scale, font size and double-map mode are read from the new holder, and the colour from
 * NaviMap.
 */
package com.selverix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import com.selverix.jni.NaviMap;
import com.selverix.jni.NaviStore;

@RunWith(RobolectricTestRunner.class)
public class MapCookieHolderTest {

	/** The next start of the process builds the holder anew from the engine's store. */
	private static MapCookieHolder restart() {
		// Clearing the static instance makes the next getInstance build a new holder.
		ReflectionHelpers.setStaticField(MapCookieHolder.class, "mInstance", null);
		return MapCookieHolder.getInstance();
	}

	@Test
	public void mapSettingsSurviveRestart() {
		MapCookieHolder holder = restart();
		holder.getMajorMapCookie().setAzimuth(NaviMap.AZIMUTH_NORTH);
		holder.getMajorMapCookie().setScale(NaviMap.BDB_SCALE_5K);
		holder.setFontSize(NaviMap.FONT_MAX);
		holder.setDoubleMap(true);
		// The colour is written through NaviStore and read back through NaviMap after the restart.
		NaviStore.getInstance().setMapColor(NaviStore.MAP_COLOR_NIGHT);

		holder = restart();
		assertEquals(NaviMap.AZIMUTH_NORTH, holder.getMajorMapCookie().getAzimuth());
		assertEquals(NaviMap.BDB_SCALE_5K, holder.getMajorMapCookie().getScale());
		assertEquals(NaviMap.FONT_MAX, holder.getFontSize());
		assertTrue(holder.isDoubleMap());
		assertEquals(NaviMap.MAP_COLOR_NIGHT, NaviMap.getInstance().getMapColor());
	}
}
