/*
 * Stand-in for the native guidance behind com.selverix.jni.NaviGuide: guide and demo flags, the
 * route's legs as tour links (each with the turn at its end), the remaining distance and time
 * (straight line, at Engine.SPEED_KMH)
 * from the car through the points not yet reached, and the notifications on the main looper:
 * TourUpdateNotify when guidance starts and as the car moves (with the junction view's
 * MagViewUpdateNotify), ArrivedNotify at each point. The demo
 * drives the car along the legs once a second (demo speed x 10 m per second, or point to point when
 * skipping). No voice text.
 */
package com.syritro.navi.stubs;

import android.os.Handler;
import android.os.Looper;

import com.selverix.domain.GeoLocation;
import com.selverix.domain.RemainInfo;
import com.selverix.domain.TourLink;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

@Implements(className = "com.selverix.jni.NaviGuide")
public class ShadowNaviGuide {

	private static final String NAVI_GUIDE = "com.selverix.jni.NaviGuide";
	/** A point counts as reached within this many metres. */
	private static final int REACHED = 30;
	private static final long DEMO_TICK_MS = 1000;

	static final class Guide {
		boolean guide;
		boolean demo;
		boolean demoRunning;
		boolean demoSkip;
		int demoSpeed = 2;
		String[] names = new String[0];
		Handler handler = new Handler(Looper.getMainLooper());
		Runnable demoStep = ShadowNaviGuide::demoStep;
	}

	static Guide guide() {
		return Engine.state(Guide.class, Guide::new);
	}

	private static void notify(String method) {
		Engine.callback(NAVI_GUIDE, method, new Class<?>[0]);
	}

	/** Marks the points the car has reached, telling guidance of each and of the move. */
	static void carMoved() {
		Guide guide = guide();
		ShadowNaviCus.Route route = ShadowNaviCus.route();
		if (!guide.guide && !guide.demo) {
			return;
		}
		GeoLocation car = ShadowNaviNit.carPos();
		while (route.next < route.points.size() && Engine.distance(car, route.points.get(route.next)) <= REACHED) {
			route.next++;
			notify("ArrivedNotify");
		}
		notify("TourUpdateNotify");
		Engine.callback("com.selverix.jni.NaviMagView", "MagViewUpdateNotify", new Class<?>[0]);
	}

	private static void demoStep() {
		Guide guide = guide();
		ShadowNaviCus.Route route = ShadowNaviCus.route();
		if (!guide.demo || !guide.demoRunning || route.next >= route.points.size()) {
			guide.demoRunning = false;
			return;
		}
		GeoLocation car = ShadowNaviNit.carPos();
		GeoLocation target = route.points.get(route.next);
		long left = Engine.distance(car, target);
		long step = guide.demoSkip ? left : 10L * Math.max(1, guide.demoSpeed);
		if (left <= step) {
			ShadowNaviNit.car().pos = Engine.copy(target);
		} else {
			double f = (double) step / left;
			ShadowNaviNit.car().pos = new GeoLocation(car.Longitude + Math.round((target.Longitude - car.Longitude) * f),
					car.Latitude + Math.round((target.Latitude - car.Latitude) * f));
		}
		carMoved();
		guide.handler.postDelayed(guide.demoStep, DEMO_TICK_MS);
	}

	private static long remaining() {
		ShadowNaviCus.Route route = ShadowNaviCus.route();
		if (route.points.isEmpty()) {
			return 0;
		}
		GeoLocation from = guide().guide || guide().demo ? ShadowNaviNit.carPos() : route.start;
		long dist = 0;
		for (int i = route.next; i < route.points.size(); i++) {
			dist += Engine.distance(from, route.points.get(i));
			from = route.points.get(i);
		}
		return dist;
	}

	@Implementation
	protected RemainInfo getRemainInfo(int masterIdx, boolean detail) {
		RemainInfo info = new RemainInfo();
		info.dist = remaining();
		long seconds = info.dist * 3600 / (Engine.SPEED_KMH * 1000);
		info.hour = (int) (seconds / 3600);
		info.minute = (int) (seconds / 60 % 60);
		info.second = (int) (seconds % 60);
		return info;
	}

	@Implementation
	protected void setTargetPos(GeoLocation[] destPos, GeoLocation[] guideDestPos, String[] destName) {
		guide().names = destName == null ? new String[0] : destName.clone();
	}

