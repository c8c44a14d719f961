/*
 * Stand-in for the native map database behind com.selverix.jni.NaviSdb: the distance between two
 * points, computed (great circle) from their coordinates; a zero start is the car's matched position.
 */
package com.syritro.navi.stubs;

import com.selverix.jni.NaviSdb;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NaviSdb.class)
public class ShadowNaviSdb {

	@Implementation
	protected static long calcDistance(long x1, long y1, long x2, long y2, boolean isPrecise) {
		if (x1 == 0 && y1 == 0) {
			return Engine.distance(ShadowNaviNit.carPos().Longitude, ShadowNaviNit.carPos().Latitude, x2, y2);
		}
		return Engine.distance(x1, y1, x2, y2);
	}
}
