/*
 * Connects a native map engine to Java listeners. A lazily created singleton owns static listener
 * lists and slots. Register and unregister methods on the instance fill them, and static notify
 * methods such as FrameReady or ScrollBeginNotify walk them and call each listener in registration
 * order. The private constructor creates the lists, so until getInstance has run once, every
 * list-based notify method finds a null list and does nothing. Many other members are native
 * declarations taking a long map handle, alongside int and string constants for scales, fonts,
 * colours and azimuth modes.
 */
package com.selverix.jni;

import android.graphics.Bitmap;

import com.selverix.common.CLog;
import com.selverix.domain.GeoLocation;
import com.selverix.domain.Location_t;
import com.selverix.domain.MapAttribute;
import com.selverix.domain.PickUpInfo;
import com.selverix.domain.WdSearchPoint;
import com.selverix.itface.ICusBrowseListener;
import com.selverix.itface.IMajorMapAttributeChgNotifyListener;
import com.selverix.itface.IMajorUpdateNotifyListener;
import com.selverix.itface.IMapFrameReadyListener;
import com.selverix.itface.IMapReadyListener;
import com.selverix.itface.IOpenPointReadyNotifyListener;
import com.selverix.itface.IScrollBeginNotifyListener;
import com.selverix.itface.IScrollEndNotifyListener;
import com.selverix.itface.ISmallMapListener;

import java.util.ArrayList;
import java.util.List;

public class NaviMap {
	private static final String TAG = "NaviMap";

	/**
	 * Static so the static notify methods can reach it without an instance; it stays null until
	 * the constructor runs.
	 */
	private static List<IMapFrameReadyListener> mMapFrameReadyList = null;
	/**
	 * Single-listener slot: registering replaces any earlier listener rather than adding to a
	 * list.
	 */
	private static ICusBrowseListener mCusBrowseListener = null;
	private static IMapReadyListener mMapReadyListener = null;
	private static List<IMajorUpdateNotifyListener> mMajorUpdateNotifyListener = null;
	private static List<IScrollBeginNotifyListener> mScrollBeginNotifyListener = null;
	private static List<IScrollEndNotifyListener> mScrollEndNotifyListener = null;
	private static List<IOpenPointReadyNotifyListener> mOpenPointReadyNotifyListener = null;
	private static List<IMajorMapAttributeChgNotifyListener> mMajorMapAttributeChgNotifyListener = null;
	/**
	 * Single-listener slot; registerSmallMapListener only fills it while it is empty.
	 */
	private static ISmallMapListener mSmallMapListener = null;

	private static NaviMap mInstance = null;

	/**
	 * Java-side copy of the small-map enable state. It starts false, only setSmallMapOk changes
	 * it, and it is never read back from native code.
	 */
	private boolean mIsSmallMapOk = false;

	/**
	 * Stores the flag and forwards it to the native setSmallMapEnable, so both sides change
	 * together. Calling setSmallMapEnable directly leaves isSmallMapOk reporting the old value.
	 */
	public void setSmallMapOk(boolean b) {
		mIsSmallMapOk = b;
		// 设置小地图可画图状态
		setSmallMapEnable(b);
	}

	public boolean isSmallMapOk() {
		return mIsSmallMapOk;
	}

	/**
	 * Reassigns the static lists, which is safe only because getInstance calls this constructor
	 * once.
	 */
	private NaviMap() {
		mMapFrameReadyList = new ArrayList<IMapFrameReadyListener>();
		mMajorUpdateNotifyListener = new ArrayList<IMajorUpdateNotifyListener>();
		mScrollBeginNotifyListener = new ArrayList<IScrollBeginNotifyListener>();
		mScrollEndNotifyListener = new ArrayList<IScrollEndNotifyListener>();
		mOpenPointReadyNotifyListener = new ArrayList<IOpenPointReadyNotifyListener>();
		mMajorMapAttributeChgNotifyListener = new ArrayList<IMajorMapAttributeChgNotifyListener>();
	}

	/**
	 * Synchronized, so two threads calling this at first use still share one instance and one set
	 * of lists.
	 */
	public static synchronized NaviMap getInstance() {
		if (null == mInstance) {
			mInstance = new NaviMap();
		}
		return mInstance;
	}

