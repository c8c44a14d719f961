/*
 * Bridges Java to a native POI and district engine. Most members are native declarations covering
 * around, class, city, candidate and cross searches, district lookup, charging piles, 3D
 * buildings, electronic eyes, marks, history lists and common locations. The Java-bodied methods
 * combine these natives with the NaviGuide and NaviNit singletons. saveHisStart builds a HisStart
 * from the map-matched car position or a given destination; getCarCity and getCityByPos find the
 * lowest district at a point and step up one level; saveInputTextHistory stores typed text as a
 * destination-history record. Search and charge-pile completion reach the app through static
 * notify methods that forward to listeners held in static fields.
 */
package com.selverix.jni;

import android.os.Handler;

import com.selverix.domain.CommLocus;
import com.selverix.domain.DestInfo;
import com.selverix.domain.EEye;
import com.selverix.domain.GeoLocation;
import com.selverix.domain.HisCourse;
import com.selverix.domain.HisDest;
import com.selverix.domain.HisStart;
import com.selverix.domain.Mark;
import com.selverix.domain.NITMatchResult;
import com.selverix.domain.Sdb3DBuildRec;
import com.selverix.domain.SdbChangingPile;
import com.selverix.domain.SdbDistDesc;
import com.selverix.domain.SdbKindDesc;
import com.selverix.domain.SdbPoiCrossRec;
import com.selverix.domain.SdbPoiRec;
import com.selverix.itface.IAddChargePileListener;
import com.selverix.itface.ISearchFinishListener;

import java.util.Calendar;

public class NaviPoi {
	private static final String TAG = "NaviPoi";
	private Handler mHandler;
	/**
	 * Each search kind holds at most one listener in a static field, so a register call replaces
	 * any earlier listener of that kind. The static notify methods read these fields directly,
	 * with no instance involved.
	 */
	private static ISearchFinishListener mAroundSearchListener = null;
	private static ISearchFinishListener mClassSearchListener = null;
	private static ISearchFinishListener mNameSearchListener = null;
	private static IAddChargePileListener mAddChargePileListener = null;
	private static ISearchFinishListener mTtsArndSearchListener = null;

	public static final int ARND_KIND_CAR = 0;
	public static final int ARND_KIND_DEST = 1;
	/**路线周边，搜索除起点之外，第二个点到终点之前都需要进行搜索*/
	public static final int ARND_KIND_ROUTE = 2;
	/**搜索路径的起终点 */
	public static final int ARND_KIND_ROUTE_EX = 4;
	/**只有大周边使用，仅一个地图中心点*/
	public static final int ARND_KIND_MAP_CENTER = 3;

	public static final int CHARGE_PILE_MAX = 100;

	public static final int EEYE_MAX = 100;

	public static final int MARK_MAX = 100;
	/**
	 * Stays null until the first getInstance call creates the single instance.
	 */
	private static NaviPoi mInstance = null;

	public static final int POI_DIST_KIND_ALL = 2;
	public static final int POI_DIST_KIND_PART = 1;
	public static final int POI_DIST_KIND_NULL = 0;
	/**道路名称搜索,用以限定大周边搜索*/
	public static final int POI_ROADNAME_KIND_CODE = 0x5020;
	/**无名称道路*/
	public static final String NO_NAME_ROAD = "无名称道路";
	/** POI大类code：银行 */
	public static final int POI_KINDCODE_BANK = 0x4820;

	/** POI大类code：汽车维修 */
	public static final int POI_KINDCODE_CARREPAIR = 0x1880;

	/** POI大类code：药店 */
	public static final int POI_KINDCODE_DRUGSTORE = 0x1120;

	/** POI大类code：娱乐 */
	public static final int POI_KINDCODE_ENTERTAINMENT = 0x30A0;

	/** POI大类code：快餐 */
	public static final int POI_KINDCODE_FASTFOOD = 0x820;

	/** POI大类code：影视 */
	public static final int POI_KINDCODE_FILM = 0x3080;

	/** POI大类code：油站 */
	public static final int POI_KINDCODE_GAS = 0x1820;

	/** POI大类code：体育场馆 */
	public static final int POI_KINDCODE_GYMNASIUM = 0x3020;

	/** POI大类code：医院 */
	public static final int POI_KINDCODE_HOSPTAIL = 0x3860;

	/** POI大类code：宾馆 */
	public static final int POI_KINDCODE_HOTEL = 0x28A0;

	/** POI大类code：公共机构 */
	public static final int POI_KINDCODE_INSTITUTION = 0x4080;

	/** POI大类code：公园广场 */
	public static final int POI_KINDCODE_PARKGRUOND = 0x3880;

