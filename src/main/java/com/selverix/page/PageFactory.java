/*
 * Builds page views from a numeric id. getInstance keeps one shared factory that holds the Context
 * it was first given, and createPage builds a new page object on every call using that stored
 * Context. createPage does not call setMainActivity or add the page to any stack, so the caller
 * does both. PageYTAbout, for instance, sets its own id and layout in its constructor. Only ids 41
 * to 60 have a case, so the other constants yield null.
 */
package com.selverix.page;

import android.content.Context;

/**
 * 页面工厂
 *
 */
public class PageFactory {
	/**
	 * Ids 1 to 40 are declared but have no case in createPage, so passing any of them returns
	 * null.
	 */
	public static final int PAGEID_DATA_MANAGER = 1;
	public static final int PAGEID_ROUTE_MANAGER = 2;
	public static final int PAGEID_OPEN_MAP = 3;
	public static final int PAGEID_ENTER_SEARCH = 4;
	public static final int PAGEID_NAME_SEARCH = 5;
	public static final int PAGEID_SEARCH_RESULT = 6;
	public static final int PAGEID_CHARGE_MANAGER = 7;
	public static final int PAGEID_CHARGE_EDIT = 8;
	public static final int PAGEID_TEXT_INPUT = 9;
	public static final int PAGEID_EEYE_MANAGER = 10;
	public static final int PAGEID_EEYE_EDIT = 11;
	public static final int PAGEID_EEYE_SETTING = 12;
	public static final int PAGEID_HISTORY_DEST = 13;
	public static final int PAGEID_ADDRBOOK_MANAGER = 14;
	public static final int PAGEID_ADDRBOOK_EDIT = 15;
	public static final int PAGEID_COMM_ADDRBOOK = 16;
	public static final int PAGEID_TMC_MANAGER = 17;
	public static final int PAGEID_AREA_SELECT = 18;
	public static final int PAGEID_ROUTE_PLAN = 19;
	public static final int PAGEID_ROUTE_INFO = 20;
	public static final int PAGEID_POI_KIND = 21;
	public static final int PAGEID_CHARGE_RESULT = 22;
	public static final int PAGEID_SETTING_NAVI = 23;
	public static final int PAGEID_SATELLITE_MAP = 24;
	public static final int PAGEID_CALC_ROUTE = 25;
	public static final int PAGEID_DB_DOWNLOAD = 26;
	public static final int PAGEID_RESULT_LIST = 27;
	public static final int PAGEID_SEARCH_OPEN_MAP = 28;
	public static final int PAGEID_SEARCH_INPUT = 29;
	public static final int PAGEID_AROUND_KIND = 30;
	public static final int PAGEID_ROUTE_DESIGN = 31;
	public static final int PAGEID_SEL_DISTRICT = 32;
	public static final int PAGEID_DETAIL_INFO = 33;
	public static final int PAGEID_MY_MINE = 34;
	public static final int PAGEID_ADDR_BOOK = 35;
	public static final int PAGEID_COMM_PLACE = 36;
	public static final int PAGEID_COURSE_DETAIL = 37;
	public static final int PAGEID_EEYE_MAN = 38;
	public static final int PAGEID_CHARGEPILE_MAN = 39;
	public static final int PAGEID_ABOUT_NAVI = 40;

	/**
	 * Ids 41 to 60 each map to one page class in createPage. An id here should equal the mPageId
	 * that its class sets, because PageManager finds pages by that value.
	 */
	public static final int PAGEID_YT_SEARCH_INPUT  = 41; /// 查找输入页面
	public static final int PAGEID_YT_SEARCH_RESULT = 42;
	public static final int PAGEID_YT_OPEN_MAP = 43;
	public static final int PAGEID_YT_MINE = 44;
	
	public static final int PAGEID_YT_ABOUT = 45;
	public static final int PAGEID_YT_ROUTEPLAN = 46;
	public static final int PAGEID_YT_DESTSETTING = 47;
	