	/**
	 * Adds the listener only if no entry is already equal to it by equals, so registering twice
	 * still gives one frameReady call per frame.
	 */
	public void registerFrameReadyListener(IMapFrameReadyListener listener) {
		if (mMapFrameReadyList != null) {
			boolean find = false;
			for (IMapFrameReadyListener item : mMapFrameReadyList) {
				if (item.equals(listener)) {
					find = true;
					break;
				}
			}
			if (!find)
				mMapFrameReadyList.add(listener);
		}
	}

	/**
	 * Breaks right after remove so the loop never continues over the list it just changed.
	 * remove(listener) drops only the first entry equal to the argument.
	 */
	public void unregisterFrameReadyListener(IMapFrameReadyListener listener) {
		if (mMapFrameReadyList != null) {
			for (IMapFrameReadyListener item : mMapFrameReadyList) {
				if (item.equals(listener)) {
					mMapFrameReadyList.remove(listener);
					break;
				}
			}
		}
	}

	/**
	 * The first listener wins: while one is held, later calls are ignored until
	 * unregisterSmallMapListener clears the slot.
	 */
	public void registerSmallMapListener(ISmallMapListener listener) {
		if (mSmallMapListener == null) {
			mSmallMapListener = listener;
		}
	}

	/**
	 * Clears the slot whatever listener is passed, including a different one from the one held.
	 */
	public void unregisterSmallMapListener(ISmallMapListener listern) {
		mSmallMapListener = null;
	}

	public void registerCusBrowseListener(ICusBrowseListener listener) {
		mCusBrowseListener = listener;
	}

	/**
	 * Calls frameReady on every registered listener in the order they were added.
	 */
	public static void FrameReady() {
		if (mMapFrameReadyList != null) {
			for (IMapFrameReadyListener item : mMapFrameReadyList) {
				item.frameReady();
			}
		}
	}

	/**
	 * Forwards type and pBreviary unchanged to the single browse listener. Nothing happens while
	 * none is set.
	 */
	public static void CusBrowseNotify(int type, String pBreviary) {
		if (mCusBrowseListener != null) {
			mCusBrowseListener.cusBrowseNotify(type, pBreviary);
		}
	}

	public void registerMapReadyListener(IMapReadyListener listener) {
		mMapReadyListener = listener;
	}

	/**
	 * Takes no argument and empties the slot, whichever listener was held.
	 */
	public void unregisterMapReadyListener() {
		mMapReadyListener = null;
	}

	public static void ReadyNotify() {
		if (mMapReadyListener != null) {
			mMapReadyListener.mapReady();
		}
	}

	/**
	 * Same duplicate-free rule as registerFrameReadyListener, using equals.
	 */
	public void registerMajorUpdateNotifyListener(IMajorUpdateNotifyListener listener) {
		if (mMajorUpdateNotifyListener != null) {
			boolean find = false;

			for (IMajorUpdateNotifyListener item : mMajorUpdateNotifyListener) {
				if (item.equals(listener)) {
					find = true;
					break;
				}
			}
			if (!find) {
				mMajorUpdateNotifyListener.add(listener);
			}
		}
	}

	public void unregisterMajorUpdateNotifyListener(IMajorUpdateNotifyListener listener) {
		if (mMajorUpdateNotifyListener != null) {
			for (IMajorUpdateNotifyListener item : mMajorUpdateNotifyListener) {
				if (item.equals(listener)) {
					mMajorUpdateNotifyListener.remove(listener);
					break;
				}
			}
		}
	}

	/**
	 * Delivers only when type is true. UpdateNotify(true) calls MajorUpdateNotify on each
	 * listener, while UpdateNotify(false) returns without calling any.
	 */
	public static void UpdateNotify(boolean type) {
		if (type) {
			if (mMajorUpdateNotifyListener != null) {
				for (IMajorUpdateNotifyListener item : mMajorUpdateNotifyListener) {
					item.MajorUpdateNotify();
				}
			}
		}
	}

