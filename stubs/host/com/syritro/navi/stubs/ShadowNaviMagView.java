/*
 * Stand-in for the native junction view behind com.selverix.jni.NaviMagView, computed from the
 * route being guided (ShadowNaviCus): while guidance or the demo runs and the car is within
 * JUNCTION metres of the next point where the route turns (a point before the destination), the
 * view is ready; its distances and title (the name given for that point) come from the route, and
 * its picture is a plain fill (no junction is drawn). ShadowNaviGuide tells MagViewUpdateNotify
 * as the car moves.
 */
package com.syritro.navi.stubs;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.selverix.domain.GeoLocation;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.selverix.jni.NaviMagView")
public class ShadowNaviMagView {

	/** How near a turn the view shows, metres (one of MagBarView's scales). */
	private static final int JUNCTION = 300;

	/** The next turn, or null where only the destination is left. */
	private static GeoLocation turn() {
		ShadowNaviCus.Route route = ShadowNaviCus.route();
		return route.next < route.points.size() - 1 ? route.points.get(route.next) : null;
	}

	@Implementation
	protected boolean isReady(boolean dayNight) {
		ShadowNaviGuide.Guide guide = ShadowNaviGuide.guide();
		return (guide.guide || guide.demo) && turn() != null
				&& Engine.distance(ShadowNaviNit.carPos(), turn()) <= JUNCTION;
	}

	@Implementation
	protected int getMaxDist() {
		return JUNCTION;
	}

	@Implementation
	protected int getRestDist() {
		return turn() == null ? 0 : (int) Math.min(JUNCTION, Engine.distance(ShadowNaviNit.carPos(), turn()));
	}

	@Implementation
	protected String getTitle() {
		String[] names = ShadowNaviGuide.guide().names;
		int next = ShadowNaviCus.route().next;
		return next < names.length ? names[next] : "";
	}

	@Implementation
	protected void getBitmap(Bitmap btmp) {
		btmp.eraseColor(Color.DKGRAY);
	}
}
