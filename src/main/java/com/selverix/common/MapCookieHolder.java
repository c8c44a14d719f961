/*
 * A singleton that reads the map display settings from NaviStore on first use and applies the
 * font, car style and map color to NaviMap. Two MapCookie instances hold scale and azimuth for the
 * major and minor map, and each writes its changes back to its own NaviStore keys according to
 * cookieType. The outer setters persist to NaviStore only; NaviMap receives the stored values only
 * while the constructor runs. getInstance must be called before the inner cookies exist.
 */
package com.selverix.common;

import com.selverix.jni.NaviMap;
import com.selverix.jni.NaviStore;

import java.util.Calendar;

public class MapCookieHolder {

	private static MapCookieHolder mInstance = null;

	private MapCookie majorMapCookie;
	private MapCookie minorMapCookie;

	private boolean doubleMap;
	private int fontSize;
	private int mapColor;
	private int carSytle;

	private MapCookieHolder() {
		majorMapCookie = new MapCookie(MapCookie.COOKIE_MAJOR, 2, 1);
		minorMapCookie = new MapCookie(MapCookie.COOKIE_MINOR, 2, 1);
		doubleMap = NaviStore.getInstance().isDoubleMap();
		fontSize = NaviStore.getInstance().getFontSize();
		mapColor = NaviStore.getInstance().getMapColor();

		carSytle = NaviStore.getInstance().getCarStyle();
		NaviMap.getInstance().setMapFont(fontSize);
		NaviMap.getInstance().setCarStyle(carSytle);

		// A color value matching none of the three cases leaves NaviMap's color unchanged.
		switch (mapColor) {
		case NaviStore.MAP_COLOR_DAY: {
			NaviMap.getInstance().setMapColor(NaviMap.MAP_COLOR_DAY);
			break;
		}
		case NaviStore.MAP_COLOR_NIGHT: {
			NaviMap.getInstance().setMapColor(NaviMap.MAP_COLOR_NIGHT);
			break;
		}
		case NaviStore.MAP_COLOR_AUTO: {
			// Automatic: day colors inside the configured time window, night colors otherwise
			int startTimeHour = NaviStore.getInstance().getStartTimeHour();
			int startTimeMin = NaviStore.getInstance().getStartTimeMinute();
			int endTimeHour = NaviStore.getInstance().getEndTimeHour();
			int endTimeMin = NaviStore.getInstance().getEndTimeMinute();

			boolean bDay = false;
			Calendar calender = Calendar.getInstance();
			int hour = calender.get(Calendar.HOUR_OF_DAY);
			int min = calender.get(Calendar.MINUTE);

			// The comparisons are strict, so the boundary minutes count as night. Example with a
			// window from 6:30 to 18:00: at 12:10 the hour is strictly inside, which gives day. At
			// 6:45 the start hour matches and 30 < 45, which gives day. At 6:30, 30 < 30 is false,
			// which gives night. At 17:59 it is day, and at 18:00, 0 > 0 is false, which gives
			// night.
			if (startTimeHour < hour && endTimeHour > hour)
				bDay = true;
			else if (startTimeHour == hour) {
				if (startTimeMin < min)
					bDay = true;
			} else if (endTimeHour == hour) {
				if (endTimeMin > min)
					bDay = true;
			}

			// The automatic choice is made once, when the singleton is built, and is not
			// re-evaluated as the clock moves.
			if (bDay)
				NaviMap.getInstance().setMapColor(NaviMap.MAP_COLOR_DAY);
			else
				NaviMap.getInstance().setMapColor(NaviMap.MAP_COLOR_NIGHT);
			break;
		}
		}
	}

	/**
	 * Synchronized so that concurrent first calls build one holder and read NaviStore once.
	 */
	public synchronized static MapCookieHolder getInstance() {
		if (mInstance == null) {
			mInstance = new MapCookieHolder();
		}
		return mInstance;
	}

	public MapCookie getMajorMapCookie() {
		return majorMapCookie;
	}

	public void setMajorMapCookie(MapCookie majorMapCookie) {
		this.majorMapCookie = majorMapCookie;
	}

	public MapCookie getMinorMapCookie() {
		return minorMapCookie;
	}

	public void setMinorMapCookie(MapCookie minorMapCookie) {
		this.minorMapCookie = minorMapCookie;
	}

	public int getFontSize() {
		return fontSize;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
		NaviStore.getInstance().setFontSize(this.fontSize);
	}

	public int getMapColor() {
		return mapColor;
	}

	public void setMapColor(int mapColor) {
		this.mapColor = mapColor;
		NaviStore.getInstance().setMapColor(this.mapColor);
	}

	public boolean isDoubleMap() {
		return doubleMap;
	}

	public int getCarSytle() {
		return carSytle;
	}

	public void setCarSytle(int carSytle) {
		this.carSytle = carSytle;
		NaviStore.getInstance().setCarStyle(this.carSytle);
	}

	public void setDoubleMap(boolean doubleMap) {
		this.doubleMap = doubleMap;
		NaviStore.getInstance().setDoubleMap(this.doubleMap);
	}

	/**
	 * An inner class, so every instance is bound to the holder. cookieType chooses whether the
	 * setters write the major-map or minor-map NaviStore keys.
	 */
	public class MapCookie {
		public static final int COOKIE_MAJOR = 0;
		public static final int COOKIE_MINOR = 1;

		private int scale;
		private int azimuth;
		/**
		 * Kept in memory only; unlike scale and azimuth, setAzimuthAngle does not write to
		 * NaviStore.
		 */
		private int azimuthAngle = 76;

		private int cookieType;

		/**
		 * Leaves cookieType at 0, which equals COOKIE_MAJOR, so setters on such an instance write
		 * the major-map keys.
		 */
		public MapCookie() {

		}

		/**
		 * The scale and azimuth arguments are always overwritten by stored values.
		 */
		public MapCookie(int cookieType, int scale, int azimuth) {
			this.scale = scale;
			this.azimuth = azimuth;
			this.cookieType = cookieType;
			if (cookieType == COOKIE_MAJOR) {
				this.scale = NaviStore.getInstance().getMajorMapScale();
				this.azimuth = NaviStore.getInstance().getMajorMapAzimuth();
			} else {
				this.scale = NaviStore.getInstance().getMinorMapScale();
				this.azimuth = NaviStore.getInstance().getMinorMapAzimuth();
			}
		}

		public int getScale() {
			return scale;
		}

		/**
		 * Writes through to NaviStore right away, so the value persists without a separate save
		 * step.
		 */
		public void setScale(int scale) {
			this.scale = scale;
			if (cookieType == COOKIE_MAJOR) {
				NaviStore.getInstance().setMajorMapScale(this.scale);
			} else {
				NaviStore.getInstance().setMinorMapScale(this.scale);
			}
		}

		public int getAzimuth() {
			return azimuth;
		}

		public void setAzimuth(int azimuth) {
			this.azimuth = azimuth;
			if (cookieType == COOKIE_MAJOR) {
				NaviStore.getInstance().setMajorMapAzimuth(this.azimuth);
			} else {
				NaviStore.getInstance().setMinorMapAzimuth(this.azimuth);
			}
		}

		public int getAzimuthAngle() {
			return azimuthAngle;
		}

		public void setAzimuthAngle(int azimuthAngle) {
			this.azimuthAngle = azimuthAngle;
		}
	}

}
