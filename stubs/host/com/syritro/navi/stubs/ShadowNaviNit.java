/*
 * Stand-in for the native position matcher behind com.selverix.jni.NaviNit: the car stands where
 * the last GPS fix (or modifyCarPos) put it, at first the centre of the engine's default district
 * (NaviPoi.POI_SRCH_DEFAULT_DISTRICT); each fix is reported back through NitMatchInfoNotify on the
 * main looper. The car's place name is the nearest known place with its distance.
 */
package com.syritro.navi.stubs;

import com.selverix.domain.GeoLocation;
import com.selverix.domain.NITMatchResult;
import com.selverix.domain.NitSigGPSData;
import com.selverix.jni.NaviNit;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NaviNit.class)
public class ShadowNaviNit {

	/** Code of the district the car starts in (NaviPoi.POI_SRCH_DEFAULT_DISTRICT). */
	private static final long START_DISTRICT = 210102;
	/** How far the car's place name reaches, metres. */
	private static final int NAME_REACH = 1000;

	static final class Car {
		GeoLocation pos = Engine.copy(Engine.district(START_DISTRICT).pos);
		int dir;
		int speed;
	}

	static Car car() {
		return Engine.state(Car.class, Car::new);
	}

	static GeoLocation carPos() {
		return Engine.copy(car().pos);
	}

	static NITMatchResult match() {
		NITMatchResult result = new NITMatchResult();
		result.pos = carPos();
		result.dir = car().dir;
		result.speed = car().speed;
		result.isOnRoad = true;
		return result;
	}

	static Engine.Poi nearestPoi(GeoLocation pos, int reach) {
		Engine.load();
		Engine.Poi best = null;
		long bestDist = reach;
		for (Engine.Poi poi : Engine.pois) {
			long dist = Engine.distance(pos, poi.pos);
			if (dist <= bestDist) {
				best = poi;
				bestDist = dist;
			}
		}
		return best;
	}

	/** "place(distance)" of the car, or empty where no place is near. */
	static String carName() {
		Engine.Poi poi = nearestPoi(car().pos, NAME_REACH);
		return poi == null ? "" : poi.name + "(" + Engine.distance(car().pos, poi.pos) + "米)";
	}

	@Implementation
	protected void putGPSData(NitSigGPSData data) {
		if (data == null || data.pos == null) {
			return;
		}
		car().pos = Engine.copy(data.pos);
		car().dir = data.direction;
		car().speed = data.speed;
		final NITMatchResult result = match();
		Engine.post(new Runnable() {
			public void run() {
				NaviNit.NitMatchInfoNotify(result);
			}
		});
		ShadowNaviGuide.carMoved();
	}

	@Implementation
	protected void modifyCarPos(GeoLocation pos) {
		if (pos != null) {
			car().pos = Engine.copy(pos);
		}
	}

	@Implementation
	protected NITMatchResult getMatchResult() {
		return match();
	}

	@Implementation
	protected String getCarName() {
		return carName();
	}
}
