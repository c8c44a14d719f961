/*
 * Connects a voice assistant's navigation requests to the local navigation engine and sends the
 * results back as JSON. Most public callbacks check that navigation has started, store any request
 * code needed later, and post a message to mHandler. The handler does the work on the looper of
 * the thread that built the client. Keyword and charging-pile searches reply straight away. Nearby
 * and along-route category searches start an engine query that finishes in searchFinish, which
 * reads the mIsAroundSrching or mIsClassSrching flag set beforehand to route the result count back
 * to the handler. Replies go to NavigationService.listener as JSON array strings of at most ten
 * records.
 */
package com.selverix.ifly;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.navi.NaviClient;
import com.iflytek.navigationservice.NavigationService;
import com.selverix.common.CLog;
import com.selverix.common.Depot;
import com.selverix.common.Utility;
import com.selverix.dao.DestInfoDao;
import com.selverix.domain.CommLocus;
import com.selverix.domain.DestInfo;
import com.selverix.domain.GeoLocation;
import com.selverix.domain.SdbChangingPile;
import com.selverix.domain.SdbDistDesc;
import com.selverix.domain.SdbPoiRec;
import com.selverix.domain.WdSearchPoint;
import com.selverix.itface.ISearchFinishListener;
import com.selverix.itface.ITtsOneCusCalcFinishListener;
import com.selverix.jni.NaviCus;
import com.selverix.jni.NaviGuide;
import com.selverix.jni.NaviNit;
import com.selverix.jni.NaviPoi;
import com.selverix.jni.NaviStore;
import com.selverix.navi.MainActivity;
import com.selverix.sound.TtsPlayer;

import org.json.JSONObject;

