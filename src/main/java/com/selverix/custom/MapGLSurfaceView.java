/*
 * Draws map handle 0 through the native NaviMap engine on an OpenGL ES 2 surface, and turns
 * touches into the engine's mouse calls and pinch scale steps. Native notify callbacks only queue
 * messages, and the handler then renders, tracks scrolling and tells the registered
 * IMapSurfaceListeners. A frame timer that reschedules itself runs while at least one listener is
 * registered. It drives onDriverTimer, caches the map centre and switches the day or night colour
 * in auto mode.
 */
package com.selverix.custom;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.selverix.common.CLog;
import com.selverix.common.MapCookieHolder;
import com.selverix.domain.GeoLocation;
import com.selverix.domain.PickUpInfo;
import com.selverix.domain.WdSearchPoint;
import com.selverix.itface.IMajorUpdateNotifyListener;
import com.selverix.itface.IMapSurfaceListener;
import com.selverix.itface.IMapViewAttributeChangeListener;
import com.selverix.itface.IOpenPointReadyNotifyListener;
import com.selverix.itface.IScrollBeginNotifyListener;
import com.selverix.itface.IScrollEndNotifyListener;
import com.selverix.jni.NaviMap;
import com.selverix.jni.NaviStore;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The main map (map handle 0) drawn by the native engine with OpenGL; MajorMapView's logic on a
 * GLSurfaceView.
 */