	@Implementation
	protected int getTourCount() {
		return ShadowNaviCus.route().points.size();
	}

	/** Degrees clockwise from north, from a to b. */
	private static double bearing(GeoLocation a, GeoLocation b) {
		double cosLat = Math.cos(Math.toRadians(a.Latitude / Engine.UNITS_PER_DEGREE));
		return Math.toDegrees(Math.atan2((b.Longitude - a.Longitude) * cosLat, b.Latitude - a.Latitude));
	}

	/** The turn at a point, from the bearing into it to the bearing out, in steps of 45 degrees. */
	private static short dir(GeoLocation from, GeoLocation at, GeoLocation to) {
		double turn = Math.IEEEremainder(bearing(at, to) - bearing(from, at), 360);
		int step = (int) Math.round(Math.abs(turn) / 45);
		if (step == 0 || step == 4) {
			return (short) (step == 0 ? TourLink.TOUR_DIRCODE_STRAIGHT : TourLink.TOUR_DIRCODE_U_TURN);
		}
		return (short) ((turn < 0 ? TourLink.TOUR_DIRCODE_LEFT_H : TourLink.TOUR_DIRCODE_RIGHT_H) + step - 1);
	}

	/**
	 * One tour link per leg: to point idx, named after the target given for it, its dir the turn
	 * there onto the next leg (straight at the last point).
	 */
	@Implementation
	protected TourLink getTourLinkByIdx(int idx) {
		ShadowNaviCus.Route route = ShadowNaviCus.route();
		List<GeoLocation> points = route.points;
		if (idx < 0 || idx >= points.size()) {
			return null;
		}
		TourLink link = new TourLink();
		link.idx = idx;
		link.sect_idx = idx;
		link.is_dest = idx == points.size() - 1;
		GeoLocation from = idx == 0 ? route.start : points.get(idx - 1);
		link.dir = link.is_dest ? TourLink.TOUR_DIRCODE_STRAIGHT : dir(from, points.get(idx), points.get(idx + 1));
		link.name = idx < guide().names.length ? guide().names[idx] : "";
		link.inName = link.name;
		link.pos = Engine.copy(points.get(idx));
		link.distance = Engine.distance(from, points.get(idx));
		return link;
	}

	/** The next leg, its distance from the car. */
	@Implementation
	protected TourLink getSimpleTour() {
		ShadowNaviCus.Route route = ShadowNaviCus.route();
		TourLink link = getTourLinkByIdx(route.next);
		if (link != null) {
			link.distance = Engine.distance(ShadowNaviNit.carPos(), link.pos);
		}
		return link;
	}

	@Implementation
	protected void startGuide() {
		guide().guide = true;
		ShadowNaviCus.route().next = 0;
		notify("TourUpdateNotify");
	}

	@Implementation
	protected void stopGuide() {
		guide().guide = false;
	}

	@Implementation
	protected boolean isGuide() {
		return guide().guide;
	}

	@Implementation
	protected void startDemo() {
		Guide guide = guide();
		guide.demo = true;
		if (ShadowNaviCus.route().start != null) {
			ShadowNaviNit.car().pos = Engine.copy(ShadowNaviCus.route().start);
		}
		ShadowNaviCus.route().next = 0;
		notify("TourUpdateNotify");
		resumeDemo();
	}

	@Implementation
	protected void stopDemo() {
		guide().demo = false;
		pauseDemo();
	}

	@Implementation
	protected void pauseDemo() {
		guide().demoRunning = false;
		guide().handler.removeCallbacks(guide().demoStep);
	}

	@Implementation
	protected void resumeDemo() {
		Guide guide = guide();
		if (guide.demo && !guide.demoRunning) {
			guide.demoRunning = true;
			guide.handler.postDelayed(guide.demoStep, DEMO_TICK_MS);
		}
	}

	@Implementation
	protected boolean isDemo() {
		return guide().demo;
	}

	@Implementation
	protected void setDemoSpeed(int speed) {
		guide().demoSpeed = speed;
	}

	@Implementation
	protected boolean isDemoSkip() {
		return guide().demoSkip;
	}

	@Implementation
	protected void setDemoSkip(boolean skip) {
		guide().demoSkip = skip;
	}

	@Implementation
	protected void deleteCourse() {
		pauseDemo();
		ShadowNaviCus.route().points.clear();
	}

	@Implementation
	protected String getCarName() {
		return ShadowNaviNit.carName();
	}
}
