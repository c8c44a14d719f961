/*
 * Checks that MapDataCityList builds its city list from the server set in setUp. It covers the
 * network data version it reports, the order and merging of records, lookups by area code, search
 * by a short key, and refusal when no app version is given.
 */
package com.selverix.dbdownload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syritro.navi.stubs.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapDataCityListTest {

	@Before
	public void setUp() throws Exception {
		// Runs before each test, so every MapDataCityList in this class talks to the server just
		// started here.
		MapDataCityList.setServer(LocalServer.start());
	}

	@Test
	public void cityListFromServer() throws Exception {
		MapDataCityList list = MapDataCityList.instance("1.6.9.2", "20160101");
		assertTrue(list.makeCityList());
		assertEquals("20161130", list.getNetworDBVer());

		List<CityRec> cities = list.getCityList();
		// the national package leads; map and nav of a zone merge into one record; Hong Kong is left out
		assertEquals(CityUnit.MAP_DATA_KIND_NATOL, cities.get(0).mMapKind);
		assertEquals(10, cities.size());
		CityRec beijing = list.findCityByCode(110000);
		assertEquals("北京市", beijing.mName);
		// 4 | 8 is 12, meaning both kind bits are set on a single record.
		assertEquals(4 | 8, beijing.mMapKind);
		assertTrue(beijing.mMapUnit.mDataSize > 0);
		// Only bit 4 is set here, so a zone with one package keeps that kind alone.
		assertEquals(4, list.findCityByCode(210200).mMapKind);
		// findCityByCode returns null for a code that has no record in the list.
		assertNull(list.findCityByCode(810000));
		// The key is in Latin letters, while the match returned is the Chinese name.
		assertEquals("深圳市", list.searchCity("sz").get(0).mName);
	}

	@Test
	public void refusedWithoutAppVersion() throws Exception {
		// With a null app version, makeCityList returns false.
		assertFalse(new MapDataCityList(null, "20160101").makeCityList());
	}
}
