/*
 * Hosts the main navigation map as a View backed by the NaviMap native singleton for map 0.
 * createMap allocates an offscreen bitmap that NaviMap paints into during onDraw, and
 * single-finger touches are forwarded to NaviMap as mouse events. Registering a listener starts a
 * frame timer on mHandler that drives NaviMap, caches the centre position and switches the
 * day/night colour. Native notification callbacks post messages to the same handler, which
 * invalidates the view or passes scroll and click events on to the registered IMapSurfaceListener
 * objects. mMapMode records whether the map follows the car, was opened at a point, is being
 * scrolled or is replaying a browse.
 */
package com.selverix.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.selverix.common.CLog;
import com.selverix.common.Depot;
import com.selverix.common.MapCookieHolder;
import com.selverix.domain.GeoLocation;
import com.selverix.domain.NITMatchResult;
import com.selverix.domain.PickUpInfo;
import com.selverix.domain.WdSearchPoint;
import com.selverix.itface.IMajorUpdateNotifyListener;
import com.selverix.itface.IMapSurfaceListener;
import com.selverix.itface.INitMatchUpdateListener;
import com.selverix.itface.IOpenPointReadyNotifyListener;
import com.selverix.itface.IScrollBeginNotifyListener;
import com.selverix.itface.IScrollEndNotifyListener;
import com.selverix.jni.NaviMap;
import com.selverix.jni.NaviStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MajorMapView extends View implements INitMatchUpdateListener,
		IMajorUpdateNotifyListener, IScrollBeginNotifyListener,
		IScrollEndNotifyListener, IOpenPointReadyNotifyListener {

	private Bitmap mBitmap;
	private static final String TAG = "MajorMapView";
	private boolean mIsTouchDown = false;
	private boolean mEnableScroll = true;
	private boolean mIsScrolling = false;
	private boolean mIsSaveStatus = false;

	/**
	 * Static, so every instance shares one timer count; startTimer and stopTimer keep it in step
	 * with listener registration.
	 */
	private static int mTimerCnt = 0;
	private static final int MAP_DRIVIER_TIMER = 70;

	protected static final int EVT_FRAME_TIMER = 1;
	protected static final int EVT_NIT_MATCH_UPDTTE = 3;
	protected static final int EVT_UPDATE_NOTIFY = 4;
	protected static final int EVT_OPEN_POINT_READY_NOTIFY = 5;
	protected static final int EVT_SCROLL_START_NOTIFY = 6;
	protected static final int EVT_SCROLL_END_NOTIFY = 7;

	private int mXAngle = 76;

	private NITMatchResult mNitMatchResult = new NITMatchResult();
	private List<IMapSurfaceListener> mMapSurfaceListenerList;
	private PickUpInfo mPickUpInfo;

	public GeoLocation mCenterGeoLoc;
	
	private Point mTouchPos;

	public static final int MAP_MODE_FOCUS = 0x01;
	public static final int MAP_MODE_OPEN_BYPOINT = 0x02;
	public static final int MAP_MODE_SCROLL = 0x03;
	public static final int MAP_MODE_BROWSE = 0x04;

	// 地图锁定模式
	private int mMapMode = MAP_MODE_FOCUS;
	/**
	 * Wall-clock time of the last day/night check; because it starts at 0, the first timer tick
	 * checks at once.
	 */
	private long mPrevJudgeColorMinute = 0;
	/**
	 * cusBrowsePlay saves the mode here and cusBrowseStop puts it back.
	 */
	private int mProvBrowseMapMode;

	Runnable mFreamTimerRunnable = new Runnable() {
		@Override
		public void run() {
			Message message = Message.obtain();
			message.what = EVT_FRAME_TIMER;
			mHandler.sendMessage(message);
		}
	};

	/**
	 * Runs on the looper of the thread that builds the view. The notify callbacks below only post
	 * messages here, so listener calls and field updates happen on this thread whatever thread
	 * reports the event.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			int msgId = msg.what;

			switch (msgId) {
			case EVT_FRAME_TIMER:
				int iMapColor = NaviStore.getInstance().getMapColor();
				// automatic day/night colour, re-evaluated at most every 3 minutes
				if (iMapColor == NaviStore.MAP_COLOR_AUTO) {
					Calendar cal = Calendar.getInstance();
					int sysHour = cal.get(Calendar.HOUR_OF_DAY);
					int sysMinute = cal.get(Calendar.MINUTE);
					if (System.currentTimeMillis() - mPrevJudgeColorMinute >= 3 * 60 * 1000) {
						int startHour = NaviStore.getInstance().getStartTimeHour();
						int startMinute = NaviStore.getInstance().getStartTimeMinute();
						int endHour = NaviStore.getInstance().getEndTimeHour();
						int endMinute = NaviStore.getInstance().getEndTimeMinute();
						boolean IsDay = false;
						// Day means strictly inside the start–end range, to the minute. With start
						// 6:30 and end 18:00, 6:45 is day (start hour and 30 < 45), while 6:30 and
						// 18:00 are night. If the end hour is earlier than the start hour, only
						// the two equal-hour branches can give day.
						if (startHour < sysHour && endHour > sysHour) {
							IsDay = true;
						} else if (startHour == sysHour) {
							if (startMinute < sysMinute) {
								IsDay = true;
							}
						} else if (endHour == sysHour) {
							if (endMinute > sysMinute) {
								IsDay = true;
							}
						}
						// The colour is changed, and the map refreshed, only when the current
						// colour is the opposite one, so repeated checks within the same period do
						// nothing.
						int oldColor = NaviMap.getInstance().getMapColor();
						if (IsDay) {
							if (oldColor == NaviMap.MAP_COLOR_NIGHT) {
								NaviMap.getInstance().setMapColor(NaviMap.MAP_COLOR_DAY);
								refresh();
							}
						} else {
							if (oldColor == NaviMap.MAP_COLOR_DAY) {
								NaviMap.getInstance().setMapColor(NaviMap.MAP_COLOR_NIGHT);
								refresh();
							}
						}

						mPrevJudgeColorMinute = System.currentTimeMillis();
					}
				}

				NaviMap.getInstance().onDriverTimer();
				// getCenterPos returns this cached value, so it is at most one tick old.
				mCenterGeoLoc = NaviMap.getInstance().getCenterPos(0);

				// Each tick reposts the runnable, which keeps the loop alive until stopTimer
				// removes it; with scrolling disabled the interval is 4 × 70 = 280 ms instead of
				// 70 ms.
				if (mEnableScroll) {
					mHandler.postDelayed(mFreamTimerRunnable,
							MAP_DRIVIER_TIMER);
				} else {
					mHandler.postDelayed(mFreamTimerRunnable,
							4 * MAP_DRIVIER_TIMER);
				}
				break;
			case EVT_UPDATE_NOTIFY:
				invalidate();
				break;
			case EVT_OPEN_POINT_READY_NOTIFY:
				// Opening at a point ends the same way as a scroll: the pick-up info is read
				// again, the scrolling flag set by openMap is cleared, and listeners get scrollEnd
				// with an empty address.
				mPickUpInfo = NaviMap.getInstance().getPickUpInfo(0);
				mIsScrolling = false;
				scrollEnd("");
				break;
			case EVT_SCROLL_START_NOTIFY:
				// Any scroll start reported by the native side switches the mode to
				// MAP_MODE_SCROLL until a later call sets it again.
				mMapMode = MAP_MODE_SCROLL;
				mIsScrolling = true;
				scrollStart();
				break;
			case EVT_SCROLL_END_NOTIFY:
				mIsScrolling = false;
				mPickUpInfo = NaviMap.getInstance().getPickUpInfo(0);
				scrollEnd("");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	public MajorMapView(Context context, AttributeSet attrs) {
		super(context, attrs);

		CLog.i("MajorMapView", "MajorMapView 2");

		// Only this constructor creates the listener list and the centre location. With the other
		// two constructors the list stays null, so the listener methods do nothing and
		// getCenterPos returns null.
		mMapSurfaceListenerList = new ArrayList<IMapSurfaceListener>();
		mTouchPos = new Point();
		mCenterGeoLoc = new GeoLocation();

		// The font stored in MapCookieHolder is applied to NaviMap before the first paint.
		NaviMap.getInstance().setMapFont(MapCookieHolder.getInstance().getFontSize());
        NaviMap.getInstance().setMapVisible(0, true);
	}

	public MajorMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		CLog.i("MajorMapView", "MajorMapView 3");
	}

	public MajorMapView(Context context) {
		super(context);
		CLog.i("MajorMapView", "MajorMapView 1");
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Nothing is drawn until createMap has allocated the bitmap; NaviMap renders map 0 into
		// it, and the result is copied to the canvas unscaled.
		if (mBitmap != null) {
			NaviMap.getInstance().onPaint(0, mBitmap);
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean bChk = true;
		int newX = 0;
		int newY = 0;

		// Multi-finger gestures go to the default View handling, so only single-pointer events
		// reach NaviMap.
		if (1 != event.getPointerCount()) {
			return super.onTouchEvent(event);
		}
		newX = (int) event.getX();
		newY = (int) event.getY();
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			mIsTouchDown = true;
			CLog.i(TAG, "Down x=" + event.getX() + "y=" + event.getY());
			// With scrolling disabled, a press is reported to listeners as a map click instead of
			// starting a drag. The flag is then turned back on, so the disabled state lasts for
			// one press only.
			if (mEnableScroll) {
				NaviMap.getInstance().mouseDown(0, newX, newY);
			} else {
				clickMap();
			}
			mEnableScroll = true;
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			mIsTouchDown = false;
			CLog.i(TAG, "Up x=" + event.getX() + "y=" + event.getY());
			NaviMap.getInstance().mouseUp(0, newX, newY);
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			NaviMap.getInstance().mouseMove(0, newX, newY);
		} else {
			bChk = super.onTouchEvent(event);
		}
		// Down, up and move always return true, so the view keeps receiving the rest of the
		// gesture.
		return bChk;
	}

	public void createMap() {
		int width = Depot.getInstance().getWinWidth();
		int height = Depot.getInstance().getWinHeight();
		// While the window size is still zero, any existing bitmap and geometry are left as they
		// are; otherwise the bitmap and the native geometry are given the same size.
		if (width > 0 && height > 0) {
			mBitmap = null;
			mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
			NaviMap.getInstance().setGeometry(0, 0, 0, width, height);
		}
	}

	private void startTimer() {
		// Each call posts one more runnable after 1 ms; registerMapSurfaceListener calls this once
		// for each newly added listener.
		mTimerCnt++;
		mHandler.postDelayed(mFreamTimerRunnable, 1);
	}

	/**
	 * removeCallbacks drops every pending post of the runnable, so it is only called once the
	 * count shows that no registered listener is left.
	 */
	private void stopTimer() {
		mTimerCnt--;
		if (mTimerCnt <= 0) {
			mHandler.removeCallbacks(mFreamTimerRunnable);
		}
	}

	private void clickMap() {
		if (mMapSurfaceListenerList != null) {
			for (IMapSurfaceListener loopListener : mMapSurfaceListenerList) {
				loopListener.clickMap();
			}
		}
	}

	private void scrollStart() {
		if (mMapSurfaceListenerList != null) {
			for (IMapSurfaceListener loopListener : mMapSurfaceListenerList) {
				loopListener.scrollStart();
			}
		}
	}

	private void scrollEnd(String address) {
		if (mMapSurfaceListenerList != null) {
			for (IMapSurfaceListener loopListener : mMapSurfaceListenerList) {
				loopListener.scrollEnd(address);
			}
		}
	}

	public void setMapVisible(boolean isVisible) {
        NaviMap.getInstance().setMapVisible(0, isVisible);
	}

	public void refresh() {
        NaviMap.getInstance().refresh(0);
	}

	public void openMapBy3D(GeoLocation loc, int scale, WdSearchPoint wdSearchPoint){
		// Matches openMap with a search point except for the last argument, which is mXAngle
		// instead of -1; mIsScrolling stays true until EVT_OPEN_POINT_READY_NOTIFY is handled.
		mMapMode = MAP_MODE_OPEN_BYPOINT;
		NaviMap.getInstance().setSearchPoint(wdSearchPoint, true);
		mIsScrolling = true;
		NaviMap.getInstance().openMapWithParams(0, loc.getLongitude(), loc.getLatitude(),
				scale, -1, -1, mXAngle);
	}
	
	public void openMap(GeoLocation loc, int scale, WdSearchPoint wdSearchPoint) {
		mMapMode = MAP_MODE_OPEN_BYPOINT;
		mIsScrolling = true;
		NaviMap.getInstance().setSearchPoint(wdSearchPoint, true);
		NaviMap.getInstance().openMapWithParams(0, loc.getLongitude(), loc.getLatitude(),
				scale, -1, -1, -1);
	}

	public void openMap(GeoLocation loc, int scale) {
		mMapMode = MAP_MODE_OPEN_BYPOINT;
		mIsScrolling = true;
        NaviMap.getInstance().openMapWithParams(0, loc.getLongitude(), loc.getLatitude(),
				scale, -1, -1, -1);
	}

	public void openMap(GeoLocation loc) {
		mMapMode = MAP_MODE_OPEN_BYPOINT;
        // Unlike the other overloads, this one leaves mIsScrolling unchanged.
        NaviMap.getInstance().openMapWithPos(0, loc.getLongitude(), loc.getLatitude());
	}

	public void followCar() {
		mMapMode = MAP_MODE_FOCUS;
        NaviMap.getInstance().followCar(0);
	}

	public void switchToFullMode() {
		int winWidth = Depot.getInstance().getWinWidth();
		int winHeight = Depot.getInstance().getWinHeight();
	}

	public void switchToRightMode() {
		int winWidth = Depot.getInstance().getWinWidth();
		int winHeight = Depot.getInstance().getWinHeight();
	}

	public void saveMapStatus() {
		// The flag pairs the calls: repeated saves keep the first saved status, and a restore with
		// no save before it is ignored.
		if (!mIsSaveStatus) {
			mIsSaveStatus = true;
            NaviMap.getInstance().saveMapStatus();
		}
	}

	public void restoreMapStatus(boolean isTop) {
		if (mIsSaveStatus) {
			mIsSaveStatus = false;
            NaviMap.getInstance().restoreMapStatus(isTop);
		}
	}

	public void registerMapSurfaceListener(IMapSurfaceListener mapSurfaceListener){
		if (mMapSurfaceListenerList == null){
			return;
		}
		
		boolean isExist = false;
		// Duplicates are found with equals, so a listener that is already present neither starts
		// another timer nor is added twice.
		for (IMapSurfaceListener loopListener : mMapSurfaceListenerList){
			if (loopListener.equals(mapSurfaceListener)){
				isExist = true;
				break;
			}
		}
		if (!isExist){
			startTimer();
			mMapSurfaceListenerList.add(mapSurfaceListener);
		}
	}
	
	public void unregisterMapSurfaceListener(IMapSurfaceListener mapSurfaceListener) {
		if (mMapSurfaceListenerList == null){
			return;
		}
		
		for (IMapSurfaceListener loopListener : mMapSurfaceListenerList){
			if (loopListener.equals(mapSurfaceListener)){
				stopTimer();
				// Removing inside the for-each works only because the loop breaks straight
				// afterwards; continuing would make the iterator throw
				// ConcurrentModificationException. stopTimer runs once for each real removal,
				// matching the one startTimer per registration.
				mMapSurfaceListenerList.remove(mapSurfaceListener);
				break;
			}
		}
	}
	
	public void enableScroll(boolean enable) {
		mEnableScroll = enable;
	}

	public PickUpInfo getPickUpInfo() {
		return mPickUpInfo;
	}

	public GeoLocation getCenterPos() {
		return mCenterGeoLoc;
	}

	public void setMapFont(int iFont) {
		MapCookieHolder.getInstance().setFontSize(iFont);
        NaviMap.getInstance().setMapFont(iFont);
		refresh();
	}

	public int getMapFont() {
		return MapCookieHolder.getInstance().getFontSize();
	}

	public void setMapCarStyle(int iCarStyle) {
		MapCookieHolder.getInstance().setCarSytle(iCarStyle);
        NaviMap.getInstance().setCarStyle(iCarStyle);
		refresh();
	}

	public int getMapCarStyle() {
		return MapCookieHolder.getInstance().getCarSytle();
	}

	public void cusBrowsePlay(int speed) {
		// The current mode is saved so cusBrowseStop can restore it; cusBrowsePause and
		// cusBrowseContinue leave the mode as MAP_MODE_BROWSE.
		mProvBrowseMapMode = mMapMode;
		mMapMode = MAP_MODE_BROWSE;
        NaviMap.getInstance().cusBrowsePlay(speed);
	}

	public void cusBrowsePause() {
        NaviMap.getInstance().cusBrowsePause();
	}

	public void cusBrowseContinue() {
        NaviMap.getInstance().cusBrowseContinue();
	}

	public void cusBrowseStop() {
		mMapMode = mProvBrowseMapMode;
        NaviMap.getInstance().cusBrowseStop();
	}

	public void cusBrowseSpeed(int speed) {
        NaviMap.getInstance().cusBrowseSpeed(speed);
	}

	@Override
	public void NitMatchUpdate(NITMatchResult nitMatchResult) {
		// Only the latest match result is kept, and the lock is taken on the object held before it
		// is replaced.
		synchronized (mNitMatchResult) {
			mNitMatchResult = nitMatchResult;
		}

		Message message = Message.obtain();
		message.what = EVT_NIT_MATCH_UPDTTE;
	}

	@Override
	public void MajorUpdateNotify() {
		Message message = Message.obtain();
		message.what = EVT_UPDATE_NOTIFY;
		mHandler.sendMessage(message);
		// The message invalidates the view on the handler's thread, and postInvalidate also
		// requests a redraw from the calling thread.
		postInvalidate();
	}

	@Override
	public void OpenPointReadyNotify() {
		Message message = Message.obtain();
		message.what = EVT_OPEN_POINT_READY_NOTIFY;
		mHandler.sendMessage(message);
	}

	@Override
	public void ScrollEndNotify() {
		Message message = Message.obtain();
		message.what = EVT_SCROLL_END_NOTIFY;
		mHandler.sendMessage(message);
	}

	@Override
	public void ScrollBeginNotify() {
		Message message = Message.obtain();
		message.what = EVT_SCROLL_START_NOTIFY;
		mHandler.sendMessage(message);
	}

}