	public void registerMajorMapAttributeChgNotifyListener(IMajorMapAttributeChgNotifyListener listener) {
		if (mMajorMapAttributeChgNotifyListener != null) {
			boolean find = false;

			for (IMajorMapAttributeChgNotifyListener item : mMajorMapAttributeChgNotifyListener) {
				if (item.equals(listener)) {
					find = true;
					break;
				}
			}
			if (!find) {
				mMajorMapAttributeChgNotifyListener.add(listener);
			}
		}
	}

	public void unregisterMajorMapAttributeChgNotifyListener(IMajorMapAttributeChgNotifyListener listener) {
		if (mMajorMapAttributeChgNotifyListener != null) {
			for (IMajorMapAttributeChgNotifyListener item : mMajorMapAttributeChgNotifyListener) {
				if (item.equals(listener)) {
					mMajorMapAttributeChgNotifyListener.remove(listener);
					break;
				}
			}
		}
	}

	/**
	 * Passes the same attribute object to each listener, and only when type is true. With two
	 * listeners and type true, both receive one call each with the identical attribute.
	 */
	public static void MapAttributeChgNotify(boolean type, MapAttribute attribute) {
		if (type) {
			if (mMajorMapAttributeChgNotifyListener != null) {
				for (IMajorMapAttributeChgNotifyListener item : mMajorMapAttributeChgNotifyListener) {
					item.MajorMapAttributeChgNotify(attribute);
				}
			}

		}
	}

	public void registerScrollBeginNotifyListener(IScrollBeginNotifyListener listener) {
		if (mScrollBeginNotifyListener != null) {
			boolean find = false;

			for (IScrollBeginNotifyListener item : mScrollBeginNotifyListener) {
				if (item.equals(listener)) {
					find = true;
					break;
				}
			}
			if (!find) {
				mScrollBeginNotifyListener.add(listener);
			}
		}
	}

	public void unregisterScrollBeginNotifyListener(IScrollBeginNotifyListener listener) {
		if (mScrollBeginNotifyListener != null) {
			for (IScrollBeginNotifyListener item : mScrollBeginNotifyListener) {
				if (item.equals(listener)) {
					mScrollBeginNotifyListener.remove(listener);
					break;
				}
			}
		}
	}

	/**
	 * Logs before the null check, so the log line appears even when no listener is registered.
	 */
	public static void ScrollBeginNotify() {
		CLog.i("NaviMap", "ScrollBeginNotify");
		if (mScrollBeginNotifyListener != null) {
			for (IScrollBeginNotifyListener item : mScrollBeginNotifyListener) {
				item.ScrollBeginNotify();
			}
		}
	}

	public void registerScrollEndNotifyListener(IScrollEndNotifyListener listener) {
		if (mScrollEndNotifyListener != null) {
			boolean find = false;

			for (IScrollEndNotifyListener item : mScrollEndNotifyListener) {
				if (item.equals(listener)) {
					find = true;
					break;
				}
			}
			if (!find) {
				mScrollEndNotifyListener.add(listener);
			}
		}
	}

	public void unregisterScrollEndNotifyListener(IScrollEndNotifyListener listener) {
		if (mScrollEndNotifyListener != null) {
			for (IScrollEndNotifyListener item : mScrollEndNotifyListener) {
				if (item.equals(listener)) {
					mScrollEndNotifyListener.remove(listener);
					break;
				}
			}
		}
	}

	public static void ScrollEndNotify() {
		CLog.i("NaviMap", "ScrollEndNotify");
		if (mScrollEndNotifyListener != null) {
			for (IScrollEndNotifyListener item : mScrollEndNotifyListener) {
				item.ScrollEndNotify();
			}
		}
	}

	/**
	 * Notifies the single small-map listener, or does nothing while the slot is empty.
	 */
	public static void SmallMapNotify() {
		if (mSmallMapListener != null) {
			mSmallMapListener.SmallMapNotify();
		}
	}

	public void registerOpenPointReadyNotifyListener(IOpenPointReadyNotifyListener listener) {
		if (mOpenPointReadyNotifyListener != null) {
			boolean find = false;

			for (IOpenPointReadyNotifyListener item : mOpenPointReadyNotifyListener) {
				if (item.equals(listener)) {
					find = true;
					break;
				}
			}
			if (!find) {
				mOpenPointReadyNotifyListener.add(listener);
			}
		}
	}

