/*
 * Checks that DestInfoDao keeps destinations in storage that a new DAO over the same application
 * reads back through get(4). One test saves a destination and reads its name and coordinates
 * through a fresh instance. The other adds five via points after a destination and checks that
 * slot 4 still holds it in both instances.
 */
package com.selverix.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.selverix.domain.DestInfo;
import com.selverix.domain.GeoLocation;

@RunWith(RobolectricTestRunner.class)
public class DestInfoDaoTest {

	@Test
	public void destinationSurvivesRestart() {
		DestInfoDao dao = new DestInfoDao(RuntimeEnvironment.getApplication());
		dao.addDest(new DestInfo(true, false, 0, 0, "Station", "Road 1", "", new GeoLocation(1137542523L, 290000000L),
				new GeoLocation(1137542600L, 290000100L), 0, 0, 1));

		DestInfo dest = new DestInfoDao(RuntimeEnvironment.getApplication()).get(4);
		assertTrue(dest.valid);
		assertEquals("Station", dest.name);
		// pos and guidePos hold different values, so a swap between them fails one of these
		// checks.
		assertEquals(1137542523L, dest.pos.Longitude);
		assertEquals(290000100L, dest.guidePos.Latitude);
	}

	@Test
	public void fifthViaKeepsDestination() {
		DestInfoDao dao = new DestInfoDao(RuntimeEnvironment.getApplication());
		dao.addDest(new DestInfo(true, false, 0, 0, "Station", "Road 1", "", new GeoLocation(1137542523L, 290000000L),
				new GeoLocation(1137542523L, 290000000L), 0, 0, 1));
		for (int i = 1; i <= 5; i++) {
			GeoLocation pos = new GeoLocation(1137540000L + i * 1000, 290000000L);
			dao.addVia(new DestInfo(true, false, 0, 0, "Via " + i, "", "", pos, pos, 0, 0, 1));
		}

		assertEquals("Station", dao.get(4).name);
		assertEquals("Station", new DestInfoDao(RuntimeEnvironment.getApplication()).get(4).name);
	}
}