	/** POI大类code：停车场 */
	public static final int POI_KINDCODE_PARKING = 0x2020;

	/** POI大类code：停车场(入口) */
	public static final int POI_KINDCODE_PARKING_IN = 0x2021;

	/** POI大类code：停车场(出口) */
	public static final int POI_KINDCODE_PARKING_OUT = 0x2022;

	/** POI大类code：餐馆 */
	public static final int POI_KINDCODE_RESTRANT = 0x860;

	/** POI大类code：景点 */
	public static final int POI_KINDCODE_SCENIC = 0x2820;

	/** POI大类code：车站 */
	public static final int POI_KINDCODE_STATION = 0x2040;

	/** POI大类code：商店 */
	public static final int POI_KINDCODE_STORE = 0x1060;

	/** POI大类code：超市 */
	public static final int POI_KINDCODE_SUPER = 0x1020;

	/** POI大类code：休息区 */
	public static final int POI_KINDCODE_WC = 0x38E0;

	/**
	 * 大周边默认搜索的区域编码
	 */
	public static final int POI_SRCH_DEFAULT_DISTRICT = 210102;
	/**按名称排序*/
	public static final int SRCH_SORT_KIND_NAME = 0;
	/**按类别排序*/
	public static final int SRCH_SORT_KIND_CLASS = 1;
	private NaviPoi() {
	}

	/**
	 * Synchronized, so two threads making the first call at the same time still create only one
	 * NaviPoi.
	 */
	public synchronized static NaviPoi getInstance() {
		if (null == mInstance) {
			mInstance = new NaviPoi();
		}
		return mInstance;
	}

	/**将当前车辆位置保存为历史起点*/
	public void saveHisStart(){
		// Car name from NaviGuide becomes the place name of the stored start.
		String name = NaviGuide.getInstance().getCarName();
		// The stored position comes from the NaviNit map-matching result, not from a raw fix.
		GeoLocation loc = NaviNit.getInstance().getMatchResult().getPos();
		Calendar calender = Calendar.getInstance();
		int year = calender.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, so January reads 0 and the +1 makes it 1.
		int month = calender.get(Calendar.MONTH) + 1;
		int day = calender.get(Calendar.DAY_OF_MONTH);
		// The date label is not zero-padded, so the fifth of January ends in "-1-5".
		String name1 = year + "-" + month + "-" + day;
		// The same loc object is passed for both location arguments.
		HisStart hisStart = new HisStart(name1, 0, 0, loc, loc, name, "", "");
		NaviPoi.getInstance().hisStartAdd(hisStart);
	}
	
	/**保存历史起点，起点有效时使用手动输入的起点，否则使用车辆位置*/
	public void saveHisStart(DestInfo destinfe){
		// In the first branch this new GeoLocation is filled through set. In the else branch it is
		// replaced by the object returned from getPos.
		GeoLocation loc = new GeoLocation();
		String name;
		// The null check runs first, so destinfe.pos is never read on null. Both coordinates must
		// be above 1000 for the given destination to be used. For example, a Latitude of 500 with
		// any Longitude falls back to the car name and the matched position.
		if(null!=destinfe && (destinfe.pos.Latitude>1000 && destinfe.pos.Longitude>1000))
		{
			name = destinfe.name;
			loc.set(destinfe.pos);
		}
		else
		{
			name = NaviGuide.getInstance().getCarName();
			loc = NaviNit.getInstance().getMatchResult().getPos();
		}
		Calendar calender = Calendar.getInstance();
		int year = calender.get(Calendar.YEAR);
		int month = calender.get(Calendar.MONTH) + 1;
		int day = calender.get(Calendar.DAY_OF_MONTH);
		// Builds the same unpadded year-month-day label as the no-argument overload.
		String name1 = year + "-" + month + "-" + day;
		HisStart hisStart = new HisStart(name1, 0, 0, loc, loc, name, "", "");
		NaviPoi.getInstance().hisStartAdd(hisStart);
	}
	
	/**
	 * Native; the returned int district code comes straight from the engine.
	 */
	public native int getDefaultDistrict();


	/** 大周边结束事件 */
	public static void SearchFinishNotify(int resCnt) {
		// Only the first registered listener in the order around, class, name is told. If around
		// and name listeners are both set, the name listener gets nothing.
		if (null != mAroundSearchListener) {
			mAroundSearchListener.searchFinish(resCnt);
		} else if (null != mClassSearchListener) {
			mClassSearchListener.searchFinish(resCnt);
		} else if (null != mNameSearchListener) {
			mNameSearchListener.searchFinish(resCnt);
		}
		// The TTS listener is checked separately from the chain above, so it is told even when one
		// of the other three was notified.
		if(null != mTtsArndSearchListener)
		{
			mTtsArndSearchListener.searchFinish(resCnt);
		}
		// Prints to standard output on every call, whether or not any listener exists.
		System.out.println("NaviPoi SearchFinishNotify");
	}

