/*
 * Runs the on-map screen shown while a route is followed, either as real guidance or as a
 * simulated demo drive. The native engines (NaviGuide, NaviCus, NaviMap) call the listener methods
 * at the end of the class. Each callback only packs an event code and an argument into a Message
 * for mHandler, and the switch built in processHandler does the UI work; most callbacks drop a new
 * event while one with the same code is still queued. init registers the map, go-back and tour
 * listeners for the page's whole life, start registers the per-session guidance listeners, and
 * release clears both sets. Destinations live in DestInfoDao slots 0 to 4: startCalcCus and
 * setDestPos read them to request a route, and the arrival and new-circle events rewrite them.
 * Lane hints go through updateLane, which checks the engine data and places mLLLaneFrame, then
 * setLaneData and oneLaneInfo draw each lane.
 */
package com.selverix.page;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syritro.navi.R;
import com.selverix.common.CLog;
import com.selverix.common.Depot;
import com.selverix.common.PointSetInfo;
import com.selverix.common.Utility;
import com.selverix.custom.DialogMessage;
import com.selverix.dao.DestInfoDao;
import com.selverix.domain.DestInfo;
import com.selverix.domain.EEyeInfo;
import com.selverix.domain.GeoLocation;
import com.selverix.domain.HisStart;
import com.selverix.domain.LaneData;
import com.selverix.domain.MapAttribute;
import com.selverix.domain.NITMatchResult;
import com.selverix.domain.RemainInfo;
import com.selverix.domain.SdbDistDesc;
import com.selverix.domain.TourLink;
import com.selverix.itface.IArrivedListener;
import com.selverix.itface.IContinueNewSimuListener;
import com.selverix.itface.IEEyeUpdateListener;
import com.selverix.itface.IGobackCalcFinishListener;
import com.selverix.itface.ILaneUpdateListener;
import com.selverix.itface.IMajorMapAttributeChgNotifyListener;
import com.selverix.itface.IRerouteCalcFinishListener;
import com.selverix.itface.IRerouteListener;
import com.selverix.itface.ITourUpdateListener;
import com.selverix.jni.NaviCus;
import com.selverix.jni.NaviGuide;
import com.selverix.jni.NaviMap;
import com.selverix.jni.NaviNit;
import com.selverix.jni.NaviPoi;
import com.selverix.jni.NaviSdb;
import com.selverix.jni.NaviStore;
import com.selverix.jni.NaviTS;

/**
 * 发起导航和模拟导航UI界面
 * 
 */
