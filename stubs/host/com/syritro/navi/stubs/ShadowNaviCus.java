/*
 * Stand-in for the native route calculator behind com.selverix.jni.NaviCus: a route is the straight
 * legs from the start (the car where none is given) through the given points in order; the result
 * comes back through NaviCus.CalcFinishNotify on the main looper, failure when no point is valid.
 */
package com.syritro.navi.stubs;

import com.selverix.domain.GeoLocation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(className = "com.selverix.jni.NaviCus")
public class ShadowNaviCus {

	/** Points at or below this are unset (as the pages test them). */
	private static final long UNSET = 1000;

	static final class Route {
		GeoLocation start;
		List<GeoLocation> points = new ArrayList<>();
		/** Index of the next point to reach. */
		int next;
	}

	static Route route() {
		return Engine.state(Route.class, Route::new);
	}

	private static boolean valid(GeoLocation pos) {
		return pos != null && pos.Longitude > UNSET && pos.Latitude > UNSET;
	}

	@Implementation
	protected void startCalcCus(int calcKind, int calcCond[], int cusCnt, int[] destIdx, GeoLocation[] destPos,
			GeoLocation[] destGuidePos, int[] chargePileId, int destCnt, GeoLocation startPos) {
		Route route = route();
		List<GeoLocation> points = new ArrayList<>();
		for (int i = 0; destPos != null && i < destCnt && i < destPos.length; i++) {
			GeoLocation pos = destGuidePos != null && i < destGuidePos.length && valid(destGuidePos[i])
					? destGuidePos[i] : destPos[i];
			if (valid(pos)) {
				points.add(Engine.copy(pos));
			}
		}
		int result = points.isEmpty() ? -1 : 0;
		if (result == 0) {
			route.start = valid(startPos) ? Engine.copy(startPos) : ShadowNaviNit.carPos();
			route.points = points;
			route.next = 0;
		}
		Engine.callback("com.selverix.jni.NaviCus", "CalcFinishNotify", new Class<?>[] { int.class }, result);
	}
}