	/**
	 * The calc result is dropped silently when no charge-pile listener is registered.
	 */
	public static void AddChargePileNotify(int calcResult) {
		if (null != mAddChargePileListener) {
			mAddChargePileListener.AddChargePileNotify(calcResult);
		}
	}

	public void registerAddChargePileListener(
			IAddChargePileListener listerner) {
		// Overwrites any previously registered charge-pile listener.
		mAddChargePileListener = listerner;
	}

	public void unregisterAddChargePileListener() {
		mAddChargePileListener = null;
	}

	/** 大周边搜索事件 注册 */
	public void registerAruondSearch(ISearchFinishListener listerner) {
		mAroundSearchListener = listerner;
	}

	/** 大周边搜索事件 注销 */
	public void unregisterAroundSearch() {
		mAroundSearchListener = null;
	}
	
	/** 点到点语音大周边搜索注册 */
	public void registerTtsArndSearch(ISearchFinishListener listerner) {
		mTtsArndSearchListener = listerner;
	}

	/** 点到点语音大周边搜索注销 */
	public void unregisterTtsArndSearch() {
		mTtsArndSearchListener = null;
	}
	
	/** 分类搜索事件 注册 */
	public void registerClassSearch(ISearchFinishListener listerner) {
		mClassSearchListener = listerner;
	}

	/** 分类搜索事件 注销 */
	public void unregisterClassSearch() {
		mClassSearchListener = null;
	}

	/** 名称搜索(兴趣优先) 注册 */
	public void registerNameSearch(ISearchFinishListener listerner) {
		mNameSearchListener = listerner;
	}

	/** 名称搜索(兴趣优先) 注销 */
	public void unregisterNameSearch() {
		mNameSearchListener = null;
	}

	public native void disp3DBuilding(int start);

	public native int get3DBuildingCount();

	/**
	 * Native; the record for the given index is built and returned by the engine.
	 */
	public native Sdb3DBuildRec get3DBuildingByIdx(int idx);

	/** 3D显示功能 */
	public native void get3DBuildingList(int cityLevel);

	/** 3D显示功能 */
	public native int get3DCityCount();

	/** 3D显示功能 */
	public native SdbDistDesc get3DCityByIdx(int idx);

	/** 3D显示功能 */
	public native void get3DCityList();

	/** 附近电桩查询 */
	public native int queryChargingPileByRect(GeoLocation gLoc, int kindCode, int distance);

	/**
	 * Native; the count is produced on the engine side with no Java bookkeeping.
	 */
	public native int getChargingPileByRectCount();

	/** 附近电桩*/
	public native SdbChangingPile getChargingPileByRectByIdx(int idx);

	/** 密集电桩 获取电桩信息*/
	public native int queryChargingPile(int isonly);

	/** 密集电桩 获取电桩信息*/
	public native SdbChangingPile getChargingPileByIdx(int idx);
	
	/** 自定义电站查询*/
	public native int queryCustomChargingPile();	

	/** 自定义电站查询*/
	public native SdbChangingPile getCustomChargingPileByIdx(int idx);	

	/** 自定义电站根据ID查询*/
	public native SdbChangingPile getChargePileById(int id);	
	
	/** 自定义充电桩功能*/
	public native int addCustomChargingPile(SdbChangingPile rec);
	/** 自定义充电桩功能*/
	public native void delCustomChargingPile(int x1);
	/** 自定义充电桩功能*/
	public native boolean isCustomChargingPileExist(long Longitude, long Latitude);
	/** 获取车辆所在城市 */
	public SdbDistDesc getCarCity() {
		// Uses the pos field of the current map-matching result as the lookup point.
		NITMatchResult rst = NaviNit.getInstance().getMatchResult();
		SdbDistDesc najdis;
		SdbDistDesc ret;
		// If the lookup returned null, reading najdis.code would throw NullPointerException.
		najdis = this.getLowestDistByPos(rst.pos.Longitude, rst.pos.Latitude);
		// Climbs one level from the lowest district through its code, and returns that upper
		// district rather than the lowest one.
		ret = this.getDistUpper(najdis.code);
		return ret;
	}
	
