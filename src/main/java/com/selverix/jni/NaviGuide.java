/*
 * Bridges native guidance code and the app. Native methods declared at the end set destinations,
 * route courses, guidance and demo playback. Static notify methods pass events to listeners that
 * the UI registers through the singleton. setDestPos reads stored destinations and pushes the
 * valid ones to the native side. The simulation methods keep demo status and speed in Java fields
 * and forward each change to native setters, so those fields only reflect changes made through
 * these methods.
 */
package com.selverix.jni;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.selverix.common.CLog;
import com.selverix.dao.DestInfoDao;
import com.selverix.domain.DestInfo;
import com.selverix.domain.EEyeInfo;
import com.selverix.domain.GeoLocation;
import com.selverix.domain.LaneData;
import com.selverix.domain.RemainInfo;
import com.selverix.domain.TourLink;
import com.selverix.itface.IArrivedListener;
import com.selverix.itface.IContinueNewSimuListener;
import com.selverix.itface.IEEyeUpdateListener;
import com.selverix.itface.ILaneUpdateListener;
import com.selverix.itface.IRerouteListener;
import com.selverix.itface.IRoadNameChangeListener;
import com.selverix.itface.ITourUpdateListener;
import com.selverix.sound.TtsPlayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class NaviGuide {
	
	static long mPrevTime = 0;

	public static final int REROUTE_KIND_NORMAL = 0;
	public static final int REROUTE_KIND_JUMP = 1;
	public static final int REROUTE_KIND_TMC = 2;
	public static final int REROUTE_KIND_CHARGE = 3;

	// listener
	private static IRerouteListener mRerouteListener;
	private static IContinueNewSimuListener mContinueNewSimuListener;
	private static IArrivedListener mArrivedListener;
	private static IRoadNameChangeListener mRoadNameChangeListener;
	private static List<ITourUpdateListener> mTourUpdateListener;
	private static ILaneUpdateListener mLaneUpdateListener;
    private static IEEyeUpdateListener mEEyeUpdateListener;
    // end listener
    
    private static NaviGuide mInstance = null;
    private static boolean mIsBTConnect = false;
    
    private static final String TAG = "NaviGuide";
    
    // simulation
    public static final int DEMO_STATUS_INVALID = 0;
    public static final int DEMO_STATUS_RUN = 1;
    public static final int DEMO_STATUS_PAUSE = 2;
    public static final int DEMO_SPEED_1X = 1;
    public static final int DEMO_SPEED_2X = 2;
    public static final int DEMO_SPEED_4X = 4;
    public static final int DEMO_SPEED_8X = 8;
    public static final int DEMO_SPEED_16X = 16;
    
    /**
     * Starts invalid and is changed only by startSimu, pauseSimu, resumeSimu and stopSimu; the
     * native demo state is never read back into it.
     */
    private int mDemoStatus = DEMO_STATUS_INVALID;
    /**
     * Java-side copy of the demo speed multiplier; it starts at 2X, but startSimu resets it to 4X.
     */
    private int mDemoSpeed = DEMO_SPEED_2X;
    // end simulation

	private NaviGuide() {
		// The tour-update list sits in a static field but is created only here, so before the
		// first getInstance call the tour register and notify methods find it null and do nothing.
		mTourUpdateListener = new ArrayList<ITourUpdateListener>();
	}

	public static synchronized NaviGuide getInstance() {
		if (null == mInstance) {
			mInstance = new NaviGuide();
		}
		return mInstance;
	}
	
	//////////////
	// databae
	/////////////
	public boolean setDestPos(Context context) {
		boolean result = false;
		// Five fixed slots match the five stored destination indexes read below; arrCnt counts how
		// many of them are filled, packed from the front.
		GeoLocation[] arrDestPos = new GeoLocation[5];
		GeoLocation[] arrGuideDestPos = new GeoLocation[5];
		String[] arrDestName = new String[5];
		int[] arrDestIdx = new int[5];
		int arrCnt = 0;
		
		// 초기화
		DestInfoDao dao = new DestInfoDao(context);
		
		// get runtime destinfo
		DestInfo destInfo = null;
		
		for( int i = 0; i < 5; i++ ) {
			destInfo = dao.get(i);
			// Invalid slots are skipped without leaving gaps: if only slots 1 and 3 are valid,
			// they land at positions 0 and 1 and arrCnt ends at 2.
			if( destInfo.valid )
			{
				arrDestPos[arrCnt] = new GeoLocation();
				arrDestPos[arrCnt] = destInfo.pos;
				arrGuideDestPos[arrCnt] = new GeoLocation();
				arrGuideDestPos[arrCnt] = destInfo.guidePos;
				arrDestName[arrCnt] = new String();
				arrDestName[arrCnt] = destInfo.name;
				arrDestIdx[arrCnt] = destInfo.idx;
				arrCnt++;
				
				result = true;
			}
		}
		
		// With no valid destination the native setter is not called and false is returned.
		if( result )
		{
			// pass only the valid destinations
			GeoLocation[] newArrDestPos = new GeoLocation[arrCnt];
			GeoLocation[] newArrGuideDestPos = new GeoLocation[arrCnt];
			String[] newArrDestName = new String[arrCnt];
			for( int i = 0; i < arrCnt; i++ ) {
				newArrDestPos[i] = new GeoLocation();
				newArrGuideDestPos[i] = new GeoLocation();
				newArrDestName[i] = new String();
				
				newArrDestPos[i] = arrDestPos[i];
				newArrGuideDestPos[i] = arrGuideDestPos[i];
				newArrDestName[i] = arrDestName[i];
			}
			getInstance().setTargetPos(newArrDestPos, newArrGuideDestPos, newArrDestName);	//jni
		}

		return result;
	}
	
	////////////////////
	// listener
	////////////////////
	// reroute
	public static void RerouteNotify(int rerouteKind)
	{
		CLog.i(TAG, "RerouteNotify");
		if( mRerouteListener != null )
		{
			mRerouteListener.reroute(rerouteKind);
		}
	}
	
	/**
	 * Each register method for a single-listener event overwrites the previous listener, so only
	 * the latest one receives events, and passing null stops delivery.
	 */
	public void registerRerouteListener(IRerouteListener l)
	{
		mRerouteListener = l;
	}
	
	// continue new simulation
	public static void ContinueNewSimuNotify() {
		if( mContinueNewSimuListener != null )
		{
			mContinueNewSimuListener.continueNewSimu();
		}
	}
	
	public void registerContinueNewSimuListener(IContinueNewSimuListener l)
	{
		mContinueNewSimuListener = l;
	}
	
	// arrived
	public static void ArrivedNotify() {
		if(mArrivedListener != null)
		{
			mArrivedListener.arrived();
		}
	}
	
	public void registerArrivedListener(IArrivedListener l)
	{
		mArrivedListener = l;
	}
	
	// road name change
	public static void RoadNameChangeNotify() {
		if(mRoadNameChangeListener != null)
		{
			mRoadNameChangeListener.roadNameChange();
		}
	}
	
	public void registerRoadNameChangeListener(IRoadNameChangeListener l)
	{
		mRoadNameChangeListener = l;
	}
	
	// tour update
	public static void TourUpdateNotify() {
		if(mTourUpdateListener != null)
		{
			// Listeners are called in the order they were registered.
			for(ITourUpdateListener l : mTourUpdateListener)
			{
				l.TourUpdate();
			}
		}
	}
	
	public void registerTourUpdate(ITourUpdateListener l)
	{
		if(mTourUpdateListener != null)
		{
			boolean exist = false;
			// Duplicates are detected with equals, so registering the same listener twice still
			// yields one callback per event.
			for(ITourUpdateListener tmp : mTourUpdateListener)
			{
				if(tmp.equals(l))
				{
					exist = true;
					break;
				}
			}
			
			if(!exist)
			{
				mTourUpdateListener.add(l);
			}
		}
	}
	
	public void unregisterTourUpdate(ITourUpdateListener l)
	{
		if(mTourUpdateListener != null)
		{
			for(ITourUpdateListener tmp : mTourUpdateListener)
			{
				// Removal stops at the first match; breaking right after remove keeps the for-each
				// iterator from advancing over the changed list, which would throw
				// ConcurrentModificationException.
				if(tmp.equals(l))
				{
					mTourUpdateListener.remove(l);
					break;
				}
			}
		}
	}
	
	public static void LaneUpdateNotify(boolean ready) {
		if( mLaneUpdateListener != null ) {
			// The ready flag is passed straight through to the one registered lane listener.
			mLaneUpdateListener.LaneUpate(ready);
		}
	}
	
	public void registerLaneUpdate(ILaneUpdateListener l) {
		mLaneUpdateListener = l;
	}
	
	public static void EEyeUpdateNotify(boolean isReadyEEye) {
		if( mEEyeUpdateListener != null ) {
			mEEyeUpdateListener.EEyeUpdate(isReadyEEye);
		}
	}
	
	public void registerEEyeUpdate(IEEyeUpdateListener l) {
		mEEyeUpdateListener = l;
	}
	/////////////////////////
	// end listener
	/////////////////////////
	
	/////////////////////////
	// tts/sound
	/////////////////////////
	public static void SoundPlayNotify(byte[] data, int size) {
	}
	
	public static void TTSPlay() {
		String text = NaviGuide.getInstance().getTTS();
		// Text must be non-empty and longer than two characters; shorter strings returned by
		// getTTS are dropped without logging.
		if( !TextUtils.isEmpty(text) && text.length() > 2 ) {
			CLog.i(TAG, text);
			TtsPlayer.getInstance().play(true, text);
		}
	}
	
	public void setBTConnect(boolean isConnect) {
		mIsBTConnect = isConnect;
	}
	
	/**
	 * Applies the same length filter as TTSPlay but passes false instead of true as the first play
	 * argument.
	 */
	public static void playBTVoice(String text) {
		if( !TextUtils.isEmpty(text) && text.length() > 2 ) {
			Log.i(TAG, text);
			TtsPlayer.getInstance().play(false,text);
		}
	}
	///////////////////////
	// end tts/sound
	///////////////////////
	
	////////////////////////////////////////////
	// simulation
	////////////////////////////////////////////
	public int getDemoStatus() {
		return mDemoStatus;
	}
	
	public void startSimu() {
		// Skip mode is cleared first so that a skip set earlier by changeSimuSpeed does not carry
		// into the new demo.
		setDemoSkip(false);
		mDemoStatus = DEMO_STATUS_RUN;
		// Only the Java field is set here, without a setDemoSpeed call; later speed changes step
		// from 4X, so changeSimuSpeed then moves to 8X.
		mDemoSpeed = DEMO_SPEED_4X;
		startDemo();
	}
	
	public void stopSimu() {
		mDemoStatus = DEMO_STATUS_INVALID;
		stopDemo();
	}
	
	public void pauseSimu() {
		mDemoStatus = DEMO_STATUS_PAUSE;
		pauseDemo();
	}
	
	public void resumeSimu() {
		mDemoStatus = DEMO_STATUS_RUN;
		resumeDemo();
	}
	
	/**
	 * Cycles 2X, 4X, 8X, then 8X with skip on, then back to 2X with skip off, resending the speed
	 * natively at each step. A speed of 1X or 16X matches no case and is resent unchanged.
	 */
	public void changeSimuSpeed() {
		// Skip state is read from the native side, so a skip set anywhere also triggers the return
		// to 2X.
		if( isDemoSkip() ) {
			mDemoSpeed = DEMO_SPEED_2X;
			setDemoSkip(false);
			setDemoSpeed(mDemoSpeed);
		} else {
			if( mDemoSpeed == DEMO_SPEED_8X ) {
				setDemoSkip(true);
				setDemoSpeed(mDemoSpeed);
			} else {
				switch( mDemoSpeed ) {
				case DEMO_SPEED_2X:
					mDemoSpeed = DEMO_SPEED_4X;
					break;
				case DEMO_SPEED_4X:
					mDemoSpeed = DEMO_SPEED_8X;
					break;
				case DEMO_SPEED_8X:
					mDemoSpeed = DEMO_SPEED_2X;
					break;
				}
				setDemoSpeed(mDemoSpeed);
			}
		}
	}
	
	/**
	 * Steps up through 1X, 2X, 4X and 8X and stops there: at 8X or 16X the value stays the same
	 * and is resent.
	 */
	public void addSimuSpeed() {
		switch( mDemoSpeed ) {
		case DEMO_SPEED_1X:
			mDemoSpeed = DEMO_SPEED_2X;
			break;
		case DEMO_SPEED_2X:
			mDemoSpeed = DEMO_SPEED_4X;
			break;
		case DEMO_SPEED_4X:
			mDemoSpeed = DEMO_SPEED_8X;
			break;
		}
		
		setDemoSpeed(mDemoSpeed);
	}
	
	/**
	 * Steps down one level, with 16X going to 8X; 1X is the floor and is resent unchanged.
	 */
	public void minusSimuSpeed() {
		switch( mDemoSpeed ) {
		case DEMO_SPEED_2X:
			mDemoSpeed = DEMO_SPEED_1X;
			break;
		case DEMO_SPEED_4X:
			mDemoSpeed = DEMO_SPEED_2X;
			break;
		case DEMO_SPEED_8X:
			mDemoSpeed = DEMO_SPEED_4X;
			break;
		case DEMO_SPEED_16X:
			mDemoSpeed = DEMO_SPEED_8X;
			break;
		}
		
		setDemoSpeed(mDemoSpeed);
	}
	
	public int getSimuSpeedVal() {
		return mDemoSpeed;
	}
	
	public String getSimuSpeed() {
		// Any value outside the five speed constants is shown as 1X.
		String str = "1X";
		
		switch( mDemoSpeed ) {
		case DEMO_SPEED_1X:
			str = "1X";
			break;
		case DEMO_SPEED_2X:
			str = "2X";
			break;
		case DEMO_SPEED_4X:
			str = "4X";
			break;
		case DEMO_SPEED_8X:
			str = "8X";
			break;
		case DEMO_SPEED_16X:
			str = "16X";
			break;
		}
		
		return str;
	}
	////////////////////////////////////////////
	// end simulation
	////////////////////////////////////////////

	// courses
	public native void setEEyeGuideType(boolean existCamera, boolean suburban, boolean autoTollgate, boolean compareSpeed);
	/**
	 * Takes the three parallel arrays built by setDestPos, where each index holds one valid
	 * destination.
	 */
	public native void setTargetPos(GeoLocation[] destPos, GeoLocation[] guideDestPos, String[] destName);
	public native int getTourCount();
	public native TourLink[] getTourLink(int startIdx, int endIdx);
	public native TourLink getTourLinkByIdx(int idx);
	public native TourLink[] getHWTourLink();
	public native void touchVoice();
	public native void startGuide();
	public native void stopGuide();
	public native void rerouteCalcFinish(int result);
	public native void detourCalcFinish(int result);
	public native void oneCusCalcFinish(int result);
	public native void goBackCalcFinish(int result);
	public native void avoidCalcFinish(int result);
	public native void restoreRouteCalcFinish(int result);
	public native void selectOneCus(int idx);
	public native void setDemoSpeed(int speed);
	public native void startDemo();
	public native void stopDemo();
	public native void pauseDemo();
	public native void resumeDemo();
	public native void setAvoidTourLink(int idx);
	public native String getTTS();
	public native void showOneCourse(int idx);
	public native void showAllCourse(int idx);
	public native void deleteCourse();
	public native boolean isDemo();
	public native boolean isDemoSkip();
	public native void setDemoSkip(boolean skip);
	public native boolean isGuide();
	public native int getFirstTourChargePileId();
	public native TourLink getLaneTour();
	public native LaneData[] getLaneData();
	public native EEyeInfo getEEyeInfo();
	public native TourLink getSimpleTour();
	public native String getSimpleInName();
	public native RemainInfo getRemainInfo(int masterIdx, boolean detail);
	public native String getCarName();
	
	public native void continueNewCircle();
}