	public void unregisterOpenPointReadyNotifyListener(IOpenPointReadyNotifyListener listener) {
		if (mOpenPointReadyNotifyListener != null) {
			for (IOpenPointReadyNotifyListener item : mOpenPointReadyNotifyListener) {
				if (item.equals(listener)) {
					mOpenPointReadyNotifyListener.remove(listener);
					break;
				}
			}
		}
	}

	public static void OpenPointReadyNotify() {
		if (mOpenPointReadyNotifyListener != null) {
			for (IOpenPointReadyNotifyListener item : mOpenPointReadyNotifyListener) {
				item.OpenPointReadyNotify();
			}
		}
	}

	/**
	 * Only writes a log line; no listener is notified for this event.
	 */
	public static void TravelLinkInfoNotify(int section, String sectionName) {
		CLog.i("NaviMap", "TravelLinkInfoNotify");
	}

	public static void TravelBeginNotify() {
		CLog.i("NaviMap", "TravelBeginNotify");
	}

	public static void TravelEndNotify() {
		CLog.i("NaviMap", "TravelEndNotify");
	}

	/**
	 * Scale Value 比例尺尺度(刻度)
	 */
	public static final String[] ScaleValue = { "NULL", "25m", "50m", "100m", "200m", "500m", "1km", "2km", "5km",
			"10km", "20km", "50km", "100km", "200km", "500km", "800km" };

	/**
	 * Each value indexes ScaleValue. For example, BDB_SCALE_1K is 6 and ScaleValue[6] is "1km".
	 * BDB_SCALE_NUM, 16, equals the array length, so valid indexes run from 0 to 15.
	 */
	public static final int BDB_SCALE_NULL = 0;
	public static final int BDB_SCALE_100 = 3;
	public static final int BDB_SCALE_25 = 1;
	public static final int BDB_SCALE_50 = 2;
	public static final int BDB_SCALE_100K = 12;
	public static final int BDB_SCALE_50K = 11;
	public static final int BDB_SCALE_20K = 10;
	public static final int BDB_SCALE_10K = 9;
	public static final int BDB_SCALE_5K = 8;
	public static final int BDB_SCALE_2K = 7;
	public static final int BDB_SCALE_1K = 6;
	public static final int BDB_SCALE_500 = 5;
	public static final int BDB_SCALE_200 = 4;
	public static final int BDB_SCALE_200K = 13;
	public static final int BDB_SCALE_500K = 14;
	public static final int BDB_SCALE_800K = 15;
	public static final int BDB_SCALE_NUM = 16;

	public static final int TYPE_MAJOR = 0;
	public static final int TYPE_MINOR = 1;

	public static final int STATE_INVALID = 0;
	public static final int STATE_PLAY = 1;
	public static final int STATE_TRAVEL = 2;

	public static final int STATE_SCROLL = 3;

	/**
	 * Native declaration. Like many methods below, it takes the map handle hmap as a long that the
	 * Java side only passes through.
	 */
	public native void openglInit(long hmap);

	public native void saveMapStatus();

	public native void restoreMapStatus(boolean bRestoreBrowse);

	/**
	 * The location and attribute are passed as long handles, not as GeoLocation or MapAttribute
	 * objects.
	 */
	public native void openMapWithParams(long hmap, long hGeoLocation, long hAttr, double dScale, int nAngleState,
			double dAngle3D, double dRotateZAngle);

	public native void openMapWithPos(long hmap, long x, long y);

	public native void followCar(long hmap);

	public native void refresh(long hmap);

	public native void setMapVisible(long hmap, boolean bvisible);

	public native void doPaint(long hmap);

	public native GeoLocation getCenterPos(long hmap);

	public native MapAttribute getMapAttribute(long hmap);

	public native PickUpInfo getPickUpInfo(long hmap);

	public native int getScale(long hmap);

	public native int calcLocationScale(long hmap);

	public native int getRotateAngle(long hmap);

	public native int getAzimuth(long hmap);

