/*
 * A plain View that shows a bitmap half the window wide, redrawn through invalidate each time a
 * frame is signalled. Listeners registered here are told when the map is touched down, and each
 * new registration starts a 150 ms timer loop that keeps running while the view is visible. Match
 * updates store the car pose, and followCar then runs on the handler's thread to set DrawParam and
 * the view angles. Only the (Context, AttributeSet) constructor creates the listener list,
 * DrawParam and locations and seeds the pose; with the other constructors the list stays null, so
 * registration and touch notification do nothing.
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
import com.selverix.domain.DrawParam;
import com.selverix.domain.GeoLocation;
import com.selverix.domain.NITMatchResult;
import com.selverix.itface.IMapFrameReadyListener;
import com.selverix.itface.IMapSurfaceListener;
import com.selverix.itface.INitMatchUpdateListener;
import com.selverix.jni.NaviMap;
import com.selverix.jni.NaviNit;

import java.util.ArrayList;
import java.util.List;

public class MinorMapView extends View implements IMapFrameReadyListener,INitMatchUpdateListener{

	private static final String TAG = "MinorMapView";
	

    protected static final int EVT_FRAME_TIMER = 1;
	protected static final int EVT_FRAME_READY = 2;
	private static final int EVT_NIT_MATCH_UPDTTE = 3;
	private Bitmap mBitmap;
	private boolean mCursorAnimate = false;
	private boolean mPickUp = false;
	/**
	 * Holds no duplicates, because registration compares by equals before adding.
	 */
	private List<IMapSurfaceListener> mMapSurfaceListenerList;
	
	private long mXAngle = 76;
    private long mZAngle = 0;
	private Point mTouchPos = null;
	private DrawParam mDrawParam;
	private GeoLocation mCenterGeoLoc;
	private GeoLocation mCarGeoLoc;
	private long mCarAngle;
	private NITMatchResult mNitMatchResult = new NITMatchResult();
	/**
	 * Static and shared by all instances; it rises on each new registration and falls on each
	 * unregistration.
	 */
	private static int mTimerCnt = 0;
	
	Runnable mFreamTimerRunnable = new Runnable(){ 
        public void run() {   
        
        	Message message = Message.obtain();  
            message.what = EVT_FRAME_TIMER;  
            mHandler.sendMessage(message);    
        
        }     
    };

	
	Handler mHandler = new Handler() {  
        
        @Override  
        public void handleMessage(Message msg) { 
        	
        	switch(msg.what){
        	case EVT_FRAME_TIMER:
        		
        		// Each tick clears the center location. The loop stops for good once the view is
        		// not VISIBLE, and only a new registration restarts it.
        		mCenterGeoLoc = null;
        		if(getVisibility() == View.VISIBLE){
        			mHandler.postDelayed(mFreamTimerRunnable, 150);
        		}
        		break;
        	case EVT_FRAME_READY:
        		// Defers drawing to onDraw on the UI thread.
        		invalidate();
        		break;
        	case EVT_NIT_MATCH_UPDTTE:
        		followCar();
        		break;
        	}
        	super.handleMessage(msg);
        }
	};
	
	public MinorMapView(Context context) {
		super(context);
		CLog.i(TAG, "MinorMapView 1");
	}
	
	public MinorMapView(Context context, AttributeSet attrs){
		super(context,attrs);
		mMapSurfaceListenerList = new ArrayList<IMapSurfaceListener>();
		mDrawParam = new DrawParam();
		mCenterGeoLoc = new GeoLocation();
		mCarGeoLoc = new GeoLocation();
		// Takes the car pose from the current match, so followCar has a position before the first
		// update.
		NITMatchResult mr =  NaviNit.getInstance().getMatchResult();
		mCarGeoLoc = mr.getPos();
		mCarAngle = mr.getDir();
		mNitMatchResult = mr;
	}
	
	public MinorMapView(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
		CLog.i(TAG, "MinorMapView 3");
	}
	
	@Override
	protected void onDraw(Canvas canvas){	
		// Draws nothing until createMap has allocated the bitmap.
		if (mBitmap != null){
			canvas.drawBitmap(mBitmap, 0, 0, null);
		} 
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{	
		// Only touch-down notifies listeners; the event is still passed to View handling.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			clickMap();
		}
		return super.onTouchEvent(event);
	}
	

	private void clickMap() {
		if(mMapSurfaceListenerList != null){
			for(IMapSurfaceListener loopListener:mMapSurfaceListenerList){
				loopListener.clickMap();
			}
		}
	}

	public void createMap(){
		int winWidth = Depot.getInstance().getWinWidth();
		int winHeight = Depot.getInstance().getWinHeight();
		// Sizes that are not positive leave the old bitmap in place. An 800x480 window gives a
		// 400x480 bitmap.
		if(winWidth > 0 && winHeight > 0){
			mBitmap = null;
	        mBitmap = Bitmap.createBitmap(winWidth/2, winHeight, Bitmap.Config.RGB_565);
		}
	}
	private void startTimer(){
		
		mTimerCnt++;
		// Every call posts the same runnable again, and one removeCallbacks in stopTimer drops
		// every pending post of it.
		mHandler.postDelayed(mFreamTimerRunnable, 1);
		
	}
	
	private void stopTimer(){
		
		mTimerCnt--;
		mHandler.removeCallbacks(mFreamTimerRunnable);
	}
	
	public void refresh(){
	   	NaviMap.getInstance().refresh(1);
	}
	
	/**
	 * Same angle rules as in the surface class, but the heading comes from a fresh getMatchResult
	 * call. For example, azimuth 0 with direction 45 gives mZAngle 45 and mXAngle 0.
	 */
	public void followCar(){
		
		mDrawParam.CarGeoPos = mCarGeoLoc;
    	mDrawParam.CarAngle = mCarAngle;
    	mDrawParam.FollowCar = true;
    	mDrawParam.EnableDispCar = true;
    	mDrawParam.EnableStraightGuideLine = true;
    	MapCookieHolder.getInstance().getMinorMapCookie().getScale();
    	int azimuth = MapCookieHolder.getInstance().getMinorMapCookie().getAzimuth();
    	NITMatchResult mr =  NaviNit.getInstance().getMatchResult();
    	switch(azimuth)
    	{
    	case 0:
    		mZAngle = mr.getDir();
        	mXAngle = 0;
    		break;
    	case 1:
        	mZAngle = 0;
        	mXAngle = 0;
    		break;
    	case 2:
    		mZAngle = mr.getDir();
        	mXAngle = 76;
    		break;
    	}
	}
	
	public void playScale(int scaleValue)
	{
		
	}
	
	public void azimuthToNorth()
	{
		
    	mDrawParam.EnableCenterSink = false;
	}
	
	public void azimuthToHeadUp()
	{
		// Head-up takes its heading straight from the current match rather than waiting for the
		// next update.
		NITMatchResult mr =  NaviNit.getInstance().getMatchResult();
        mZAngle = mr.getDir();
		mDrawParam.EnableCenterSink = true;
	}
	
	public void azimuthTo3D()
	{
		mXAngle = 76;
		mDrawParam.EnableCenterSink = true;
		NITMatchResult mr =  NaviNit.getInstance().getMatchResult();
        mZAngle = mr.getDir();
	}
	
	public void registerMapSurfaceListener(IMapSurfaceListener listener){
		
		if(mMapSurfaceListenerList != null){
			boolean find = false;
			// A linear search by equals, so a listener that is already registered neither restarts
			// the timer nor is added twice.
			for(IMapSurfaceListener loopListener:mMapSurfaceListenerList){
				if(loopListener.equals(listener)){
					find = true;
					break;
				}
			}
			if(find == false){
				startTimer();
				mMapSurfaceListenerList.add(listener);
			}
		}
	}
	
	public void unregisterMapSurfaceListener(IMapSurfaceListener listener){
		
		if(mMapSurfaceListenerList != null){
			for(IMapSurfaceListener loopListener:mMapSurfaceListenerList){
				if(loopListener.equals(listener)){
					stopTimer();
					mMapSurfaceListenerList.remove(listener);
					// Breaking right after remove stops the for-each loop before its iterator can
					// see the changed list.
					break;
				}
			}
		}
	}

	@Override
	public void frameReady() {
		Message msg = Message.obtain();  
        msg.what = EVT_FRAME_READY;  
        mHandler.sendMessage(msg); 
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
