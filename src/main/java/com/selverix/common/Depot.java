/*
 * A lazily created singleton that holds shared navigation state: window size and the magnifier
 * size derived from it, map center, dpi, GPS satellites and location, the small-map car, tour and
 * bitmap, and the service connection kind. setDestIcon reads five destination records from
 * DestInfoDao and pushes the valid ones to NaviMap as packed arrays with passed flags. The
 * small-map bitmap must be set with setSmallMapBmp before updateSmallMapBmp or getSmallMapBmp is
 * called, because both lock on that object. Apart from getInstance and that bitmap lock, the
 * accessors do no locking.
 */
package com.selverix.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.location.GpsSatellite;
import android.location.Location;

import com.selverix.dao.DestInfoDao;
import com.selverix.domain.DestInfo;
import com.selverix.domain.GeoLocation;
import com.selverix.domain.TourLink;
import com.selverix.itface.IOpenMapMaster;
import com.selverix.jni.NaviMap;

import java.util.ArrayList;
import java.util.List;

public class Depot {

	/**
	 * Values for mConnKind, set through setSvcConnKind; SVC_CONN_KIND_NULL is the starting value.
	 */
	public static final int SVC_CONN_KIND_NULL = 0;
	public static final int SVC_CONN_KIND_AOA = 1;
	public static final int SVC_CONN_KIND_WIFI = 2;

	public static final int MAG_WIDTH = 800;
	public static final int MAG_HEIGHT = 480;
	private int winWidth;
	private int winHeight;
	private GeoLocation mapCenter;
	private int dpiValue;
	private IOpenMapMaster openMapMaster;
	private boolean resetMap;
	private long time;
	private boolean naviStartup = false;
	
	List<GpsSatellite> useGpsList = new ArrayList<GpsSatellite>();
	Location location;
	private boolean isShowMap = false;
	private String DBPath;
	
	private String smallMapCarName;
	private TourLink smallMapTour;
	private Bitmap smallMapBmp;
	int magDist = 0;
	private int mConnKind = SVC_CONN_KIND_NULL;

	public boolean isNaviStartup() {
		return naviStartup;
	}

	public void setNaviStartup(boolean naviStartup) {
		this.naviStartup = naviStartup;
	}
	private static Depot mInstance = null;

	private Depot() {

	};

	/**
	 * Synchronized so that two threads making the first call at the same time still share one
	 * instance.
	 */
	public synchronized static Depot getInstance() {
		if (mInstance == null) {
			mInstance = new Depot();
		}
		return mInstance;
	}

	public String getDBPath() {
		return DBPath;
	}

	public void setDBPath(String dBPath) {
		DBPath = dBPath;
	}

	public int getWinWidth() {
		return winWidth;
	}

	public void setWinWidth(int winWidth) {
		this.winWidth = winWidth;
	}

	public int getWinHeight() {
		return winHeight;
	}

	public void setWinHeight(int winHeight) {
		this.winHeight = winHeight;
	}

	/**
	 * The magnifier width follows the current window width, so an 800 by 480 window gives 800.
	 */
	public int getMagWidth() {
		return this.winWidth;
	}

	/**
	 * Integer half of the window height: 480 gives 240, and 481 also gives 240.
	 */
	public int getMagHeight() {
		return this.winHeight / 2;
	}

	public void setMagDist(int distance) {
		magDist = distance;
	}

	public int getMagDist() {
		return magDist;
	}

	public void setDpi(int dpi) {
		this.dpiValue = dpi;
	}

	public int getDpi() {
		return this.dpiValue;
	}

	public GeoLocation getMapCenter() {
		return mapCenter;
	}

	public void setMapCenter(GeoLocation mapCenter) {
		this.mapCenter = mapCenter;
	}

	public IOpenMapMaster getOpenMapMaster() {
		return openMapMaster;
	}

	public void setOpenMapMaster(IOpenMapMaster openMapMaster) {
		this.openMapMaster = openMapMaster;
	}

	public boolean isResetMap() {
		return resetMap;
	}

	public void setResetMap(boolean resetMap) {
		this.resetMap = resetMap;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	/**
	 * Scans slots 0 to 4 and packs the valid records to the front of three parallel arrays. For
	 * example, if only slots 0 and 3 are valid, destCnt is 2 and they land at array indexes 0 and
	 * 1. When no DAO is passed, one is built from the context.
	 */
	public void setDestIcon(Context context, DestInfoDao destInfoDao) {
		DestInfo destInfo;
		int destIdx[] = new int[5];
		GeoLocation destPos[] = new GeoLocation[5];
		boolean desPassed[] = new boolean[5];
		int destCnt = 0;

		if (destInfoDao == null) {
			destInfoDao = new DestInfoDao(context);
		}

		for (int idx = 0; idx < 5; idx++) {
			destInfo = destInfoDao.get(idx);
			if (destInfo.valid) {
				// Status 1 marks a destination as not yet passed; every other status on a valid
				// record counts as passed.
				if (destInfo.status == 1) {
					destIdx[destCnt] = destInfo.idx;
					destPos[destCnt] = destInfo.pos;
					desPassed[destCnt] = false;
					destCnt++;

				} else {
					destIdx[destCnt] = destInfo.idx;
					destPos[destCnt] = destInfo.pos;
					desPassed[destCnt] = true;
					destCnt++;

				}
			}
		}
		// The arrays always have length 5, and destCnt tells NaviMap how many leading entries are
		// filled.
		NaviMap.getInstance().setDestIconToMap(destIdx, destPos, desPassed,
				destCnt);
	}

	public void setGpsData(List<GpsSatellite> gpsList) {
		// Keeps the caller's list reference, so later changes the caller makes to that list show
		// through getGpsData.
		this.useGpsList = gpsList;
	}

	public List<GpsSatellite> getGpsData() {
		return this.useGpsList;
	}

	public void setGpsLocation(Location location) {
		this.location = location;
	}

	public Location getGpsLocation() {
		return this.location;
	}

	public void setIsShowMap(boolean isShowMap) {
		this.isShowMap = isShowMap;
	}

	public boolean isShowMap() {
		return this.isShowMap;
	}

	public void setSmallMapCarName(String carName) {
		smallMapCarName = carName;
	}

	public String getSmallMapCarName() {
		return smallMapCarName;
	}

	public void setSmallMapTour(TourLink tour) {
		smallMapTour = tour;
	}

	public TourLink getSmallMapTour() {
		return smallMapTour;
	}

	public void setSmallMapBmp(Bitmap bmp) {
		smallMapBmp = bmp;
	}

	public void updateSmallMapBmp() {
		// Locking on the bitmap keeps the native paint from overlapping a getSmallMapBmp call.
		// Synchronizing on a null reference throws NullPointerException, so setSmallMapBmp must
		// run first.
		synchronized (smallMapBmp) {
			NaviMap.getInstance().onPaintSamllMap(smallMapBmp);
		}
	}

	public Bitmap getSmallMapBmp() {
		// This waits for any paint in progress to finish, but it returns the same object, so the
		// caller's later use of it is not covered by the lock.
		synchronized (smallMapBmp) {
			return smallMapBmp;
		}
	}
	
	public void setSvcConnKind(int kind) {
		mConnKind = kind;
	}
	
	public int getSvcConnKind() {
		return mConnKind;
	}
}
