/*
 * Stand-in for the native map renderer behind com.selverix.jni.NaviMap. It draws nothing (the
 * bitmaps the callers pass stay as they are) but keeps the map's state: centre, scale, azimuth,
 * colour and window; it moves the centre on open, follow and drag, converts between screen and
 * map by the scale, and posts the notifications the map views wait for on the main looper.
 */
package com.syritro.navi.stubs;

import com.selverix.domain.GeoLocation;
import com.selverix.domain.Location_t;
import com.selverix.domain.MapAttribute;
import com.selverix.domain.PickUpInfo;
import com.selverix.jni.NaviMap;
import com.selverix.jni.NaviStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NaviMap.class)
public class ShadowNaviMap {

	/** Metres shown by the scale bar at each scale index (NaviMap.ScaleValue). */
	private static final int[] SCALE_METRES = { 25, 25, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000, 50000,
			100000, 200000, 500000, 800000 };
	/** Pixels the scale bar spans. */
	private static final double BAR_PIXELS = 100.0;

	static final class MapState {
		GeoLocation center = ShadowNaviNit.carPos();
		int scale = validScale(ShadowNaviStore.intSetting("MajorMapScale"));
		int azimuth = NaviMap.AZIMUTH_HEADUP;
		/** The pitch; flat, as the heading-up map starts. */
		int azimuthAngle;
		int color = ShadowNaviStore.intSetting("MapColor") == NaviStore.MAP_COLOR_NIGHT ? NaviMap.MAP_COLOR_NIGHT
				: NaviMap.MAP_COLOR_DAY;
		int width = 800;
		int height = 480;
		int lastX;
		int lastY;
		boolean scrolling;
		GeoLocation saved;
		int savedScale;
	}

	static MapState map() {
		return Engine.state(MapState.class, MapState::new);
	}

	private static int validScale(int scale) {
		return scale >= 1 && scale < NaviMap.BDB_SCALE_NUM ? scale : NaviMap.BDB_SCALE_1K;
	}

	private static double metresPerPixel() {
		return SCALE_METRES[map().scale] / BAR_PIXELS;
	}

	/** Map units per metre along the latitude and along the longitude at the centre. */
	private static double latUnits() {
		return Engine.UNITS_PER_DEGREE / 111320.0;
	}

	private static double lonUnits() {
		double lat = Math.toRadians(map().center.Latitude / Engine.UNITS_PER_DEGREE);
		return Engine.UNITS_PER_DEGREE / (111320.0 * Math.max(0.01, Math.cos(lat)));
	}

	private static void attributeChanged() {
		final MapAttribute attr = new MapAttribute(map().scale, map().azimuth, map().azimuthAngle, true);
		Engine.post(new Runnable() {
			public void run() {
				NaviMap.MapAttributeChgNotify(true, attr);
				NaviMap.UpdateNotify(true);
			}
		});
	}

	private static void opened() {
		Engine.post(new Runnable() {
			public void run() {
				NaviMap.OpenPointReadyNotify();
				NaviMap.UpdateNotify(true);
			}
		});
	}

	@Implementation
	protected void setGeometry(long hmap, int height, int width, int left, int top) {
		if (width > 0 && height > 0) {
			map().width = width;
			map().height = height;
		}
	}

	@Implementation
	protected void openMapWithParams(long hmap, long hGeoLocation, long hAttr, double dScale, int nAngleState,
			double dAngle3D, double dRotateZAngle) {
		map().center = new GeoLocation(hGeoLocation, hAttr);
		if (dScale >= 1 && dScale < NaviMap.BDB_SCALE_NUM) {
			map().scale = (int) dScale;
		}
		if (nAngleState >= NaviMap.AZIMUTH_HEADUP && nAngleState <= NaviMap.AZIMUTH_3D) {
			map().azimuth = nAngleState;
		}
		opened();
		attributeChanged();
	}

	@Implementation
	protected void openMapWithPos(long hmap, long x, long y) {
		map().center = new GeoLocation(x, y);
		opened();
	}

	@Implementation
	protected void followCar(long hmap) {
		map().center = ShadowNaviNit.carPos();
		Engine.post(new Runnable() {
			public void run() {
				NaviMap.UpdateNotify(true);
			}
		});
	}

	@Implementation
	protected void saveMapStatus() {
		map().saved = Engine.copy(map().center);
		map().savedScale = map().scale;
	}