	public static final int PAGEID_YT_CALCROUTE = 48;
	public static final int PAGEID_YT_GUIDEDEMO = 49;
	public static final int PAGEID_YT_SEARCH_AROUND = 50;
	public static final int PAGEID_YT_EEYE_MANAGER = 51;
	
	public static final int PAGEID_YT_EEYE_ADD = 52;
	public static final int PAGEID_YT_ROUTEINFO = 53;///路线详情页面
	public static final int PAGEID_YT_ROUTEINFO_OPENMAP = 54;///地图路线详情页面
	public static final int PAGEID_YT_NAVSETTING = 55;
	public static final int PAGEID_YT_COMMADDR = 56;
	public static final int PAGEID_YT_MAPSELECT = 57;  ///地图选择menu界面
	public static final int PAGEID_YT_CITYLIST = 58;
	
	public static final int PAGEID_YT_GPS = 59;  ///gps信息界面
	public static final int PAGEID_YT_DB_DOWNLOAD = 60;///地图下载界面	
	
	
	/**
	 * Shared instance, created on the first getInstance call and never replaced.
	 */
	private static PageFactory mInstance;
	/**
	 * Context passed to every page constructor, set once by the private constructor.
	 */
	Context mContext;
	
	private PageFactory (Context contex) {
		mContext = contex;
	}
	
	/**
	 * Only the Context from the first call is kept. Later calls return the existing factory and
	 * ignore their argument: getInstance(a) followed by getInstance(b) both return a factory whose
	 * pages use a.
	 */
	public static PageFactory getInstance (Context contex) {
		if (mInstance == null) {
			mInstance = new PageFactory(contex);
		}
		return mInstance;
	}
	
	/**
	 * Returns a fresh page each time, so two calls with the same id give two separate views. An id
	 * with no case, such as 3 or 99, leaves page null and returns null, which callers must check.
	 */
	public PageBase createPage (int pageId) {
		PageBase page = null;
		switch (pageId) {
		case PAGEID_YT_SEARCH_INPUT:
			page = new PageYTSearchInput(mContext);
			break;
		case PAGEID_YT_SEARCH_RESULT:
			page = new PageYTSearchResult(mContext);
			break;
		case PAGEID_YT_OPEN_MAP:
			page = new PageYTOpenMap(mContext);
			break;
		case PAGEID_YT_MINE:
			page = new PageYTMine(mContext);
			break;
		case PAGEID_YT_ABOUT:
			page = new PageYTAbout(mContext);
			break;
		case PAGEID_YT_ROUTEPLAN:
			page = new PageYTRoutePlan(mContext);
			break;
		case PAGEID_YT_DESTSETTING:
			page = new PageYTDestSetting(mContext);
			break;
		case PAGEID_YT_CALCROUTE:
			page = new PageYTCalcRoute(mContext);
			break;
		case PAGEID_YT_GUIDEDEMO:
			page = new PageYTGuideDemo(mContext);
			break;
		case PAGEID_YT_SEARCH_AROUND:
			page = new PageYTSearchAround(mContext);
			break;			
		case PAGEID_YT_EEYE_MANAGER:
			page = new PageYTEEyeManager(mContext);
			break;
		case PAGEID_YT_EEYE_ADD:
			page = new PageYTEEyeAdd(mContext);
			break;
		case PAGEID_YT_ROUTEINFO:
			page = new PageYTRouteInfo(mContext);
			break;
		case PAGEID_YT_ROUTEINFO_OPENMAP:
			page = new PageYTRouteInfoOpemMap(mContext);
			break;
		case PAGEID_YT_NAVSETTING:
			page = new PageYTNavSetting(mContext);
			break;
		case PAGEID_YT_COMMADDR:
			page = new PageYTCommAddr(mContext);
			break;
		case PAGEID_YT_MAPSELECT:
			page = new PageYTMapSelect(mContext);
			break;
		case PAGEID_YT_CITYLIST:
			page = new PageYTCityList(mContext);
			break;
		case PAGEID_YT_GPS:
			page = new PageYTGps(mContext);
			break;	
		case PAGEID_YT_DB_DOWNLOAD:
			page = new PageYTDBDownload(mContext);
			break;	
		}
		return page;
	}
}
