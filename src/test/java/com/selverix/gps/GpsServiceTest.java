/*
 * Feeds GPS fixes to GpsService through the shadowed LocationManager and checks what reaches the
 * matching engine. Coordinates arrive scaled to integer units, the speed is converted, and a fix
 * with a zero coordinate is ignored. Each fix is followed by idling the main looper, since the
 * service takes effect only once the looper runs.
 */
package com.selverix.gps;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.selverix.domain.NITMatchResult;
import com.selverix.jni.NaviNit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GpsServiceTest {

	/**
	 * Builds a GPS-provider fix at the given position, with a speed of 10 and the current time.
	 */
	private static Location fix(double lon, double lat) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLongitude(lon);
		location.setLatitude(lat);
		location.setSpeed(10);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	@Test
	public void fixesReachEngine() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		// The provider is enabled before the service is created, so the service starts with GPS
		// on.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Robolectric.buildService(GpsService.class).create();

		shadowOf(lm).simulateLocation(fix(116.5, 39.5));
		shadowOf(getMainLooper()).idle();
		NITMatchResult match = NaviNit.getInstance().getMatchResult();
		// The value is degrees times 3600 times 2560, so 116.5 gives 1,073,664,000.
		assertEquals((long) (116.5 * 3600 * 2560), match.pos.Longitude);
		assertEquals((long) (39.5 * 3600 * 2560), match.pos.Latitude);
		// The 10 m/s set in fix is read back as 36, which is the speed multiplied by 3.6.
		assertEquals(36, match.speed);

		// a fix on a zero coordinate is no position: the car stays
		shadowOf(lm).simulateLocation(fix(0, 40));
		shadowOf(getMainLooper()).idle();
		// The longitude still holds the value from the first fix.
		assertEquals((long) (116.5 * 3600 * 2560), NaviNit.getInstance().getMatchResult().pos.Longitude);
	}
}