	@Implementation
	protected void restoreMapStatus(boolean bRestoreBrowse) {
		if (map().saved != null) {
			map().center = map().saved;
			map().scale = map().savedScale;
			map().saved = null;
			attributeChanged();
		}
	}

	@Implementation
	protected GeoLocation getCenterPos(long hmap) {
		return Engine.copy(map().center);
	}

	@Implementation
	protected GeoLocation getCalcLocationScaleCenter() {
		return Engine.copy(map().center);
	}

	@Implementation
	protected MapAttribute getMapAttribute(long hmap) {
		return new MapAttribute(map().scale, map().azimuth, map().azimuthAngle, true);
	}

	/** What lies at the map centre: the nearest known place within the scale bar's reach. */
	@Implementation
	protected PickUpInfo getPickUpInfo(long hmap) {
		PickUpInfo info = new PickUpInfo();
		info.centerPos = Engine.copy(map().center);
		info.guidePos = Engine.copy(map().center);
		Engine.Poi poi = ShadowNaviNit.nearestPoi(map().center, SCALE_METRES[map().scale]);
		Engine.District dist = Engine.lowestAt(map().center.Longitude, map().center.Latitude);
		if (dist != null) {
			Engine.District city = Engine.district(dist.parent);
			info.city = city == null ? dist.name : city.name;
			info.detailName = Engine.fullName(dist.code);
		}
		if (poi != null) {
			info.poiName = poi.name;
			info.poiAddr = poi.addr;
			info.poiTelNo = poi.tel;
			info.kindCode = poi.kind;
			info.detailName = info.detailName + poi.addr;
		} else {
			info.poiName = dist == null ? "" : dist.name;
			info.poiAddr = "";
		}
		return info;
	}

	@Implementation
	protected int getScale(long hmap) {
		return map().scale;
	}

	@Implementation
	protected void scaleChange(long hmap, double scale) {
		if (scale >= 1 && scale < NaviMap.BDB_SCALE_NUM) {
			map().scale = (int) scale;
			attributeChanged();
		}
	}

	@Implementation
	protected int calcLocationScale(long hmap) {
		return map().scale;
	}

	@Implementation
	protected int getAzimuth(long hmap) {
		return map().azimuth;
	}

	@Implementation
	protected void azimuthChange(long hmap, int type, double d3dAngle2D) {
		if (type >= NaviMap.AZIMUTH_HEADUP && type <= NaviMap.AZIMUTH_3D) {
			map().azimuth = type;
			map().azimuthAngle = (int) d3dAngle2D;
			attributeChanged();
		}
	}

	@Implementation
	protected int getAzimuthAngle(long hmap) {
		return map().azimuthAngle;
	}

	@Implementation
	protected void azimuthAngleChange(long hmap, double angle) {
		map().azimuthAngle = (int) angle;
		attributeChanged();
	}

	@Implementation
	protected void mouseDown(long hmap, int x, int y) {
		map().lastX = x;
		map().lastY = y;
	}

	/** Dragging moves the centre against the finger. */
	@Implementation
	protected void mouseMove(long hmap, int x, int y) {
		MapState map = map();
		if (!map.scrolling) {
			map.scrolling = true;
			Engine.post(new Runnable() {
				public void run() {
					NaviMap.ScrollBeginNotify();
				}
			});
		}
		double mpp = metresPerPixel();
		map.center = new GeoLocation(map.center.Longitude - Math.round((x - map.lastX) * mpp * lonUnits()),
				map.center.Latitude + Math.round((y - map.lastY) * mpp * latUnits()));
		map.lastX = x;
		map.lastY = y;
	}

	@Implementation
	protected void mouseUp(long hmap, int x, int y) {
		if (map().scrolling) {
			map().scrolling = false;
			Engine.post(new Runnable() {
				public void run() {
					NaviMap.ScrollEndNotify();
				}
			});
		}
	}

	/** Screen position of a map point. */
	@Implementation
	protected Location_t getScreenLocation(int x, int y) {
		MapState map = map();
		double mpp = metresPerPixel();
		return new Location_t(map.width / 2 + (int) Math.round((x - map.center.Longitude) / lonUnits() / mpp),
				map.height / 2 - (int) Math.round((y - map.center.Latitude) / latUnits() / mpp));
	}

	@Implementation
	protected Location_t getMapCenterScreenLocation() {
		return new Location_t(map().width / 2, map().height / 2);
	}

	@Implementation
	protected int getMapColor() {
		return map().color;
	}

	@Implementation
	protected void setMapColor(int color) {
		map().color = color;
	}
}
