/*
 * Shows one point of interest on the main map with a detail popup, a swipeable strip of bottom
 * cards and a share sheet, and turns popup actions into route planning, route-point selection,
 * favourite and e-eye edits, or phone calls. Each showOpenMap overload stores the page that opened
 * it, reads the selected record from that page and rebuilds the popup and cards. Later refreshes
 * read from whichever caller fields are set. Swipes rotate left, middle and right record indexes
 * around the caller's list, and the cards, popup text and e-eye state are redrawn from the new
 * middle record. Route-calculation results and map-scale changes arrive through listeners and are
 * posted to mHandler before any view is touched.
 */
package com.selverix.page;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syritro.navi.R;
import com.selverix.common.CLog;
import com.selverix.common.Depot;
import com.selverix.common.PointSetInfo;
import com.selverix.common.Utility;
import com.selverix.custom.DialogMessage;
import com.selverix.custom.FakePageChangeListener;
import com.selverix.custom.FakeViewPagerAdapter;
import com.selverix.dao.DestInfoDao;
import com.selverix.domain.CommLocus;
import com.selverix.domain.DestInfo;
import com.selverix.domain.EEye;
import com.selverix.domain.GeoLocation;
import com.selverix.domain.HisCourse;
import com.selverix.domain.HisDest;
import com.selverix.domain.Location_t;
import com.selverix.domain.MapAttribute;
import com.selverix.domain.Mark;
import com.selverix.domain.PickUpInfo;
import com.selverix.domain.SdbDistDesc;
import com.selverix.domain.SdbPoiRec;
import com.selverix.domain.ShareAppInfo;
import com.selverix.domain.WdSearchPoint;
import com.selverix.itface.ICusCalcFinishListener;
import com.selverix.itface.IMajorMapAttributeChgNotifyListener;
import com.selverix.jni.NaviCus;
import com.selverix.jni.NaviGuide;
import com.selverix.jni.NaviMap;
import com.selverix.jni.NaviNit;
import com.selverix.jni.NaviPoi;
import com.selverix.jni.NaviSdb;
import com.selverix.jni.NaviStore;
import com.selverix.jni.NaviTS;
import com.selverix.navi.MainActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks, share-grid item clicks, map attribute notices, swipe directions and
 * route-calculation results; the two engine callbacks only queue messages, and the rest act on
 * views directly.
 */