	/**根据坐标得到当前城市*/
	public SdbDistDesc getCityByPos(GeoLocation pos){
		SdbDistDesc najdis;
		SdbDistDesc ret;
		najdis = this.getLowestDistByPos(pos.Longitude, pos.Latitude);
		// Same two-step lookup as getCarCity, but on the caller's position instead of the car's.
		ret = this.getDistUpper(najdis.code);
		return ret;
	}
	
	/**
	 * Returns the lowest-level district at the car position directly, with no getDistUpper step,
	 * unlike getCarCity.
	 */
	public SdbDistDesc getCarCountry() {
		NITMatchResult rst = NaviNit.getInstance().getMatchResult();
		SdbDistDesc ret;
		ret = this.getLowestDistByPos(rst.pos.Longitude, rst.pos.Latitude);
		return ret;
	}

	/** 根据经纬度获取最低级行政区域 */
	public native SdbDistDesc getLowestDistByPos(long longitude, long latitude);

	/** 获取全名称 */
	public native String getFullName(long code);

	/** 周边查询(查询结果通过getAroundRes等获取) */
	public native void aroundQuery(String name, int[] types, int length,
			int type, boolean qtype, GeoLocation pos);

	/**
	 * Returns the around-query results from index start up to endNum as one array, instead of one
	 * getAroundResByIdx call per record.
	 */
	public native SdbPoiRec[] getAroundRes(int start, int endNum);

	public native int getAroundResCount();

	public native SdbPoiRec getAroundResByIdx(int idx);

	/** 释放周边查询 */
	public native void releaseAroundRes();

	/**
	 * Electronic-eye records are added, read, modified and removed in the engine through the sn
	 * values used by these natives.
	 */
	public native void eeyeAdd(EEye eye);

	public native EEye eeyeGetBySN(int sn);

	public native int eeyeGetCount();

	public native boolean eeyeGetOption();

	public native void eeyeModify(EEye eye);

	public native void eeyeRemove(int sn);

	public native void eeyeRemoveAll();

	public native void eeyeSetOption(boolean option);


	/** 得到显示poi的大类型列表(需调用者释放) */
	public native SdbKindDesc[] getDispPoi();

	/** 按名称获取配置状态 @isBig true=大类 false=小类 code=类型代码 return
	 * 0=true,-1=false 调用前注意先getPoiKindBig和getPoiKindLow */
	public native int getPoiDispKind(int code, boolean isBig);

	/** 获取大类列表(需调用者释放) */
	public native SdbKindDesc[] getPoiKindBig();

	/** 获取小类列表(需调用者释放) @bigCode 大类代码 */
	public native SdbKindDesc[] getPoiKindLow(int bigCode);

	/**
	 * The course, destination and start history lists each share the same Add, GetBySN, GetCount,
	 * Remove and RemoveAll shape.
	 */
	public native void hisCourseAdd(HisCourse his);

	public native HisCourse hisCourseGetBySN(int sn);

	public native int hisCourseGetCount();

	public native void hisCourseRemove(int sn);

	public native void hisCourseRemoveAll();

	public native void hisDestAdd(HisDest his);

	public native HisDest hisDestGetBySN(int sn);

	public native int hisDestGetCount();

	public native void hisDestRemove(int sn);

	public native void hisDestRemoveAll();

	public native void hisStartAdd(HisStart his);

	public native HisStart hisStartGetBySN(int sn);

	public native int hisStartGetCount();

	public native void hisStartRemove(int sn);

	public native void hisStartRemoveAll();

	/** 按名称查询是否在显示poi列表中 @isBig true=大类 false=小类 code=类型代码 */
	public native boolean isDispPoi(int code, boolean isBig);

	/**
	 * Mark natives follow the same sn-based pattern as the eeye natives above.
	 */
	public native void markAdd(Mark mark);

	public native Mark markGetBySN(int sn);

	public native int markGetCount();

	public native boolean markGetOption();

	public native void markModify(Mark mark);

	public native void markRemove(int sn);

	public native void markRemoveAll();

	public native void markSetOption(boolean convenient);

	/** 测试查询接口 */
	public native int testpoi();

	/** 设置显示poi @isBig true=大类 false=小类 code=类型代码 */
	public native void setDispPoi(int code, boolean isBig, boolean disp);

	/** 设置显示poi(所有) @disp true=所有 false=清空 */
	public native void setDispPoiAll(boolean disp);

	/** 设置排序条件(类别或名称) @srchType 大类型 @sortKind 0=名称 1=类别 */
	public native void setSortKind(int srchType, int sortKind);