	public native void azimuthChange(long hmap, int type, double d3dAngle2D);

	public native void azimuthAngleChange(long hmap, double angle);

	public native int getAzimuthAngle(long hmap);

	public native void scaleChange(long hmap, double scale);

	public native void rotateZAngle(long hmap, double dangle);

	public native void mouseDown(long hmap, int x, int y);

	public native void mouseUp(long hmap, int x, int y);

	public native void mouseMove(long hmap, int x, int y);

	public native void mouseTo(long hmap, float dx, float dy);

	public native void jumpTo(long hmap, float dx, float dy);

	public native void cusBrowsePlay(int sectionCount);

	public native void cusBrowsePause();

	public native void cusBrowseStop();

	public native void cusBrowseContinue();

	public native void cusBrowseSpeed(int nSpeed);

	public static final int CUS_BROWSE_SPEED_ONE = 1;

	public static final int CUS_BROWSE_SPEED_TWO = 2;

	public static final int CUS_BROWSE_SPEED_THREE = 3;

	public native void setGeometry(long hmap, int height, int width, int left, int top);

	public native void setCarStyle(int m_style);

	public native void setCarOffset(int offset_x, int offset_y);

	public native void enableDisplaySpecialLink(boolean bSpeciailLink);

	public native void enablePickupLink(boolean bPickupLink);

	public native void enableDisplayCursorAnimate(boolean b_Animate);

	public native void enableCompassChangeAllMapPage(boolean bchange);

	public native int getMapColor();

	public native void setMapColor(int color);

	public native void setMapFont(int mMapFont);

	public static final int FONT_MIN = 0;
	public static final int FONT_MID = 1;
	public static final int FONT_MAX = 2;

	public static final int MAP_COLOR_DAY = 0;

	public static final int MAP_COLOR_NIGHT = 1;

	public static final int MAP_COLOR_AUTO = 10;

	public native void onDriverTimer();

	public native void setCommPointToMap();

	public native void tmcReqDataByCity();

	public native void setSearchPoint(WdSearchPoint searchPoint, boolean resetZoomLevel);

	public native void setDestIconToMap(int[] piNoUse, GeoLocation[] pttPoiInfo, boolean[] pbChecked, int iNum);

	public native void setRouteErase(boolean bErase);

	public native GeoLocation getCalcLocationScaleCenter();

	public native void enableSaveScale(boolean enable);

	public native void enableSaveCompass(boolean enable);

	public static final int AZIMUTH_HEADUP = 0;
	public static final int AZIMUTH_NORTH = 1;
	public static final int AZIMUTH_3D = 2;

	public static final int AZIMUTH_ANGLE_INVALID = 0;
	public static final int AZIMUTH_ANGLE_44 = 76;
	public static final int AZIMUTH_ANGLE_50 = 78;
	public static final int AZIMUTH_ANGLE_56 = 80;
	public static final int AZIMUTH_ANGLE_62 = 82;
	public static final int AZIMUTH_ANGLE_68 = 84;

	/**
	 * The caller supplies the output Bitmap rather than receiving a new one.
	 */
	public native void onPaint(long handle, Bitmap bitmapOut);

	public native void onPaintSamllMap(Bitmap bitmapOut);

	public native void setSmallMapSize(int SmallMapWidth, int SmallMapHeight);

	/**
	 * Changing small-map drawing through this method alone does not update mIsSmallMapOk;
	 * setSmallMapOk changes both.
	 */
	public native void setSmallMapEnable(boolean bEnable);

	public native void setStrightLineOption(boolean bool);

	public static final int RES_IMG_KIND_POI_ICON = 2;
	public static final int POI_ICONCODE_CHARGEPILE = 20705;

	/**
	 * Like onPaint, the caller provides the Bitmap to receive the icon for the given code and
	 * kind.
	 */
	public native void getPoiIconBitmap(int iIconCode, int iKind, Bitmap bitmapOut);

	public native void setChargePileFlag(boolean bChargePile);

	public native Location_t getScreenLocation(int x, int y);

	public native void setTmcFlag(boolean bTmc);

	public native Location_t getMapCenterScreenLocation();
}