public class MapGLSurfaceView extends GLSurfaceView implements GLSurfaceView.Renderer,
		IMajorUpdateNotifyListener, IScrollBeginNotifyListener,
		IScrollEndNotifyListener, IOpenPointReadyNotifyListener {

	private static final String TAG = "MapGLSurfaceView";
	private boolean mEnableScroll = true;
	private boolean mIsScrolling = false;

	/**
	 * Frame timer period in ms: 70 while scrolling is enabled, and four times that (280) while it
	 * is off.
	 */
	private static final int MAP_DRIVIER_TIMER = 70;

	protected static final int EVT_FRAME_TIMER = 1;
	protected static final int EVT_UPDATE_NOTIFY = 4;
	protected static final int EVT_OPEN_POINT_READY_NOTIFY = 5;
	protected static final int EVT_SCROLL_START_NOTIFY = 6;
	protected static final int EVT_SCROLL_END_NOTIFY = 7;

	/**
	 * Only openMapBy3D passes this as the last openMapWithParams argument; the other open calls
	 * pass -1 there.
	 */
	private int mXAngle = 76;

	private List<IMapSurfaceListener> mMapSurfaceListenerList = new ArrayList<IMapSurfaceListener>();
	private IMapViewAttributeChangeListener mMapViewAttributeChangeListener;
	private PickUpInfo mPickUpInfo;

	/**
	 * Refreshed on every frame timer tick, so getCenterPos returns the centre as of the last tick.
	 */
	public GeoLocation mCenterGeoLoc = new GeoLocation();

	// distance between two fingers when the second one went down
	private float mPinchStartDist;

	/**
	 * Wall-clock time in ms of the last day/night check; starting at 0 makes the first tick in
	 * auto mode check at once.
	 */
	private long mPrevJudgeColorMinute = 0;

	/**
	 * Posts a message rather than doing the work itself, so each tick runs through handleMessage
	 * on the handler's thread.
	 */
	Runnable mFreamTimerRunnable = new Runnable() {
		@Override
		public void run() {
			Message message = Message.obtain();
			message.what = EVT_FRAME_TIMER;
			mHandler.sendMessage(message);
		}
	};

	/**
	 * The no-argument constructor binds the handler to the looper of the thread that builds the
	 * view, so render requests and listener calls all run on that thread.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EVT_FRAME_TIMER:
				// automatic day/night colour, re-evaluated at most every 3 minutes
				if (NaviStore.getInstance().getMapColor() == NaviStore.MAP_COLOR_AUTO
						&& System.currentTimeMillis() - mPrevJudgeColorMinute >= 3 * 60 * 1000) {
					judgeDayNight();
					mPrevJudgeColorMinute = System.currentTimeMillis();
				}
				NaviMap.getInstance().onDriverTimer();
				mCenterGeoLoc = NaviMap.getInstance().getCenterPos(0);
				// Reschedules itself, which keeps the timer alive until
				// unregisterMapSurfaceListener removes the pending runnable.
				mHandler.postDelayed(mFreamTimerRunnable, mEnableScroll ? MAP_DRIVIER_TIMER : 4 * MAP_DRIVIER_TIMER);
				break;
			case EVT_UPDATE_NOTIFY:
				requestRender();
				break;
			case EVT_OPEN_POINT_READY_NOTIFY:
			// An open point being ready is handled like a scroll end: scrolling is over and the
			// pick-up info is read again for getPickUpInfo.
			case EVT_SCROLL_END_NOTIFY:
				mIsScrolling = false;
				mPickUpInfo = NaviMap.getInstance().getPickUpInfo(0);
				// Iterates over a copy, so a listener may register or unregister during its
				// callback without breaking the loop.
				for (IMapSurfaceListener loopListener : new ArrayList<IMapSurfaceListener>(mMapSurfaceListenerList)) {
					loopListener.scrollEnd("");
				}
				break;
			case EVT_SCROLL_START_NOTIFY:
				mIsScrolling = true;
				for (IMapSurfaceListener loopListener : new ArrayList<IMapSurfaceListener>(mMapSurfaceListenerList)) {
					loopListener.scrollStart();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	public MapGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		CLog.i(TAG, "MapGLSurfaceView");
		// Order matters: GLSurfaceView needs the client version before setRenderer, and
		// setRenderMode only works after setRenderer.
		setEGLContextClientVersion(2);
		setRenderer(this);
		// Frames are drawn only when requestRender is called, from EVT_UPDATE_NOTIFY or refresh,
		// not continuously.
		setRenderMode(RENDERMODE_WHEN_DIRTY);
		NaviMap.getInstance().setMapFont(MapCookieHolder.getInstance().getFontSize());
		NaviMap.getInstance().setMapVisible(0, true);
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		NaviMap.getInstance().openglInit(0);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		NaviMap.getInstance().setGeometry(0, height, width, 0, 0);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		NaviMap.getInstance().doPaint(0);
	}

	private void judgeDayNight() {
		Calendar cal = Calendar.getInstance();
		int now = cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE);
		int start = NaviStore.getInstance().getStartTimeHour() * 60 + NaviStore.getInstance().getStartTimeMinute();
		int end = NaviStore.getInstance().getEndTimeHour() * 60 + NaviStore.getInstance().getEndTimeMinute();
		int oldColor = NaviMap.getInstance().getMapColor();
		// Times are minutes since midnight. For example, start 6:30 is 390, end 18:00 is 1080, and
		// noon is 720, which is day. The bounds are exclusive, so 6:30 itself counts as night.
		int newColor = (start < now && now < end) ? NaviMap.MAP_COLOR_DAY : NaviMap.MAP_COLOR_NIGHT;
		if (oldColor != newColor) {
			NaviMap.getInstance().setMapColor(newColor);
			refresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX();
		int y = (int) event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// With scrolling disabled, the first touch goes to the listeners as a map click
			// instead of to the engine. Scrolling is then re-enabled, so the disabled state lasts
			// for one touch only.
			if (mEnableScroll) {
				NaviMap.getInstance().mouseDown(0, x, y);
			} else {
				for (IMapSurfaceListener loopListener : new ArrayList<IMapSurfaceListener>(mMapSurfaceListenerList)) {
					loopListener.clickMap();
				}
			}
			mEnableScroll = true;
			break;
		case MotionEvent.ACTION_MOVE:
			// Only single-finger moves pan the map; during a two-finger gesture the engine gets no
			// moves, and scale is judged on pointer up.
			if (event.getPointerCount() == 1) {
				NaviMap.getInstance().mouseMove(0, x, y);
				if (mIsScrolling) {
					for (IMapSurfaceListener loopListener : new ArrayList<IMapSurfaceListener>(mMapSurfaceListenerList)) {
						loopListener.scrollDoing();
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			NaviMap.getInstance().mouseUp(0, x, y);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			mPinchStartDist = pinchDist(event);
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Spreading two fingers shows more detail (a smaller scale step), pinching shows more area.
			float dist = pinchDist(event);
			// A change within a factor of 1.2 is ignored. For example, from 200 px, ending above
			// 240 scales out and ending below about 166.7 scales in. A start distance of 0 means
			// no second finger was tracked.
			if (mMapViewAttributeChangeListener != null && mPinchStartDist > 0) {
				if (dist > mPinchStartDist * 1.2f) {
					mMapViewAttributeChangeListener.mapViewScaleOut();
				} else if (dist < mPinchStartDist / 1.2f) {
					mMapViewAttributeChangeListener.mapViewScaleIn();
				}
			}
			mPinchStartDist = 0;
			break;
		default:
			return super.onTouchEvent(event);
		}
		// Handled actions return true, so the view keeps getting the rest of the gesture.
		return true;
	}

	private static float pinchDist(MotionEvent event) {
		// With fewer than two pointers the distance is 0, which the pointer-up check treats as no
		// pinch.
		if (event.getPointerCount() < 2) {
			return 0;
		}
		float dx = event.getX(0) - event.getX(1);
		float dy = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	public void registerMapViewAttributeChangeListener(IMapViewAttributeChangeListener listener) {
		mMapViewAttributeChangeListener = listener;
	}

	/**
	 * The frame timer runs while at least one listener is registered.
	 */
	public void registerMapSurfaceListener(IMapSurfaceListener mapSurfaceListener) {
		// Duplicates are ignored; adding the first listener starts the frame timer after 1 ms.
		if (!mMapSurfaceListenerList.contains(mapSurfaceListener)) {
			if (mMapSurfaceListenerList.isEmpty()) {
				mHandler.postDelayed(mFreamTimerRunnable, 1);
			}
			mMapSurfaceListenerList.add(mapSurfaceListener);
		}
	}

	public void unregisterMapSurfaceListener(IMapSurfaceListener mapSurfaceListener) {
		// The timer stops only when a removal leaves the list empty.
		if (mMapSurfaceListenerList.remove(mapSurfaceListener) && mMapSurfaceListenerList.isEmpty()) {
			mHandler.removeCallbacks(mFreamTimerRunnable);
		}
	}

	public void enableScroll(boolean enable) {
		mEnableScroll = enable;
	}

	public void refresh() {
		NaviMap.getInstance().refresh(0);
		requestRender();
	}

	/**
	 * @param azimuth 0 heading-up, 1 north-up, 2 3D
	 * @param pitch 3D tilt in degrees, 0 for the flat modes
	 */
	public void azimuthChange(int azimuth, int pitch) {
		NaviMap.getInstance().azimuthChange(0, azimuth, pitch);
		MapCookieHolder.getInstance().getMajorMapCookie().setAzimuth(azimuth);
		refresh();
	}

	public int getAzimuth() {
		return NaviMap.getInstance().getAzimuth(0);
	}

	/**
	 * One step of the zoom buttons: scale is the new index into NaviMap.ScaleValue.
	 */
	public void scaleChange(int scale, boolean zoomIn) {
		CLog.i(TAG, "scaleChange " + scale + (zoomIn ? " in" : " out"));
		scaleChaneByValue(scale);
	}

	public void scaleChaneByValue(int scale) {
		NaviMap.getInstance().scaleChange(0, scale);
		MapCookieHolder.getInstance().getMajorMapCookie().setScale(scale);
		refresh();
	}

	public void openMapBy3D(GeoLocation loc, int scale, WdSearchPoint wdSearchPoint) {
		NaviMap.getInstance().setSearchPoint(wdSearchPoint, true);
		// Marks the map as scrolling until the engine reports an open point ready or a scroll end,
		// either of which clears it.
		mIsScrolling = true;
		NaviMap.getInstance().openMapWithParams(0, loc.getLongitude(), loc.getLatitude(),
				scale, -1, -1, mXAngle);
	}

	public void openMap(GeoLocation loc, int scale, WdSearchPoint wdSearchPoint) {
		mIsScrolling = true;
		NaviMap.getInstance().setSearchPoint(wdSearchPoint, true);
		NaviMap.getInstance().openMapWithParams(0, loc.getLongitude(), loc.getLatitude(),
				scale, -1, -1, -1);
	}

	public void openMap(GeoLocation loc, int scale) {
		mIsScrolling = true;
		NaviMap.getInstance().openMapWithParams(0, loc.getLongitude(), loc.getLatitude(),
				scale, -1, -1, -1);
	}

	public void openMap(GeoLocation loc) {
		NaviMap.getInstance().openMapWithPos(0, loc.getLongitude(), loc.getLatitude());
	}

	public void followCar() {
		NaviMap.getInstance().followCar(0);
	}

	public PickUpInfo getPickUpInfo() {
		return mPickUpInfo;
	}

	public GeoLocation getCenterPos() {
		return mCenterGeoLoc;
	}

	@Override
	public void MajorUpdateNotify() {
		// Engine callback that only queues a message, so the render request is made on the
		// handler's thread.
		mHandler.sendEmptyMessage(EVT_UPDATE_NOTIFY);
	}

	@Override
	public void OpenPointReadyNotify() {
		mHandler.sendEmptyMessage(EVT_OPEN_POINT_READY_NOTIFY);
	}

	@Override
	public void ScrollEndNotify() {
		mHandler.sendEmptyMessage(EVT_SCROLL_END_NOTIFY);
	}

	@Override
	public void ScrollBeginNotify() {
		mHandler.sendEmptyMessage(EVT_SCROLL_START_NOTIFY);
	}
}
