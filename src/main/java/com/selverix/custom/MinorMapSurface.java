/*
 * A SurfaceView that copies an off-screen RGB_565 bitmap onto its surface whenever a frame is
 * signalled, and keeps a DrawParam with the car position, heading, view angles and search point.
 * Calls that may come from other threads (frameReady and NitMatchUpdate) become mHandler messages,
 * so drawing and car-following run on the thread that built the view. surfaceCreated registers for
 * match updates, resets native state with uninit and init, sizes the bitmap to the view, applies
 * the current match, draws, and starts a frame timer that re-posts itself every 150 ms.
 * surfaceDestroyed undoes these steps, and a static counter shared by all instances decides when
 * native uninit runs.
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
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selverix.common.CLog;
import com.selverix.common.Depot;
import com.selverix.common.MapCookieHolder;
import com.selverix.domain.DrawParam;
import com.selverix.domain.GeoLocation;
import com.selverix.domain.NITMatchResult;
import com.selverix.domain.PickUpInfo;
import com.selverix.domain.WdSearchPoint;
import com.selverix.itface.IMapSurfaceListener;
import com.selverix.itface.INitMatchUpdateListener;
import com.selverix.jni.NaviNit;

import java.util.Timer;

public class MinorMapSurface extends SurfaceView implements SurfaceHolder.Callback, INitMatchUpdateListener{

	
	private static final String TAG = "MinorMapSurface";
	
	/**
	 * getMapMode returns one of these values, and followCar is the only shown code that sets one,
	 * MAP_MODE_FOCUS.
	 */
	public static final int MAP_MODE_FOCUS = 1;
	public static final int MAP_MODE_OPEN_BYPOINT = 2;
	public static final int MAP_MODE_SCROLL = 3;
	
	/**
	 * These codes are private to mHandler and only need to differ from each other.
	 */
	private static final int EVT_FRAME_READY = 0x100;
	private static final int EVT_FRAME_TIMER = 0x101;
	private static final int EVT_NIT_MATCH_UPDTTE = 0x102;
	
	private SurfaceHolder mSfHolder;
	private Bitmap mBitmap = null;
	private boolean mSurfaceEnable = false;
	
	private boolean mIsTouchDown = false;
	
	/**
	 * Tilt angle, set to 0 or 76 by followCar according to the azimuth setting, and to 76 by
	 * azimuthTo3D.
	 */
	private long xAngle = 76;
    public long zAngle = 0;
	private Point mTouchPos = null;
	
	public GeoLocation mCenterGeoLoc;
	
	public GeoLocation mCarGeoLoc;
	public long mCarAngle;
	public DrawParam mDrawParam;

	
	private IMapSurfaceListener mMapSurfaceListener = null;
	private boolean mEnableScroll = true;
	private boolean mIsScrolling = false;
	
	private int mBmpWidth;
	private int mBmpHeight;
	
	private int mMapMode = MAP_MODE_FOCUS;
	
	/**
	 * NitMatchUpdate replaces this whole object, and followCar reads its direction as the map
	 * heading for azimuth settings 0 and 2.
	 */
	private NITMatchResult mNitMatchResult = new NITMatchResult();
	
	private Timer mTimer;
	
	/**
	 * Static, so the count covers every MinorMapSurface in the process, not only this view.
	 */
	private static int mSurfaceRef = 0;
	
	private boolean mCursorAnimate;
	private boolean mPickUp;
	private PickUpInfo mPickUpInfo;
	private WdSearchPoint mSearchPoint;
	
	/**
	 * Posts EVT_FRAME_TIMER, and the handler answers by posting this runnable again after 150 ms,
	 * so the chain runs until removeCallbacks drops it.
	 */
	Runnable mFreamTimerRunnable = new Runnable(){ 
        public void run() {   
        
        	Message message = Message.obtain();  
            message.what = EVT_FRAME_TIMER;  
            mHandler.sendMessage(message);    
        
        }     
    };
    
    public void setCursorAnimate(boolean cur_ani)
    {
    	mCursorAnimate = cur_ani;
    }
    
    public void setPickUp(boolean pickup)
    {
    	mPickUp = pickup;
    }
    
    public void setSearchPoint(WdSearchPoint loc)
    {
    	mSearchPoint = loc;
    	mIsScrolling = true;
    }
	
	public MinorMapSurface(Context context) {
		super(context);
		this.initDefaults();
		this.setHolder();
	}
	
	/**
	 * Every constructor creates mTouchPos, mDrawParam, the locations and mTimer through initDefaults.
	 */
	public MinorMapSurface(Context context, AttributeSet attrs){
		super(context,attrs);
		CLog.i(TAG, "MinorMapSurface");
		this.initDefaults();
		this.setHolder();
	}
	
	public MinorMapSurface(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
		this.initDefaults();
		this.setHolder();
	}
	
	private void setHolder(){
		mSfHolder = this.getHolder();
		mSfHolder.addCallback(this);
	}
	
	/**
	 * The center, the car location and DrawParam.CarGeoPos start as one shared object, so the
	 * field-by-field writes in playGeoLocation and followCar also move the value returned by
	 * getCenterPos, until a reference is replaced.
	 */
	private void initDefaults(){
		mTouchPos = new Point();
		mDrawParam = new DrawParam();
		mCenterGeoLoc = new GeoLocation();
		mCenterGeoLoc.Longitude = 1137421056;
		mCenterGeoLoc.Latitude = 385271680;
		mCarGeoLoc = mCenterGeoLoc;
		mDrawParam.FollowCar = false;
		mDrawParam.CarGeoPos = mCenterGeoLoc;
		mDrawParam.EnableCenterSink = true;
		mTimer = new Timer();
	}
	
	
	private void setTimerTask(){
			
		 // A 1 ms delay starts the 150 ms chain almost at once.
		 mHandler.postDelayed(mFreamTimerRunnable, 1);
		 
	}
	
	/**
	 * Copies the last stored car position, angle and search point into mDrawParam, and turns
	 * center sink off.
	 */
	public void playGeoLocationScaleZX(GeoLocation centerloc,long scale)
	{
		mDrawParam.CarGeoPos = mCarGeoLoc;
		mDrawParam.CarAngle = mCarAngle;
		mDrawParam.FollowCar = false;
		mDrawParam.EnableDispCar = true;
		mDrawParam.EnableCenterSink = false;
		mDrawParam.SearchPoint = mSearchPoint;
	}
	
	public void playGeoLocation(GeoLocation centerloc, GeoLocation carloc, long carangle){

    	// Coordinates are copied into the existing CarGeoPos object instead of replacing it, so
    	// every holder of that object sees the new position.
    	mDrawParam.CarGeoPos.Longitude = carloc.Longitude;
    	mDrawParam.CarGeoPos.Latitude = carloc.Latitude;
    	mDrawParam.CarAngle = carangle;
    	mDrawParam.FollowCar = false;
    	mDrawParam.EnableDispCar = true;
    	
    }
	
	/**
	 * Sets the car pose and follow flags, then picks the view angles from the minor map cookie's
	 * azimuth. For 0 the heading is the match direction and the tilt is 0. For 1 both angles are
	 * 0. For 2 the heading is the match direction and the tilt is 76. Any other value leaves the
	 * angles as they were. For example, azimuth 2 with a match direction of 90 gives zAngle 90 and
	 * xAngle 76; the heading comes from mNitMatchResult, not from the angle argument.
	 */
	public void followCar(GeoLocation loc, long angle)
	{
		mMapMode = MAP_MODE_FOCUS;
		mDrawParam.CarGeoPos.Longitude = loc.Longitude;
    	mDrawParam.CarGeoPos.Latitude = loc.Latitude;
    	mDrawParam.CarAngle = angle;
    	mDrawParam.FollowCar = true;
    	mDrawParam.EnableDispCar = true;
    	mDrawParam.EnableStraightGuideLine = true;
    	MapCookieHolder.getInstance().getMinorMapCookie().getScale();
    	int azimuth = MapCookieHolder.getInstance().getMinorMapCookie().getAzimuth();
    	switch(azimuth)
    	{
    	case 0:
    		zAngle = mNitMatchResult.getDir();
        	xAngle = 0;
    		break;
    	case 1:
        	zAngle = 0;
        	xAngle = 0;
    		break;
    	case 2:
    		zAngle = mNitMatchResult.getDir();
        	xAngle = 76;
    		break;
    	}
	}
	
	public void playScale(int scaleValue)
	{
		
	}
	
	
	
	/**
	 * Only the center-sink flag changes here; the view angles are set again on the next followCar.
	 */
	public void azimuthToNorth()
	{
		
    	mDrawParam.EnableCenterSink = false;
	}
	
	public void azimuthToHeadUp()
	{
		mDrawParam.EnableCenterSink = true;
	}
	
	public void azimuthTo3D()
	{
		xAngle = 76;
		mDrawParam.EnableCenterSink = true;
	}
	
	/**
	 * Replaces the bitmap with one the size of the window. createBitmap throws if Depot reports a
	 * width or height of 0.
	 */
	public void switchToFullMode()
	{
		mBmpWidth = Depot.getInstance().getWinWidth();
		mBmpHeight = Depot.getInstance().getWinHeight();
		
		{
	        mBitmap = null;
			
			if (mBitmap == null) {
		        mBitmap = Bitmap.createBitmap(mBmpWidth, mBmpHeight, Bitmap.Config.RGB_565);
	        }
			
			
		}
	
	}
	
	public void switchToRightMode()
	{
		mBmpWidth = Depot.getInstance().getWinWidth();
		mBmpHeight = Depot.getInstance().getWinHeight();
		
		{
	        mBitmap = null;
			
			if (mBitmap == null) {
		        // Half the window width is used, so an 800x480 window gives a 400x480 bitmap; a
		        // window width of 1 gives width 0, which createBitmap rejects.
		        mBitmap = Bitmap.createBitmap(mBmpWidth/2, mBmpHeight, Bitmap.Config.RGB_565);
	        }
			
			
		}
		
	}
	
	/**
	 * May be called from any thread, because the draw is only queued here and drawMap runs on the
	 * handler's thread.
	 */
	public void frameReady()
	{
		Message msg = Message.obtain();  
        msg.what = EVT_FRAME_READY;  
        mHandler.sendMessage(msg); 
	}
	
	public GeoLocation getCenterPos()
	{
		return mCenterGeoLoc;
	}
	
	Handler mHandler = new Handler() {  
        
        @Override  
        public void handleMessage(Message msg) { 
        	
        	switch(msg.what){
        	case EVT_FRAME_TIMER:
        		
        		mHandler.postDelayed(mFreamTimerRunnable, 150);
        		break;
        	case EVT_FRAME_READY:
        		drawMap();
        		break;
        	case EVT_NIT_MATCH_UPDTTE:
        		followCar(mCarGeoLoc, mCarAngle);
        		break;
        	}
        	super.handleMessage(msg);
        }
	};
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{	
		return super.onTouchEvent(event);
	}
	
	public int getMapMode()
	{
		return mMapMode;
	}

	/**
	 * Does nothing until surfaceCreated has enabled the surface. The canvas is posted in finally,
	 * so a failure while drawing still releases the locked surface.
	 */
	private void drawMap() {
		if (!mSurfaceEnable) return;
		Canvas canvas = null;
		try {
			synchronized (mSfHolder) {
				canvas = mSfHolder.lockCanvas();
				
				if(mBitmap != null){
					// The bitmap is drawn at the top-left without scaling, so in right mode it
					// covers only the left half.
					canvas.drawBitmap(mBitmap, 0, 0, null);
				}
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (canvas != null) {
				mSfHolder.unlockCanvasAndPost(canvas);
			}
		}
		
	}

	public native void init();
	public native void uninit();

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		CLog.i(TAG, "surfaceChanged " + mSurfaceRef);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
		NaviNit.getInstance().registerNitMatchUpdateListener(this);
		
			// Lowers the shared count to at most 1 before counting this surface, so after creation
			// the count is 1 or 2. A count of 0 becomes 1, and 3 becomes 2.
			while(mSurfaceRef > 1)
			{
				mHandler.removeCallbacks(mFreamTimerRunnable);
				mSurfaceRef--;
			}
			mSurfaceRef++;
			CLog.i(TAG, "surfaceCreated " + mSurfaceRef);
			
			// When no other surface is live, uninit before init makes a repeated create start over
			// from a fresh native state.
			if (mSurfaceRef == 1) this.uninit();
	        // Clearing the bitmap here makes the block below always run after init, sizing the
	        // bitmap to the view's current width and height.
	        mBitmap = null;
	        mSurfaceEnable = true;
			this.init();
			
			 if (mBitmap == null) {
				 mBitmap = Bitmap.createBitmap(this.getWidth(),this.getHeight(),Bitmap.Config.RGB_565);
				 // Seeds the car pose from the current match, so the first frame has a pose before
				 // any update arrives.
				 NITMatchResult mr =  NaviNit.getInstance().getMatchResult();
				 followCar(mr.getPos(),mr.getDir());
				 drawMap();
				 setTimerTask();
			 }
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		NaviNit.getInstance().unregisterNitMatchUpdateListener(this);
		
		// Native uninit runs and drawing stops only when the shared count reaches 0. The frame
		// timer is removed in every case.
		mSurfaceRef--;
		CLog.i(TAG, "surfaceDestroyed " + mSurfaceRef);
		if(mSurfaceRef == 0)
		{
			this.uninit();
			mSurfaceEnable = false;
	        mBitmap = null;
	     
		}
		 mHandler.removeCallbacks(mFreamTimerRunnable);
	}
	
	/**
	 * Registering null stops the frame timer, but a non-null listener does not restart it.
	 */
	public void registerMapSurfaceListener(IMapSurfaceListener listener){
		mMapSurfaceListener = listener;
		if(mMapSurfaceListener == null){
			mHandler.removeCallbacks(mFreamTimerRunnable);
		}
	}
	
	public void enableScroll(boolean enable){
		mEnableScroll = enable;
	}
	
	public PickUpInfo getPickUpInfo()
	{
		return mPickUpInfo; 
	}

	@Override
	public void NitMatchUpdate(NITMatchResult matchResult) {
		synchronized (mNitMatchResult) {
			mNitMatchResult = matchResult;
			mCarGeoLoc = mNitMatchResult.pos;
			mCarAngle = mNitMatchResult.dir;
        }
		
		Message msg = Message.obtain();  
        msg.what = EVT_NIT_MATCH_UPDTTE;  
        mHandler.sendMessage(msg); 
	}

	
}