public class PageYTOpenMap extends PageBase implements View.OnClickListener,
		IMajorMapAttributeChgNotifyListener, AdapterView.OnItemClickListener,
		FakePageChangeListener.IScrollDirListener, ICusCalcFinishListener {

	private static final String TAG = "PageYTOpenMap";

	/**
	 * Delay in milliseconds between runs of mMeasureRunnable.
	 */
	private static final int TIME_POP_WIND_TIMER = 100; // 检测弹窗大小时间间隔

	/**
	 * What codes for mHandler: MajorMapAttributeChgNotify sends the first, and calcFinish sends
	 * the second with the engine result in arg1.
	 */
	private static final int EVT_MAJOR_MAP_ATTRIBUTE_CHG_NOTIFY = 1; // 地图通知
	private static final int EVT_CUS_CALC_FINISH = 2; // 路径搜索完成

	/**
	 * Values for mSetKind, which decides the single action row initDetailPopWindow shows; init and
	 * release reset it to SET_KIND_NAVI.
	 */
	public static final int SET_KIND_NAVI = 1; // 进入导航
	public static final int SET_KIND_VIA = 2; // 含途经点的路线导航
	public static final int SET_KIND_DEST = 3; // 设为终点
	public static final int SET_KIND_START = 4; // 设为起点

	private int mClickPosition;
	private int mShowPosition;
	private int mSize;

	/**
	 * Caller references, each set by its showOpenMap overload; initPointData and
	 * updateBottomPoiInfo read records from whichever are non-null, and top redraws the point when
	 * the search-result, e-eye manager, common-address or main-activity caller is set.
	 */
	@SuppressWarnings("unused")
	private PageYTSearchResult mPageYTSearchResult = null;
	@SuppressWarnings("unused")
	private PageYTCalcRoute mPageYTCalcRoute = null;
	@SuppressWarnings("unused")
	private PageYTEEyeAdd mPageYTEEyeAdd = null;
	@SuppressWarnings("unused")
	private MainActivity mMainActivityPage = null;
	@SuppressWarnings("unused")
	private PageYTEEyeManager mPageYTEEyeManager = null;
	private PageYTCommAddr mPageYTCommAddr = null;
	private PageYTSearchAround mPageYTSearchAround = null;
	private PageYTSearchInput mPageYTSearchInput = null;

	private ArrayList<View> mViewDataList = new ArrayList<View>();
	private int mSetKind = SET_KIND_NAVI;
	/**
	 * Built in processHandler with the no-argument constructor, so messages run on the looper of
	 * the thread that constructed the page.
	 */
	private Handler mHandler;

	private LinearLayout mPopwindowOpenMap;
	private LayoutInflater mInflater;
	// popwindow
	private TextView mTvPopName; // 地址名称
	private TextView mTvPopAddr; // 地址
	private TextView mTvPopCarema; // 添加至电子眼管理
	private Button mBtnPopClose; // 关闭按钮
	private ImageButton mBtnPopAround; // 周边按钮
	private ImageButton mBtnPopCamera; // 添加至电子眼
	private ImageButton mBtnPopNavi; // 直达导航按钮
	private ImageButton mBtnPopVia; // 途径点
	private ImageButton mBtnPopStart; // 起点
	private ImageButton mBtnPopEnd; // 终点
	private RelativeLayout mRlPopStart; // 起点
	private RelativeLayout mRlPopEnd; // 终点
	private RelativeLayout mRlPopVia; // 途径点
	private RelativeLayout mRlPopNavi; // 直达导航

	private MapAttribute mMapAttribute;

	private boolean mIsCarCenter = false; // 用于判断是否车标居中

	/**
	 * The point currently on show; every showOpenMap call and every swipe overwrites it with set,
	 * and the navigate, around, e-eye, favourite and share actions read name, addr, tel, pos or
	 * kindCode from it.
	 */
	private WdSearchPoint mOpenMapSrchPoint = new WdSearchPoint();

	private ViewPager mViewPager;

	private ImageButton mBtnRtn;
	private ImageButton mBtnBackCar;
	private ImageButton mBtnTmc;
	private RelativeLayout mRlScale;
	private Button mBtnZoomIn;
	private Button mBtnZoomOut;
	private TextView mTvScaleVal;

	/**
	 * Only ever set to true, by clickMap; once set, every scrollEnd moves the popup back over the
	 * point.
	 */
	private boolean mIsClickMap = false;
	private LinearLayout mRlBox;
	private FrameLayout mRlFrame;
	private Button mBtnOpenPop;
	
	
	private LinearLayout shareLayout;
	private GridView gridView;
	private View shareBgLayout;
	private List<ShareAppInfo> gridDatas;
	/**
	 * Height captured from shareLayout in initShare; showShare and dismissShare use it as the
	 * vertical offset of the slide animations.
	 */
	private int shareMenuHeight;
	private ShareGridAdapter gridAdapter;
	
	private boolean isShowShareMenu;
	private RelativeLayout mRLShareBox;

	/**
	 * Display values for one bottom card, filled by the getBottomInfo overloads or directly in
	 * updateBottomPoiInfo; a null tel field hides the matching call button.
	 */
	private class BottomInfo {
		public String num;
		public String name;
		public String addr;
		public String dist;
		public String tel1;
		public String tel2;
		public String tel3;
		public GeoLocation pos = new GeoLocation();
	}

	// popwindow end

	public PageYTOpenMap(Context context) {
		super(context);
		init(context);
	}

	/*** 初始化 ***/
	@SuppressWarnings("deprecation")
	@Override
	protected void init(Context context) {
		// Inflates the page layout, binds the map controls and share widgets, and creates the DAO,
		// swipe listener and handler; mHandler exists only after processHandler, the last step
		// here.
		mContext = context;
		mPageId = PageFactory.PAGEID_YT_OPEN_MAP;

		View view = LayoutInflater.from(context).inflate(
				R.layout.page_yt_open_map, null);
		this.addView(view);
		
		mRlFrame = (FrameLayout) view.findViewById(R.id.pypp_rl_frame);
		mRlBox = (LinearLayout) view.findViewById(R.id.pypp_rl_box);
		mViewPager = (ViewPager) view.findViewById(R.id.pypp_vp_viewpager);
		mBtnRtn = (ImageButton) view.findViewById(R.id.pypp_bt_rtn);
		mBtnBackCar = (ImageButton) view.findViewById(R.id.pypp_bt_backcar);
		mBtnTmc = (ImageButton) view.findViewById(R.id.pypp_bt_tmc);
		mRlScale = (RelativeLayout) view.findViewById(R.id.pypp_rl_scale);
		mBtnZoomIn = (Button) view.findViewById(R.id.pypp_bt_zoom_in);
		mBtnZoomOut = (Button) view.findViewById(R.id.pypp_bt_zoom_out);
		mTvScaleVal = (TextView) view.findViewById(R.id.pypp_tv_scale);
		mBtnOpenPop = (Button) view.findViewById(R.id.pypp_bt_openpop);

		mRLShareBox = (RelativeLayout) view
				.findViewById(R.id.pypp_rl_share_box);
		shareBgLayout = view.findViewById(R.id.pypp_vw_share_bg);
		shareLayout = (LinearLayout) view.findViewById(R.id.pypp_ll_share);
		gridView = (GridView) view.findViewById(R.id.pypp_gv_share);
		gridView.setOnItemClickListener(this);
		shareBgLayout.setOnClickListener(this);

		mBtnRtn.setOnClickListener(this);
		mBtnBackCar.setOnClickListener(this);
		mBtnTmc.setOnClickListener(this);
		mBtnZoomIn.setOnClickListener(this);
		mBtnZoomOut.setOnClickListener(this);
		mBtnOpenPop.setOnClickListener(this);

		// Reused by initDetailPopWindow to inflate a fresh popup on every showOpenMap call.
		mInflater = LayoutInflater.from(mContext);

		mIsCarCenter = false;

		mSetKind = SET_KIND_NAVI;

		mDestInfoDao = new DestInfoDao(mContext);

		// Reports each settled swipe as +1 or -1 through onFakeViewPagerDir.
		mFakePageChangeListener = new FakePageChangeListener(mViewPager, this);

		updateTmcBtn();
		initScale();
		processHandler();

	}

	/**
	 * Registers this page for route-calculation results, undone in release by registering null,
	 * and fills the share grid.
	 */
	@Override
	public void start() {
		super.start();
		NaviCus.getInstance().registerCusCalcFinishListener(this);
		initShare();
	}

	/**
	 * Re-registers for map attribute changes, refreshes the scale and TMC controls, and hands this
	 * page to the activity again before redrawing the stored point.
	 */
	@Override
	public void top() {
		super.top();

		NaviMap.getInstance().registerMajorMapAttributeChgNotifyListener(this);

		initScale(); // 初始化比例尺

		mMainActivity.setPageYTOpenMap(this);
		if (mPageYTSearchResult != null) {
			mMainActivity.showOpenMap(mOpenMapSrchPoint, true); // 这里面有相关的车标的设置
		}

		if (mPageYTEEyeManager != null) {
			mMainActivity.showOpenMap(mOpenMapSrchPoint, true); // 这里面有相关的车标的设置
		}

		if (mPageYTCommAddr != null) {
			mMainActivity.showOpenMap(mOpenMapSrchPoint, true); // 这里面有相关的车标的设置
		}

		if (mMainActivityPage != null) {
			mMainActivity.showOpenMap(mOpenMapSrchPoint, true); // 这里面有相关的车标的设置
		}

		// Re-checked on return because the e-eye add page may have stored a camera at this point.
		updateCameraBtn(); // 是否存在电子眼

		updateTmcBtn();

	}

	/**
	 * Undoes what top registered, and cancels any pending mMeasureRunnable before the base class
	 * handles the return.
	 */
	@Override
	public void back() {
		mMainActivity.setPageYTOpenMap(null);
		NaviMap.getInstance().unregisterMajorMapAttributeChgNotifyListener(
				this);

		mHandler.removeCallbacks(mMeasureRunnable);

		super.back();
	}

	/**
	 * Clears the caller references and set kind, cancels the runnable, drops this page as route
	 * listener and activity reference, and removes the map search point.
	 */
	@Override
	public void release() {
		mPageYTSearchResult = null;
		mMainActivityPage = null;
		mPageYTEEyeManager = null;
		mPageYTCommAddr = null;
		mSetKind = SET_KIND_NAVI;
		mHandler.removeCallbacks(mMeasureRunnable);

		NaviCus.getInstance().registerCusCalcFinishListener(null);
		mMainActivity.setPageYTOpenMap(null);
		NaviMap.getInstance().setSearchPoint(null, false);

	}

	/*** 显示路线规划界面 ***/
	private void showPageCalcRoute() {
		// Creates the route page, gives it the activity and starts it before showing; reached from
		// mHandler after a successful calculation and setDestPos.
		mMainActivity.createPage(PageFactory.PAGEID_YT_CALCROUTE);
		mPageYTCalcRoute = (PageYTCalcRoute) mMainActivity
				.getPage(PageFactory.PAGEID_YT_CALCROUTE);
		mPageYTCalcRoute.setMainActivity(mMainActivity);
		mPageYTCalcRoute.start();
		mMainActivity.showPage(mPageYTCalcRoute);
	}

	/*** 显示电子眼添加界面 ***/
	private void showPageYTEEyeAdd() {
		// Creates the e-eye add page and fills it with the current point's name, address and
		// position before showing it.
		mMainActivity.createPage(PageFactory.PAGEID_YT_EEYE_ADD);
		mPageYTEEyeAdd = (PageYTEEyeAdd) mMainActivity
				.getPage(PageFactory.PAGEID_YT_EEYE_ADD);
		mPageYTEEyeAdd.setMainActivity(mMainActivity);
		mPageYTEEyeAdd.start();
		mPageYTEEyeAdd.setNameAddr(mOpenMapSrchPoint.name,
				mOpenMapSrchPoint.addr, mOpenMapSrchPoint.pos);
		mMainActivity.showPage(mPageYTEEyeAdd);
	}

	/**
	 * Defines how mHandler reacts to the two queued events; scale changes refresh the zoom
	 * controls, and a finished calculation closes the progress dialog and continues or reports
	 * failure.
	 */
	@SuppressWarnings("deprecation")
	private void processHandler() {

		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case EVT_MAJOR_MAP_ATTRIBUTE_CHG_NOTIFY:

					updateScaleBtnInfo();

					break;

				case EVT_CUS_CALC_FINISH:
					// The progress dialog from startCalcCus is hidden whatever the outcome, before
					// the result is checked.
					if (mDialogMessage != null) {
						mDialogMessage.hideDialog();
					}

					// Any result other than CUS_CALC_SUCCESS shows the failure toast and leaves
					// the user on this page.
					if (msg.arg1 != NaviCus.CUS_CALC_SUCCESS) {
						Utility.showToast(mMainActivity,
								mContext.getString(R.string.route_calc_failure));
						break;
					}

					// 设置目的地
					setDestPos();

					showPageCalcRoute(); //显示路线规划

					break;

				default:
					break;
				}
			}

		};
	}

	/*** 设置进入类型 导航或者途径点 ***/
	public void setSetKind(int kind) {
		// The stored kind can be replaced in initDetailPopWindow when PointSetInfo's purpose is
		// SHR_PURPOSE_SET_DEST.
		mSetKind = kind;
	}

	/**
	 * Record indexes (mSelIndex, mMiddleIdx, mLeftIdx, mRightIdx) point into the caller's result
	 * list and wrap at mRecCount; view indexes (left 0, middle 1, right 2) point into mViewList
	 * and the widget arrays, so the three cards stay put while records rotate through them.
	 */
	private int mSelIndex = 0;
	private int mMiddleIdx = 0;
	private int mLeftIdx = 3; // 实际响应的循环滑动
	private int mRightIdx = 1; // 实际响应的循环滑动
	private int mRecCount = 4; // 记录数量
	private int mMiddleViewIdx = 1;
	private int mLeftViewIdx = 0; // 实际建立的ViewPager View
	private int mRightViewIdx = 2; // 实际建立的ViewPager View
	private ArrayList<View> mViewList = new ArrayList<View>();

	/**
	 * The param given to the common-address overload; 1 makes updateBottomPoiInfo read the
	 * favourite (Mark) list.
	 */
	private int mParentParam = 0;
	/**
	 * Offscreen page limit for the common-address overload; the other overloads pass the literal
	 * 3.
	 */
	private final int VIEWPAGER_MAX = 3;

	/**
	 * Opens the map on the first pick-up result of the main map; initPointData later fixes the
	 * record count at 1, so a single card is built.
	 */
	public void showOpenMap(MainActivity parent) {
		mMainActivityPage = parent;
		mSelIndex = 0;
		mMiddleIdx = mSelIndex;

		int curPickResIdx = 0;

		PickUpInfo info = mMainActivityPage.getResByIdx(curPickResIdx);

		// Name falls back from POI name to road name to country, else stays empty; a result with
		// no POI name but road "Ring Rd" shows "Ring Rd".
		String mOpenMapName = "";
		if (!TextUtils.isEmpty(info.poiName)) {
			mOpenMapName = info.poiName; // POI名称
		} else if (!TextUtils.isEmpty(info.roadName)) {
			mOpenMapName = info.roadName; // 道路名称
		} else if (!TextUtils.isEmpty(info.country)) {
			mOpenMapName = info.country; // 国家名称
		}


		int mOpenMapKindCode = 0;
		String mOpenMapAddr = info.poiAddr;
		String mOpenMapTel = info.poiTelNo;
		// 元数据
		WdSearchPoint openPoint = new WdSearchPoint(WdSearchPoint.WD_POINT_KIND_OPEN_MAP_ICON,
				mOpenMapKindCode, mOpenMapName, info.centerPos, mOpenMapAddr,
				mOpenMapTel);

		// The popup is inflated before initPointData builds the cards, and both must exist before
		// updatePopMenu and updateBottomPoiInfo write into them.
		mOpenMapSrchPoint.set(openPoint); // 设置当前地图上的"地图Poi"

		initDetailPopWindow(); // 详情弹窗
		initPointData(); // 初始化底部的展示项信息
		updatePopMenu(); // 更新popwindow显示信息
		updateBottomPoiInfo(); // 更新底部
		updateCameraBtn(); // 更新电子眼

		mMainActivity.showOpenMap(openPoint, true);

		// Same pager setup in every overload: up to three pages kept alive, a zoom-out
		// transformer, a margin of -1 dp so neighbouring pages overlap slightly, and a new adapter
		// over mViewList.
		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
		int pageMargin = Utility.dip2px(mContext, -1);

		mViewPager.setPageMargin(pageMargin);
		mViewPager.setOnPageChangeListener(mFakePageChangeListener);
		mFakeViewPagerAdapter = new FakeViewPagerAdapter(mViewList);
		mViewPager.setAdapter(mFakeViewPagerAdapter);
		
		// With one view the only page is selected; otherwise page 1, the middle card holding
		// mMiddleIdx, so the user can swipe either way.
		if(mViewList.size() == 1){
			mViewPager.setCurrentItem(0);
		}else{
			mViewPager.setCurrentItem(1);
		}
		
	}

	/**
	 * Opens the map on record index of the search-input list (list 0, read as HisDest); the kind
	 * code passed on is 0.
	 */
	public void showOpenMap(PageYTSearchInput parent, int index, boolean isDraw) {
		mPageYTSearchInput = parent;
		mSelIndex = index;
		mMiddleIdx = mSelIndex;

		HisDest hisDest = (HisDest) mPageYTSearchInput.getResByIdx(mSelIndex, 0);
		WdSearchPoint openPoint = new WdSearchPoint(WdSearchPoint.WD_POINT_KIND_OPEN_MAP_ICON,
				0, hisDest.name, hisDest.pos, hisDest.addr, hisDest.tel);
		
		mOpenMapSrchPoint.set(openPoint); //设置当前地图上的"地图Poi"

		initDetailPopWindow(); // 详情弹窗
		initPointData(); // 初始化底部的展示项信息
		updatePopMenu(); // 更新popwindow显示信息
		updateBottomPoiInfo(); // 更新底部
		updateCameraBtn(); // 更新电子眼

		mMainActivity.showOpenMap(openPoint, true);

		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
		int pageMargin = Utility.dip2px(mContext, -1);

		mViewPager.setPageMargin(pageMargin);
		mViewPager.setOnPageChangeListener(mFakePageChangeListener);
		mFakeViewPagerAdapter = new FakeViewPagerAdapter(mViewList);
		mViewPager.setAdapter(mFakeViewPagerAdapter);
		
		if(mViewList.size() == 1){
			mViewPager.setCurrentItem(0);
		}else{
			mViewPager.setCurrentItem(1);
		}
		
	}
	
	/**
	 * Same as the search-input overload but reads list 0 of the search-around page.
	 */
	public void showOpenMap(PageYTSearchAround parent, int index, boolean isDraw) {
		mPageYTSearchAround = parent;
		
		mSelIndex = index;
		mMiddleIdx = mSelIndex;

		HisDest hisDest = (HisDest) mPageYTSearchAround.getResByIdx(mSelIndex, 0);
		WdSearchPoint openPoint = new WdSearchPoint(WdSearchPoint.WD_POINT_KIND_OPEN_MAP_ICON,
				0, hisDest.name, hisDest.pos, hisDest.addr, hisDest.tel);
		
		mOpenMapSrchPoint.set(openPoint); //设置当前地图上的"地图Poi"

		initDetailPopWindow(); // 详情弹窗
		initPointData(); // 初始化底部的展示项信息
		updatePopMenu(); // 更新popwindow显示信息
		updateBottomPoiInfo(); // 更新底部
		updateCameraBtn(); // 更新电子眼

		mMainActivity.showOpenMap(openPoint, true);

		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
		int pageMargin = Utility.dip2px(mContext, -1);

		mViewPager.setPageMargin(pageMargin);
		mViewPager.setOnPageChangeListener(mFakePageChangeListener);

		mFakeViewPagerAdapter = new FakeViewPagerAdapter(mViewList);
		mViewPager.setAdapter(mFakeViewPagerAdapter);
		
		if(mViewList.size() == 1){
			mViewPager.setCurrentItem(0);
		}else{
			mViewPager.setCurrentItem(1);
		}
	}

	/**
	 * Opens the map on an e-eye record; unlike the search overloads, the point is drawn with the
	 * caller's isDraw before the popup is built.
	 */
	public void showOpenMap(PageYTEEyeManager parent, int index, boolean isDraw) {
		mPageYTEEyeManager = parent;
		mSelIndex = index;
		mMiddleIdx = mSelIndex;

		EEye eeye = (EEye) mPageYTEEyeManager.getResByIdx(mSelIndex, 0);

		WdSearchPoint openPoint = new WdSearchPoint(WdSearchPoint.WD_POINT_KIND_OPEN_MAP_ICON,
				eeye.poiKind, eeye.name, eeye.pos, eeye.addr, eeye.tel);
		
		mOpenMapSrchPoint.set(openPoint); //设置当前地图上的"地图Poi"

		mMainActivity.showOpenMap(openPoint, isDraw);
		initDetailPopWindow();
		initPointData(); // 初始化底部的展示项信息
		updatePopMenu(); // 更新popwindow显示信息
		updateBottomPoiInfo(); // 更新底部
		updateCameraBtn(); // 更新电子眼

		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
		int pageMargin = Utility.dip2px(mContext, -1);
		mViewPager.setPageMargin(pageMargin);
		mViewPager.setOnPageChangeListener(mFakePageChangeListener);
		mFakeViewPagerAdapter = new FakeViewPagerAdapter(mViewList);
		mViewPager.setAdapter(mFakeViewPagerAdapter);
		if(mViewList.size() == 1){
			mViewPager.setCurrentItem(0);
		}else{
			mViewPager.setCurrentItem(1);
		}
		
	}

	/**
	 * Opens the map on a common-address record; param 1 means the index comes from the edit
	 * screen's favourites, so it is shifted down by two, e.g. index 3 becomes favourite 1.
	 */
	public void showOpenMap(PageYTCommAddr parent, int index,
			boolean isDraw, int param) {
		mPageYTCommAddr = parent;
		if (param == 1) {
			index = index - 2;
		}
		mParentParam = param;
		mSelIndex = index;
		mMiddleIdx = mSelIndex;

		WdSearchPoint openPoint = null;

		// Other params read home, company and common entries from list 0 as CommLocus; param 1
		// reads list 1 as Mark.
		if (param != 1) {
			CommLocus locus = (CommLocus) mPageYTCommAddr.getResByIdx(mSelIndex, 0);

			openPoint = new WdSearchPoint(WdSearchPoint.WD_POINT_KIND_OPEN_MAP_ICON, locus.poiKind, locus.name,
					locus.pos, locus.addr, locus.tel);

		} else { // 编辑界面我的点

			Mark mark = (Mark) mPageYTCommAddr.getResByIdx(mSelIndex, 1);

			openPoint = new WdSearchPoint(WdSearchPoint.WD_POINT_KIND_OPEN_MAP_ICON, mark.poiKind, mark.name, mark.pos,
					mark.addr, mark.tel);
		}
		
		mOpenMapSrchPoint.set(openPoint); //设置当前地图上的"地图Poi"

		mMainActivity.showOpenMap(openPoint, isDraw);

		initDetailPopWindow(); // 详情弹窗
		initPointData(); // 初始化底部的展示项信息
		updatePopMenu(); // 更新popwindow显示信息
		updateBottomPoiInfo(); // 更新底部
		updateCameraBtn(); // 更新电子眼
		
		
		mViewPager.setOffscreenPageLimit(VIEWPAGER_MAX);
		mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
		int pageMargin = Utility.dip2px(mContext, -1);

		mViewPager.setPageMargin(pageMargin);
		mViewPager.setOnPageChangeListener(mFakePageChangeListener);
		mFakeViewPagerAdapter = new FakeViewPagerAdapter(mViewList);
		mViewPager.setAdapter(mFakeViewPagerAdapter);
		if(mViewList.size() == 1){
			mViewPager.setCurrentItem(0);
		}else{
			mViewPager.setCurrentItem(1);
		}
		
		
	}

	/**
	 * Opens the map on a search-result record, copying its kind code so later favourites and route
	 * points keep it.
	 */
	public void showOpenMap(PageYTSearchResult parent, int index,
			boolean isDraw) {
		mPageYTSearchResult = parent;

		mSelIndex = index;
		mMiddleIdx = mSelIndex;
		SdbPoiRec sdb = mPageYTSearchResult.getResByIdx(mSelIndex);

		WdSearchPoint openPoint = new WdSearchPoint(WdSearchPoint.WD_POINT_KIND_OPEN_MAP_ICON,
				sdb.kind_code, sdb.name, sdb.pos, sdb.addr, sdb.tel);
		
		mOpenMapSrchPoint.set(openPoint); // 设置当前地图上的"地图Poi"

		mMainActivity.showOpenMap(openPoint, isDraw);

		initDetailPopWindow(); // 详情弹窗
		initPointData(); // 初始化底部的展示项信息
		updatePopMenu(); // 更新popwindow显示信息
		updateBottomPoiInfo(); // 更新底部
		updateCameraBtn(); // 更新电子眼

		mViewPager.setOffscreenPageLimit(3);
		mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
		int pageMargin = Utility.dip2px(mContext, -1);

		mViewPager.setPageMargin(pageMargin);
		mViewPager.setOnPageChangeListener(mFakePageChangeListener);
		mFakeViewPagerAdapter = new FakeViewPagerAdapter(mViewList);
		mViewPager.setAdapter(mFakeViewPagerAdapter);
		
		if(mViewList.size() == 1){
			mViewPager.setCurrentItem(0);
		}else{
			mViewPager.setCurrentItem(1);
		}
	}

	/*** 初始化详情弹窗 ***/
	private void initDetailPopWindow() {
		// Builds a new popup for the current point, positions it above the screen centre and wires
		// its buttons to onClick.
		mPopwindowOpenMap = (LinearLayout) mInflater.inflate(
				R.layout.popwindow_yt_openmap, null);
		// Needs mPopwindowOpenMap already inflated, because it sets that view's layout params.
		openPopPosition();
		mRlFrame.addView(mPopwindowOpenMap);

		// Keeps the map control box above the newly added popup.
		mRlFrame.bringChildToFront(mRlBox);

		mTvPopName = (TextView) mPopwindowOpenMap
				.findViewById(R.id.pyom_tv_name);
		mTvPopAddr = (TextView) mPopwindowOpenMap
				.findViewById(R.id.pyom_tv_addr);

		mBtnPopClose = (Button) mPopwindowOpenMap
				.findViewById(R.id.pyom_bt_close);
		mBtnPopAround = (ImageButton) mPopwindowOpenMap
				.findViewById(R.id.pyom_bt_around);

		mBtnPopCamera = (ImageButton) mPopwindowOpenMap
				.findViewById(R.id.pyom_bt_camera);
		mTvPopCarema = (TextView) mPopwindowOpenMap
				.findViewById(R.id.pyom_tv_camera);

		mRlPopNavi = (RelativeLayout) mPopwindowOpenMap
				.findViewById(R.id.pyom_rl_navi);
		mRlPopVia = (RelativeLayout) mPopwindowOpenMap
				.findViewById(R.id.pyom_rl_via);
		mRlPopStart = (RelativeLayout) mPopwindowOpenMap
				.findViewById(R.id.pyom_rl_start);
		mRlPopEnd = (RelativeLayout) mPopwindowOpenMap
				.findViewById(R.id.pyom_rl_end);

		mBtnPopNavi = (ImageButton) mPopwindowOpenMap
				.findViewById(R.id.pyom_bt_navi);
		mBtnPopVia = (ImageButton) mPopwindowOpenMap
				.findViewById(R.id.pyom_bt_via);
		mBtnPopStart = (ImageButton) mPopwindowOpenMap
				.findViewById(R.id.pyom_bt_start);
		mBtnPopEnd = (ImageButton) mPopwindowOpenMap
				.findViewById(R.id.pyom_bt_end);

		// When picking a route point, the slot index chosen on the route-plan screen sets the
		// action: 0 start, 1 to 4 via point, 5 destination, any other value plain navigation.
		if (PointSetInfo.getInstance().getSrhPurpose() == PointSetInfo.SHR_PURPOSE_SET_DEST) { // 路线规划界面的进入
			switch (PointSetInfo.getInstance().getDestIdx()) {
			case 0:
				mSetKind = SET_KIND_START;
				break;
			case 1: // 途经点1
			case 2: // 途经点2
			case 3: // 途经点3
			case 4: // 途经点4
				mSetKind = SET_KIND_VIA;
				break;
			case 5: // 终点
				mSetKind = SET_KIND_DEST;
				break;
			default:
				mSetKind = SET_KIND_NAVI;
				break;
			}
		}

		// Only the row for the current kind stays visible; an unknown kind leaves the inflated
		// defaults.
		switch (mSetKind) {
		case SET_KIND_NAVI:
			mRlPopNavi.setVisibility(View.VISIBLE);
			mRlPopVia.setVisibility(View.GONE);
			mRlPopStart.setVisibility(View.GONE);
			mRlPopEnd.setVisibility(View.GONE);
			break;
		case SET_KIND_VIA:
			mRlPopVia.setVisibility(View.VISIBLE);
			mRlPopNavi.setVisibility(View.GONE);
			mRlPopStart.setVisibility(View.GONE);
			mRlPopEnd.setVisibility(View.GONE);
			break;
		case SET_KIND_DEST:
			mRlPopStart.setVisibility(View.GONE);
			mRlPopVia.setVisibility(View.GONE);
			mRlPopNavi.setVisibility(View.GONE);
			mRlPopEnd.setVisibility(View.VISIBLE);
			break;
		case SET_KIND_START:
			mRlPopStart.setVisibility(View.VISIBLE);
			mRlPopVia.setVisibility(View.GONE);
			mRlPopNavi.setVisibility(View.GONE);
			mRlPopEnd.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		mBtnPopClose.setOnClickListener(this);
		mBtnPopAround.setOnClickListener(this);
		mBtnPopCamera.setOnClickListener(this);

		mBtnPopNavi.setOnClickListener(this);
		mBtnPopVia.setOnClickListener(this);
		mBtnPopStart.setOnClickListener(this);
		mBtnPopEnd.setOnClickListener(this);

	}

	/*** 更新弹窗菜单 ***/
	private void updatePopMenu() {
		mTvPopName.setText(mOpenMapSrchPoint.name);
		mTvPopAddr.setText(mOpenMapSrchPoint.addr);
	}

	/**
	 * Popup size in dp, converted to pixels by openPopPosition and setLayout.
	 */
	private int popWidth = 246;
	private int popHeight = 114;
	
	/*** 重新设置弹窗位置 ***/
	private void openPopPosition() {
		// Places the popup centred horizontally, its bottom 20 dp above the window's centre line;
		// for a 1080x1920 window and a 738x342 px popup with 60 px for 20 dp, x = 171 and y = 960
		// - 342 - 60 = 558.
		int width = Utility.dip2px(mContext, popWidth);
		int height = Utility.dip2px(mContext, popHeight);

		int x = (Depot.getInstance().getWinWidth() - width) / 2; // 地图屏幕坐标x
		int y = (Depot.getInstance().getWinHeight() / 2) - height
				- Utility.dip2px(mContext, 20); // 地图屏幕坐标y

		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(width, height);

		p.setMargins(x, y, x + width, y + height);
		mPopwindowOpenMap.setLayoutParams(p); // 设置layout-x,y

		FrameLayout.LayoutParams btnLp = (FrameLayout.LayoutParams) mBtnOpenPop
				.getLayoutParams();

		// Puts the reopen button's left and top margins at the window centre: with a 120 px button
		// on 1080x1920, x = (1080 - 120) / 2 + 60 = 540 and y = 960.
		int CENTER_BTN_WIDTH = Utility.dip2px(mContext, 40);
		x = (Depot.getInstance().getWinWidth() - CENTER_BTN_WIDTH) / 2
				+ CENTER_BTN_WIDTH / 2;

		y = (Depot.getInstance().getWinHeight() - CENTER_BTN_WIDTH) / 2
				+ CENTER_BTN_WIDTH / 2;

		CLog.i(TAG, "openPopPosition x = " + x + " y = " + y);

		btnLp.setMargins(x, y, x - CENTER_BTN_WIDTH / 2, y - CENTER_BTN_WIDTH
				/ 2);

		mBtnOpenPop.setLayoutParams(btnLp);

	}

	/*** 滑动中设置弹窗位置，无需屏幕中心换算 ***/
	private void scrollPopPosition() {
		// Moves the popup and reopen button to where the map engine now draws the point, so they
		// follow it after the map moves.
		Location_t loc = NaviMap.getInstance().getScreenLocation(
				(int) mOpenMapSrchPoint.pos.Longitude,
				(int) mOpenMapSrchPoint.pos.Latitude);

		setLayout(mPopwindowOpenMap, loc.x, loc.y);

		int CENTER_BTN_WIDTH = Utility.dip2px(mContext, 40);
		FrameLayout.LayoutParams btnLp = (FrameLayout.LayoutParams) mBtnOpenPop
				.getLayoutParams();
		// Offsets by half the button width so the button is centred on the point; a point at (500,
		// 800) with a 120 px button gives margins 440 and 740.
		int x = loc.x - CENTER_BTN_WIDTH / 2;
		int y = loc.y - CENTER_BTN_WIDTH / 2;
		btnLp.setMargins(x, y, x - CENTER_BTN_WIDTH / 2, y - CENTER_BTN_WIDTH
				/ 2);

		mBtnOpenPop.setLayoutParams(btnLp);

		CLog.i(TAG, "loc.x = " + loc.x + " loc.y = " + loc.y);

	}

	/*** 设置弹窗坐标 ***/
	public void setLayout(View view, int x, int y) {
		// Centres the view horizontally on x and ends it 20 pixels above y; with a 738x342 px
		// popup and (500, 800) this gives x = 131 and y = 438.
		int width = Utility.dip2px(mContext, popWidth);
		int height = Utility.dip2px(mContext, popHeight);
		x -= width / 2;
		y = y - height - 20;

		FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(width, height);

		p.setMargins(x, y, x + width, y + height);
		view.setLayoutParams(p);
	}

	/**
	 * Reads the engine's current scale index, shows its label from NaviMap.ScaleValue and enables
	 * both zoom buttons except at the ends of the range.
	 */
	private void initScale() {
		int curScaleIndex = NaviMap.getInstance().getScale(0L);
		NaviMap.getInstance().getAzimuth(0L);
		mTvScaleVal.setText(NaviMap.ScaleValue[curScaleIndex]);

		mBtnZoomIn.setEnabled(true);
		mBtnZoomOut.setEnabled(true);

		// Index 15 or above disables zoom-out and index 1 or below disables zoom-in; between them
		// both stay enabled.
		if (curScaleIndex >= 15) {
			mBtnZoomOut.setEnabled(false);
		}

		if (curScaleIndex <= 1) {
			mBtnZoomIn.setEnabled(false);
		}
	}

	/**
	 * Same rules as initScale, but read from the copy saved by MajorMapAttributeChgNotify, so it
	 * must run only after a notification has arrived.
	 */
	private void updateScaleBtnInfo() {
		mTvScaleVal.setText(NaviMap.ScaleValue[mMapAttribute.getScale()]);

		mBtnZoomIn.setEnabled(true);
		mBtnZoomOut.setEnabled(true);

		if (mMapAttribute.getScale() >= 15) {
			mBtnZoomOut.setEnabled(false);
		}

		if (mMapAttribute.getScale() <= 1) {
			mBtnZoomIn.setEnabled(false);
		}
	}

	/*** 更新菜单栏返回车按钮 ***/
	private void updateBackcarBtn() {
		// The icon shows which action the next back-car tap will take, based on mIsCarCenter.
		if (mIsCarCenter) {
			mBtnBackCar
					.setBackgroundResource(R.drawable.selector_poi_detail_btn_poi);
		} else {
			mBtnBackCar
					.setBackgroundResource(R.drawable.selector_map_main_btn_location);
		}
	}

	/*** 更新交通Tmc按钮 ***/
	private void updateTmcBtn() {
		// Icon mirrors the TMC flag stored in NaviStore.
		if (NaviStore.getInstance().isTMC()) {
			mBtnTmc.setBackgroundResource(R.drawable.selector_map_main_btn_traffic_on);
		} else {
			mBtnTmc.setBackgroundResource(R.drawable.selector_map_main_btn_traffic_off);
		}
	}

	@Override
	public void onClick(View v) {
		// Taps in quick succession are dropped so actions are not started twice.
		if (Utility.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.pypp_bt_rtn:
			super.doReturn();
			break;
		case R.id.pypp_bt_tmc:
			// Toggles the stored TMC flag; turning it on also requests an authorisation code, and
			// the map is then told the new flag before the icon updates.
			NaviStore.getInstance().setTMC(
					!NaviStore.getInstance().isTMC());

			if (NaviStore.getInstance().isTMC()) {
				NaviTS.getInstance().phoneTmcAuthcode();
			}
			
			NaviMap.getInstance().setTmcFlag(NaviStore.getInstance().isTMC());
			
			updateTmcBtn();
			break;
		case R.id.pypp_bt_backcar: {
			// Alternates between centring the car and reopening the map on the point at the
			// current scale, then repositions the popup for the new view.
			if (mIsCarCenter) {
				int used = NaviMap.getInstance().getScale(0L);

				mMainActivity.getMajorMapGLSrufaceView().openMap(
						mOpenMapSrchPoint.pos, used, mOpenMapSrchPoint);
			} else {
				mMainActivity.backCar();
			}

			mIsCarCenter = !mIsCarCenter;

			updateBackcarBtn();

			scrollPopPosition();
		}
			break;

		case R.id.pypp_bt_zoom_in:
			mMainActivity.scaleOut();
			break;
		case R.id.pypp_bt_zoom_out:
			mMainActivity.scaleIn();
			break;
		case R.id.pypp_bt_openpop:
			// Shows the popup again after the close button hid it.
			mPopwindowOpenMap.setVisibility(View.VISIBLE);
			break;
		case R.id.pypp_vw_share_bg:
			dismissShare();
			break;
		case R.id.pyom_bt_close: { // 隐藏弹窗
			if (mPopwindowOpenMap != null) {
				mPopwindowOpenMap.setVisibility(View.GONE);
			}
		}
			break;
		case R.id.pyom_bt_around: { // 周边检索

			// Around-search centres on the shown point and uses its name.
			GeoLocation centerPoint = mOpenMapSrchPoint.pos;
			String name = "";

			name = mOpenMapSrchPoint.name;

			// A local, not mPageYTSearchAround: that field marks the page this map was opened from.
			PageYTSearchAround searchAround;
			PageBase page = mMainActivity.getPage(PageFactory.PAGEID_YT_SEARCH_AROUND);
			// An existing search-around page is refilled, restarted and navigated to; otherwise
			// one is created, given the activity and shown.
			if (page != null) {
				page = (PageYTSearchAround) page;

				searchAround = (PageYTSearchAround) page;
				searchAround.setSearchName(name);
				searchAround.setSearchPos(centerPoint);
				searchAround.start();
				mMainActivity.gotoPage(PageFactory.PAGEID_YT_SEARCH_AROUND);

			} else {
				mMainActivity.createPage(PageFactory.PAGEID_YT_SEARCH_AROUND);
				searchAround = (PageYTSearchAround) mMainActivity
						.getPage(PageFactory.PAGEID_YT_SEARCH_AROUND);
				searchAround.setMainActivity(mMainActivity);

				searchAround.setSearchName(name);
				searchAround.setSearchPos(centerPoint);
				searchAround.start();
				mMainActivity.showPage(searchAround);
			}

		}
			break;
		case R.id.pyom_bt_camera: { // 添加至电子眼
			// Toggles an e-eye at the exact point: an existing one is removed and the popup colour
			// refreshed; otherwise the add page opens.
			EEye eeye = isHasEEye();
			if (eeye != null) {
				NaviPoi.getInstance().eeyeRemove(eeye.id);

				updateCameraBtn();

				Utility.showToast(mMainActivity, R.string.eeye_add_cancel);

			} else {
				// The full toast appears only once the count exceeds 100, so at exactly 100 the
				// add page still opens.
				if (NaviPoi.getInstance().eeyeGetCount() > 100) {
				
					Utility.showToast(mMainActivity,
							mContext.getString(R.string.eeye_full));
				} else {
					showPageYTEEyeAdd();
				}
			}
		}
			break;
		case R.id.pyom_bt_navi: { // 导航按钮
			
			// A distance of 50 or less from NaviSdb.calcDistance only shows a toast and returns,
			// leaving the DAO untouched.
			long directLineLength = NaviSdb.calcDistance(0L, 0L, mOpenMapSrchPoint.pos.Longitude, mOpenMapSrchPoint.pos.Latitude, true);
			
			if (directLineLength <= 50L) {
				Utility.showToast(mMainActivity, R.string.to_near_not_guide);
				return;
			}
			
			DestInfo destInfo = new DestInfo(true, false, 0, 16,
					mOpenMapSrchPoint.name, mOpenMapSrchPoint.addr,
					mOpenMapSrchPoint.tel, mOpenMapSrchPoint.pos,
					mOpenMapSrchPoint.pos, 0, 0, 1);

			// The DAO is emptied and refilled with this single destination, which startCalcCus
			// then reads back.
			mDestInfoDao.removeAll();
			mDestInfoDao.addDest(destInfo);

			startCalcCus();
		}
			break;
		case R.id.pyom_bt_via:
		case R.id.pyom_bt_start:
		case R.id.pyom_bt_end: {
			
			// Outside route-point selection these buttons do nothing; inside it, the point is
			// stored in the chosen slot, marked valid and selected, and the route-plan page is
			// told and shown.
			if (PointSetInfo.getInstance().getSrhPurpose() == PointSetInfo.SHR_PURPOSE_SET_DEST) {
				DestInfo info = new DestInfo();
				info.name = mOpenMapSrchPoint.name;
				info.addr = mOpenMapSrchPoint.addr;
				info.pos = mOpenMapSrchPoint.pos;
				info.guidePos = mOpenMapSrchPoint.pos;
				info.poiKindCode = mOpenMapSrchPoint.kindCode;
				
				info.status = 1;
				info.valid = true;

				int destIdx = PointSetInfo.getInstance().getDestIdx();

				PointSetInfo.getInstance().setDest(destIdx, info);
				PointSetInfo.getInstance().setSetStatus(PointSetInfo.SRH_SET_STATUS_DONE);

				PageYTRoutePlan pageRoutePlan = (PageYTRoutePlan) mMainActivity
						.getPage(PageFactory.PAGEID_YT_ROUTEPLAN);
				pageRoutePlan.setDestDone(true);

				mMainActivity.gotoPage(PageFactory.PAGEID_YT_ROUTEPLAN);
			}
		}

			break;

		// Dials the middle card's numbers set by updateBottomPoiInfo; the buttons for absent
		// numbers are hidden, and only the middle card's buttons have this listener.
		case R.id.vyom_bt_tel1:
			mMainActivity.startActivity(new Intent("android.intent.action.CALL",
					Uri.parse("tel:" + mTelStr1)));
			break;
		case R.id.vyom_bt_tel2:
			mMainActivity.startActivity(new Intent("android.intent.action.CALL",
					Uri.parse("tel:" + mTelStr2)));
			break;
		case R.id.vyom_bt_tel3:
			mMainActivity.startActivity(new Intent("android.intent.action.CALL",
					Uri.parse("tel:" + mTelStr3)));
			break;
		case R.id.vyom_bt_mark: { // 添加至收藏夹
			
			// In common-location setup the favourite button stores the point as home, company or
			// one of four common slots (indexes 0 to 3) chosen by getCommLocKind; any other kind
			// stores nothing.
			if (PointSetInfo.getInstance().getSrhPurpose() == PointSetInfo.SRH_PURPOSE_SET_COMM_LOC) {
				// 添加
				CommLocus mark = new CommLocus(mOpenMapSrchPoint.kindCode,
						0, mOpenMapSrchPoint.pos, mOpenMapSrchPoint.pos,
						mOpenMapSrchPoint.name, mOpenMapSrchPoint.addr,
						mOpenMapSrchPoint.tel);

				switch (PointSetInfo.getInstance().getCommLocKind()) {
				case PointSetInfo.COMM_LOC_KIND_HOME:
					// 设置家
					NaviPoi.getInstance().commlocHomeAdd(mark);

					break;
				case PointSetInfo.COMM_LOC_KIND_COMPANY:
					// 设置公司
					NaviPoi.getInstance().commlocCompanyAdd(mark);

					break;
				case PointSetInfo.COMM_LOC_KIND_ADDR1:
					// 设置常用1
					NaviPoi.getInstance().commlocAddrAdd(0, mark);

					break;
				case PointSetInfo.COMM_LOC_KIND_ADDR2:
					// 设置常用2
					NaviPoi.getInstance().commlocAddrAdd(1, mark);

					break;
				case PointSetInfo.COMM_LOC_KIND_ADDR3:
					// 设置常用3
					NaviPoi.getInstance().commlocAddrAdd(2, mark);

					break;
				case PointSetInfo.COMM_LOC_KIND_ADDR4:
					// 设置常用4
					NaviPoi.getInstance().commlocAddrAdd(3, mark);

					break;

				default:
					break;
				}

				// Purpose returns to route calculation, then the common-address page is shown if
				// it exists, followed by the route-plan page if that exists.
				PointSetInfo.getInstance().setSetStatus(PointSetInfo.SRH_SET_STATUS_DONE);
				PointSetInfo.getInstance().setSrhPurpose(PointSetInfo.SRH_PURPOSE_CALCROAD);

				// 注意这个界面是否还存在
				PageBase page = mMainActivity.getPage(PageFactory.PAGEID_YT_COMMADDR);
				if (page != null) {
					mMainActivity.gotoPage(PageFactory.PAGEID_YT_COMMADDR);
				}
				
				if (mMainActivity.getPage(PageFactory.PAGEID_YT_ROUTEPLAN) != null) {
					mMainActivity.gotoPage(PageFactory.PAGEID_YT_ROUTEPLAN);
				}

			} else { // 收藏夹收藏

				// Otherwise toggles a favourite at the exact coordinates and refreshes the middle
				// card's star; adding stops once more than 100 favourites exist.
				Mark mark = isHasMark(mOpenMapSrchPoint.pos);

				if (mark != null) {

					NaviPoi.getInstance().markRemove(mark.id);

					updateMarkBtnForBottom(mBtnMarkArray[mMiddleViewIdx],
							mark.pos);
					Utility.showToast(mMainActivity,
							mContext.getString(R.string.mark_del));

				} else {

					Mark newMark = new Mark(0,
							mOpenMapSrchPoint.kindCode, 0, mOpenMapSrchPoint.pos,
							mOpenMapSrchPoint.pos, mOpenMapSrchPoint.name,
							mOpenMapSrchPoint.addr, mOpenMapSrchPoint.tel);

					if (NaviPoi.getInstance().markGetCount() > 100) { // 收藏数量已满
						Utility.showToast(mMainActivity,
								mContext.getString(R.string.mark_full));

					} else {
						NaviPoi.getInstance().markAdd(newMark);

						updateMarkBtnForBottom(
								mBtnMarkArray[mMiddleViewIdx], newMark.pos);

						Utility.showToast(mMainActivity,
								mContext.getString(R.string.mark_add));
					}
				}
			}
		}
			break;
		case R.id.vyom_bt_share:
			showShare();
			break;
		default:
			break;
		}
	}

	// 处理选中目的地
	private boolean setDestPos() {
		// Loads the five DAO slots, keeps those valid with status 1 in slot order, and passes
		// their positions, guide positions and names to the guide engine; returns false without
		// calling it when none qualify.
		GeoLocation[] destPos = new GeoLocation[5];
		GeoLocation[] destGuidePos = new GeoLocation[5];
		String[] destName = new String[5];
		int[] destNo = new int[5];
		int[] status = new int[5];
		int cnt = 0, i = 0;

		DestInfoDao dao = new DestInfoDao(mContext);
		DestInfo info = null;
		for (i = 0; i < 5; i++) { // 排除非规划的点
			info = dao.get(i);
			if (info.valid && info.status == 1) {
				destPos[cnt] = new GeoLocation();
				destPos[cnt] = info.pos;
				destGuidePos[cnt] = new GeoLocation();
				destGuidePos[cnt] = info.guidePos;
				destName[cnt] = new String();
				destName[cnt] = info.name;
				destNo[cnt] = info.idx;
				status[cnt] = info.status;
				cnt++;
			}
		}

		if (cnt <= 0) { // 没有有效点
			return false;
		}

		// Compacts into arrays of exactly cnt entries; slots 0 and 2 selected give arrays of
		// length 2 holding them in that order.
		GeoLocation[] desPosTmp = new GeoLocation[cnt];
		GeoLocation[] desGuidePosTmp = new GeoLocation[cnt];
		String[] desNameTmp = new String[cnt];

		for (i = 0; i < cnt; i++) {
			desPosTmp[i] = new GeoLocation();
			desGuidePosTmp[i] = new GeoLocation();
			desNameTmp[i] = new String();
			desPosTmp[i] = destPos[i];
			desGuidePosTmp[i] = destGuidePos[i];
			desNameTmp[i] = destName[i];
		}

		NaviGuide.getInstance().setTargetPos(desPosTmp, desGuidePosTmp,
				desNameTmp);

		return true;
	}

	// 设置起点
	private void setStart() {
		// Stores the matched car position as the route start in PointSetInfo, named with the
		// localised "my position" string.
		String carName = NaviGuide.getInstance().getCarName();
		GeoLocation startPos = NaviNit.getInstance().getMatchResult().getPos();

		DestInfo start = new DestInfo();

		// 赋值名称
		if (TextUtils.isEmpty(carName)) {
			SdbDistDesc city = NaviPoi.getInstance().getCarCountry();
			start.name = city.name;
		} else {
			start.name = carName;
		}

		start.name = mContext.getString(R.string.my_pos);
		start.pos.set(startPos);
		PointSetInfo.getInstance().setStart(start);
	}

	private DialogMessage mDialogMessage;
	/**
	 * Reposts itself every TIME_POP_WIND_TIMER ms whichever branch runs; back and release remove
	 * it from mHandler.
	 */
	private Runnable mMeasureRunnable = new Runnable() {
		@Override
		public void run() {
			if (mPopwindowOpenMap != null) {
				if (mPopwindowOpenMap != null
						&& mPopwindowOpenMap.getWidth() >= 0
						&& mPopwindowOpenMap.getHeight() >= 0) {
					mHandler.postDelayed(mMeasureRunnable, TIME_POP_WIND_TIMER);
				} else {
					mHandler.postDelayed(mMeasureRunnable, TIME_POP_WIND_TIMER);
				}
			} else {
				mHandler.postDelayed(mMeasureRunnable, TIME_POP_WIND_TIMER);
			}
		}
	};
	/**
	 * Shared by the navigate button, which rewrites it to one destination, and startCalcCus, which
	 * reads its first five slots.
	 */
	private DestInfoDao mDestInfoDao;
	private String mTelStr1;
	private String mTelStr2;
	private String mTelStr3;

	/**
	 * 开始路径规划
	 */
	private void startCalcCus() {
		// 先显示一个进度条
		mDialogMessage = new DialogMessage(mMainActivity);
		// Shows a progress dialog, stops guidance, gathers the DAO's valid selected points and the
		// start point, saves them as a history course and starts the engine calculation; the
		// result comes back through calcFinish.
		mDialogMessage.showDoingDialog(R.string.route_msg_calcing);

		NaviGuide.getInstance().stopGuide();

		NaviPoi.getInstance().saveHisStart(null);

		int i = 0;
		int calcCondParam[] = new int[4];
		for (i = 0; i < 4; i++) {
		}
		i = 0;

		// Condition parameters are 0, 1, 2, 3, matching count 4 passed to startCalc.
		for (i = 0; i < 4; i++) {
			calcCondParam[i] = i;
		}

		GeoLocation[] pointPos = new GeoLocation[5];
		for (i = 0; i < 5; i++) {
			pointPos[i] = new GeoLocation();
		}

		GeoLocation[] guidePointPos = new GeoLocation[5];
		for (i = 0; i < 5; i++) {
			guidePointPos[i] = new GeoLocation();
		}

		int[] chapiliIdri = new int[5];
		int[] pointNo = new int[5];
		int validNum = 0;
		DestInfo lpDestInfo = null;

		HisCourse his = new HisCourse();
		for (i = 0; i < 5; i++) // 获取有效点
		{
			lpDestInfo = mDestInfoDao.get(i);

			switch (i) {
			case 0:
				his.end1PoiKind = lpDestInfo.poiKindCode;
				his.end1Pos = lpDestInfo.pos;
				his.end1GuidePos = lpDestInfo.guidePos;
				his.end1Name = lpDestInfo.name;

				his.end1Addr = lpDestInfo.addr;
				his.end1Tel = lpDestInfo.tel;

				break;
			case 1:
				his.end2PoiKind = lpDestInfo.poiKindCode;
				his.end2Pos = lpDestInfo.pos;
				his.end2GuidePos = lpDestInfo.guidePos;
				his.end2Name = lpDestInfo.name;

				his.end2Addr = lpDestInfo.addr;
				his.end2Tel = lpDestInfo.tel;

				break;
			case 2:
				his.end3PoiKind = lpDestInfo.poiKindCode;
				his.end3Pos = lpDestInfo.pos;
				his.end3GuidePos = lpDestInfo.guidePos;
				his.end3Name = lpDestInfo.name;

				his.end3Addr = lpDestInfo.addr;
				his.end3Tel = lpDestInfo.tel;

				break;

			case 3:

				break;
			case 4:
				his.end4PoiKind = lpDestInfo.poiKindCode;
				his.end4Pos = lpDestInfo.pos;
				his.end4GuidePos = lpDestInfo.guidePos;
				his.end4Name = lpDestInfo.name;

				his.end4Addr = lpDestInfo.addr;
				his.end4Tel = lpDestInfo.tel;
				break;

			default:
				break;
			}

			// Only valid records with status 1 are packed into the front of the point arrays;
			// validNum becomes rptNum, and later array entries stay empty GeoLocation objects.
			if (!lpDestInfo.valid) // 无效点直接跳过
			{
				continue;
			}

			if (lpDestInfo.status != 1) // 非选中状态直接跳过
			{
				continue;
			}

			pointPos[validNum] = lpDestInfo.pos;
			guidePointPos[validNum] = lpDestInfo.guidePos;
			pointNo[validNum] = lpDestInfo.idx;
			chapiliIdri[validNum] = lpDestInfo.chargePileId;
			validNum++;
		}

		// The section index restarts at zero because this calculation starts from the car.
		mDestInfoDao.resetSectIdx(); // 起点进行一次路规，起始索引默认归零

		int rptNum = validNum;

		GeoLocation startPos = new GeoLocation();
		startPos.Longitude = 1137542523L;
		startPos.Latitude = 385275316L;

		setStart(); // 路规之前去获取起点信息

		// The start sent to the engine stays at 0,0 unless PointSetInfo's start has both
		// coordinates non-zero, in which case it also fills the history start fields.
		startPos.Latitude = 0;
		startPos.Longitude = 0;

		DestInfo startDestInfo = PointSetInfo.getInstance().getStart();
		if (startDestInfo != null) {
			if (startDestInfo.pos.Latitude == 0
					|| startDestInfo.pos.Longitude == 0) {

			} else {
				startPos = startDestInfo.pos;

				his.startPoiKind = startDestInfo.poiKindCode;
				his.startPos = startDestInfo.pos;
				his.startGuidePos = startDestInfo.guidePos;
				his.startName = startDestInfo.name;

				his.startAddr = startDestInfo.addr;
				his.startTel = startDestInfo.tel;
			}
		}
		PointSetInfo.getInstance().setHisCourse(his);

		int calcmethod = 0;
		int count = 4;

		NaviCus.getInstance().startCalc(calcmethod, calcCondParam, count,
				pointNo, pointPos, guidePointPos, chapiliIdri, rptNum,
				startPos);
	}

	/**
	 * Widgets of the three cards, indexed by view index and filled by setViews.
	 */
	private TextView[] mTvNumArray = new TextView[3];
	private TextView[] mTvNameArray = new TextView[3];
	private TextView[] mTvDistArray = new TextView[3];
	private TextView[] mTvAddrArray = new TextView[3];

	private Button[] mBtnTelOneArray = new Button[3];
	private Button[] mBtnTelTwoArray = new Button[3];
	private Button[] mBtnTelThreeArray = new Button[3];
	private ImageButton[] mBtnMarkArray = new ImageButton[3];
	private Button[] mBtnShareArray = new Button[3];

	private FakeViewPagerAdapter mFakeViewPagerAdapter;
	private FakePageChangeListener mFakePageChangeListener;

	/**
	 * Sets mRecCount from the caller fields (later checks override earlier ones), computes the
	 * wrapped neighbour indexes, inflates one or three cards and wires the middle card's buttons.
	 */
	private void initPointData() {

		if (mPageYTSearchResult != null) {
			mRecCount = mPageYTSearchResult.getResCount();
		}

		if (mMainActivityPage != null) {
			mRecCount = 1;
		}

		if (mPageYTSearchInput != null) {
			mRecCount = mPageYTSearchInput.getResCount(0);
		}

		if (mPageYTSearchAround != null) {
			mRecCount = mPageYTSearchAround.getResCount(0);
		}

		if (mPageYTEEyeManager != null) {
			mRecCount = mPageYTEEyeManager.getResCount(0);
		}

		if (mPageYTCommAddr != null) {
			mRecCount = mPageYTCommAddr.getResCount(0);
		}

		int viewNumAbs = 1;
		if (mRecCount > 1) {
			viewNumAbs = 3;
			mMiddleViewIdx = 1;

			// Neighbours wrap around the list: with 5 records and middle 0, left is 4 and right 1;
			// with middle 4, left is 3 and right 0.
			mLeftIdx = mMiddleIdx - 1 < 0 ? mRecCount - 1 : mMiddleIdx - 1;
			mRightIdx = mMiddleIdx + 1 >= mRecCount ? 0 : mMiddleIdx + 1;
		} else {
			viewNumAbs = 1;
			mMiddleViewIdx = 0;
		}
		
		// Each inflated card is appended to mViewList, which the pager adapter is then built over.
		for (int i = 0; i < viewNumAbs; i++) {
			LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext)
					.inflate(R.layout.viewpage_yt_openmap, null);

			setViews(layout, i);
			mViewList.add(layout);
		}

		// Only the middle card's buttons are wired, because actions always apply to
		// mOpenMapSrchPoint, the middle record.
		mBtnTelOneArray[mMiddleViewIdx].setOnClickListener(this);
		mBtnTelTwoArray[mMiddleViewIdx].setOnClickListener(this);
		mBtnTelThreeArray[mMiddleViewIdx].setOnClickListener(this);
		mBtnMarkArray[mMiddleViewIdx].setOnClickListener(this);
		mBtnShareArray[mMiddleViewIdx].setOnClickListener(this);
	}

	/*** 设置底部布局 ***/
	private void setViews(LinearLayout layout, int idx) {
		// Stores the card's widgets under view index idx, so 0 is left, 1 middle and 2 right when
		// three cards exist.
		mTvNumArray[idx] = (TextView) layout.findViewById(R.id.vyom_tv_num);
		mTvNameArray[idx] = (TextView) layout.findViewById(R.id.vyom_tv_name);
		mTvAddrArray[idx] = (TextView) layout.findViewById(R.id.vyom_tv_addr);
		mTvDistArray[idx] = (TextView) layout.findViewById(R.id.vyom_tv_dist);

		mBtnTelOneArray[idx] = (Button) layout.findViewById(R.id.vyom_bt_tel1);
		mBtnTelTwoArray[idx] = (Button) layout.findViewById(R.id.vyom_bt_tel2);
		mBtnTelThreeArray[idx] = (Button) layout.findViewById(R.id.vyom_bt_tel3);
		mBtnMarkArray[idx] = (ImageButton) layout.findViewById(R.id.vyom_bt_mark);
		mBtnShareArray[idx] = (Button) layout.findViewById(R.id.vyom_bt_share);
	}

	/**
	 * Numbers the card from 1, measures distance with NaviSdb.calcDistance and splits tel on ';'
	 * into at most three numbers.
	 */
	private BottomInfo getBottomInfo(Mark rec, int idx) {

		BottomInfo info = new BottomInfo();
		info.num = String.valueOf(idx + 1);
		info.name = rec.name;
		info.addr = rec.addr;
		info.pos.set(rec.pos);
		int distance = (int) NaviSdb.calcDistance(0L, 0L, rec.pos.Longitude, rec.pos.Latitude, true);
		info.dist = Utility.getDistString(2, distance);

		// "111;222" gives tel1 "111", tel2 "222" and tel3 null; numbers past the third are
		// dropped.
		if (!TextUtils.isEmpty(rec.tel)) {
			String[] telArray = rec.tel.split(";");
			if (telArray.length >= 3) {
				info.tel1 = telArray[0];
				info.tel2 = telArray[1];
				info.tel3 = telArray[2];
			} else if (telArray.length == 2) {
				info.tel1 = telArray[0];
				info.tel2 = telArray[1];
			} else {
				info.tel1 = telArray[0];
			}
		}

		return info;
	}

	/**
	 * Home, company and common entries are always numbered "1"; idx is ignored.
	 */
	private BottomInfo getBottomInfo(CommLocus rec, int idx) {
		BottomInfo info = new BottomInfo();
		info.num = String.valueOf(1);
		info.name = rec.name;
		info.addr = rec.addr;
		info.pos.set(rec.pos);

		int distance = (int) NaviSdb.calcDistance(0L, 0L, rec.pos.Longitude, rec.pos.Latitude, true);
		info.dist = Utility.getDistString(2, distance);

		if (!TextUtils.isEmpty(rec.tel)) {
			String[] telArray = rec.tel.split(";");
			if (telArray.length >= 3) {
				info.tel1 = telArray[0];
				info.tel2 = telArray[1];
				info.tel3 = telArray[2];
			} else if (telArray.length == 2) {
				info.tel1 = telArray[0];
				info.tel2 = telArray[1];
			} else {
				info.tel1 = telArray[0];
			}
		}
		return info;
	}

	private BottomInfo getBottomInfo(EEye rec, int idx) {
		BottomInfo info = new BottomInfo();
		info.num = String.valueOf(idx + 1);
		info.name = rec.name;
		info.addr = rec.addr;
		info.pos.set(rec.pos);

		int distance = (int) NaviSdb.calcDistance(0L, 0L, rec.pos.Longitude, rec.pos.Latitude, true);
		info.dist = Utility.getDistString(2, distance);

		if (!TextUtils.isEmpty(rec.tel)) {
			String[] telArray = rec.tel.split(";");
			if (telArray.length >= 3) {
				info.tel1 = telArray[0];
				info.tel2 = telArray[1];
				info.tel3 = telArray[2];
			} else if (telArray.length == 2) {
				info.tel1 = telArray[0];
				info.tel2 = telArray[1];
			} else {
				info.tel1 = telArray[0];
			}
		}

		return info;
	}

	/**
	 * Uses the distance stored in the search record instead of computing one.
	 */
	private BottomInfo getBottomInfo(SdbPoiRec sdbPoiRec, int idx) {
		BottomInfo info = new BottomInfo();
		info.num = String.valueOf(idx + 1);
		info.name = sdbPoiRec.name;
		info.addr = sdbPoiRec.addr;
		info.dist = Utility.getDistString(2, sdbPoiRec.distance);
		info.pos.set(sdbPoiRec.pos);

		if (!TextUtils.isEmpty(sdbPoiRec.tel)) {
			String[] telArray = sdbPoiRec.tel.split(";");
			if (telArray.length >= 3) {
				info.tel1 = telArray[0];
				info.tel2 = telArray[1];
				info.tel3 = telArray[2];
			} else if (telArray.length == 2) {
				info.tel1 = telArray[0];
				info.tel2 = telArray[1];
			} else {
				info.tel1 = telArray[0];
			}
		}

		return info;
	}

	/*** 更新底部布局 ***/
	private void updateBottomPoiInfo() {

		// Reads the record at mMiddleIdx (and, for some callers, the neighbours) from the current
		// caller, makes it the shown point, redraws it on the map and fills the cards' text,
		// favourite star and call buttons.
		WdSearchPoint openPoint = null;
		BottomInfo leftInfo = new BottomInfo();
		BottomInfo middleInfo = new BottomInfo();
		BottomInfo rightInfo = new BottomInfo();

		if (mPageYTCommAddr != null) {
			// Indexes 0 and 1 outside favourite mode are home and company, shown without
			// neighbours; other indexes, or param 1, read the Mark list with wrapped neighbours.
			if ((mMiddleIdx == 0 || mMiddleIdx == 1) && mParentParam != 1) {
				// PageYTCommAddr 家与公司
				CommLocus rec = (CommLocus) mPageYTCommAddr.getResByIdx(mMiddleIdx, 0);

				openPoint = new WdSearchPoint(WdSearchPoint.WD_POINT_KIND_OPEN_MAP_ICON, rec.poiKind,
						rec.name, rec.pos, rec.addr, rec.tel);

				middleInfo = getBottomInfo(rec, mMiddleIdx);
				mTelStr1 = middleInfo.tel1;
				mTelStr2 = middleInfo.tel2;
				mTelStr3 = middleInfo.tel3;

			} else {
				// PageYTCommAddr 常用地址
				Mark rec1 = (Mark) mPageYTCommAddr.getResByIdx(mMiddleIdx, 1);

				openPoint = new WdSearchPoint(WdSearchPoint.WD_POINT_KIND_OPEN_MAP_ICON, rec1.poiKind,
						rec1.name, rec1.pos, rec1.addr, rec1.tel);

				middleInfo = getBottomInfo(rec1, mMiddleIdx);
				mTelStr1 = middleInfo.tel1;
				mTelStr2 = middleInfo.tel2;
				mTelStr3 = middleInfo.tel3;

				if (mRecCount > 1) {
					Mark rec2 = (Mark) mPageYTCommAddr.getResByIdx(mLeftIdx, 1);
					leftInfo = getBottomInfo(rec2, mLeftIdx);

					Mark rec3 = (Mark) mPageYTCommAddr.getResByIdx(mRightIdx, 1);
					rightInfo = getBottomInfo(rec3, mRightIdx);
				}
			}
		}

		if (mPageYTEEyeManager != null) {
			
			EEye eeye = (EEye) mPageYTEEyeManager.getResByIdx(mMiddleIdx, 0);
			openPoint = new WdSearchPoint(WdSearchPoint.WD_POINT_KIND_OPEN_MAP_ICON, eeye.poiKind,
					eeye.name, eeye.pos, eeye.addr, eeye.tel);
			middleInfo = getBottomInfo(eeye, mMiddleIdx);
			mTelStr1 = middleInfo.tel1;
			mTelStr2 = middleInfo.tel2;
			mTelStr3 = middleInfo.tel3;

			if (mRecCount > 1) {
				EEye leftEEye = (EEye) mPageYTEEyeManager.getResByIdx(mLeftIdx, 0);
				leftInfo = getBottomInfo(leftEEye, mLeftIdx);

				EEye rightEEye = (EEye) mPageYTEEyeManager.getResByIdx(mRightIdx, 0);
				rightInfo = getBottomInfo(rightEEye, mRightIdx);
			}
		}

		if (mPageYTSearchResult != null) {
			SdbPoiRec sdbPoiRec = mPageYTSearchResult.getResByIdx(mMiddleIdx);
			openPoint = new WdSearchPoint(WdSearchPoint.WD_POINT_KIND_OPEN_MAP_ICON, sdbPoiRec.kind_code,
					sdbPoiRec.name, sdbPoiRec.pos, sdbPoiRec.addr, sdbPoiRec.tel);
			middleInfo = getBottomInfo(sdbPoiRec, mMiddleIdx);
			mTelStr1 = middleInfo.tel1;
			mTelStr2 = middleInfo.tel2;
			mTelStr3 = middleInfo.tel3;
			if (mRecCount > 1) {
				SdbPoiRec leftRec = mPageYTSearchResult.getResByIdx(mLeftIdx);
				leftInfo = getBottomInfo(leftRec, mLeftIdx);
				SdbPoiRec rightRec = mPageYTSearchResult.getResByIdx(mRightIdx);
				rightInfo = getBottomInfo(rightRec, mRightIdx);
			}
		}

		// Search-input, search-around and main-map callers fill only the middle card's name,
		// address and distance; num and tel stay null, so all three call buttons are hidden.
		if (mPageYTSearchInput != null) {
			
			HisDest hisDest = (HisDest) mPageYTSearchInput.getResByIdx(mMiddleIdx, 0);
			
			openPoint = new WdSearchPoint(WdSearchPoint.WD_POINT_KIND_OPEN_MAP_ICON, 0,
			hisDest.name, hisDest.pos, hisDest.addr, hisDest.tel);
			
			
			int distance = (int) NaviSdb.calcDistance(0L, 0L, hisDest.pos.Longitude, hisDest.pos.Latitude, true);
			
			middleInfo.name = hisDest.name;
			middleInfo.addr = hisDest.addr;
			middleInfo.dist = Utility.getDistStringCN(2, distance);
			middleInfo.pos.set(hisDest.pos);
			
			mTelStr1 = middleInfo.tel1;
			mTelStr2 = middleInfo.tel2;
			mTelStr3 = middleInfo.tel3;

			
		}

		if (mPageYTSearchAround != null) {
			
			HisDest hisDest = (HisDest) mPageYTSearchAround.getResByIdx(mMiddleIdx, 0);
			
			openPoint = new WdSearchPoint(WdSearchPoint.WD_POINT_KIND_OPEN_MAP_ICON, 0,
			hisDest.name, hisDest.pos, hisDest.addr, hisDest.tel);
			
			int distance = (int) NaviSdb.calcDistance(0L, 0L, hisDest.pos.Longitude, hisDest.pos.Latitude, true);
			
			middleInfo.name = hisDest.name;
			middleInfo.addr = hisDest.addr;
			middleInfo.dist = Utility.getDistStringCN(2, distance);
			middleInfo.pos.set(hisDest.pos);
			
			mTelStr1 = middleInfo.tel1;
			mTelStr2 = middleInfo.tel2;
			mTelStr3 = middleInfo.tel3;

			
		}
		
		if (mMainActivityPage != null) {
			PickUpInfo info = mMainActivityPage.getResByIdx(0);

			String mOpenMapName = "";
			if (!TextUtils.isEmpty(info.poiName)) {
				mOpenMapName = info.poiName; // POI名称
			} else if (!TextUtils.isEmpty(info.roadName)) {
				mOpenMapName = info.roadName; // 道路名称
			} else if (!TextUtils.isEmpty(info.country)) {
				mOpenMapName = info.country; // 国家名称
			}

			openPoint = new WdSearchPoint(WdSearchPoint.WD_POINT_KIND_OPEN_MAP_ICON, 0,
					mOpenMapName, info.centerPos, info.poiAddr, info.poiTelNo);

			int distance = (int) NaviSdb.calcDistance(0L, 0L, info.centerPos.Longitude, info.centerPos.Latitude, true);
			
			middleInfo.name = mOpenMapName;
			middleInfo.addr = info.poiAddr;
			middleInfo.dist = Utility.getDistStringCN(2, distance);
			middleInfo.pos.set(info.centerPos);
			
			mTelStr1 = middleInfo.tel1;
			mTelStr2 = middleInfo.tel2;
			mTelStr3 = middleInfo.tel3;
		}

		// The bottom middle record becomes the shown point, so every popup action follows the
		// swipe.
		mOpenMapSrchPoint.set(openPoint);
		mMainActivity.showOpenMap(openPoint, true);

		mTvNumArray[mMiddleViewIdx].setText(middleInfo.num);
		mTvNameArray[mMiddleViewIdx].setText(middleInfo.name);
		mTvAddrArray[mMiddleViewIdx].setText(middleInfo.addr);
		mTvDistArray[mMiddleViewIdx].setText(middleInfo.dist);

		// The star reflects whether a favourite exists at exactly this position.
		updateMarkBtnForBottom(mBtnMarkArray[mMiddleViewIdx], middleInfo.pos);

		if (TextUtils.isEmpty(middleInfo.tel1)) {
			mBtnTelOneArray[mMiddleViewIdx].setVisibility(View.INVISIBLE);
		} else {

			mBtnTelOneArray[mMiddleViewIdx].setVisibility(View.VISIBLE);
			mBtnTelOneArray[mMiddleViewIdx].setText(middleInfo.tel1);
		}

		if (TextUtils.isEmpty(middleInfo.tel2)) {
			mBtnTelTwoArray[mMiddleViewIdx].setVisibility(View.INVISIBLE);
		} else {
			mBtnTelTwoArray[mMiddleViewIdx].setVisibility(View.VISIBLE);
			mBtnTelTwoArray[mMiddleViewIdx].setText(middleInfo.tel2);
		}

		if (TextUtils.isEmpty(middleInfo.tel3)) {
			mBtnTelThreeArray[mMiddleViewIdx].setVisibility(View.INVISIBLE);
		} else {
			mBtnTelThreeArray[mMiddleViewIdx].setVisibility(View.VISIBLE);
			mBtnTelThreeArray[mMiddleViewIdx].setText(middleInfo.tel3);
		}

		// Side cards are filled only when there is more than one record; when the middle record is
		// home or company, or the caller fills only the middle card, they get empty BottomInfo
		// objects.
		if (mRecCount > 1) {
			mTvNumArray[mLeftViewIdx].setText(leftInfo.num);
			mTvNameArray[mLeftViewIdx].setText(leftInfo.name);
			mTvAddrArray[mLeftViewIdx].setText(leftInfo.addr);
			mTvDistArray[mLeftViewIdx].setText(leftInfo.dist);

			updateMarkBtnForBottom(mBtnMarkArray[mLeftViewIdx], leftInfo.pos);

			if (TextUtils.isEmpty(leftInfo.tel1)) {
				mBtnTelOneArray[mLeftViewIdx].setVisibility(View.INVISIBLE);
			} else {
				mBtnTelOneArray[mLeftViewIdx].setVisibility(View.VISIBLE);
				mBtnTelOneArray[mLeftViewIdx].setText(leftInfo.tel1);
			}

			if (TextUtils.isEmpty(leftInfo.tel2)) {
				mBtnTelTwoArray[mLeftViewIdx].setVisibility(View.INVISIBLE);
			} else {
				mBtnTelTwoArray[mLeftViewIdx].setVisibility(View.VISIBLE);
				mBtnTelTwoArray[mLeftViewIdx].setText(leftInfo.tel2);
			}

			if (TextUtils.isEmpty(leftInfo.tel3)) {
				mBtnTelThreeArray[mLeftViewIdx].setVisibility(View.INVISIBLE);
			} else {
				mBtnTelThreeArray[mLeftViewIdx].setVisibility(View.VISIBLE);
				mBtnTelThreeArray[mLeftViewIdx].setText(leftInfo.tel3);
			}

			mTvNumArray[mRightViewIdx].setText(rightInfo.num);
			mTvNameArray[mRightViewIdx].setText(rightInfo.name);
			mTvAddrArray[mRightViewIdx].setText(rightInfo.addr);
			mTvDistArray[mRightViewIdx].setText(rightInfo.dist);

			updateMarkBtnForBottom(mBtnMarkArray[mRightViewIdx], rightInfo.pos);

			if (TextUtils.isEmpty(rightInfo.tel1)) {
				mBtnTelOneArray[mRightViewIdx].setVisibility(View.INVISIBLE);
			} else {
				mBtnTelOneArray[mRightViewIdx].setVisibility(View.VISIBLE);
				mBtnTelOneArray[mRightViewIdx].setText(rightInfo.tel1);
			}

			if (TextUtils.isEmpty(rightInfo.tel2)) {
				mBtnTelTwoArray[mRightViewIdx].setVisibility(View.INVISIBLE);
			} else {
				mBtnTelTwoArray[mRightViewIdx].setVisibility(View.VISIBLE);
				mBtnTelTwoArray[mRightViewIdx].setText(rightInfo.tel2);
			}

			if (TextUtils.isEmpty(rightInfo.tel3)) {
				mBtnTelThreeArray[mRightViewIdx].setVisibility(View.INVISIBLE);
			} else {
				mBtnTelThreeArray[mRightViewIdx].setVisibility(View.VISIBLE);
				mBtnTelThreeArray[mRightViewIdx].setText(rightInfo.tel3);
			}
		}

	}

	/** 判断是否已存在收藏点 ***/
	private Mark isHasMark(GeoLocation pos) {
		// Scans all favourites and returns the first whose latitude and longitude both equal pos
		// exactly; returns null when none match or the list is empty.
		Mark rec = null;
		boolean result = false;

		int size = NaviPoi.getInstance().markGetCount();

		GeoLocation rPos;

		for (int i = 0; i < size; i++) {
			rec = NaviPoi.getInstance().markGetBySN(i);
			rPos = rec.pos;
			if (rPos.Latitude == pos.Latitude
					&& rPos.Longitude == pos.Longitude) {
				result = true;
				break;
			}
		}
		if (!result) {
			rec = null;
		}


		return rec;
	}

	/*** 更新底部收藏按钮状态 ***/
	private void updateMarkBtnForBottom(ImageButton btnMark, GeoLocation pos) {
		// Sets both the selected state and the background of the given card's star from isHasMark.
		Mark rec = isHasMark(pos);

		if (rec == null) {
			btnMark.setSelected(false);
			btnMark.setBackgroundResource(R.drawable.poi_detail_viewpager_btn_poi_icon);
		} else {
			btnMark.setSelected(true);
			btnMark.setBackgroundResource(R.drawable.poi_detail_viewpager_btn_poi_icon_selected);
		}

	}

	/** 判断是否已存在电子眼 ***/
	private EEye isHasEEye() {
		// Same exact-coordinate scan as isHasMark, over e-eyes and against the shown point.
		EEye rec = null;
		boolean result = false;

		int size = NaviPoi.getInstance().eeyeGetCount();

		GeoLocation rPos;

		for (int i = 0; i < size; i++) {
			rec = NaviPoi.getInstance().eeyeGetBySN(i);
			rPos = rec.pos;
			if (rPos.Latitude == mOpenMapSrchPoint.pos.Latitude
					&& rPos.Longitude == mOpenMapSrchPoint.pos.Longitude) {
				result = true;
				break;
			}
		}
		if (!result) {
			rec = null;
		}

		return rec;
	}

	/*** 更新弹窗电子眼按钮状态 ***/
	private void updateCameraBtn() {
		// Colours the popup's e-eye label white when no e-eye exists at the point, route_start
		// when one does.
		EEye cctv = isHasEEye();


		if (cctv == null) {
			mTvPopCarema.setTextColor(getResources().getColor(R.color.white));
		} else {
			mTvPopCarema.setTextColor(getResources().getColor(R.color.route_start));
		}
	}

	 
	/**
	 * Keeps a copy of the attribute and queues at most one pending message, so bursts of notices
	 * cause one refresh that reads the latest copy.
	 */
	@Override
	public void MajorMapAttributeChgNotify(MapAttribute attribute) {

		mMapAttribute = new MapAttribute(attribute);

		if (!mHandler.hasMessages(EVT_MAJOR_MAP_ATTRIBUTE_CHG_NOTIFY)) {
			Message msg = Message.obtain();
			msg.what = EVT_MAJOR_MAP_ATTRIBUTE_CHG_NOTIFY;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * Forwards the engine result to mHandler, which closes the dialog and continues on its own
	 * thread.
	 */
	@Override
	public void calcFinish(int result) {
		Message msg = Message.obtain();
		msg.what = EVT_CUS_CALC_FINISH;
		msg.arg1 = result;
		mHandler.sendMessage(msg);
	}

	/**
	 * Shifts all three record indexes one step around the list; with 4 records and
	 * left/middle/right 2/3/0, +1 gives 3/0/1 and -1 from there gives 2/3/0 again.
	 */
	@Override
	public void onFakeViewPagerDir(int dir) {
		if (dir == +1) { // 正向

			mMiddleIdx = mMiddleIdx + 1 >= mRecCount ? 0 : mMiddleIdx + 1;
			mLeftIdx = mLeftIdx + 1 >= mRecCount ? 0 : mLeftIdx + 1;
			mRightIdx = mRightIdx + 1 < mRecCount ? mRightIdx + 1 : 0;

		} else if (dir == -1) { // 逆向

			mMiddleIdx = mMiddleIdx - 1 < 0 ? mRecCount - 1 : mMiddleIdx - 1;
			mLeftIdx = mLeftIdx - 1 < 0 ? mRecCount - 1 : mLeftIdx - 1;
			mRightIdx = mRightIdx - 1 < 0 ? mRecCount - 1 : mRightIdx - 1;

		}



		// Cards, popup text and e-eye colour are rebuilt for the new middle record.
		updateBottomPoiInfo();
		updatePopMenu();
		updateCameraBtn();

	}

	/**
	 * Records that the map was tapped, which enables repositioning in scrollEnd.
	 */
	public void clickMap() {
		CLog.i(TAG, "clickMap");
		mIsClickMap = true;
	}

	/**
	 * Repositions the popup on every scroll step so it stays over the point.
	 */
	public void scrollDoing() {
		CLog.i(TAG, "scrollDoing");

		scrollPopPosition();

	}

	public void scrollStart() {
		CLog.i(TAG, "scrollStart");

	}

	/**
	 * Repositions once more at the end of a scroll, but only after the map has been tapped.
	 */
	public void scrollEnd() {
		CLog.i(TAG, "scrollEnd");

		if (mIsClickMap) {
			scrollPopPosition();
		}
	}
	
	/**
	 * Fills the grid with square cells a quarter of the screen wide and hides the menu after
	 * recording its height.
	 */
	private void initShare(){
		int screenwidth = getResources().getDisplayMetrics().widthPixels;
		gridDatas = getGridDatas();
		int widthNum = 4;
		gridAdapter = new ShareGridAdapter(mContext, gridDatas, new AbsListView.LayoutParams(
				screenwidth / widthNum, screenwidth / widthNum));
		gridView.setAdapter(gridAdapter);

		shareMenuHeight = shareLayout.getHeight();
		
		shareLayout.setVisibility(View.GONE);
	}

	/**
	 * Fades the dimmed background in and slides the menu up over 500 ms, then raises the share box
	 * above the other children.
	 */
	private void showShare(){
		isShowShareMenu = true;
		shareBgLayout.setVisibility(View.VISIBLE);

		Animation alphaAnimation = new AlphaAnimation(0, 1f);
		alphaAnimation.setDuration(500);
		shareBgLayout.startAnimation(alphaAnimation);


		TranslateAnimation animation = new TranslateAnimation(0, 0, shareMenuHeight, 0);
				animation.setDuration(500);
				shareLayout.startAnimation(animation);
		shareLayout.setVisibility(View.VISIBLE);

		mRlFrame.bringChildToFront(mRLShareBox);
	}
	
	/**
	 * Reverses showShare's animations; both views are set GONE right after the animations start.
	 */
	private void dismissShare() {
		isShowShareMenu = false;

		Animation alphaAnimation = new AlphaAnimation(1, 0f);
		alphaAnimation.setDuration(500);
		shareBgLayout.startAnimation(alphaAnimation);
		shareBgLayout.setVisibility(View.GONE);

		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, shareMenuHeight);
				animation.setDuration(500);
				shareLayout.startAnimation(animation);
		
		shareLayout.setVisibility(View.GONE);
	}
	
	/**
	 * 查找可用的分享APP
	 * 
	 * @return
	 */
	private List<ResolveInfo> getShareApps(Context context) {
		// Matches activities that accept ACTION_SEND with text/plain and the default category.
		List<ResolveInfo> mApps = new ArrayList<ResolveInfo>();
		Intent intent = new Intent(Intent.ACTION_SEND, null);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setType("text/plain");
		PackageManager pManager = context.getPackageManager();
		mApps = pManager.queryIntentActivities(intent, 0);
		return mApps;
	}

	/**
	 * Turns each matched activity into a ShareAppInfo holding its icon, label, package and class
	 * name; grid positions equal list positions.
	 */
	private List<ShareAppInfo> getGridDatas() {
		List<ShareAppInfo> datas = new ArrayList<ShareAppInfo>();
		List<ResolveInfo> mApps = getShareApps(mContext);
		for (int i = 0; i < mApps.size(); i++) {

			ResolveInfo temp = mApps.get(i);
			ShareAppInfo appInfo = new ShareAppInfo();
			appInfo.setIcon(temp.loadIcon(mContext.getPackageManager()));
			appInfo.setLabel(temp.loadLabel(mContext.getPackageManager())
					.toString());
			appInfo.setPackageName(temp.activityInfo.packageName);
			appInfo.setLauncherClassName(temp.activityInfo.name);

			datas.add(appInfo);

		}

		return datas;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Sends the point to the chosen app with an explicit component; ignored on a fast repeated
		// tap.
		if (!Utility.isFastClick()) {

			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			ShareAppInfo appInfo = gridDatas.get(position);
			shareIntent.setComponent(new ComponentName(appInfo
					.getPackageName(), appInfo.getLauncherClassName()));
			shareIntent.setType("text/plain");

			// Name, then address and phone lines when non-empty: name "Cafe", address "Main St"
			// and no phone give "Cafe", a newline, the comm_addr1 label and "Main St".
			String text = mOpenMapSrchPoint.name;


			if (!TextUtils.isEmpty(mOpenMapSrchPoint.addr)) {
				text = text + "\n" + mContext.getString(R.string.comm_addr1) + mOpenMapSrchPoint.addr;
			}
			
			if (!TextUtils.isEmpty(mOpenMapSrchPoint.tel)) {
				text = text + "\n" + mContext.getString(R.string.comm_tel1) + mOpenMapSrchPoint.tel;
			}

			shareIntent.putExtra(Intent.EXTRA_TEXT, text);
			
			// Starts the share activity in a new task.
			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			mMainActivity.startActivity(shareIntent);
		}
	}
	
	/**
	 * Grid adapter over the share-app list; callers look items up in gridDatas by position, since
	 * getItem returns null and getItemId 0.
	 */
	public class ShareGridAdapter extends BaseAdapter {

		public final class GridItemView { // 自定义控件集合
			public TextView label;
			public ImageView icon;
		}

		private Context mContext;

		private LayoutInflater gridContainer;
		private List<ShareAppInfo> data = new ArrayList<ShareAppInfo>();
		private AbsListView.LayoutParams layoutParams;

		public ShareGridAdapter(Context inContext,
				List<ShareAppInfo> list,
				AbsListView.LayoutParams mLayoutParams) {
			this.mContext = inContext;
			this.gridContainer = LayoutInflater.from(mContext);
			this.data = list;
			this.layoutParams = mLayoutParams;
		}

		@Override
		public int getCount() {

			// One cell per share app found.
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new cell on every call, sizes it with the shared square layout params and
			// fills label and icon from the app at position.
			GridItemView gridItemView = null;
			if (true) { // 每次重新创建，不复用convertView
				gridItemView = new GridItemView();
				convertView = gridContainer.inflate(
						R.layout.item_poi_detail_gridview, null);
				// 初始化分类的各类控件
				gridItemView.label = (TextView) convertView
						.findViewById(R.id.poi_detail_gridview_tv_label);
				gridItemView.icon = (ImageView) convertView
						.findViewById(R.id.poi_detail_gridview_iv_icon);

				convertView.setTag(gridItemView);
			} else {
				gridItemView = (GridItemView) convertView.getTag();
			}

			convertView.setLayoutParams(layoutParams);
			// 赋值

			gridItemView.label.setText(data.get(position).getLabel());
			gridItemView.icon.setImageDrawable(data.get(position).getIcon());

			return convertView;
		}
	}
	
}