public class PageYTGuideDemo extends PageBase implements OnClickListener,
		IMajorMapAttributeChgNotifyListener, IRerouteListener,
		IRerouteCalcFinishListener, IArrivedListener,
		IContinueNewSimuListener, ILaneUpdateListener,
		IGobackCalcFinishListener, IEEyeUpdateListener, ITourUpdateListener {
	private final static String TAG = "PageYTGuideDemo";
	private View mVwMoreGreyBg;// 地图中中键所显示灰色背景
	private LinearLayout mLLMoreBox;// 地图中键
	// demo按钮控件
	private Button mBtnDemoPause;// 暂停
	private Button mBtnDemoStop;// 停止
	private Button mBtnDemoGuide;// 导航
	private Button mBtnDemoSpeed;// 速度
	// 导航按钮控件
	private Button mBtnStopGuide;// 停止导航
	private Button mBtnMore;// 更多
	private Button mBtnGoback;// 返回出发地
	private Button mBtnRouteInfo;// 路线详情
	private Button mBtnSetting;// 设置
	// 放大缩小控件
	private RelativeLayout mRlScale;
	private Button mBtnZoomIn;
	private Button mBtnZoomOut;
	private TextView mTvScaleVal;
	private ImageButton mBtnAzimuth;
	// 下方信息
	private LinearLayout mLLGuide;// 导航布局框
	private ImageView mIvSignDir;
	private TextView mTvDist;
	private TextView mTvInRoad;
	private TextView mTvOutRoad;

	private TextView mTvTotalDist;
	private TextView mTvTotalTime;

	private ImageView mIvGpsPointer;

	private DestInfoDao mDestInfoDao;

	private LinearLayout mLLDemo;// 演示布局框
	private RelativeLayout mRLRoot;
	private RelativeLayout mRLTop;
	private RelativeLayout mRlTopBox;

	// 车道
	private LinearLayout mLLLaneFrame;

	private FrameLayout mFlLane_1;
	private ImageView mIvLane_1_1, mIvLane_1_2, mIvLane_1_3, mIvLane_1_4,
			mIvLane_1_5, mIvLane_1_6, mIvLane_1_7, mIvLane_1_8;
	private ImageView mIvRecomLane_1;
	private ImageView mIvLaneLine_1;

	private FrameLayout mFlLane_2;
	private ImageView mIvLane_2_1, mIvLane_2_2, mIvLane_2_3, mIvLane_2_4,
			mIvLane_2_5, mIvLane_2_6, mIvLane_2_7, mIvLane_2_8;
	private ImageView mIvRecomLane_2;
	private ImageView mIvLaneLine_2;

	private FrameLayout mFlLane_3;
	private ImageView mIvLane_3_1, mIvLane_3_2, mIvLane_3_3, mIvLane_3_4,
			mIvLane_3_5, mIvLane_3_6, mIvLane_3_7, mIvLane_3_8;
	private ImageView mIvRecomLane_3;
	private ImageView mIvLaneLine_3;

	private FrameLayout mFlLane_4;
	private ImageView mIvLane_4_1, mIvLane_4_2, mIvLane_4_3, mIvLane_4_4,
			mIvLane_4_5, mIvLane_4_6, mIvLane_4_7, mIvLane_4_8;
	private ImageView mIvRecomLane_4;
	private ImageView mIvLaneLine_4;

	private FrameLayout mFlLane_5;
	private ImageView mIvLane_5_1, mIvLane_5_2, mIvLane_5_3, mIvLane_5_4,
			mIvLane_5_5, mIvLane_5_6, mIvLane_5_7, mIvLane_5_8;
	private ImageView mIvRecomLane_5;
	private ImageView mIvLaneLine_5;

	private FrameLayout mFlLane_6;
	private ImageView mIvLane_6_1, mIvLane_6_2, mIvLane_6_3, mIvLane_6_4,
			mIvLane_6_5, mIvLane_6_6, mIvLane_6_7, mIvLane_6_8;
	private ImageView mIvRecomLane_6;
	private ImageView mIvLaneLine_6;

	private FrameLayout mFlLane_7;
	private ImageView mIvLane_7_1, mIvLane_7_2, mIvLane_7_3, mIvLane_7_4,
			mIvLane_7_5, mIvLane_7_6, mIvLane_7_7, mIvLane_7_8;
	private ImageView mIvRecomLane_7;
	private ImageView mIvLaneLine_7;

	private FrameLayout mFlLane_8;
	private ImageView mIvLane_8_1, mIvLane_8_2, mIvLane_8_3, mIvLane_8_4,
			mIvLane_8_5, mIvLane_8_6, mIvLane_8_7, mIvLane_8_8;

	private ImageView mIvRecomLane_8;

	/**
	 * Event codes for mHandler's switch. Each listener callback posts exactly one of these, and
	 * every callback except TourUpdate and EEyeUpdate skips posting while a message with the same
	 * code is still queued.
	 */
	private final static int EVT_MAJOR_MAP_ATTRIBUTE_CHG_NOTIFY = 1;
	private final static int EVT_TOUR_UPDATE = 2;
	private final static int EVT_AUTO_REROUTE_FINISH = 3;
	private final static int EVT_AUTO_REROUTE_START = 4;
	private final static int EVT_ARRIVED_DEST = 5;
	private final static int EVT_CONTINUE_NEW_SIMU = 6;
	private final static int EVT_LANE_UPDTTE = 7;
	private final static int EVT_EEYE_UPDTTE = 8;
	private final static int EVT_GO_BACK_FINISH = 9;
	/**
	 * Built by processHandler at the end of init. The no-argument android Handler binds to the
	 * looper of the thread that constructs the page, so queued events and the back-car runnable
	 * run on that thread.
	 */
	private Handler mHandler;

	private ImageView mIvEEye;
	private TextView mTvEEyeSpeed;
	private FrameLayout mFrameEEyeBg;

	private ImageButton mBtnGps;
	private ImageButton mBtnTmc;// 实时交通
	private ImageButton mBtnBackCar;
	private FrameLayout mRLGps;

	private LinearLayout mLLTmcBox;

	/**
	 * Attribute last stored by MajorMapAttributeChgNotify. It stays null until the first
	 * notification, and only the handler case posted by that notification reads it.
	 */
	private MapAttribute mMapAttribute;

	private PageYTCalcRoute mPageYTCalcRoute;
	private PageYTRouteInfo mPageYTRouteInfo;
	private PageYTNavSetting mPageYTNavSetting;
	private PageYTGps mPageYTGps;

	private DialogMessage mDialogMessage;

	/**
	 * Both are final and are set to 8 in the constructor, before init runs.
	 */
	final int ONE_LANE_MAX;
	final int LANE_MAX;

	/**
	 * Separators between neighbouring lane frames. Eight lanes leave at most seven gaps, so
	 * separator i sits between lane i and lane i+1.
	 */
	private ImageView[] mIvLaneLineArray = new ImageView[7];

	/**
	 * Lane frames indexed by position 0 to 7, the same index oneLaneInfo receives as laneNo.
	 */
	private FrameLayout[] mFLLaneArray = new FrameLayout[8];

	private static final int TIME_UPDATE_SIMUPLE_TIMER = 2000;

	private Runnable mUpdateSimpleRunnable = new Runnable() {
		public void run() {

		}
	};
	/**
	 * True while the return-to-car countdown is queued on mHandler. onClick checks it to decide
	 * whether a tap should push the countdown back.
	 */
	private boolean mIsHasBackCarTimer = false;
	private PopupWindow mPopWinAzimuth;
	/**
	 * Delay in milliseconds before mBackCarRunnable recentres the map on the car.
	 */
	private static final int TIMER_BACK_CAR_TIME = 7000;

	public PageYTGuideDemo(Context context) {
		super(context);

		// The final lane limits must be assigned in the constructor, so they are set here before
		// init builds the view tree.
		ONE_LANE_MAX = 8;
		LANE_MAX = 8;

		init(context);
	}

	@Override
	protected void init(Context context) {
		mContext = context;
		mPageId = PageFactory.PAGEID_YT_GUIDEDEMO;
		View view = LayoutInflater.from(context).inflate(
				R.layout.page_yt_guide_demo, null);
		addView(view);

		mRLRoot = (RelativeLayout) view.findViewById(R.id.pygd_rl_root);
		mRlTopBox = (RelativeLayout) view.findViewById(R.id.pygd_rl_top_dir);
		mLLGuide = (LinearLayout) view.findViewById(R.id.pygd_ll_guide);
		mIvSignDir = (ImageView) view.findViewById(R.id.pygd_iv_dir);
		mTvDist = (TextView) view.findViewById(R.id.pygd_tv_dist);
		mTvInRoad = (TextView) view.findViewById(R.id.pygd_tv_inroad);
		mTvOutRoad = (TextView) view.findViewById(R.id.pygd_tv_outroad);
		mBtnGps = (ImageButton) view.findViewById(R.id.pygd_bt_gps);
		mIvGpsPointer = (ImageView) view.findViewById(R.id.pygd_iv_gps_pointer);

		mLLDemo = (LinearLayout) view.findViewById(R.id.pygd_ll_demo);
		mBtnDemoPause = (Button) view.findViewById(R.id.pygd_bt_demo_pause);
		mBtnDemoStop = (Button) view.findViewById(R.id.pygd_bt_demo_stop);
		mBtnDemoGuide = (Button) view.findViewById(R.id.pygd_bt_demo_guide);
		mBtnDemoSpeed = (Button) view.findViewById(R.id.pygd_bt_demo_speed);
		mBtnMore = (Button) view.findViewById(R.id.pygd_bt_more);
		mBtnStopGuide = (Button) view.findViewById(R.id.pygd_bt_stopguide);
		mTvTotalDist = (TextView) view.findViewById(R.id.pygd_tv_totaldist);
		mTvTotalTime = (TextView) view.findViewById(R.id.pygd_tv_totaltime);

		mLLTmcBox = (LinearLayout) view.findViewById(R.id.pygd_ll_right_tool);
		mBtnTmc = (ImageButton) view.findViewById(R.id.pygd_bt_tmc_show);
		mBtnBackCar = (ImageButton) view.findViewById(R.id.pygd_bt_backcar);

		mRlScale = (RelativeLayout) view.findViewById(R.id.pygd_rl_scale);
		mBtnZoomIn = (Button) view.findViewById(R.id.pygd_bt_zoom_in);
		mBtnZoomOut = (Button) view.findViewById(R.id.pygd_bt_zoom_out);
		mTvScaleVal = (TextView) view.findViewById(R.id.pygd_tv_scale);
		mBtnAzimuth = (ImageButton) view.findViewById(R.id.pygd_bt_dir);

		mRLGps = (FrameLayout) view.findViewById(R.id.pygd_rrl_gps);
		mVwMoreGreyBg = view.findViewById(R.id.pygd_vw_grey_bg);
		mLLMoreBox = (LinearLayout) view.findViewById(R.id.pygd_ll_more);
		mBtnGoback = (Button) view.findViewById(R.id.pygd_bt_goback);
		mBtnRouteInfo = (Button) view.findViewById(R.id.pygd_bt_routeinfo);
		mBtnSetting = (Button) view.findViewById(R.id.pygd_bt_setting);

		mFrameEEyeBg = (FrameLayout) view.findViewById(R.id.pygd_fl_eeye);
		mIvEEye = (ImageView) view.findViewById(R.id.pygd_iv_eeye);
		mTvEEyeSpeed = (TextView) view.findViewById(R.id.pygd_tv_eeyespeed);

		mLLLaneFrame = (LinearLayout) view.findViewById(R.id.pygd_ll_lane);

		mFlLane_1 = (FrameLayout) view.findViewById(R.id.pygd_fl_lane_1);
		mIvLane_1_1 = (ImageView) view.findViewById(R.id.pygd_iv_lane_1_1);
		mIvLane_1_2 = (ImageView) view.findViewById(R.id.pygd_iv_lane_1_2);
		mIvLane_1_3 = (ImageView) view.findViewById(R.id.pygd_iv_lane_1_3);
		mIvLane_1_4 = (ImageView) view.findViewById(R.id.pygd_iv_lane_1_4);
		mIvLane_1_5 = (ImageView) view.findViewById(R.id.pygd_iv_lane_1_5);
		mIvLane_1_6 = (ImageView) view.findViewById(R.id.pygd_iv_lane_1_6);
		mIvLane_1_7 = (ImageView) view.findViewById(R.id.pygd_iv_lane_1_7);
		mIvLane_1_8 = (ImageView) view.findViewById(R.id.pygd_iv_lane_1_8);
		mIvRecomLane_1 = (ImageView) view
				.findViewById(R.id.pygd_iv_lane_1_recom);
		mIvLaneLine_1 = (ImageView) view.findViewById(R.id.pygd_iv_lane_line_1);

		mFlLane_2 = (FrameLayout) view.findViewById(R.id.pygd_fl_lane_2);
		mIvLane_2_1 = (ImageView) view.findViewById(R.id.pygd_iv_lane_2_1);
		mIvLane_2_2 = (ImageView) view.findViewById(R.id.pygd_iv_lane_2_2);
		mIvLane_2_3 = (ImageView) view.findViewById(R.id.pygd_iv_lane_2_3);
		mIvLane_2_4 = (ImageView) view.findViewById(R.id.pygd_iv_lane_2_4);
		mIvLane_2_5 = (ImageView) view.findViewById(R.id.pygd_iv_lane_2_5);
		mIvLane_2_6 = (ImageView) view.findViewById(R.id.pygd_iv_lane_2_6);
		mIvLane_2_7 = (ImageView) view.findViewById(R.id.pygd_iv_lane_2_7);
		mIvLane_2_8 = (ImageView) view.findViewById(R.id.pygd_iv_lane_2_8);
		mIvRecomLane_2 = (ImageView) view
				.findViewById(R.id.pygd_iv_lane_2_recom);
		mIvLaneLine_2 = (ImageView) view.findViewById(R.id.pygd_iv_lane_line_2);

		mFlLane_3 = (FrameLayout) view.findViewById(R.id.pygd_fl_lane_3);
		mIvLane_3_1 = (ImageView) view.findViewById(R.id.pygd_iv_lane_3_1);
		mIvLane_3_2 = (ImageView) view.findViewById(R.id.pygd_iv_lane_3_2);
		mIvLane_3_3 = (ImageView) view.findViewById(R.id.pygd_iv_lane_3_3);
		mIvLane_3_4 = (ImageView) view.findViewById(R.id.pygd_iv_lane_3_4);
		mIvLane_3_5 = (ImageView) view.findViewById(R.id.pygd_iv_lane_3_5);
		mIvLane_3_6 = (ImageView) view.findViewById(R.id.pygd_iv_lane_3_6);
		mIvLane_3_7 = (ImageView) view.findViewById(R.id.pygd_iv_lane_3_7);
		mIvLane_3_8 = (ImageView) view.findViewById(R.id.pygd_iv_lane_3_8);
		mIvRecomLane_3 = (ImageView) view
				.findViewById(R.id.pygd_iv_lane_3_recom);
		mIvLaneLine_3 = (ImageView) view.findViewById(R.id.pygd_iv_lane_line_3);

		mFlLane_4 = (FrameLayout) view.findViewById(R.id.pygd_fl_lane_4);
		mIvLane_4_1 = (ImageView) view.findViewById(R.id.pygd_iv_lane_4_1);
		mIvLane_4_2 = (ImageView) view.findViewById(R.id.pygd_iv_lane_4_2);
		mIvLane_4_3 = (ImageView) view.findViewById(R.id.pygd_iv_lane_4_3);
		mIvLane_4_4 = (ImageView) view.findViewById(R.id.pygd_iv_lane_4_4);
		mIvLane_4_5 = (ImageView) view.findViewById(R.id.pygd_iv_lane_4_5);
		mIvLane_4_6 = (ImageView) view.findViewById(R.id.pygd_iv_lane_4_6);
		mIvLane_4_7 = (ImageView) view.findViewById(R.id.pygd_iv_lane_4_7);
		mIvLane_4_8 = (ImageView) view.findViewById(R.id.pygd_iv_lane_4_8);
		mIvRecomLane_4 = (ImageView) view
				.findViewById(R.id.pygd_iv_lane_4_recom);
		mIvLaneLine_4 = (ImageView) view.findViewById(R.id.pygd_iv_lane_line_4);

		mFlLane_5 = (FrameLayout) view.findViewById(R.id.pygd_fl_lane_5);
		mIvLane_5_1 = (ImageView) view.findViewById(R.id.pygd_iv_lane_5_1);
		mIvLane_5_2 = (ImageView) view.findViewById(R.id.pygd_iv_lane_5_2);
		mIvLane_5_3 = (ImageView) view.findViewById(R.id.pygd_iv_lane_5_3);
		mIvLane_5_4 = (ImageView) view.findViewById(R.id.pygd_iv_lane_5_4);
		mIvLane_5_5 = (ImageView) view.findViewById(R.id.pygd_iv_lane_5_5);
		mIvLane_5_6 = (ImageView) view.findViewById(R.id.pygd_iv_lane_5_6);
		mIvLane_5_7 = (ImageView) view.findViewById(R.id.pygd_iv_lane_5_7);
		mIvLane_5_8 = (ImageView) view.findViewById(R.id.pygd_iv_lane_5_8);
		mIvRecomLane_5 = (ImageView) view
				.findViewById(R.id.pygd_iv_lane_5_recom);
		mIvLaneLine_5 = (ImageView) view.findViewById(R.id.pygd_iv_lane_line_5);

		mFlLane_6 = (FrameLayout) view.findViewById(R.id.pygd_fl_lane_6);
		mIvLane_6_1 = (ImageView) view.findViewById(R.id.pygd_iv_lane_6_1);
		mIvLane_6_2 = (ImageView) view.findViewById(R.id.pygd_iv_lane_6_2);
		mIvLane_6_3 = (ImageView) view.findViewById(R.id.pygd_iv_lane_6_3);
		mIvLane_6_4 = (ImageView) view.findViewById(R.id.pygd_iv_lane_6_4);
		mIvLane_6_5 = (ImageView) view.findViewById(R.id.pygd_iv_lane_6_5);
		mIvLane_6_6 = (ImageView) view.findViewById(R.id.pygd_iv_lane_6_6);
		mIvLane_6_7 = (ImageView) view.findViewById(R.id.pygd_iv_lane_6_7);
		mIvLane_6_8 = (ImageView) view.findViewById(R.id.pygd_iv_lane_6_8);
		mIvRecomLane_6 = (ImageView) view
				.findViewById(R.id.pygd_iv_lane_6_recom);
		mIvLaneLine_6 = (ImageView) view.findViewById(R.id.pygd_iv_lane_line_6);

		mFlLane_7 = (FrameLayout) view.findViewById(R.id.pygd_fl_lane_7);
		mIvLane_7_1 = (ImageView) view.findViewById(R.id.pygd_iv_lane_7_1);
		mIvLane_7_2 = (ImageView) view.findViewById(R.id.pygd_iv_lane_7_2);
		mIvLane_7_3 = (ImageView) view.findViewById(R.id.pygd_iv_lane_7_3);
		mIvLane_7_4 = (ImageView) view.findViewById(R.id.pygd_iv_lane_7_4);
		mIvLane_7_5 = (ImageView) view.findViewById(R.id.pygd_iv_lane_7_5);
		mIvLane_7_6 = (ImageView) view.findViewById(R.id.pygd_iv_lane_7_6);
		mIvLane_7_7 = (ImageView) view.findViewById(R.id.pygd_iv_lane_7_7);
		mIvLane_7_8 = (ImageView) view.findViewById(R.id.pygd_iv_lane_7_8);
		mIvRecomLane_7 = (ImageView) view
				.findViewById(R.id.pygd_iv_lane_7_recom);
		mIvLaneLine_7 = (ImageView) view.findViewById(R.id.pygd_iv_lane_line_7);

		mFlLane_8 = (FrameLayout) view.findViewById(R.id.pygd_fl_lane_8);
		mIvLane_8_1 = (ImageView) view.findViewById(R.id.pygd_iv_lane_8_1);
		mIvLane_8_2 = (ImageView) view.findViewById(R.id.pygd_iv_lane_8_2);
		mIvLane_8_3 = (ImageView) view.findViewById(R.id.pygd_iv_lane_8_3);
		mIvLane_8_4 = (ImageView) view.findViewById(R.id.pygd_iv_lane_8_4);
		mIvLane_8_5 = (ImageView) view.findViewById(R.id.pygd_iv_lane_8_5);
		mIvLane_8_6 = (ImageView) view.findViewById(R.id.pygd_iv_lane_8_6);
		mIvLane_8_7 = (ImageView) view.findViewById(R.id.pygd_iv_lane_8_7);
		mIvLane_8_8 = (ImageView) view.findViewById(R.id.pygd_iv_lane_8_8);
		mIvRecomLane_8 = (ImageView) view
				.findViewById(R.id.pygd_iv_lane_8_recom);

		// Gathers the lane widgets into arrays so setLaneData can address lanes by index. The
		// eighth lane has no separator because no lane follows it.
		mIvLaneLineArray[0] = mIvLaneLine_1;
		mIvLaneLineArray[1] = mIvLaneLine_2;
		mIvLaneLineArray[2] = mIvLaneLine_3;
		mIvLaneLineArray[3] = mIvLaneLine_4;
		mIvLaneLineArray[4] = mIvLaneLine_5;
		mIvLaneLineArray[5] = mIvLaneLine_6;
		mIvLaneLineArray[6] = mIvLaneLine_7;

		mFLLaneArray[0] = mFlLane_1;
		mFLLaneArray[1] = mFlLane_2;
		mFLLaneArray[2] = mFlLane_3;
		mFLLaneArray[3] = mFlLane_4;
		mFLLaneArray[4] = mFlLane_5;
		mFLLaneArray[5] = mFlLane_6;
		mFLLaneArray[6] = mFlLane_7;
		mFLLaneArray[7] = mFlLane_8;

		mBtnDemoPause.setOnClickListener(this);
		mBtnDemoStop.setOnClickListener(this);
		mBtnDemoGuide.setOnClickListener(this);
		mBtnDemoSpeed.setOnClickListener(this);
		mRlTopBox.setOnClickListener(this);
		mBtnGps.setOnClickListener(this);
		mBtnStopGuide.setOnClickListener(this);
		mBtnMore.setOnClickListener(this);
		mBtnGoback.setOnClickListener(this);
		mBtnRouteInfo.setOnClickListener(this);
		mBtnSetting.setOnClickListener(this);
		mBtnTmc.setOnClickListener(this);
		mBtnBackCar.setOnClickListener(this);
		mBtnZoomIn.setOnClickListener(this);
		mBtnZoomOut.setOnClickListener(this);
		mTvScaleVal.setOnClickListener(this);
		mBtnAzimuth.setOnClickListener(this);

		// The lane strip starts hidden. Only updateLane makes it visible, after the lane data
		// passes its checks.
		mLLLaneFrame.setVisibility(View.GONE);// 导航过程之中需要变道内容
		// //////更多界面的处理///////////////////////////////////////////////////////////
		mVwMoreGreyBg.setOnTouchListener(mOnTouchListener);
		// ////更多界面结束///////////////////////////////////////////////////////////

		mDestInfoDao = new DestInfoDao(mContext);

		// These three registrations last for the whole page life, unlike the ones made in start.
		// release clears them.
		NaviMap.getInstance().registerMajorMapAttributeChgNotifyListener(this);
		NaviCus.getInstance().registerGobackCalcFinishListener(this);
		NaviGuide.getInstance().registerTourUpdate(this);
		processHandler();
	}

	/**
	 * The switch below is the single place where engine events touch the UI. Each case reads
	 * msg.arg1 as packed by the matching callback near the end of the class.
	 */
	private void processHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case EVT_MAJOR_MAP_ATTRIBUTE_CHG_NOTIFY:
					// Redraws the scale label and the zoom button state from mMapAttribute, which
					// MajorMapAttributeChgNotify stored just before posting.
					updateScaleBtnInfo();
					break;
				case EVT_TOUR_UPDATE:
					updateGuideInfo();
					break;
				case EVT_AUTO_REROUTE_FINISH: {
					// Closes the progress dialog opened by startCalcCus, then reports the result
					// to NaviGuide before any redraw. An arg1 of 0 is treated as success: the map
					// is refreshed and the guidance panel rebuilt. Any other value only shows the
					// failure toast.
					if (mDialogMessage != null) {
						mDialogMessage.hideDialog();
						mDialogMessage = null;
					}
					NaviGuide.getInstance().rerouteCalcFinish(msg.arg1);
					if (msg.arg1 == 0) {
						mMainActivity.getMajorMapGLSrufaceView().refresh();
						updateGuideInfo();
					} else {
						Utility.showToast(mMainActivity, mContext
								.getString(R.string.route_reroute_failure));
					}
				}
					break;
				case EVT_AUTO_REROUTE_START: {
					// Handled only during real guidance; in demo mode start registers a null
					// reroute listener. Every kind falls into the default branch and recalculates
					// with calcFrom 3.
					if (NaviGuide.getInstance().isGuide()) {
						switch (msg.arg1) {
						default:
							startCalcCus(3);
							break;
						}
					}
				}
					break;
				case EVT_ARRIVED_DEST: {
					// getFirstIdx(1) chooses the slot that was just reached, and its status is set
					// to 2. Demo passes false as the last argument and guidance passes true.
					// Reaching slot 4 during guidance stops the engine, and later clears the whole
					// list and leaves the page.
					boolean isRmAll = false;
					int idxFirst = mDestInfoDao.getFirstIdx(1);
					if (NaviGuide.getInstance().isDemo()) {
						mDestInfoDao.setStatus(idxFirst, 2, false);
					} else {
						mDestInfoDao.setStatus(idxFirst, 2, true);
						if (idxFirst == 4) {
							NaviGuide.getInstance().stopGuide();
							isRmAll = true;
							DestInfo destTmp = mDestInfoDao.get(4);
							if ((destTmp.poiKindCode & 0xfff0) != 8224
									&& NaviStore.getInstance().isParkingGuide()) {
								GeoLocation posMatch = NaviNit.getInstance()
										.getMatchResult().getPos();
								int[] toBeChgParking = new int[1];
								toBeChgParking[0] = 8224;
							}
						}
					}
					// Destination icons are redrawn from the updated list before a possible
					// removeAll, so the arrived slot is already marked when the icons are drawn.
					Depot.getInstance().setDestIcon(mContext, mDestInfoDao);
					if (isRmAll) {
						mDestInfoDao.removeAll();
						stopGuide();
					}

				}
					break;
				case EVT_CONTINUE_NEW_SIMU: {
					// The stored list is restored and its section indexes reset before the icons
					// are redrawn and the next circle starts, so the new lap sees the full set of
					// destinations.
					mDestInfoDao.restore();
					mDestInfoDao.resetSectIdx();
					Depot.getInstance().setDestIcon(mContext, mDestInfoDao);
					NaviGuide.getInstance().continueNewCircle();
				}
					break;
				case EVT_LANE_UPDTTE: {
					boolean isReady = false;
					// LaneUpate packs true as 1, so only 1 counts as ready; any other value hides
					// the lanes.
					if (msg.arg1 == 1) {
						isReady = true;
					}
					CLog.i(TAG, "EVT_LANE_UPDTTE----------isReady = "
							+ isReady);
					updateLane(isReady);

				}
					break;
				case EVT_EEYE_UPDTTE: {
					// EEyeUpdate packs its flag as 1 or 0 in arg1.
					boolean isValid = (msg.arg1 == 1) ? true : false;
					updateEEyeInfo(isValid);
				}
					break;
				case EVT_GO_BACK_FINISH: {
					// setDestPos pushes the remaining targets to NaviGuide before goBackCalcFinish
					// receives the result. On 0 the start prompt plays and guidance begins; any
					// other value shows the calculation-failure toast.
					if (mDialogMessage != null) {
						mDialogMessage.hideDialog();
						mDialogMessage = null;
					}
					int nCalcRet = msg.arg1;
					setDestPos();
					NaviGuide.getInstance().goBackCalcFinish(nCalcRet);
					if (msg.arg1 == 0) {
						Utility.playStartGuideDistTime(mContext);
						NaviStore.getInstance().getCalcCond();
						NaviGuide.getInstance().startGuide();
						updateGuideInfo();

					} else {
						Utility.showToast(mMainActivity, mContext
								.getString(R.string.route_calc_failure));
					}
				}
				default:
					break;
				}
			}
		};
	}

	/**
	 * Reads the current scale index from NaviMap and shows its label from NaviMap.ScaleValue.
	 * Index 15 or more disables zoom-out and index 1 or less disables zoom-in; for example index
	 * 15 leaves only zoom-in enabled.
	 */
	private void initScale() {
		int nScale = NaviMap.getInstance().getScale(0);
		NaviMap.getInstance().getAzimuth(0);
		mTvScaleVal.setText(NaviMap.ScaleValue[nScale]);
		mBtnZoomIn.setEnabled(true);
		mBtnZoomOut.setEnabled(true);
		if (nScale >= 15) {
			mBtnZoomOut.setEnabled(false);
		}
		if (nScale <= 1) {
			mBtnZoomIn.setEnabled(false);
		}
	}

	/**
	 * Applies the same limits to the scale carried in mMapAttribute. Both buttons are re-enabled
	 * first, so moving from 15 to 14 turns zoom-out back on.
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

	/**
	 * The traffic button icon follows the flag stored in NaviStore. It is called from start and
	 * after every toggle in onClick.
	 */
	private void updateTmcBtn() {
		if (NaviStore.getInstance().isTMC()) {
			mBtnTmc.setBackgroundResource(R.drawable.selector_map_main_btn_traffic_on);
		} else {
			mBtnTmc.setBackgroundResource(R.drawable.selector_map_main_btn_traffic_off);
		}
	}

	private void updateEEyeInfo(boolean isValid) {
		// Hides the alert panel when the event says invalid or when the engine returns no record.
		// Otherwise the speed text and the background are cleared first, so nothing from the
		// previous alert remains, and the kind then chooses the picture.
		if (!isValid) {
			mFrameEEyeBg.setVisibility(View.GONE);
		} else {
			EEyeInfo eeyeTemp = NaviGuide.getInstance().getEEyeInfo();
			if (eeyeTemp == null) {
				mFrameEEyeBg.setVisibility(View.GONE);

			} else {
				mTvEEyeSpeed.setText("");
				mFrameEEyeBg.setBackgroundResource(0);
				mFrameEEyeBg.setVisibility(View.VISIBLE);
				switch (eeyeTemp.getKind()) {
				// Kinds 1 to 5 also get the eeye_bg frame. Every other kind shows only an icon on
				// an empty background.
				case 1:
					mFrameEEyeBg.setBackgroundResource(R.drawable.eeye_bg);
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_redlight));
					break;
				case 2:
					// Kind 2 shows the limit speed as text and clears the icon image.
					mIvEEye.setImageDrawable(null);
					mFrameEEyeBg.setBackgroundResource(R.drawable.eeye_bg);
					mTvEEyeSpeed.setText(String.valueOf(eeyeTemp
							.getLimitSpeed()));
					break;
				case 3:
				// Kinds 3, 4 and 5 share the camera icon.
				case 4:
				case 5:
					mFrameEEyeBg.setBackgroundResource(R.drawable.eeye_bg);
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_camera));
					break;
				case 10:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_corss));
					break;
				case 11:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_curve));
					break;
				case 12:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_reverseturn));
					break;
				case 13:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_multiturn));
					break;
				case 14:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_steepslope));
					break;
				case 15:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_narrowahead));
					break;
				case 16:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_narrowbridge));
					break;
				case 17:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_2sidetraffic));
					break;
				case 18:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_pedestraian));
					break;
				case 19:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_children));
					break;
				case 20:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_livestock));
					break;
				case 21:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_signallight));
					break;
				case 22:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_rockfall));
					break;
				case 23:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_beamwind));
					break;
				case 24:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_sliproad));
					break;
				case 25:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_mountainaside));
					break;
				case 26:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_dykedam));
					break;
				case 27:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_village));
					break;
				case 28:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_channel));
					break;
				case 29:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_ferry));
					break;
				case 30:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_humproad));
					break;
				case 31:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_unevenroad));
					break;
				case 32:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_waterflooding));
					break;
				case 33:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_railwayport));
					break;
				case 34:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_nomotorized));
					break;
				case 35:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_accident));
					break;
				case 36:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_slowpass));
					break;
				case 37:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_obstacle));
					break;
				case 38:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_construction));
					break;
				case 39:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_dangerouse));
					break;
				case 40:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_wildlife));
					break;
				case 41:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_deformedman));
					break;
				case 42:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_turnonlight));
					break;
				case 43:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_tideroad));
					break;
				case 44:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_keepspace));
					break;
				case 45:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_jointseparation));
					break;
				case 46:
				// Kinds 46, 53 and 54 share one icon.
				case 53:
				case 54:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_joint));
					break;
				case 47:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_dangerouravoid));
					break;
				case 48:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_decelerationbox));
					break;
				case 49:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_disable_overtaking));
					break;
				case 50:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_enable_overtaking));
					break;
				case 51:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_enable_whistle));
					break;
				case 52:
					mIvEEye.setImageDrawable(getResources().getDrawable(
							R.drawable.eeye_wait));
					break;
				default:
					// Kinds with no case keep whatever icon image was set before, on a cleared
					// background.
					break;
				}
			}
		}

	}

	/**
	 * Runs a ladder of checks, and each failed check hides the strip and logs a numbered step.
	 * Passing every check positions the frame, then draws the lanes through setLaneData.
	 */
	private void updateLane(boolean isValid) {
		if (isValid) {
			NaviGuide.getInstance().isGuide();
		}
		if (!isValid) {
			mLLLaneFrame.setVisibility(View.GONE);
			CLog.i(TAG, "updateLane----------1");
		} else {
			LaneData[] laneArray = NaviGuide.getInstance().getLaneData();
			// Zero lanes, or more than the eight frames in the layout, hide the strip.
			if (laneArray == null || laneArray.length == 0
					|| laneArray.length > 8) {
				mLLLaneFrame.setVisibility(View.GONE);
				CLog.i(TAG, "updateLane----------2");
			} else {
				// Every lane must carry at least one arrow. One blank lane sets isValidLane false
				// and hides the whole strip.
				boolean isValidLane = true;
				for (int i = 0; i < laneArray.length; i++) {
					if (laneArray[i].behind || laneArray[i].left
							|| laneArray[i].leftAhead || laneArray[i].leftBehind
							|| laneArray[i].right || laneArray[i].rightAheand
							|| laneArray[i].rightBehind
							|| laneArray[i].straight) {
						isValidLane = true;
					} else {
						isValidLane = false;
						break;
					}
				}
				if (!isValidLane) {
					mLLLaneFrame.setVisibility(View.GONE);
					CLog.i(TAG, "updateLane----------2.1");
				} else {
					// The recommended arrow comes from the lane tour's dir code. Without a lane
					// tour nothing is drawn.
					TourLink simpleTour = NaviGuide.getInstance().getLaneTour();
					if (simpleTour == null) {
						mLLLaneFrame.setVisibility(View.GONE);
						CLog.i(TAG, "updateLane----------3");
					} else {
						// The strip stays hidden during the search below and is only made visible
						// once a matching arrow is found.
						mLLLaneFrame.setVisibility(View.GONE);
						CLog.i(TAG, "updateLane----------3.1");
						LaneData laneRecomData = new LaneData();
						boolean bIsHasOk = false;
						// Takes the first lane, in array order, that has an arrow matching dir,
						// and sets only that arrow in laneRecomData. For example, dir 4 with lanes
						// [straight] and [left] sets laneRecomData.left, and getRecomLaneImage
						// later highlights every lane that carries a left arrow.
						for (int i = 0; i < laneArray.length; i++) {
							if (laneArray[i].isLeftAhead()
									&& simpleTour.getDir() == 3) {// 左前
								laneRecomData.leftAhead = true;
								bIsHasOk = true;
								break;
							} else if (laneArray[i].isLeft()
									&& simpleTour.getDir() == 4) {// 左
								laneRecomData.left = true;
								bIsHasOk = true;
								break;
							} else if (laneArray[i].isLeftBehind()
									&& simpleTour.getDir() == 5) {// 左后
								laneRecomData.leftBehind = true;
								bIsHasOk = true;
								break;
							} else if (laneArray[i].isBehind()
									&& simpleTour.getDir() == 2) {// 掉头
								laneRecomData.behind = true;
								bIsHasOk = true;
								break;
							} else if (laneArray[i].isRightBehind()
									&& simpleTour.getDir() == 8) {// 右后
								laneRecomData.rightBehind = true;
								bIsHasOk = true;
								break;
							} else if (laneArray[i].isRight()
									&& simpleTour.getDir() == 7) {// 右
								laneRecomData.right = true;
								bIsHasOk = true;
								break;
							} else if (laneArray[i].isRightAheand()
									&& simpleTour.getDir() == 6) {// 右前
								laneRecomData.rightAheand = true;
								bIsHasOk = true;
								break;
							} else if (laneArray[i].isStraight()
									&& simpleTour.getDir() == 1) {// 直行
								laneRecomData.straight = true;
								bIsHasOk = true;
								break;
							}
						}
						if (!bIsHasOk) {
							mLLLaneFrame.setVisibility(View.GONE);
							CLog.i(TAG, "updateLane----------4");
						} else {
							// Sizes are given in dp and converted to pixels for the current
							// screen.
							final int LANE_LEFT_RIGHT_MARGIN = Utility
									.dip2px(mContext , 3);
							final int LANE_WIDTH = Utility
									.dip2px(mContext, 30);
							int LANE_HEIGHT = Utility.dip2px(mContext, 40);
							final int LANE_LINE_WIDTH = Utility.dip2px(mContext , 0);
							int LANE_LINE_HEIGHT = Utility.dip2px(mContext, 0);
							final int LANE_TOP_HAS_MAG = Utility.dip2px(
									mContext, 50);

							int SCREEN_WIDTH = Depot.getInstance()
									.getWinWidth();
							int totalWidth = SCREEN_WIDTH;

							int laneCount = laneArray.length;

							// The strip width is two margins plus the lane widths plus the
							// separator space. At a density of 2 with 3 lanes this is 12 + 180 + 0
							// = 192 px, and on a 720 px screen the strip is centred with left =
							// (720 - 192) / 2 = 264.
							int width = LANE_LEFT_RIGHT_MARGIN * 2 + LANE_WIDTH
									* laneCount + (laneCount - 1)
									* (LANE_LINE_WIDTH * 2 + LANE_LINE_WIDTH);
							int height = Utility.dip2px(mContext, 40);
							RelativeLayout.LayoutParams lpLane = (RelativeLayout.LayoutParams) mLLLaneFrame
									.getLayoutParams();
							int left = (totalWidth - width) / 2;
							// The strip sits 10 px below the top direction box. When the mag view
							// is showing and the top box is not visible, a fixed 50dp offset is
							// used instead. The right margin mirrors the left margin so the strip
							// stays centred.
							int top = mRlTopBox.getHeight() + 10;
							int right = left;
							int bottom = height;

							if (mMainActivity.getMagView().getVisibility() == View.VISIBLE
									&& mRlTopBox.getVisibility() != View.VISIBLE) {
								top = LANE_TOP_HAS_MAG;
							}
							CLog.i(TAG, "left = " + left + " top = " + top
									+ " right = " + right + " bottom = "
									+ bottom);
							lpLane.setMargins(left, top, right, bottom);
							mLLLaneFrame.setLayoutParams(lpLane);

							mLLLaneFrame.setVisibility(View.VISIBLE);
							CLog.i(TAG, "updateLane----------5");
							// The frame is made visible before the per-lane views are filled.
							setLaneData(laneArray, laneRecomData);
						}
					}
				}
			}
		}
	}

	private OnTouchListener mOnTouchListener = new OnTouchListener() {
		// A touch on the grey backdrop closes the more box. Returning true consumes the touch, so
		// the map underneath does not receive it.
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.pygd_vw_grey_bg:
				updateMoreBox(View.GONE);
				break;
			default:
				break;
			}
			return true;
		}
	};

	private void updateGuideInfo() {// Tour发生变化
		// Refreshes the bottom and top guidance panels, but only during guidance or demo and only
		// when the engine has a simple tour.
		if (NaviGuide.getInstance().isGuide()
				|| NaviGuide.getInstance().isDemo()) {
			TourLink simpleTour = NaviGuide.getInstance().getSimpleTour();
			if (simpleTour != null) {
				String outRoad = "";
				// At a destination, the label shows the name of the valid slot whose sectIdx
				// equals the tour section; if no slot matches, the label is left unchanged.
				// outRoad is set only in the other branch, so the mag-view title gets the road
				// name only for ordinary turns.
				if (simpleTour.isIs_dest()) {// 如果是目的地
					for (int i = 0; i < 5; i++) {
						DestInfo destItem = mDestInfoDao.get(i);
						if (destItem.valid)
							if (destItem.sectIdx == simpleTour.getSect_idx()) {
								mTvOutRoad.setText(destItem.name);
								break;
							}
					}
				} else {
					outRoad = simpleTour.getName();
					mTvOutRoad.setText(outRoad);
				}
				// Distance to the next manoeuvre, formatted by Utility with mode 2, goes both to
				// the panel and to the mag-view title.
				String stDist = Utility.getDistStringCN(2,
						simpleTour.distance);
				mTvDist.setText(stDist);
				mMainActivity.getMagViewFragment().updateDistTitle(outRoad,
						stDist);
				// Maps dir codes 1 to 8 to sign images. Unknown codes get the same image as code
				// 1.
				switch (simpleTour.dir) {
				case 1:
					mIvSignDir.setImageResource(R.drawable.direction_9);
					break;
				case 2:
					mIvSignDir.setImageResource(R.drawable.direction_8);
					break;
				case 3:
					mIvSignDir.setImageResource(R.drawable.direction_4);
					break;
				case 4:
					mIvSignDir.setImageResource(R.drawable.direction_2);
					break;
				case 5:
					mIvSignDir.setImageResource(R.drawable.direction_6);
					break;
				case 6:
					mIvSignDir.setImageResource(R.drawable.direction_5);
					break;
				case 7:
					mIvSignDir.setImageResource(R.drawable.direction_3);
					break;
				case 8:
					mIvSignDir.setImageResource(R.drawable.direction_7);
					break;
				default:
					mIvSignDir.setImageResource(R.drawable.direction_9);
					break;
				}
				// At a destination, the sign is replaced by a slot-specific image: slots 0 to 3
				// share one picture and slot 4 has its own. This lookup builds its own DestInfoDao
				// instead of reusing mDestInfoDao.
				if (simpleTour.is_dest) {// 如果是目的地
					DestInfoDao destDao = new DestInfoDao(mContext);
					for (int i = 0; i < 5; i++) {
						DestInfo destItem = destDao.get(i);
						if (destItem.valid)
							if (destItem.sectIdx == simpleTour.getSect_idx()) {
								switch (destItem.idx) {
								case 0:
									mIvSignDir
											.setImageResource(R.drawable.direction_10);// 1
									break;
								case 1:
									mIvSignDir
											.setImageResource(R.drawable.direction_10);// 2
									break;
								case 2:
									mIvSignDir
											.setImageResource(R.drawable.direction_10);// 3
									break;
								case 3:
									mIvSignDir
											.setImageResource(R.drawable.direction_10);// 4
									break;
								case 4:
									mIvSignDir
											.setImageResource(R.drawable.direction_15);// End
									break;
								default:
									break;
								}
							}
					}
				}
				// These overrides run in order, so the last true flag wins. A tour that is both a
				// tunnel and is_ra shows the is_ra image.
				if (simpleTour.isTollGate) {
					mIvSignDir.setImageResource(R.drawable.direction_14);
				}
				if (simpleTour.isSapa) {
					mIvSignDir.setImageResource(R.drawable.direction_13);
				}
				if (simpleTour.isTunnel) {
					mIvSignDir.setImageResource(R.drawable.direction_16);
				}
				if (simpleTour.is_ra) {
					mIvSignDir.setImageResource(R.drawable.direction_12);
				}
				// The in-road label comes from NaviNit's current road name. simpleTour.inName is
				// only logged for comparison.
				String inRoad = NaviNit.getInstance().getCarName();
				CLog.i(TAG, inRoad + "<=>" + simpleTour.inName);
				mTvInRoad.setText(inRoad);

				// Total remaining distance and time come from getRemainInfo(0, false).
				RemainInfo remainInfo = NaviGuide.getInstance()
						.getRemainInfo(0, false);
				mTvTotalDist.setText(Utility.getDistStringCN(2,
						remainInfo.dist));
				mTvTotalTime.setText(Utility.getTimeStirngCN(remainInfo));

			}

		}
	}

	/**
	 * Copies every valid slot with status 1, in slot order, into arrays with no gaps and hands
	 * them to NaviGuide. For example, slots 1 and 3 give arrays of length 2 holding slot 1, then
	 * slot 3. It returns false and sets nothing when no slot qualifies.
	 */
	private boolean setDestPos() {
		GeoLocation[] destPos = new GeoLocation[5];
		GeoLocation[] guidePos = new GeoLocation[5];
		String[] destName = new String[5];
		int[] destNo = new int[5];
		int[] stat = new int[5];
		int idx = 0;
		DestInfoDao destInfoDao = new DestInfoDao(mContext);
		int i;
		for (i = 0; i < 5; i++) {
			DestInfo info = destInfoDao.get(i);
			if (info.valid) {
				if (info.status == 1) {
					destPos[idx] = new GeoLocation();
					destPos[idx] = info.pos;

					guidePos[idx] = new GeoLocation();
					guidePos[idx] = info.guidePos;

					destName[idx] = new String();
					destName[idx] = info.name;

					destNo[idx] = info.idx;
					stat[idx] = info.status;
					idx++;
				}
			}
		}
		// The arrays are cut to idx entries, so NaviGuide receives only real targets and never the
		// unused tail of the five-slot buffers.
		if (idx > 0) {
			GeoLocation[] da = new GeoLocation[idx];
			GeoLocation[] ga = new GeoLocation[idx];
			String[] na = new String[idx];
			for (i = 0; i < idx; i++) {
				da[i] = new GeoLocation();
				ga[i] = new GeoLocation();
				na[i] = new String();

				da[i] = destPos[i];
				ga[i] = guidePos[i];
				na[i] = destName[i];
			}
			NaviGuide.getInstance().setTargetPos(da, ga, na);
			return true;
		}

		return false;
	}

	/**
	 * Starts a custom route calculation through NaviCus. calcFrom 3 is used by the reroute event
	 * and 4 by the go-back button.
	 */
	public void startCalcCus(int calcFrom) {
		if (mDialogMessage != null) {
			mDialogMessage.hideDialog();
			mDialogMessage = null;
		}
		// Any dialog from an earlier request is closed first. The new progress dialog stays up
		// until the reroute-finish or go-back-finish handler case hides it.
		mDialogMessage = new DialogMessage(mMainActivity);
		mDialogMessage.showDoingDialog(R.string.route_msg_calcing);

		// setGiuideBoxVisible(true) runs updateLane(true) itself, so the explicit
		// updateLane(false) afterwards is what keeps the lanes hidden during calculation.
		mMainActivity.updateMagView(false, false, false);
		this.setGiuideBoxVisible(true);
		updateLane(false);

		// All four entries hold the same stored condition, and condCnt tells the engine how many
		// to use. Both 3 and 4 use only the first, and 4 also stops the current guidance before
		// requesting a route.
		int condCnt = 4;
		int[] calcConds = new int[4];
		for (int i = 0; i < 4; i++) {
			calcConds[i] = NaviStore.getInstance().getCalcCond();
		}
		if (calcFrom == 3) {
			condCnt = 1;
		} else if (calcFrom == 4) {
			condCnt = 1;
			NaviGuide.getInstance().stopGuide();
		}

		// Unused slots keep a default GeoLocation. destCnt tells the engine how many entries are
		// real.
		GeoLocation[] destPos = new GeoLocation[5];
		for (int i = 0; i < destPos.length; i++) {
			destPos[i] = new GeoLocation();
		}
		GeoLocation[] destGuidePos = new GeoLocation[5];
		for (int i = 0; i < destGuidePos.length; i++) {
			destGuidePos[i] = new GeoLocation();
		}
		int[] guidePileId = new int[5];
		int[] destNo = new int[5];
		int destCnt = 0;
		for (int i = 0; i < 5; i++) {
			DestInfo destItem = mDestInfoDao.get(i);
			CLog.i(TAG, "i=" + i + " valid=" + destItem.valid + " status="
					+ destItem.status);
			if (destItem.valid && destItem.status == 1) {
				destPos[destCnt] = destItem.pos;
				destGuidePos[destCnt] = destItem.guidePos;
				destNo[destCnt] = destItem.idx;
				guidePileId[destCnt] = destItem.chargePileId;
				destCnt++;
			}
		}
		// Section indexes are reset before the request.
		mDestInfoDao.resetSectIdx();

		// With no qualifying destination, only a toast is shown and no calculation is started.
		if (destCnt <= 0) { // 无目的地，结束
			Utility.showToast(mMainActivity, mContext.getString(R.string.no_dest));
		} else {
			GeoLocation cusPos = new GeoLocation();

			NaviCus.getInstance().startCalc(calcFrom, calcConds, condCnt,
					destNo, destPos, destGuidePos, guidePileId, destCnt,
					cusPos);

			// For a reroute, the destination icons are redrawn right after the request is sent.
			if (calcFrom == 3) {
				Depot.getInstance().setDestIcon(mContext, mDestInfoDao);
			}

		}
	}

	@Override
	public void start() {
		// The reroute listener is attached only for real guidance. In demo mode a null listener is
		// registered, so simulated drives never trigger recalculation.
		if (NaviGuide.getInstance().isGuide()) {
			NaviGuide.getInstance().registerRerouteListener(this);
		}
		if (NaviGuide.getInstance().isDemo()) {
			NaviGuide.getInstance().registerRerouteListener(null);
		}

		NaviGuide.getInstance().registerArrivedListener(this);
		NaviGuide.getInstance().registerContinueNewSimuListener(this);
		NaviGuide.getInstance().registerEEyeUpdate(this);
		NaviGuide.getInstance().registerLaneUpdate(this);
		NaviCus.getInstance().registerRerouteCalcFinishListener(this);
		mMainActivity.setPageYTGuideDemo(this);
		// Centres on the car at scale 3, then refreshes every widget from engine state before
		// super.start runs. updateEEyeInfo(false) hides any alert left from an earlier session.
		mMainActivity.getMajorMapGLSrufaceView().followCar();
		mMainActivity.getMajorMapGLSrufaceView().scaleChaneByValue(3);
		updateTmcBtn();
		initScale();
		updateDemoGuideBox();
		updateGuideInfo();
		updateDemoSpeed();
		updateDemoPauseResume();
		updateMoreBox(View.GONE);
		updateEEyeInfo(false);
		super.start();
	}

	@Override
	public void top() {
		// On return to the top of the stack, the map recentres head-up at scale 3. The lanes are
		// hidden and then recomputed, because the layout above them may have changed while another
		// page was shown.
		super.top();
		mMainActivity.backCar();
		mMainActivity.getMajorMapGLSrufaceView().azimuthChange(NaviMap.AZIMUTH_HEADUP, 0);
		mMainActivity.getMajorMapGLSrufaceView().scaleChaneByValue(3);
		mIvGpsPointer.bringToFront();
		mLLLaneFrame.setVisibility(View.GONE);
		updateLane(true);
	}

	@Override
	public void stop() {
		super.stop();
	}

	/*
	 * 注销监听
	 */
	@Override
	public void release() {
		NaviMap.getInstance().unregisterMajorMapAttributeChgNotifyListener(
				this);
		NaviGuide.getInstance().unregisterTourUpdate(this);
		NaviGuide.getInstance().registerRerouteListener(null);
		NaviGuide.getInstance().registerArrivedListener(null);
		NaviGuide.getInstance().registerContinueNewSimuListener(null);
		NaviGuide.getInstance().registerEEyeUpdate(null);
		NaviGuide.getInstance().registerLaneUpdate(null);
		NaviCus.getInstance().registerRerouteCalcFinishListener(null);
		NaviCus.getInstance().registerGobackCalcFinishListener(null);
		mMainActivity.setPageYTGuideDemo(null);

	}

	/**
	 * The calc-route page kept here gets its whole-route scale restored when the demo is stopped.
	 */
	public void setParentPage(PageYTCalcRoute page) {
		mPageYTCalcRoute = page;
	}

	/**
	 * The three known speeds each map to a button image, and other values leave the image as it
	 * was. Skip mode then overrides whatever speed image was chosen.
	 */
	private void updateDemoSpeed() {
		int nSpeedVal = NaviGuide.getInstance().getSimuSpeedVal();
		switch (nSpeedVal) {
		case NaviGuide.DEMO_SPEED_2X:
			mBtnDemoSpeed.setBackgroundResource(R.drawable.selector_simu_navi_down_btn3_3);
			break;
		case NaviGuide.DEMO_SPEED_4X:
			mBtnDemoSpeed.setBackgroundResource(R.drawable.selector_simu_navi_down_btn3_2);
			break;
		case NaviGuide.DEMO_SPEED_8X:
			mBtnDemoSpeed.setBackgroundResource(R.drawable.selector_simu_navi_down_btn3_1);
			break;
		default:
			break;
		}
		boolean isDemoSkip = NaviGuide.getInstance().isDemoSkip();
		if (isDemoSkip) {
			mBtnDemoSpeed.setBackgroundResource(R.drawable.selector_simu_navi_down_skip);
		}
	}

	/**
	 * Running shows the pause image and text, paused shows resume. Any other status leaves the
	 * button unchanged.
	 */
	public void updateDemoPauseResume() {
		int status = NaviGuide.getInstance().getDemoStatus();
		switch (status) {
		case NaviGuide.DEMO_STATUS_RUN:
			mBtnDemoPause.setBackgroundResource(R.drawable.selector_simu_navi_down_btn1_1);
			mBtnDemoPause.setText(R.string.demo_pause);
			break;
		case NaviGuide.DEMO_STATUS_PAUSE:
			mBtnDemoPause.setBackgroundResource(R.drawable.selector_simu_navi_down_btn1_2);
			mBtnDemoPause.setText(R.string.demo_resume);
			break;
		}
	}

	/**
	 * Shows the guidance controls during guidance and the demo controls during demo. With neither
	 * mode active, both stay as they were.
	 */
	private void updateDemoGuideBox() {
		if (NaviGuide.getInstance().isGuide()) {
			mLLDemo.setVisibility(View.GONE);
			mLLGuide.setVisibility(View.VISIBLE);
		} else if (NaviGuide.getInstance().isDemo()) {
			mLLDemo.setVisibility(View.VISIBLE);
			mLLGuide.setVisibility(View.GONE);
		}
	}

	/**
	 * INVISIBLE keeps the layout space of the hidden boxes. updateLane(true) afterwards recomputes
	 * the strip position, because its top offset depends on whether mRlTopBox is visible.
	 */
	public void setGiuideBoxVisible(boolean isShow) {
		if (!isShow) {
			mRlTopBox.setVisibility(View.INVISIBLE);
			mRLGps.setVisibility(View.INVISIBLE);
			mLLTmcBox.setVisibility(View.INVISIBLE);
		} else {
			mRlTopBox.setVisibility(View.VISIBLE);
			mRLGps.setVisibility(View.VISIBLE);
			mLLTmcBox.setVisibility(View.VISIBLE);
		}

		updateLane(true);
		CLog.i(TAG, "setGiuideBoxVisible------updateLane----flag = " + isShow);
	}

	private void updateMoreBox(int visible) {
		mVwMoreGreyBg.setVisibility(visible);
		mLLMoreBox.setVisibility(visible);
	}

	/**
	 * Goes to the first page in this fixed order that still exists in the main activity. If none
	 * exists, the screen does not change.
	 */
	private void stopGuide() {// 导航停止转导航详情
		if (mMainActivity.getPage(PageFactory.PAGEID_YT_OPEN_MAP) != null) {
			mMainActivity.gotoPage(PageFactory.PAGEID_YT_OPEN_MAP);
		} else if (mMainActivity.getPage(PageFactory.PAGEID_YT_SEARCH_RESULT) != null) {
			mMainActivity.gotoPage(PageFactory.PAGEID_YT_SEARCH_RESULT);
		} else if (mMainActivity.getPage(PageFactory.PAGEID_YT_SEARCH_INPUT) != null) {
			mMainActivity.gotoPage(PageFactory.PAGEID_YT_SEARCH_INPUT);
		} else if (mMainActivity.getPage(PageFactory.PAGEID_YT_SEARCH_AROUND) != null) {
			mMainActivity.gotoPage(PageFactory.PAGEID_YT_SEARCH_AROUND);
		} else if (mMainActivity.getPage(PageFactory.PAGEID_YT_ROUTEPLAN) != null) {
			mMainActivity.gotoPage(PageFactory.PAGEID_YT_ROUTEPLAN);
		} else if (mMainActivity.getPage(PageFactory.PAGEID_YT_COMMADDR) != null) {
			mMainActivity.gotoPage(PageFactory.PAGEID_YT_COMMADDR);
		} else if (mMainActivity.getPage(PageFactory.PAGEID_YT_EEYE_MANAGER) != null) {
			mMainActivity.gotoPage(PageFactory.PAGEID_YT_EEYE_MANAGER);
		}
	}

	@Override
	public void onClick(View v) {
		// Rapid repeat taps are dropped entirely, including the countdown restart.
		if (!Utility.isFastClick()) {
			// While a return-to-car countdown is pending, any accepted tap restarts the full 7000
			// ms.
			if (mIsHasBackCarTimer) {
				restartBackcarTimer();
			}
			switch (v.getId()) {
			case R.id.pygd_bt_gps:
				showPageYTGps();

				break;
			case R.id.pygd_bt_tmc_show:
				// Toggles the stored flag and requests an auth code only when traffic is turned
				// on. The map flag and the button image then follow the new value.
				NaviStore.getInstance().setTMC(
						!NaviStore.getInstance().isTMC());
				if (NaviStore.getInstance().isTMC()) {
					NaviTS.getInstance().phoneTmcAuthcode();
				}
				NaviMap.getInstance().setTmcFlag(
						NaviStore.getInstance().isTMC());
				updateTmcBtn();
				break;
			case R.id.pygd_bt_dir:
				// The azimuth button is hidden while its popup is open and the map is dimmed
				// behind it. The popup is shifted up by the button height so it opens over the
				// button instead of below it.
				mBtnAzimuth.setVisibility(View.INVISIBLE);
				setPopWindowBgVisible(true);
				getAzimuthPopupWindow();
				mPopWinAzimuth.showAsDropDown(v, 0, -mBtnAzimuth.getHeight());
				break;
			case R.id.pygd_bt_demo_pause: {
				// Toggles between pause and resume according to the current demo status, then
				// redraws the button.
				int status = NaviGuide.getInstance().getDemoStatus();
				switch (status) {
				case NaviGuide.DEMO_STATUS_RUN:
					NaviGuide.getInstance().pauseSimu();
					break;
				case NaviGuide.DEMO_STATUS_PAUSE:
					NaviGuide.getInstance().resumeSimu();
					break;
				}
				updateDemoPauseResume();
			}
				break;
			case R.id.pygd_bt_demo_stop:
				// Stops the simulation, restores the whole-route scale on the calc-route page if
				// one was set through setParentPage, then returns from this page.
				NaviGuide.getInstance().stopSimu();
				if (mPageYTCalcRoute != null) {
					mPageYTCalcRoute.restoreAllRouteScale();
				}
				super.doReturn();
				break;
			case R.id.pygd_bt_demo_speed:
				NaviGuide.getInstance().changeSimuSpeed();
				updateDemoSpeed();
				break;
			case R.id.pygd_bt_demo_guide: {// 模拟转导航
				// The simulation is stopped before real guidance starts. The reroute listener must
				// be registered here because start registered null while in demo mode.
				NaviGuide.getInstance().stopSimu();
				NaviGuide.getInstance().startGuide();
				NaviGuide.getInstance().registerRerouteListener(this);
				updateDemoGuideBox();
			}
				break;
			case R.id.pygd_bt_stopguide:

				// The engine is stopped first, then stopGuide picks the page to show.
				NaviGuide mNaviGuide = NaviGuide.getInstance();
				mNaviGuide.stopGuide();
				stopGuide();
				break;
			case R.id.pygd_bt_more:
				updateMoreBox(View.VISIBLE);
				break;
			case R.id.pygd_bt_backcar:
				// Recentres on the car and cancels the countdown, since the map is already back on
				// the car.
				mMainActivity.backCar();
				stopBackcarTimer();
				break;
			case R.id.pygd_bt_zoom_in:
				mMainActivity.scaleOut();
				break;
			case R.id.pygd_bt_zoom_out:
				mMainActivity.scaleIn();
				break;
			case R.id.pygd_bt_goback:
				// The more box closes first. The DestInfo prepared from PointSetInfo is replaced
				// below by one built from the first saved start.
				updateMoreBox(View.GONE);

				DestInfo destInfo = PointSetInfo.getInstance().getStart();
				destInfo.valid = true;
				destInfo.status = 1;
				destInfo.sectIdx = 0;
				SdbDistDesc sdbDist=NaviPoi.getInstance().getCityByPos(destInfo.pos);
				destInfo.name = sdbDist.name;				

				HisStart infoStart = NaviPoi.getInstance().hisStartGetBySN(0);
					long dist = NaviSdb.calcDistance(0, 0,
							infoStart.pos.Longitude, infoStart.pos.Latitude,
							true);
					// When calcDistance reports 50 or less, a toast is shown and the break leaves
					// the switch before the destination list is touched.
					if (dist <= 50) {
						Utility.showToast(mMainActivity,
								R.string.to_near_not_guide);
						break;
					}
				// The destination list is cleared and replaced by this single destination, then
				// calcFrom 4 stops the current guidance and requests the new route.
				destInfo = new DestInfo(true, false, 0,
						16, infoStart.getName(),
						infoStart.getAddr(), infoStart.getTel(),
						infoStart.getPos(), infoStart.getGuidePos(),
						infoStart.getPoiKind(), infoStart.getChargePileId(),
						1);
				mDestInfoDao.removeAll();
				mDestInfoDao.addDest(destInfo);
				startCalcCus(4);
				break;
			case R.id.pygd_bt_routeinfo:
				// The countdown is cancelled before another page opens over this one.
				stopBackcarTimer();
				updateMoreBox(View.GONE);
				showPageYTRouteInfo();
				break;
			case R.id.pygd_bt_setting:
				stopBackcarTimer();
				updateMoreBox(View.GONE);
				showPageYTNaviSetting();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Closes any open popup and builds a fresh one, so a new popup reflects the current city and
	 * azimuth each time.
	 */
	private void getAzimuthPopupWindow() {
		if (null != mPopWinAzimuth && mPopWinAzimuth.isShowing()) {
			mPopWinAzimuth.dismiss();
		}
		mPopWinAzimuth = null;
		initAzimuthPopupWindow();
	}

	private void initAzimuthPopupWindow() {

		if ((null != mPopWinAzimuth && mPopWinAzimuth.isShowing())) {
			mPopWinAzimuth.dismiss();
			setPopWindowBgVisible(false);
		}

		View popView = LayoutInflater.from(mMainActivity).inflate(
				R.layout.popwindow_azimuth, null);

		// The popup fills the parent and takes focus, and its transparent background lets outside
		// touches close it. The dismiss listener restores the azimuth button and removes the dim
		// view on every close.
		mPopWinAzimuth = new PopupWindow(popView,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		mPopWinAzimuth.setBackgroundDrawable(getResources().getDrawable(
				R.color.transparent));
		mPopWinAzimuth.setOutsideTouchable(true);
		mPopWinAzimuth.setOnDismissListener(mOnDismissListener);

		RadioButton rbNorth = (RadioButton) popView
				.findViewById(R.id.pah_rb_north);
		RadioButton rbHead = (RadioButton) popView
				.findViewById(R.id.pah_rb_head);
		RadioButton rb_3d = (RadioButton) popView.findViewById(R.id.pah_rb_3d);
		Button btClose = (Button) popView.findViewById(R.id.pah_bt_close);
		TextView city = (TextView) popView.findViewById(R.id.pah_tv_city);

		// The city label is the district one level above the lowest district found at the car's
		// matched position.
		NITMatchResult result = NaviNit.getInstance().getMatchResult();
		SdbDistDesc distDesc = NaviPoi.getInstance().getLowestDistByPos(
				result.pos.Longitude, result.pos.Latitude);
		distDesc = NaviPoi.getInstance().getDistUpper(distDesc.code);
		city.setText(distDesc.name);

		// The current azimuth is checked before the change listeners are attached, so this initial
		// setChecked does not call azimuthChange. 0 selects head-up, 1 north, 2 3D, and any other
		// value north.
		int azimuth = mMainActivity.getMajorMapGLSrufaceView().getAzimuth();
		switch (azimuth) {
		case 0:
			rbHead.setChecked(true);
			break;
		case 1:
			rbNorth.setChecked(true);
			break;
		case 2:
			rb_3d.setChecked(true);
			break;
		default:
			rbNorth.setChecked(true);
			break;
		}
		rbNorth.setOnCheckedChangeListener(mAzimuthCheckChangeListener);
		rbHead.setOnCheckedChangeListener(mAzimuthCheckChangeListener);
		rb_3d.setOnCheckedChangeListener(mAzimuthCheckChangeListener);

		// Each radio button also gets the close listener, so one tap both applies the azimuth
		// through the check listener and closes the popup.
		rbNorth.setOnClickListener(mAzimuthCloseOnclickListener);
		rbHead.setOnClickListener(mAzimuthCloseOnclickListener);
		rb_3d.setOnClickListener(mAzimuthCloseOnclickListener);
		btClose.setOnClickListener(mAzimuthCloseOnclickListener);

		popView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch anywhere on the popup closes it. Returning false leaves the event
				// unconsumed.
				if (null != mPopWinAzimuth) {
					CLog.i(TAG, "mPopWinAzimuth dismiss");
					mBtnAzimuth.setVisibility(View.VISIBLE);
					setPopWindowBgVisible(false);
					mPopWinAzimuth.dismiss();
					mPopWinAzimuth = null;
				}
				return false;
			}
		});
	}

	/**
	 * Adds the dim view to the page root with alpha 80 out of 255. Repeated true calls add only
	 * one view because of the null check, and false removes it and clears the field.
	 */
	private void setPopWindowBgVisible(boolean flag) {
		if (flag) {
			if (null == mPopBgView) {
				mPopBgView = mMainActivity.getLayoutInflater().inflate(
						R.layout.popwindow_back_ground, null);
				mPopBgView.getBackground().setAlpha(80);
				mRLRoot.addView(mPopBgView);
			}
		} else {
			if (null != mPopBgView) {
				mRLRoot.removeView(mPopBgView);
				mPopBgView = null;
			}
		}
	}

	/**
	 * Dim view shown behind the azimuth popup; null whenever it is not attached to mRLRoot.
	 */
	View mPopBgView = null;

	/**
	 * Runs on every popup dismissal, including outside touches, so the button and the backdrop are
	 * restored whichever way the popup closes.
	 */
	OnDismissListener mOnDismissListener = new OnDismissListener() {

		@Override
		public void onDismiss() {
			mBtnAzimuth.setVisibility(View.VISIBLE);
			setPopWindowBgVisible(false);
		}
	};

	private OnClickListener mAzimuthCloseOnclickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pah_bt_close:
			case R.id.pah_rb_north:
			case R.id.pah_rb_head:
			case R.id.pah_rb_3d:
				mBtnAzimuth.setVisibility(View.VISIBLE);
				setPopWindowBgVisible(false);
				mPopWinAzimuth.dismiss();
				mPopWinAzimuth = null;
				break;
			default:
				break;
			}
		}
	};

	private OnCheckedChangeListener mAzimuthCheckChangeListener = new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if (isChecked) {
				switch (buttonView.getId()) {
				case R.id.pah_rb_north:
					mMainActivity.getMajorMapGLSrufaceView().azimuthChange(
							NaviMap.AZIMUTH_NORTH, 0);
					break;
				case R.id.pah_rb_head:
					mMainActivity.getMajorMapGLSrufaceView().azimuthChange(
							NaviMap.AZIMUTH_HEADUP, 0);
					break;
				case R.id.pah_rb_3d:
					mMainActivity.getMajorMapGLSrufaceView().azimuthChange(
							NaviMap.AZIMUTH_3D, 15);
					break;
				default:
					break;
				}
			}
		}
	};

	/**
	 * Creates the GPS page through the main activity, wires it, starts it and only then shows it.
	 */
	private void showPageYTGps() {
		mMainActivity.createPage(PageFactory.PAGEID_YT_GPS);
		mPageYTGps = (PageYTGps) mMainActivity.getPage(PageFactory.PAGEID_YT_GPS);
		mPageYTGps.setMainActivity(this.mMainActivity);
		mPageYTGps.start();

		mMainActivity.showPage(mPageYTGps);
	}

	/**
	 * Same create, wire, start, show sequence for the route detail page.
	 */
	private void showPageYTRouteInfo() {
		mMainActivity.createPage(PageFactory.PAGEID_YT_ROUTEINFO);
		mPageYTRouteInfo = (PageYTRouteInfo) mMainActivity
				.getPage(PageFactory.PAGEID_YT_ROUTEINFO);
		mPageYTRouteInfo.setMainActivity(this.mMainActivity);
		mPageYTRouteInfo.start();

		mMainActivity.showPage(mPageYTRouteInfo);
	}

	/**
	 * The settings page is created and shown without a start call.
	 */
	private void showPageYTNaviSetting() {
		mMainActivity.createPage(PageFactory.PAGEID_YT_NAVSETTING);
		mPageYTNavSetting = (PageYTNavSetting) mMainActivity
				.getPage(PageFactory.PAGEID_YT_NAVSETTING);
		mPageYTNavSetting.setMainActivity(this.mMainActivity);

		mMainActivity.showPage(mPageYTNavSetting);
	}

	@Override
	public boolean doKeyDown(int keyCode, KeyEvent msg) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			return true;
		}

		return super.doKeyDown(keyCode, msg);
	}

	/*
	 * 地图状态改变消息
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

	/*
	 * 接口 ：导航过程中 导航转向提示信息发生变化
	 */
	@Override
	public void TourUpdate() {
		Message msg = Message.obtain();
		msg.what = EVT_TOUR_UPDATE;
		mHandler.sendMessage(msg);
	}

	/*
	 * 自动偏航后隐藏重新规划路径信息提示框
	 */
	@Override
	public void rerouteCalcFinish(int rtn) {
		if (!mHandler.hasMessages(EVT_AUTO_REROUTE_FINISH)) {
			Message msg = Message.obtain();
			msg.what = EVT_AUTO_REROUTE_FINISH;
			msg.arg1 = rtn;
			mHandler.sendMessage(msg);
		}
	}

	/*
	 * 接口 - 导航触发重新规划消息
	 */
	@Override
	public void reroute(int kind) {
		if (!mHandler.hasMessages(EVT_AUTO_REROUTE_START)) {
			Message msg = Message.obtain();
			msg.what = EVT_AUTO_REROUTE_START;
			msg.arg1 = kind;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void EEyeUpdate(boolean flag) {
		Message msg = Message.obtain();
		msg.what = EVT_EEYE_UPDTTE;
		msg.arg1 = flag ? 1 : 0;
		mHandler.sendMessage(msg);
	}

	@Override
	public void LaneUpate(boolean flag) {
		if (!mHandler.hasMessages(EVT_LANE_UPDTTE)) {
			Message msg = Message.obtain();
			msg.what = EVT_LANE_UPDTTE;
			msg.arg1 = flag ? 1 : 0;
			mHandler.sendMessage(msg);
		}
	}

	@Override
	public void continueNewSimu() {
		if (!mHandler.hasMessages(EVT_CONTINUE_NEW_SIMU)) {
			Message msg = Message.obtain();
			msg.what = EVT_CONTINUE_NEW_SIMU;
			mHandler.sendMessage(msg);
		}
	}

	/*
	 * 过程中 到达目的地消息触发
	 */
	@Override
	public void arrived() {
		if (!mHandler.hasMessages(EVT_ARRIVED_DEST)) {
			Message msg = Message.obtain();
			msg.what = EVT_ARRIVED_DEST;
			mHandler.sendMessage(msg);
		}
	}

	/*
	 * GoBack计算完成触发
	 */
	@Override
	public void gobackCalcFinish(int rtn) {
		if (!mHandler.hasMessages(EVT_GO_BACK_FINISH)) {
			Message msg = Message.obtain();
			msg.what = EVT_GO_BACK_FINISH;
			msg.arg1 = rtn;
			mHandler.sendMessage(msg);
		}
	}

	// ////////////////////////////////////////以下是车道///////////////////////////////////////////////////////////////////////
	int getRecomLaneImage(LaneData laneData, LaneData recomLaneData,
			int onelaneCount) {
		int recomLaneImageId = 0;
		if (onelaneCount == 1) {// 标准
			if (recomLaneData.straight && laneData.straight) {
				recomLaneImageId = R.drawable.lane_straight_recom;
			} else if (recomLaneData.leftAhead && laneData.leftAhead) {
				recomLaneImageId = R.drawable.lane_left_up_recom;
			} else if (recomLaneData.left && laneData.left) {
				recomLaneImageId = R.drawable.lane_left_recom;
			} else if (recomLaneData.leftBehind && laneData.leftBehind) {
				recomLaneImageId = R.drawable.lane_left_behind_recom;
			} else if (recomLaneData.rightAheand && laneData.rightAheand) {
				recomLaneImageId = R.drawable.lane_right_up_recom;
			} else if (recomLaneData.right && laneData.right) {
				recomLaneImageId = R.drawable.lane_right_recom;
			} else if (recomLaneData.rightBehind && laneData.rightBehind) {
				recomLaneImageId = R.drawable.lane_right_behind_recom;
			} else if (recomLaneData.behind && laneData.behind) {
				recomLaneImageId = R.drawable.lane_behind_recom;
			}
		} else {
			if (recomLaneData.straight && laneData.straight) {
				recomLaneImageId = R.drawable.lane_straight_ex_recom;
			} else if (recomLaneData.leftAhead && laneData.leftAhead) {
				recomLaneImageId = R.drawable.lane_left_up_ex_recom;
			} else if (recomLaneData.left && laneData.left) {
				if (isHasUpLane(laneData)) {
					recomLaneImageId = R.drawable.lane_left_ex_recom;
				} else {
					recomLaneImageId = R.drawable.lane_left_long_recom;
				}
			} else if (recomLaneData.leftBehind && laneData.leftBehind) {
				recomLaneImageId = R.drawable.lane_left_behind_ex_recom;
			} else if (recomLaneData.rightAheand && laneData.rightAheand) {
				recomLaneImageId = R.drawable.lane_right_up_ex_recom;
			} else if (recomLaneData.right && laneData.right) {
				if (isHasUpLane(laneData)) {
					recomLaneImageId = R.drawable.lane_right_ex_recom;
				} else {
					recomLaneImageId = R.drawable.lane_right_long_recom;
				}
			} else if (recomLaneData.rightBehind && laneData.rightBehind) {
				recomLaneImageId = R.drawable.lane_right_behind_ex_recom;
			} else if (recomLaneData.behind && laneData.behind) {
				recomLaneImageId = R.drawable.lane_behind_ex_recom;
			}
		}
		return recomLaneImageId;
	}

	/**
	 * Counts the arrows set on one lane, from 0 to 8. Straight plus right gives 2, which selects
	 * the ex image set.
	 */
	int getOneLaneCnt(LaneData laneData) {
		int count = 0;
		if (laneData.straight) {
			count++;
		}
		if (laneData.leftAhead) {
			count++;
		}
		if (laneData.left) {
			count++;
		}
		if (laneData.leftBehind) {
			count++;
		}
		if (laneData.rightAheand) {
			count++;
		}
		if (laneData.right) {
			count++;
		}
		if (laneData.rightBehind) {
			count++;
		}
		if (laneData.behind) {
			count++;
		}
		return count;
	}

	/**
	 * True when the lane has any forward-facing arrow: straight or one of the two ahead arrows.
	 * Left and right images then use the shorter ex form so they fit beside it.
	 */
	boolean isHasUpLane(LaneData laneData) {
		if (laneData.leftAhead || laneData.rightAheand || laneData.straight) {
			return true;
		}
		return false;
	}

	/**
	 * Fills the eight stacked arrow images and the highlight image for the lane frame at laneNo.
	 * Slot order is straight, left ahead, left, left behind, right ahead, right, right behind,
	 * behind.
	 */
	void oneLaneInfo(LaneData laneData, LaneData recomLaneData, int laneNo) {
		ImageView[] ivLaneArray = new ImageView[8];
		ImageView ivRecomLane = null;
		switch (laneNo) {
		case 0: {
			ivLaneArray[0] = mIvLane_1_1;
			ivLaneArray[1] = mIvLane_1_2;
			ivLaneArray[2] = mIvLane_1_3;
			ivLaneArray[3] = mIvLane_1_4;
			ivLaneArray[4] = mIvLane_1_5;
			ivLaneArray[5] = mIvLane_1_6;
			ivLaneArray[6] = mIvLane_1_7;
			ivLaneArray[7] = mIvLane_1_8;
			ivRecomLane = mIvRecomLane_1;
		}
			break;
		case 1: {
			ivLaneArray[0] = mIvLane_2_1;
			ivLaneArray[1] = mIvLane_2_2;
			ivLaneArray[2] = mIvLane_2_3;
			ivLaneArray[3] = mIvLane_2_4;
			ivLaneArray[4] = mIvLane_2_5;
			ivLaneArray[5] = mIvLane_2_6;
			ivLaneArray[6] = mIvLane_2_7;
			ivLaneArray[7] = mIvLane_2_8;
			ivRecomLane = mIvRecomLane_2;
		}
			break;
		case 2: {
			ivLaneArray[0] = mIvLane_3_1;
			ivLaneArray[1] = mIvLane_3_2;
			ivLaneArray[2] = mIvLane_3_3;
			ivLaneArray[3] = mIvLane_3_4;
			ivLaneArray[4] = mIvLane_3_5;
			ivLaneArray[5] = mIvLane_3_6;
			ivLaneArray[6] = mIvLane_3_7;
			ivLaneArray[7] = mIvLane_3_8;
			ivRecomLane = mIvRecomLane_3;
		}
			break;
		case 3: {
			ivLaneArray[0] = mIvLane_4_1;
			ivLaneArray[1] = mIvLane_4_2;
			ivLaneArray[2] = mIvLane_4_3;
			ivLaneArray[3] = mIvLane_4_4;
			ivLaneArray[4] = mIvLane_4_5;
			ivLaneArray[5] = mIvLane_4_6;
			ivLaneArray[6] = mIvLane_4_7;
			ivLaneArray[7] = mIvLane_4_8;
			ivRecomLane = mIvRecomLane_4;
		}
			break;
		case 4: {
			ivLaneArray[0] = mIvLane_5_1;
			ivLaneArray[1] = mIvLane_5_2;
			ivLaneArray[2] = mIvLane_5_3;
			ivLaneArray[3] = mIvLane_5_4;
			ivLaneArray[4] = mIvLane_5_5;
			ivLaneArray[5] = mIvLane_5_6;
			ivLaneArray[6] = mIvLane_5_7;
			ivLaneArray[7] = mIvLane_5_8;
			ivRecomLane = mIvRecomLane_5;
		}
			break;
		case 5: {
			ivLaneArray[0] = mIvLane_6_1;
			ivLaneArray[1] = mIvLane_6_2;
			ivLaneArray[2] = mIvLane_6_3;
			ivLaneArray[3] = mIvLane_6_4;
			ivLaneArray[4] = mIvLane_6_5;
			ivLaneArray[5] = mIvLane_6_6;
			ivLaneArray[6] = mIvLane_6_7;
			ivLaneArray[7] = mIvLane_6_8;
			ivRecomLane = mIvRecomLane_6;
		}
			break;
		case 6: {
			ivLaneArray[0] = mIvLane_7_1;
			ivLaneArray[1] = mIvLane_7_2;
			ivLaneArray[2] = mIvLane_7_3;
			ivLaneArray[3] = mIvLane_7_4;
			ivLaneArray[4] = mIvLane_7_5;
			ivLaneArray[5] = mIvLane_7_6;
			ivLaneArray[6] = mIvLane_7_7;
			ivLaneArray[7] = mIvLane_7_8;
			ivRecomLane = mIvRecomLane_7;
		}
			break;
		case 7: {
			ivLaneArray[0] = mIvLane_8_1;
			ivLaneArray[1] = mIvLane_8_2;
			ivLaneArray[2] = mIvLane_8_3;
			ivLaneArray[3] = mIvLane_8_4;
			ivLaneArray[4] = mIvLane_8_5;
			ivLaneArray[5] = mIvLane_8_6;
			ivLaneArray[6] = mIvLane_8_7;
			ivLaneArray[7] = mIvLane_8_8;
			ivRecomLane = mIvRecomLane_8;
		}
			break;
		default:
			break;
		}
		// A laneNo outside 0 to 7 leaves the array empty, and nothing is drawn.
		if (ivLaneArray[0] != null) {

			int onelaneCount = getOneLaneCnt(laneData);
			// Each of the eight slots is always given either its arrow or the blank image, so
			// arrows from the previous update are cleared.
			if (onelaneCount == 1) {// 标准
				if (laneData.straight) {
					ivLaneArray[0].setImageResource(R.drawable.lane_straight);
				} else {
					ivLaneArray[0].setImageResource(R.drawable.tbt_blank_bg);
				}
				if (laneData.leftAhead) {
					ivLaneArray[1].setImageResource(R.drawable.lane_left_up);
				} else {
					ivLaneArray[1].setImageResource(R.drawable.tbt_blank_bg);
				}
				if (laneData.left) {
					ivLaneArray[2].setImageResource(R.drawable.lane_left);
				} else {
					ivLaneArray[2].setImageResource(R.drawable.tbt_blank_bg);
				}
				if (laneData.leftBehind) {
					ivLaneArray[3]
							.setImageResource(R.drawable.lane_left_behind);
				} else {
					ivLaneArray[3].setImageResource(R.drawable.tbt_blank_bg);
				}
				if (laneData.rightAheand) {
					ivLaneArray[4].setImageResource(R.drawable.lane_right_up);
				} else {
					ivLaneArray[4].setImageResource(R.drawable.tbt_blank_bg);
				}
				if (laneData.right) {
					ivLaneArray[5].setImageResource(R.drawable.lane_right);
				} else {
					ivLaneArray[5].setImageResource(R.drawable.tbt_blank_bg);
				}
				if (laneData.rightBehind) {
					ivLaneArray[6]
							.setImageResource(R.drawable.lane_right_behind);
				} else {
					ivLaneArray[6].setImageResource(R.drawable.tbt_blank_bg);
				}
				if (laneData.behind) {
					ivLaneArray[7].setImageResource(R.drawable.lane_behind);
				} else {
					ivLaneArray[7].setImageResource(R.drawable.tbt_blank_bg);
				}

			} else {// 非标准
				if (laneData.straight) {
					ivLaneArray[0].setImageResource(R.drawable.lane_straight_ex);
				} else {
					ivLaneArray[0].setImageResource(R.drawable.tbt_blank_bg);
				}
				if (laneData.leftAhead) {
					ivLaneArray[1].setImageResource(R.drawable.lane_left_up_ex);
				} else {
					ivLaneArray[1].setImageResource(R.drawable.tbt_blank_bg);
				}
				if (laneData.left) {
					if (isHasUpLane(laneData)) {
						ivLaneArray[2].setImageResource(R.drawable.lane_left_ex);
					} else {
						ivLaneArray[2]
								.setImageResource(R.drawable.lane_left_long);
					}
				} else {
					ivLaneArray[2].setImageResource(R.drawable.tbt_blank_bg);
				}
				if (laneData.leftBehind) {
					ivLaneArray[3]
							.setImageResource(R.drawable.lane_left_behind_ex);
				} else {
					ivLaneArray[3].setImageResource(R.drawable.tbt_blank_bg);
				}
				if (laneData.rightAheand) {
					ivLaneArray[4]
							.setImageResource(R.drawable.lane_right_up_ex);
				} else {
					ivLaneArray[4].setImageResource(R.drawable.tbt_blank_bg);
				}
				if (laneData.right) {
					if (isHasUpLane(laneData)) {
						ivLaneArray[5]
								.setImageResource(R.drawable.lane_right_ex);
					} else {
						ivLaneArray[5]
								.setImageResource(R.drawable.lane_right_long);
					}
				} else {
					ivLaneArray[5].setImageResource(R.drawable.tbt_blank_bg);
				}
				if (laneData.rightBehind) {
					ivLaneArray[6]
							.setImageResource(R.drawable.lane_right_behind_ex);
				} else {
					ivLaneArray[6].setImageResource(R.drawable.tbt_blank_bg);
				}
				if (laneData.behind) {
					ivLaneArray[7].setImageResource(R.drawable.lane_behind_ex);
				} else {
					ivLaneArray[7].setImageResource(R.drawable.tbt_blank_bg);
				}
			}

			// getRecomLaneImage returns 0 for a lane without the recommended arrow, which clears
			// its highlight.
			ivRecomLane.setImageResource(getRecomLaneImage(laneData,
					recomLaneData, onelaneCount));
		}

	}

	/**
	 * Shows one frame per lane, with a separator before every lane after the first, and hides the
	 * rest. For 3 lanes, frames 0 to 2 and separators 0 and 1 are shown, while frames 3 to 7 and
	 * separators 2 to 6 are hidden.
	 */
	void setLaneData(LaneData[] laneData, LaneData recomLaneData) {
		int laneCount;
		// Caps the count at the eight frames the layout holds.
		if (laneData.length > 8) {
			laneCount = 8;
		} else {
			laneCount = laneData.length;
		}
		// 隐藏车道分隔线
		for (int i = 0; i < 7; i++) {
			mIvLaneLineArray[i].setVisibility(View.GONE);
		}
		// 显示车道
		for (int i = 0; i < laneCount; i++) {
			if (i > 0) {
				mIvLaneLineArray[i - 1].setVisibility(View.VISIBLE);
			}
			mFLLaneArray[i].setVisibility(View.VISIBLE);
			oneLaneInfo(laneData[i], recomLaneData, i);
		}
		// 隐藏不需要车道
		for (int i = laneData.length; i < 8; i++) {
			mFLLaneArray[i].setVisibility(View.GONE);
			mIvLaneLineArray[i - 1].setVisibility(View.GONE);
		}

	}

	// ////////////////////////////////////////以上是车道///////////////////////////////////////////////////////////////////////

	private Runnable mBackCarRunnable = new Runnable() {
		// Recentres on the car when the countdown expires and clears the flag, so later taps no
		// longer restart it.
		public void run() {
			mMainActivity.backCar();
			mIsHasBackCarTimer = false;
		}
	};

	/**
	 * Removing any pending run before posting keeps at most one countdown queued.
	 */
	private void restartBackcarTimer() {
		mIsHasBackCarTimer = true;
		mHandler.removeCallbacks(mBackCarRunnable);
		mHandler.postDelayed(mBackCarRunnable, TIMER_BACK_CAR_TIME);
	}

	/**
	 * Clears the flag and any pending countdown.
	 */
	private void stopBackcarTimer() {
		mIsHasBackCarTimer = false;
		mHandler.removeCallbacks(mBackCarRunnable);
	}

	/**
	 * A map drag cancels the countdown; scrollEnd starts a fresh 7000 ms wait once the drag ends.
	 */
	public void scrollStart() {
		stopBackcarTimer();
	}

	public void scrollDoing() {

	}

	public void scrollEnd() {
		restartBackcarTimer();
	}
}