public class IFlyNaviClient extends NaviClient implements
		ITtsOneCusCalcFinishListener,ISearchFinishListener {

	private static final String TAG = "IFlyNaviClient";
	/**
	 * Set by aroundSrch just before an engine around query, then read and cleared by searchFinish.
	 * Only one of the two is set per query: this one for nearby (kind 0), mIsClassSrching for
	 * along-route (kind 2).
	 */
	private boolean mIsAroundSrching = false;
	private boolean mIsClassSrching = false;
	/**
	 * Sentinel kind code, not passed to the engine. aroundSrch recognises it and answers from the
	 * charging-pile query instead, and it is echoed as "poikind" in those results.
	 */
	private static final int CHARGE_TMP_ID = 0xfffe;

	/**
	 * Values of Message.what posted to mHandler. Each public request and each completion has its
	 * own value.
	 */
	private static final int EVT_IFLY_NAVI_LOCATION = 1;
	private static final int EVT_IFLY_NAVI_SRCHPOI = 2;
	private static final int EVT_IFLY_NAVI_FROMCAR = 3;
	private static final int EVT_IFLY_NAVI_CALC_FINISH = 4;
	private static final int EVT_IFLY_NAVI_HOME = 5;
	private static final int EVT_IFLY_NAVI_COMPANY = 6;
	private static final int EVT_IFLY_NAVI_NEARBY = 7;
	private static final int EVT_IFLY_NAVI_ALONG_ROUTE = 8;
	private static final int EVT_IFLY_NAVI_NEARBY_FINISH=9;
	private static final int EVT_IFLY_NAVI_ALONG_ROUTE_FINISH=10;
	/**
	 * The raw request string from searchPoiNearby, kept so the finish case can log it and use it
	 * in the spoken "none found" reply.
	 */
	private String mNearbyKey;
	/**
	 * Saved when the request arrives, because the result is sent later from searchFinish's
	 * message, which carries only the count.
	 */
	private int mNearbyRequestCode=0;
	
	private String mAlongRouteKey;
	private int mAlongRouteRequestCode=0;
	/**
	 * Request code for the charging-pile reply, copied from the nearby or along-route code
	 * depending on which path asked.
	 */
	private int mChargeRequestCode=0;
	
	private Context mContext;
	public IFlyNaviClient(Context context) {
		super(context);
		// Registered in the constructor, so it is in place before any search request can be posted
		// to the handler.
		NaviPoi.getInstance().registerTtsArndSearch(this);
		mContext=context;
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this client, so
	 * every case below runs on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case EVT_IFLY_NAVI_LOCATION: {
				// The main activity is opened first, then the spoken position is built from the
				// car name string.
				enterMainActivity("goback_map");
				String strAddress = NaviGuide.getInstance().getCarName();
				if (TextUtils.isEmpty(strAddress)) {
					break;
				}
				// Expects "road(distance)". For "X路(200米)", startIndex is 2, distanceStr is
				// "200米", roadStr is "X路", and the speech is "您当前位置在,200米,X路附近". Without "(",
				// startIndex is -1, so distanceStr is the whole string minus its last character
				// and roadStr stays empty.
				int startIndex = strAddress.indexOf("(");
				String distanceStr = strAddress.substring(startIndex + 1,
						strAddress.length() - 1);
				String roadStr = "";
				if (startIndex > 0) {
					roadStr = strAddress.substring(0, startIndex);
				}
				String text = "";
				if (!TextUtils.isEmpty(distanceStr)) {
					text = "您当前位置在," + distanceStr;
				}
				if (!TextUtils.isEmpty(roadStr)) {
					text += ",";
					text += roadStr;
				}
				if (!TextUtils.isEmpty(text)) {
					text += "附近";
				}
				TtsPlayer.getInstance().play(text);
			}
				break;
			case EVT_IFLY_NAVI_SRCHPOI:
				searchPoi(msg);
				break;
			case EVT_IFLY_NAVI_FROMCAR:
				setVRDest(msg);
				enterMainActivity("voice_guide");
				break;
			// A missing home, or one with a zero coordinate, is announced by speech.
			// setFavoritePoiResult is still called and reports the same case with status -4.
			case EVT_IFLY_NAVI_HOME:{
				CommLocus commLocus=NaviPoi.getInstance().commlocHomeGet();
				if(commLocus==null||commLocus.pos.Latitude==0||commLocus.pos.Longitude==0) {
					TtsPlayer.getInstance().play("没有找到家位置");
				}
				setFavoritePoiResult(msg.arg1,commLocus);
				
				}
				break;
			case EVT_IFLY_NAVI_COMPANY:{
				CommLocus commLocus=NaviPoi.getInstance().commlocCompanyGet();
				if(commLocus==null||commLocus.pos.Latitude==0||commLocus.pos.Longitude==0) {
					TtsPlayer.getInstance().play("没有找到公司位置");
				}
				setFavoritePoiResult(msg.arg1,commLocus);
				}
				break;
			// The request string is stored before the search so the finish case can name it. Kind
			// 0 selects a nearby search.
			case EVT_IFLY_NAVI_NEARBY:
				mNearbyKey = (String) msg.obj;
				aroundSrch(mNearbyKey, 0);
				// Kind 2 selects a search along the active route. searchPoiAlongRoute only posts
				// this after checking that guidance is running.
				break;	case EVT_IFLY_NAVI_ALONG_ROUTE:
				mAlongRouteKey = (String) msg.obj;
				aroundSrch(mAlongRouteKey, 2);
				break;
			// arg1 is the engine's result count from searchFinish. A count of zero or less is
			// spoken and no listener reply is sent.
			case EVT_IFLY_NAVI_NEARBY_FINISH: {
				CLog.i(TAG,"周边检索："+mNearbyKey+" 的个数:"+msg.arg1);
				if(msg.arg1<=0) {
					TtsPlayer.getInstance().play("附近没有"+mNearbyKey);
					break;
				}
				setAroundSearchResult(mNearbyRequestCode,msg.arg1);
			}
			break;
			case EVT_IFLY_NAVI_ALONG_ROUTE_FINISH: {
				CLog.i(TAG,"沿途检索："+mAlongRouteKey+" 的个数:"+msg.arg1);
				if(msg.arg1<=0) {
					TtsPlayer.getInstance().play("沿途没有"+mAlongRouteKey);
					break;
				}
				setAroundSearchResult(mAlongRouteRequestCode,msg.arg1);
			}
			default:
				break;
			}
		}
	};
	/**
	 * Pairs a spoken category name with the engine kind code used for around queries.
	 */
	private class Name2PoiCode {
		public String name;
		public int poiCode;
		public Name2PoiCode(String name,int poiCode) {
			this.name=name;
			this.poiCode=poiCode;
		}
	};
	/**
	 * aroundSrch scans this list in order for an exact name match. Several names share one code,
	 * and the two charging names map to CHARGE_TMP_ID.
	 */
	Name2PoiCode mName2PoiCodeArray[]={
			new Name2PoiCode("加油站",0x1820),
			new Name2PoiCode("停车场",0x2020),
			new Name2PoiCode("快餐",0x820),
			new Name2PoiCode("中餐馆",0x860),
			new Name2PoiCode("餐馆",0x860),
			new Name2PoiCode("饭店",0x860),
			new Name2PoiCode("美食",0x860),
			new Name2PoiCode("银行",0x4820),
			new Name2PoiCode("医院",0x3860),
			new Name2PoiCode("超市",0x1020),
			new Name2PoiCode("药店",0x1120),
			new Name2PoiCode("公共厕所",0x38e0),
			new Name2PoiCode("厕所",0x38e0),
			new Name2PoiCode("WC",0x38e0),
			new Name2PoiCode("充电桩",CHARGE_TMP_ID),
			new Name2PoiCode("充电站",CHARGE_TMP_ID),
	};
	/**
	 * Parses {"name":..,"distance":..} from the assistant. getInt throws when "distance" is
	 * missing, so such a request is dropped silently.
	 */
	private void aroundSrch(String str,int arndKind) {
		// A name missing from mName2PoiCodeArray leaves poiKind at 0, and the method returns
		// without any reply to the listener.
		try {
			JSONObject jsonObj = new JSONObject(str);
			String name=jsonObj.getString("name");
			int distance=jsonObj.getInt("distance");
			int poiKind=0;
			for(int i=0;i<mName2PoiCodeArray.length;i++) {
				if(mName2PoiCodeArray[i].name.equals(name)) {
					poiKind=mName2PoiCodeArray[i].poiCode;
					break;
				}
			}
			if(poiKind==0)
				return;
			// Charging piles are answered at once by a different query, so no flag is set and
			// searchFinish plays no part.
			if(poiKind==CHARGE_TMP_ID) {
				mChargeRequestCode = (arndKind==2) ? mAlongRouteRequestCode : mNearbyRequestCode;
				setChargeAroundSearchResult();
				return;
			}
			// The flag must be set before the engine's searchFinish arrives. Otherwise
			// searchFinish posts a message with no matching event, and no result is delivered.
			GeoLocation pos=NaviNit.getInstance().getMatchResult().getPos();
			if(arndKind==2)
				mIsClassSrching=true;
			else
				mIsAroundSrching=true;
			// Results from an earlier around query are released before a new one starts, because
			// the handler later reads results by index starting from 0.
			NaviPoi.getInstance().releaseAroundRes();
			NaviPoi.getInstance().aroundQuery("", new int[]{poiKind}, distance, arndKind, false, pos);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}

	private void setChargeAroundSearchResult() {
		try {
			// The radius is fixed at 10000, whatever distance the request parsed.
			int distance=10000;
			GeoLocation geoLocation= NaviNit.getInstance().getMatchResult().getPos();
			if(geoLocation==null)
				return;
			// The count is capped at 10 before records are read by index.
			int recCnt= NaviPoi.getInstance().queryChargingPileByRect(geoLocation,0,distance);
			if(recCnt>10) {
				recCnt=10;
			}
			String str="";
			JSONObject jsonObj =null;
			String strJsonArr="";
			for (int i = 0; i < recCnt; i++) {
				jsonObj =new JSONObject();
				SdbChangingPile changingPile= NaviPoi.getInstance().getChargingPileByRectByIdx(i);
				// A null record stops the method at once, so the listener gets no reply at all,
				// not even a partial list.
				if(changingPile==null)
					return ;
				jsonObj.put("name", changingPile.name);
				jsonObj.put("telephone", changingPile.tel);
				jsonObj.put("distance", changingPile.distance);
				if(!TextUtils.isEmpty(changingPile.addr))
					jsonObj.put("address", changingPile.addr);
				jsonObj.put("longitude", changingPile.pos.Longitude);
				jsonObj.put("latitude", changingPile.pos.Latitude);
				jsonObj.put("poikind", CHARGE_TMP_ID);
				str=jsonObj.toString();
				strJsonArr += str;
				if (i + 1 < recCnt)
					strJsonArr += ",";
			}						
			// With zero records the string stays empty, and the listener still receives "" with
			// status 0.
			if (!TextUtils.isEmpty(strJsonArr))
				strJsonArr = "[" + strJsonArr + "]";

			if (NavigationService.listener != null)
				NavigationService.listener.onSearchPoiResult(mChargeRequestCode,
						0, strJsonArr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	/**
	 * Called on the handler thread after searchFinish reports resCnt. Each exit path except an
	 * exception releases the engine's around results.
	 */
	private void setAroundSearchResult(int requestCode,int resCnt) {
		try {
			if (resCnt > 0) {
				if (resCnt > 10)
					resCnt = 10;
				String str="";
				JSONObject jsonObj =null;
				String strJsonArr="";
				for (int i = 0; i < resCnt; i++) {
					jsonObj =new JSONObject();
					SdbPoiRec sdbPoiRec= NaviPoi.getInstance().getAroundResByIdx(i);
					jsonObj.put("name", sdbPoiRec.name);
					jsonObj.put("telephone", sdbPoiRec.tel);
					jsonObj.put("distance", sdbPoiRec.distance);
					// If there is no street address, the district is sent in the "address" field.
					if(!TextUtils.isEmpty(sdbPoiRec.addr))
						jsonObj.put("address", sdbPoiRec.addr);
					else
						jsonObj.put("address", sdbPoiRec.district);
					jsonObj.put("longitude", sdbPoiRec.pos.Longitude);
					jsonObj.put("latitude", sdbPoiRec.pos.Latitude);
					jsonObj.put("poikind", sdbPoiRec.kind_code);
					str=jsonObj.toString();
					strJsonArr += str;
					if (i + 1 < resCnt)
						strJsonArr += ",";
				}
				if (!TextUtils.isEmpty(strJsonArr)) {
					strJsonArr = "[" + strJsonArr + "]";
					if (NavigationService.listener != null)
						NavigationService.listener.onSearchPoiResult(requestCode,
								0, strJsonArr);
					NaviPoi.getInstance().releaseAroundRes();
				} else {
					NaviPoi.getInstance().releaseAroundRes();
				}
				
				
			} else {
				NaviPoi.getInstance().releaseAroundRes();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	/**
	 * FLAG_ACTIVITY_NEW_TASK is needed because mContext may not be an Activity, and Android
	 * requires it when starting an activity from another kind of context. The key names the mode
	 * as a boolean extra.
	 */
	private void enterMainActivity(String key) {
		Intent intent = new Intent(mContext, MainActivity.class);
		intent.putExtra(key, true);
		intent.putExtra("main_clac_cond", false);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(intent);
	}

	private void setFavoritePoiResult(int requestCode,CommLocus commLocus) {
		try {
			// Status -4 with a null payload tells the assistant that no usable location is stored.
			// Otherwise the location goes out as a one-element array.
			if(commLocus==null||commLocus.pos.Latitude==0||commLocus.pos.Longitude==0){
				NavigationService.listener.onFavoritePoiResult(requestCode, -4, null);
				return;
			}
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("name", commLocus.name);
			jsonObj.put("telephone", commLocus.tel);
			jsonObj.put("address", commLocus.addr);
			jsonObj.put("longitude",commLocus.pos.Longitude);
			jsonObj.put("latitude",commLocus.pos.Latitude);
			String strJsonArr = "[" + jsonObj.toString() + "]";
			NavigationService.listener.onFavoritePoiResult(requestCode, 0,
					strJsonArr);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Reads the five stored destination slots and keeps only valid ones, compacted to the front.
	 * For example, if slots 1 and 3 are valid, they become entries 0 and 1. Arrays sized to the
	 * valid count go to setTargetPos. Returns false when no slot is valid.
	 */
	private boolean setDestPos() {
		GeoLocation[] destPos = new GeoLocation[5];
		GeoLocation[] destGuidePos = new GeoLocation[5];
		String[] destName = new String[5];
		int[] destNo = new int[5];
		int validDestCnt = 0;
		DestInfoDao destDao = new DestInfoDao(mContext);
		for (int i = 0; i < 5; i++) {
			DestInfo destInfo = destDao.get(i);
			if (destInfo.valid) {
				destPos[validDestCnt] = new GeoLocation();
				destPos[validDestCnt] = destInfo.pos;
				destGuidePos[validDestCnt] = new GeoLocation();
				destGuidePos[validDestCnt] = destInfo.guidePos;
				destName[validDestCnt] = new String();
				destName[validDestCnt] = destInfo.name;
				destNo[validDestCnt] = destInfo.idx;
				validDestCnt++;
			}
		}
		if(validDestCnt>0) {
			GeoLocation[] validDestPos = new GeoLocation[validDestCnt];
			GeoLocation[] validDestGuidePos = new GeoLocation[validDestCnt];
			String[] validDestName = new String[validDestCnt];
			for (int i = 0; i < validDestCnt; i++) {
				validDestPos[i] = new GeoLocation();
				validDestGuidePos[i] = new GeoLocation();
				validDestName[i] = new String();
				validDestPos[i] = destPos[i];
				validDestGuidePos[i] = destGuidePos[i];
				validDestName[i] = destName[i];
			}
			NaviGuide.getInstance().setTargetPos(validDestPos, validDestGuidePos, validDestName);			
			return true;
		}
		return false;
	}

	/**
	 * The key is a JSON array holding one object, and the outer brackets are stripped before
	 * parsing. If parsing fails, the stored destination still replaces all others with an empty
	 * name and zero coordinates.
	 */
	private void setVRDest(Message msg) {
		String str = (String) msg.obj;
		String name="";
		String addr="";
		String tel="";
		long lon=0,lat=0;
		int poiKind=0;
		try {
			String poistr=str.substring(1, str.length() - 1);
			JSONObject jsonObj = new JSONObject(poistr);
			name=jsonObj.getString("name");
			lon=jsonObj.optLong("longitude");
			lat=jsonObj.optLong("latitude");
			poiKind=jsonObj.optInt("poikind");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The destination is stored before the handler launches MainActivity in "voice_guide"
		// mode, so it is already in place when the activity starts.
		DestInfoDao destInfoDao = new DestInfoDao (mContext);
		destInfoDao.removeAll();
		GeoLocation pos = new GeoLocation(lon, lat);
		DestInfo destInfo = new DestInfo(true, false,
				0, 16,
				name, addr, tel, pos, pos, poiKind,
				0, 1);
		destInfoDao.addDest(destInfo);
		
	}
	
	/**
	 * Replaces all destinations with the parsed point, then starts a route calculation over every
	 * stored destination that is valid and has status 1.
	 */
	private void startCalcCus(Message msg) {
		DestInfoDao destInfoDao = new DestInfoDao ( mContext);
		destInfoDao.removeAll();
		String str = (String) msg.obj;
		String name="";
		String addr="";
		String tel="";
		long lon=0,lat=0;
		try {
			String poistr=str.substring(1, str.length() - 1);
			JSONObject jsonObj = new JSONObject(poistr);
			name=jsonObj.getString("name");
			lon=jsonObj.optLong("longitude");
			lat=jsonObj.optLong("latitude");
		} catch (Exception e) {
			e.printStackTrace();
		}
		GeoLocation pos = new GeoLocation(lon, lat);
		DestInfo destInfo = new DestInfo(true, false,
				0, 16,
				name, addr, tel, pos, pos, 0,
				0, 1);
		destInfoDao.addDest(destInfo);

		// With calcKind fixed at 8, the final else branch runs. It stops guidance, saves the start
		// to history, and overwrites calcCond with 0 to 3, so cusCnt stays 4.
		int calcKind = 8;
		int cusCnt = 4;
		int[] calcCond = new int[cusCnt];
		for (int i = 0; i < cusCnt; i++) {
			calcCond[i] = NaviStore.getInstance().getCalcCond();
		}
		if (calcKind == 3
				|| calcKind == 6) {
			cusCnt = 1;
		} else if (calcKind == 7) {
			cusCnt = 1;
			NaviGuide.getInstance().stopGuide();
			NaviPoi.getInstance().saveHisStart();
		} else {
			NaviGuide.getInstance().stopGuide();
			NaviPoi.getInstance().saveHisStart();
			for (int i = 0; i < 4; i++) {
				calcCond[i] = i;
			}
		}
		GeoLocation[] destPos = new GeoLocation[5];
		for (int i = 0; i < 5; i++) {
			destPos[i] = new GeoLocation();
		}
		GeoLocation[] destGuidePos = new GeoLocation[5];
		for (int i = 0; i < 5; i++) {
			destGuidePos[i] = new GeoLocation();
		}
		int[] chargePileId = new int[5];
		int[] destNo = new int[5];
		int validDestNum = 0;
		for (int i = 0; i < 5; i++) {
			DestInfo destInfo1 = destInfoDao.get( i);
			if (destInfo1.valid
					&& destInfo1.status == 1) {
				destPos[validDestNum] = destInfo1.pos;
				destGuidePos[validDestNum] = destInfo1.guidePos;
				destNo[validDestNum] = destInfo1.idx;
				chargePileId[validDestNum] = destInfo1.chargePileId;
				validDestNum++;
			}
		}
		// The section index is reset after the destinations are collected and before the
		// calculation starts.
		destInfoDao.resetSectIdx();

		if (validDestNum > 0) {
			GeoLocation geoLocation = new GeoLocation();

			// The empty GeoLocation passed last is a freshly constructed default.
			NaviCus.getInstance().startCalc(calcKind, calcCond, cusCnt, destNo,
					destPos, destGuidePos, chargePileId, validDestNum,
					geoLocation);
			if (calcKind == 3) {
				Depot.getInstance().setDestIcon(mContext,
						destInfoDao);
			}
		}
	}
	/**
	 * Keyword search in the car's current city. Note that arg1 carries the request code from
	 * searchPoi, which is passed back with the result.
	 */
	private void searchPoi(Message msg) {
		// key is always 0, so the keyword branch always runs.
		int key=0;
		try {
			if(key==0) {
				//关键字检索
				String keystrJson = (String) msg.obj;
				JSONObject jsonObj = new JSONObject(keystrJson);
				String name=jsonObj.getString("name");
				
				//检索索引
				String keyIndex="";
				SdbDistDesc desc=Utility.getCarCityInfo();
				// Each growing prefix of the name is fed to the candidate-word lookup before the
				// full query. For "ABC" it sends "A", then "AB", then "ABC". An empty name skips
				// the loop.
				for(int i=0;!TextUtils.isEmpty(name)&&i<name.length();i++) {
					String str1=name.substring(i,i+1);
					keyIndex+=str1;
					NaviPoi.getInstance().getDistsrhCandWord(desc.code,keyIndex,false,false);
				}
				//检索候选词
				NaviPoi.getInstance().distCandQuery(desc.code,name,false);
				int recCnt = NaviPoi.getInstance().getDistCandCount();
				String str="";
				String strJsonArr="";
				if (recCnt > 10)
					recCnt = 10;
				for (int i = 0; i < recCnt; i++) {
					jsonObj =new JSONObject();
					SdbPoiRec sdbPoiRec= NaviPoi.getInstance().getDistCandByIdx(i);
					jsonObj.put("name", sdbPoiRec.name);
					jsonObj.put("telephone", sdbPoiRec.tel);
					jsonObj.put("distance", sdbPoiRec.distance);
					if(!TextUtils.isEmpty(sdbPoiRec.addr))
						jsonObj.put("address", sdbPoiRec.addr);
					else
						jsonObj.put("address", sdbPoiRec.district);
					jsonObj.put("poikind", sdbPoiRec.kind_code);
					jsonObj.put("longitude", sdbPoiRec.pos.Longitude);
					jsonObj.put("latitude", sdbPoiRec.pos.Latitude);
					str=jsonObj.toString();
					strJsonArr += str;
					if (i + 1 < recCnt)
						strJsonArr += ",";
				}
				if (!TextUtils.isEmpty(strJsonArr))
					strJsonArr = "[" + strJsonArr + "]";
				NaviPoi.getInstance().releaseDistCandRes();
				if (NavigationService.listener != null)
					NavigationService.listener.onSearchPoiResult(msg.arg1, 0,
							strJsonArr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	//地图导航
	@Override
	public boolean searchPoi(String key, int requestCode) {
		CLog.i(TAG,"searchPoi="+key);
		
		if (!Depot.getInstance().isNaviStartup())
			return false;
		Message msg = Message.obtain();
		msg.what = EVT_IFLY_NAVI_SRCHPOI;
		msg.arg1 = requestCode;
		msg.obj = key;
		mHandler.sendMessage(msg);
		return true;
	}

	@Override
	public boolean searchPoiNearby(String key, int requestCode) {
		CLog.i(TAG,"searchPoiNearby="+key);
		if (!Depot.getInstance().isNaviStartup())
			return false;
		// Stored before posting. A later nearby request overwrites it, so a pending result is
		// reported under the most recent code.
		mNearbyRequestCode=requestCode;
		Message msg = Message.obtain();
		msg.what = EVT_IFLY_NAVI_NEARBY;
		msg.arg1 = requestCode;
		msg.obj = key;
		mHandler.sendMessage(msg);
		return true;
	}

	@Override
	public boolean searchPoiAlongRoute(String key, int requestCode) {
		CLog.i(TAG,"searchPoiAlongRoute="+key);
		
		if (!Depot.getInstance().isNaviStartup())
			return false;
		// Along-route search also needs guidance to be running.
		if(!NaviGuide.getInstance().isGuide())
			return false;
		mAlongRouteRequestCode=requestCode;
		
		Message msg = Message.obtain();
		msg.what = EVT_IFLY_NAVI_ALONG_ROUTE;
		msg.arg1 = requestCode;
		msg.obj = key;
		mHandler.sendMessage(msg);
		return true;
	}

	@Override
	public boolean generalNavigate(String key, int requestCode) {
		return false;
	}

	//语义打开地图
	@Override
	public boolean showOnMap(String key) {
		// Runs on the caller's thread, not through the handler. A missing "address" makes
		// getString throw, so no map opens, but the method still returns true.
		CLog.i(TAG,"showOnMap="+key);
		try {
			String poistr=key.substring(1, key.length() - 1);
			JSONObject jsonObj = new JSONObject(poistr);
			String name=jsonObj.getString("name");
			String addr=jsonObj.getString("address");
			long lon=jsonObj.optLong("longitude");
			long lat=jsonObj.optLong("latitude");
			GeoLocation pos = new GeoLocation(lon, lat);
			int poiKind=jsonObj.optInt("poikind");
			WdSearchPoint openMapSrchPoint = new WdSearchPoint(WdSearchPoint.WD_POINT_KIND_POI, poiKind, name, pos,addr, "");
			Intent intent = new Intent(mContext, MainActivity.class);
			intent.putExtra("open_map", true);
			intent.putExtra("main_clac_cond", false);
			// The chosen point reaches MainActivity as the "open_map_info" extra, with "open_map"
			// set to true.
			intent.putExtra("open_map_info", openMapSrchPoint);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}

	//语义发起导航
	@Override
	public boolean navigate(String key, int mode) {
		CLog.i(TAG,"navigate"+key);
		if (!Depot.getInstance().isNaviStartup())
			return false;
		Message msg = Message.obtain();
		msg.what = EVT_IFLY_NAVI_FROMCAR;
		// The key goes through obj to setVRDest on the handler thread.
		msg.arg1=mode;
		msg.obj = key;
		mHandler.sendMessage(msg);
		return true;
	}

	@Override
	public boolean navigate(String start, String dest, int requestCode) {
		// Only logs, and always reports success.
		CLog.i(TAG,"navigateAB");
		return true;
	}

	//语义查询位置
	@Override
	public boolean showLocation() {
		// No startup check here: the location is spoken even if navigation has not started.
		CLog.i(TAG,"showLocation");
		
		Message msg = Message.obtain();
		msg.what = EVT_IFLY_NAVI_LOCATION;
		mHandler.sendMessage(msg);
		CLog.i(TAG,"showLocation startActivity");
		return true;
	}

	@Override
	public boolean getFavoritePoi(String key, int requestCode) {
		CLog.i(TAG,"getFavoritePoi="+key+":"+requestCode);
		
		// Only "home" and "work" are handled. Any other key returns true and sends no reply.
		if(key.equals("home")) {
			Message msg = Message.obtain();
			msg.what = EVT_IFLY_NAVI_HOME;
			msg.arg1=requestCode;
			mHandler.sendMessage(msg);
		} else if(key.equals("work")) {
			Message msg = Message.obtain();
			msg.what = EVT_IFLY_NAVI_COMPANY;
			msg.arg1=requestCode;
			mHandler.sendMessage(msg);
		}
		return true;
	}

	@Override
	public boolean addFavorite(String key, String valadd) {
		return false;
	}

	@Override
	public boolean showTraffic(String arg0) {
		return false;
	}

	@Override
	public boolean settingOption(String arg1) {
		return false;
	}

	@Override
	public boolean locationRemind(String arg1) {
		return false;
	}

	@Override
	public void ttsOneCusCalcFinish(int calcResult) {
		Message msg = Message.obtain();
		msg.what = EVT_IFLY_NAVI_CALC_FINISH;
		msg.arg1 = calcResult;
		mHandler.sendMessage(msg);
		// The listener is removed after the first completion, so each calculation delivers at most
		// one message.
		NaviCus.getInstance().registerTtsOneCusCalcFinishListener(null);
	}

	@Override
	public void searchFinish(int resCnt) {
		Message msg = Message.obtain();
		// If both flags were set, the nearby event wins. If neither is set, what stays 0, which
		// matches no case. Both flags are then cleared, so a later completion cannot reuse this
		// routing.
		if(mIsAroundSrching) {
			msg.what=EVT_IFLY_NAVI_NEARBY_FINISH;
		} else if(mIsClassSrching) {
			msg.what=EVT_IFLY_NAVI_ALONG_ROUTE_FINISH;
		}
		msg.arg1 = resCnt;
		mHandler.sendMessage(msg);
		mIsAroundSrching=false;
		mIsClassSrching=false;
	}

}