	/**城市候选查询 input 新的搜索,在原来的基础上进行搜索 */
	public native int distCandQuery(long code,String text, boolean input);
	/**获取模糊路候选结果的关键字*/
	public native String getDistsrhCandWord(long code,String text, boolean input, boolean isfuzzy);
	/**获取模糊路候选结果*/
	public native SdbPoiRec[] getDistsrhCandResWord();
	/**按索引获取模糊路候选结果*/
	public native SdbPoiRec getDistsrhCandResWordByIdx(int idx);
	/**获取城市候选结果数 */
	public native int getDistCandCount();

	/**
	 * Range read of district candidates, returned as an array like getAroundRes.
	 */
	public native SdbPoiRec[] getDistCandRes(int start, int endNum);

	public native SdbPoiRec getDistCandByIdx(int idx);
	/**release the candidate result*/
	public native void candRelease();

	/** 获取下级行政区域(直接返回,需调用者释放) @code 行政编码 */
	public native SdbDistDesc[] getDistLower(long code);

	/** 获取上级行政区域 @code 行政编码 */
	public native SdbDistDesc getDistUpper(long code);

	/** 获取全部省行政 */
	public native SdbDistDesc[] getDistProv();
	/** 根据行政编码获取行政区域信息 */
	public native SdbDistDesc getDistByCode(long code);
	/** 获取行政区域数 */
	public native int getDistCount();

	/**
	 * Index-based district access, separate from the code-based getDistByCode.
	 */
	public native SdbDistDesc getDistByIdx(int idx);

	/** 新的候选栏方式 获取城市候选结果
	 * @review 是否释放buf，后续再搜索时不再从sdb搜索，直接从buf取
	 * @text 搜索的关键字
	 * */
	public native void cityQuery(long nativecode, String text, boolean inputkind, boolean review);

	/** 新的候选栏方式 获取城市候选结果
	 * 
	 * */
	public native int getCityResCount();

	/** 新的候选栏方式 获取城市候选结果
	 * 
	 * */
	public native SdbPoiRec getCityResByIdx(int idx);

	/** 新的候选栏方式 获取城市候选结果
	 * 
	 * */
	public native void releaseCityRes();

	/** 分类查询 @kindCode 大类型或小类型 */
	public native void classQuery(long nativecode, int kindCode);
	
	/** 路口查询 */
	public native int crossQuery(int dest, boolean guidingOnly);
	/**
	 * Cross natives use a dest int for queries, and both single-index and range-array reads for
	 * results.
	 */
	public native int crossInfoQuery(int dest);
	public native SdbPoiCrossRec getCrossResByIdx(int idx);
	public native SdbPoiCrossRec[] getCrossInfo(int start, int endNumg);
	public native int getCrossResCount(); 

	/** 获取分类搜索结果 */
	public native SdbPoiRec getClassResByIdx(int idx);

	/**
	 * Range read of class-search results, as an array from start to endNumg.
	 */
	public native SdbPoiRec[] getClassRes(int start, int endNumg);

	public native int getClassResCount();

	/**
	 * Native release for class-search results; distinct from releaseDistCandRes below.
	 */
	public native void releaseClassRes();

	public native void releaseDistCandRes();

	/** 地名兴趣点关键字搜索 */
	public native void distSrchByKeyword(String frompos, boolean ispress,
			boolean uPinyin);




	/**
	 * Home and company each have a single slot with Add, Get and Remove and no index. Other
	 * addresses are addressed by an int index.
	 */
	public native void commlocHomeAdd(CommLocus sPos);

	public native CommLocus commlocHomeGet();

	public native void commlocHomeRemove();

	/**
	 * The index picks the common-address slot used by the GetByNo, Modify and Remove calls that
	 * follow.
	 */
	public native void commlocAddrAdd(int index, CommLocus sPos);

	public native CommLocus commlocAddrGetByNo(int index);

	public native void commlocAddrModify(int index, CommLocus sPos);

	public native void commlocAddrRemove(int index);

	public native void commlocCompanyAdd(CommLocus sPos);

	public native CommLocus commlocCompanyGet();

	public native void commlocCompanyRemove();

	public void saveInputTextHistory(String Text) {
		// Reads the destination-history record stored at SN 0 as the base for the new id.
		HisDest his = getInstance().hisDestGetBySN(0);

		// The new id is one above that record's id. For example, a stored id of 41 gives 42, which
		// is written into both coordinates below.
		int id = his.id + 1;
		GeoLocation from = new GeoLocation();
		from.Longitude = id; /** use for Identifier only */
		from.Latitude = id;
		// to refers to the very same object as from, not a copy.
		GeoLocation to = from;

		his = new HisDest(0, "", 0x0000efff, 0, from, to, Text, "", "");

		// The text entry is stored through the ordinary destination-history native.
		getInstance().hisDestAdd(his);

	}
}
