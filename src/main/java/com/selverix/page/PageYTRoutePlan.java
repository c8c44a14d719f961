/*
 * Drives the route planning screen, which shows a start, up to three via points and a destination,
 * plus a list of home, company, saved marks and past routes, and starts a route calculation from
 * any of them. The chosen points live in the shared PointSetInfo singleton: slot 0 is the start, 1
 * to 3 are the vias and 5 is the destination. Clicking a slot stores that slot and a purpose
 * there, then opens the destination setting page, and top() redraws the rows from PointSetInfo.
 * Before each calculation the points are copied into a DestInfoDao, startCalcCus packs them into
 * arrays for NaviCus.startCalc, and the result comes back through calcFinish, which posts to the
 * handler built in processHandler. The list adapter and the click handlers both map row positions
 * to records from the cached mark and history counts and the mIsMarkExpend flag.
 */
package com.selverix.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syritro.navi.R;
import com.selverix.common.CLog;
import com.selverix.common.PointSetInfo;
import com.selverix.common.Utility;
import com.selverix.custom.DialogMessage;
import com.selverix.dao.DestInfoDao;
import com.selverix.domain.CommLocus;
import com.selverix.domain.DestInfo;
import com.selverix.domain.GeoLocation;
import com.selverix.domain.HisCourse;
import com.selverix.domain.Mark;
import com.selverix.domain.NITMatchResult;
import com.selverix.domain.SdbDistDesc;
import com.selverix.itface.ICusCalcFinishListener;
import com.selverix.jni.NaviCus;
import com.selverix.jni.NaviGuide;
import com.selverix.jni.NaviNit;
import com.selverix.jni.NaviPoi;
import com.selverix.jni.NaviSdb;
import com.selverix.swipemenulistview.BaseSwipListAdapter;
import com.selverix.swipemenulistview.SwipeMenu;
import com.selverix.swipemenulistview.SwipeMenuCreator;
import com.selverix.swipemenulistview.SwipeMenuItem;
import com.selverix.swipemenulistview.SwipeMenuListView;

/**
 * The page is its own touch, click, swipe-menu, list-item and calculation-finish listener, so each
 * registration in init passes this instance.
 */
@SuppressLint("ResourceAsColor")
public class PageYTRoutePlan extends PageBase implements View.OnTouchListener,
		View.OnClickListener, SwipeMenuListView.OnMenuItemClickListener, ICusCalcFinishListener,
		AdapterView.OnItemClickListener{
	
	private static final String TAG = "PageYTRoutePlan";
	private PageYTDestSetting mPageYTDestSetting;
	private PageYTNavSetting mPageYTNavSetting;
	/**
	 * Built in processHandler; calcFinish posts straight to it, so it must exist before the page
	 * registers for calculation results.
	 */
	private Handler mHandler;
	private ImageButton mBtnRtn;
	private LinearLayout mLLBtnMyPos;
	private LinearLayout mLLBtnVia1;
	private LinearLayout mLLBtnVia2;
	private LinearLayout mLLBtnVia3;
	private LinearLayout mLLBtnDest;
	private ImageButton mBtnDelVia1;
	private ImageButton mBtnDelVia2;
	private ImageButton mBtnDelVia3;
	private ImageButton mBtnAddVia;

	private SwipeMenuListView mListView;
	private ImageButton mBtnChangeStartEnd;
	
	/**
	 * Holds the points for the next calculation; onClick, hisCusSetDest and onItemClick rewrite
	 * it, and startCalcCus reads slots 0 to 4 back.
	 */
	private DestInfoDao mDestInfoDao;
	private TextView mTvBlack;
	private TextView mTvMyPos; 
	private TextView mTvDest; 
	private TextView mTvVia1; 
	private TextView mTvVia2; 
	private TextView mTvVia3; 
	private View mIvLineVia1;
	private View mIvLineVia2;
	private View mIvLineVia3;
	private ImageView mIvMyPos; 
	private ImageView mIvDest; 
	/**
	 * Index i in these three arrays is via slot i+1 in PointSetInfo; initDestInfo fills them, and
	 * updateDestInfo and onClick index them, so initDestInfo has to run first.
	 */
	private LinearLayout[] mLLBtnViaArray = new LinearLayout[3]; 
	private TextView[] mTvViaArray = new TextView[3]; 
	private View[] mIvLineViaArray = new View[3]; 
	/**
	 * When true, mark rows sit between the company row and the toggle row, which moves every later
	 * position down by mMarkRecCount.
	 */
	private boolean mIsMarkExpend = false;
	/**
	 * Which via rows are visible; a visible row can still have no point set, and then it shows the
	 * input-via prompt.
	 */
	private boolean mIsViaShowArray[] = new boolean[3];
	
	/**
	 * Number of via rows in the layout, and also the length of the three parallel via arrays.
	 */
	private static final int VIA_CONUNT = 3;
	/**
	 * Home and company take list positions 0 and 1, so every other row position is offset by this
	 * count.
	 */
	public static final int HOME_COMPANY_CNT = 2;
	/**
	 * Flipped each time start and end are swapped; updateDestInfo reads it when choosing icons.
	 */
	private boolean mIsStartEndChange = false;
	/**
	 * Set from outside through setDestDone; when true, top() resets the PointSetInfo purpose and
	 * status as the page comes back.
	 */
	private boolean mIsSetDestDone = false;
	private DialogMessage mDialogMessage;
	private Button mBtnNaviSetting;
	private Button mBtnCalcRoute;
	private static final int EVT_CUS_CALC_FINISH = 1;
	/**
	 * Cached by updateList; the adapter and the click handlers compute row positions from these
	 * two counts, so they must match what the list last drew.
	 */
	private int mMarkRecCount = 0;
	private int mHisCusRecCount = 0;
	private RoutePlanAdapter mRoutePlanAdapter;
	private PageYTCalcRoute mPageYTCalcRoute = null;
	private LinearLayout mLLTryPrompt;
	private ImageButton mBtnCloseTryPrompt;
	
	/**
	 * All setup runs in init here, including the registration for calculation results.
	 */
	public PageYTRoutePlan(Context context) {
		super(context);
		init(context);
	}
	
	@Override
	protected void init(Context context) {
		mContext = context;
		mPageId = PageFactory.PAGEID_YT_ROUTEPLAN;
		
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.page_yt_route_plan, null);
		addView(view);
		
		mBtnRtn = (ImageButton)view.findViewById(R.id.pyrp_bt_rtn);
		mLLBtnMyPos = (LinearLayout)view.findViewById(R.id.pyrp_ll_bt_mypos);
		mLLBtnVia1 = (LinearLayout)view.findViewById(R.id.pyrp_ll_bt_via1);
		mLLBtnVia2 = (LinearLayout)view.findViewById(R.id.pyrp_ll_bt_via2);
		mLLBtnVia3 = (LinearLayout)view.findViewById(R.id.pyrp_ll_bt_via3);
		mLLBtnDest = (LinearLayout)view.findViewById(R.id.pyrp_ll_bt_dest);
		mBtnDelVia1 = (ImageButton)view.findViewById(R.id.pyrp_bt_delvia1);
		mBtnDelVia2 = (ImageButton)view.findViewById(R.id.pyrp_bt_delvia2);
		mBtnDelVia3 = (ImageButton)view.findViewById(R.id.pyrp_bt_delvia3);
		mTvMyPos = (TextView)view.findViewById(R.id.pyrp_tv_car); 
		mTvDest = (TextView)view.findViewById(R.id.pyrp_tv_dest); 
		mTvVia1 = (TextView)view.findViewById(R.id.pyrp_tv_via1); 
		mTvVia2 = (TextView)view.findViewById(R.id.pyrp_tv_via2); 
		mTvVia3 = (TextView)view.findViewById(R.id.pyrp_tv_via3); 
		mTvBlack = (TextView)view.findViewById(R.id.pyrp_tv_black); 
		
		mIvLineVia1 = view.findViewById(R.id.pyrp_line_via1);
		mIvLineVia2 = view.findViewById(R.id.pyrp_line_via2);
		mIvLineVia3 = view.findViewById(R.id.pyrp_line_via3);
		mIvMyPos = (ImageView)view.findViewById(R.id.pyrp_iv_car);
		mIvDest = (ImageView)view.findViewById(R.id.pyrp_iv_dest); 
		
		mBtnAddVia = (ImageButton)view.findViewById(R.id.pyrp_bt_addvia);
		mBtnChangeStartEnd = (ImageButton)view.findViewById(R.id.pyrp_bt_chg_startend);
		mListView = (SwipeMenuListView)view.findViewById(R.id.pyrp_lv_result);
		mBtnNaviSetting = (Button)view.findViewById(R.id.pyrp_bt_navisetting);
		mBtnCalcRoute = (Button)view.findViewById(R.id.pyrp_bt_calcroute);
		mLLTryPrompt = (LinearLayout) 
				view.findViewById(R.id.pyrp_try_prompt);
  		mBtnCloseTryPrompt = (ImageButton) 
				view.findViewById(R.id.tpin_bt_delete); 

		mBtnRtn.setOnClickListener(this);
		mLLBtnMyPos.setOnClickListener(this);
		mLLBtnVia1.setOnClickListener(this);
		mLLBtnVia2.setOnClickListener(this);
		mLLBtnVia3.setOnClickListener(this);
		mLLBtnDest.setOnClickListener(this);
		mBtnDelVia1.setOnClickListener(this);
		mBtnDelVia2.setOnClickListener(this);
		mBtnDelVia3.setOnClickListener(this);
		mBtnAddVia.setOnClickListener(this);
		mBtnChangeStartEnd.setOnClickListener(this);
		mBtnNaviSetting.setOnClickListener(this); 
		mBtnCalcRoute.setOnClickListener(this);
  		mBtnCloseTryPrompt.setOnClickListener(this);
		
		// Every row gets the one-item delete menu from mSwipeMenuCreator; onMenuItemClick handles
		// the item, and getSwipEnableByPosition turns swiping off for the toggle row and the clear
		// row.
		mListView.setMenuCreator(mSwipeMenuCreator);
		mListView.setSwipeDirection(1);
		mListView.setOnItemClickListener(this);
		mListView.setOnMenuItemClickListener(this);
		mRoutePlanAdapter = new RoutePlanAdapter();
		mListView.setAdapter(mRoutePlanAdapter);
		
		mDestInfoDao = new DestInfoDao(mContext);
		
		this.setOnTouchListener(this);
		// Via rows start hidden; initDestInfo repeats this reset when it builds the start point.
		mIsStartEndChange = false;
		for (int i = 0; i < VIA_CONUNT; i++)
		{
			mIsViaShowArray[i] = false;
		}
		
		super.start();
		initDestInfo();
		processHandler();
		// Reads the saved try-prompt flag, so the prompt keeps showing until the user closes it
		// once.
		updateTryPrompt();  
		// Registered after processHandler, because calcFinish sends to mHandler and would fail if
		// a result arrived before the handler existed.
		NaviCus.getInstance().registerCusCalcFinishListener(PageYTRoutePlan.this); 
	}
	
	private void processHandler()
	{
		// The Handler binds to the looper of the thread running init, so results posted from
		// calcFinish are handled there, whatever thread calls calcFinish.
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				switch (msg.what) { 
				case EVT_CUS_CALC_FINISH:
					// The progress dialog opened by startCalcCus is closed whatever the result.
					if (null != mDialogMessage)
					{
						mDialogMessage.hideDialog();
					} 
					switch (msg.arg1)
					{ 
					case NaviCus.CUS_CALC_SUCCESS://规划成功
						// Target positions are handed to NaviGuide before the result page is
						// created and started.
						setDestPos();
						showPageCalcRoute();
						break;
					default://规划失败
						Utility.showToast(mMainActivity, mContext.getString(R.string.route_calc_failure));
						break;
					} 
					break;
				default:
					break;
				} 
			}
		};
	}
	
	/**
	 * Left empty; init calls super.start() directly, so the base start logic still runs once when
	 * the page is built.
	 */
	public void start() {
		
	}
	
	public void back() {
		super.back();
	}
	
	/**
	 * Re-registers for calculation results, because release clears the listener, and then redraws
	 * the point rows and the list from current data.
	 */
	public void top() {
		super.top();
		if (mIsSetDestDone)
		{
			PointSetInfo.getInstance().setSrhPurpose(PointSetInfo.SRH_PURPOSE_CALCROAD);
			PointSetInfo.getInstance().setSetStatus(PointSetInfo.SRH_SET_STATUS_INVALID);
		} 
		NaviCus.getInstance().registerCusCalcFinishListener(PageYTRoutePlan.this); 
		updateDestInfo();
		updateList();
	}
	
	/**
	 * Clears the start and every destination this page left in PointSetInfo and stops receiving
	 * calculation results; top() registers again if the page is shown later.
	 */
	public void release()
	{
		PointSetInfo.getInstance().setSrhPurpose(PointSetInfo.SRH_PURPOSE_CALCROAD);
		PointSetInfo.getInstance().setSetStatus(PointSetInfo.SRH_SET_STATUS_INVALID);
		mIsSetDestDone = false;
		PointSetInfo.getInstance().delStart();
		PointSetInfo.getInstance().delAllDest();
		NaviCus.getInstance().registerCusCalcFinishListener(null); 
	}
	
	/**
	 * Only stores the flag; it takes effect the next time top() runs.
	 */
	public void setDestDone(boolean isSetDone)
	{
		mIsSetDestDone = isSetDone;
	}
	
	/**
	 * Refreshes the counts the adapter reads. With no marks left, the mark section is collapsed,
	 * so an expanded state cannot point at rows that are gone.
	 */
	public void updateList()
	{
		mMarkRecCount = NaviPoi.getInstance().markGetCount();
		mHisCusRecCount = NaviPoi.getInstance().hisCourseGetCount();
		if (mMarkRecCount == 0)
		{
			mIsMarkExpend = false;
		}
		mRoutePlanAdapter.notifyDataSetChanged();
		// Setting the same adapter again makes the list rebuild its rows from the fresh counts.
		mListView.setAdapter(mRoutePlanAdapter);
	}
	
	/**
	 * Builds the second line of a history row. It starts with a total-time label, adds hours and
	 * minutes each only when positive, then adds four spaces and the distance text from
	 * Utility.getDistStringCN. For 1 hour 0 minutes only the hours part appears. For 0 and 0 a
	 * single minute is shown, so the time is never blank.
	 */
	private String getTimeDist(HisCourse hisCus)
	{
		String timeDist = "总用时:";
		if (hisCus.timeHour > 0)
		{
			timeDist += hisCus.timeHour + "小时";
		}
		if (hisCus.timeMinute > 0)
		{
			timeDist += hisCus.timeMinute + "分钟";
		}
		if ((hisCus.timeHour <= 0) && (hisCus.timeMinute <= 0))
		{
			timeDist += "1分钟";
		}
		timeDist += "    " + Utility.getDistStringCN(2, hisCus.distance);
		return timeDist;
	}
	
	/**
	 * Reverses a zero-based row index inside the mark section into a store serial. With 5 marks,
	 * row 0 maps to serial 4 and row 4 to serial 0, so the highest serial is listed first.
	 */
	private int getMarkResIdx(int itemIdx)
	{
		return (mMarkRecCount - itemIdx - 1);
	}
	
	/**
	 * Same reversal for history: with 3 routes, row 0 maps to serial 2 and row 2 to serial 0.
	 */
	private int getHisCusResIdx(int itemIdx)
	{
		return (mHisCusRecCount - itemIdx - 1);
	}
	
	/**
	 * Resets the planner to its opening state. All destination slots are cleared, the start
	 * becomes the current matched car position under the my-position name, and every via row is
	 * hidden with its prompt text.
	 */
	private void initDestInfo()
    {
    	int i;
    	for (i = 0; i < VIA_CONUNT; i++)
    	{
    		mIsViaShowArray[i] = false;
    	} 
    	
    	// Any destination or via left from an earlier plan is dropped; the start slot is
    	// overwritten just below.
    	PointSetInfo.getInstance().delAllDest();
		//获取起点
		DestInfo startInfo = new DestInfo();
		startInfo.valid = true;
		// The start takes the map-matched car position at the moment the page is built.
		NITMatchResult matchRslt = NaviNit.getInstance().getMatchResult();
		startInfo.pos.Latitude = matchRslt.pos.Latitude;
		startInfo.pos.Longitude = matchRslt.pos.Longitude;
		startInfo.name = mContext.getString(R.string.my_pos);
		PointSetInfo.getInstance().setStart(startInfo);
			
		//获取终点
    	DestInfo destInfo = new DestInfo();		
		
    	// This DestInfo only supplies the placeholder label; it is never stored in PointSetInfo,
    	// so slot 5 stays unset until a point is picked.
    	destInfo.name = mContext.getString(R.string.input_end);
    	
    	mLLBtnVia1.setVisibility(View.GONE);
    	mLLBtnVia2.setVisibility(View.GONE);
    	mLLBtnVia3.setVisibility(View.GONE);
    	mIvLineVia1.setVisibility(View.GONE);
    	mIvLineVia2.setVisibility(View.GONE);
    	mIvLineVia3.setVisibility(View.GONE);
    	mBtnAddVia.setEnabled(true);
		mTvMyPos.setText(startInfo.name);
		mTvDest.setText(destInfo.name);
		mTvVia1.setText(mContext.getString(R.string.input_via));
		mTvVia2.setText(mContext.getString(R.string.input_via));
		mTvVia3.setText(mContext.getString(R.string.input_via));
		mIvMyPos.setImageResource(R.drawable.route_iv_mylocation_icon);
		mIvDest.setImageResource(R.drawable.route_iv_endpoint_icon);

		mLLBtnViaArray[0] = mLLBtnVia1;
		mLLBtnViaArray[1] = mLLBtnVia2;
		mLLBtnViaArray[2] = mLLBtnVia3;
		mTvViaArray[0] = mTvVia1;
		mTvViaArray[1] = mTvVia2;
		mTvViaArray[2] = mTvVia3;
		mIvLineViaArray[0] = mIvLineVia1;
		mIvLineViaArray[1] = mIvLineVia2;
		mIvLineViaArray[2] = mIvLineVia3;
    	
    }
    
    /**
     * Redraws the point rows from PointSetInfo. It sets the start label, the destination from slot
     * 5 and the vias from slots 1 to 3, with white text for a set point and the route_end colour
     * for a prompt. It enables add-via only while fewer than three via rows are visible.
     */
    private void updateDestInfo()
    {
		// 起点名称
		DestInfo destInfo = PointSetInfo.getInstance().getStart();

		// The start prompt replaces the name only when the start is not valid and one coordinate
		// is 1000 or less; a start flagged valid shows its name even with such coordinates.
		if (!destInfo.valid
				&& (destInfo.pos.Latitude <= 1000 || destInfo.pos.Longitude <= 1000)) {
			mTvMyPos.setText(mContext.getString(R.string.input_start));
		} else {
			mTvMyPos.setText(destInfo.name);
		}

		// 终点名称
		destInfo = PointSetInfo.getInstance().getDest(5);

		if (destInfo.valid) {
			mTvDest.setText(destInfo.name);
			mTvDest.setTextColor(mContext.getResources().getColor(
					R.color.white));
		} else {
			mTvDest.setText(mContext.getString(R.string.input_end));
			mTvDest.setTextColor(mContext.getResources().getColor(
					R.color.route_end));
		}

		String myPosName = mTvMyPos.getText().toString();
		String destName = mTvDest.getText().toString();
		
		if (mIsStartEndChange) {
			mIvMyPos.setImageResource(R.drawable.route_iv_startpoint_icon);
			mIvDest.setImageResource(R.drawable.poi_detail_layout_iv_distance_icon);
		} else {
			mIvMyPos.setImageResource(R.drawable.route_iv_mylocation_icon);
			mIvDest.setImageResource(R.drawable.route_iv_endpoint_icon);
		}
		// A start still labelled with the my-position name keeps the location icon; any other
		// start label gets the start-point icon.
		if (myPosName.equals(mContext.getString(R.string.my_pos))) {
			mIvMyPos.setImageResource(R.drawable.route_iv_mylocation_icon);
		} else {
			mIvMyPos.setImageResource(R.drawable.route_iv_startpoint_icon);
		}
		// The destination takes the distance icon only when its label is the my-position name.
		if (destName.equals(mContext.getString(R.string.my_pos))) {
			mIvDest.setImageResource(R.drawable.poi_detail_layout_iv_distance_icon);
		} else {
			mIvDest.setImageResource(R.drawable.route_iv_endpoint_icon);
		}
		int i;
		int viaCnt = 0;
		// Row visibility follows mIsViaShowArray, but each label follows PointSetInfo slot i+1
		// either way, so a hidden row already has a current label when it is shown again.
		for (i = 0; i < VIA_CONUNT; i++) {
			if (mIsViaShowArray[i]) {
				mLLBtnViaArray[i].setVisibility(View.VISIBLE);
				mIvLineViaArray[i].setVisibility(View.VISIBLE);
				viaCnt++;
			} else {
				mLLBtnViaArray[i].setVisibility(View.GONE);
				mIvLineViaArray[i].setVisibility(View.GONE);
			}
			destInfo = PointSetInfo.getInstance().getDest(i + 1);

			if (destInfo.valid) {
				mTvViaArray[i].setText(destInfo.name);
				mTvViaArray[i].setTextColor(mContext.getResources().getColor(
						R.color.white));
			} else {
				mTvViaArray[i].setText(mContext.getString(R.string.input_via));
				mTvViaArray[i].setTextColor(mContext.getResources().getColor(
						R.color.route_end));
			}
		}
		// Example: two visible rows give viaCnt 2 and add-via stays enabled; showing the third row
		// disables it.
		if (viaCnt == VIA_CONUNT) {
			mBtnAddVia.setEnabled(false);
		} else {
			mBtnAddVia.setEnabled(true);
		}
    }

	/**
	 * Creates the destination setting page through the main activity's page factory and shows it.
	 * The caller stores the purpose, slot and status in PointSetInfo before calling this.
	 */
	private void showPageDestSetting() {
		mMainActivity.createPage(PageFactory.PAGEID_YT_DESTSETTING);
		mPageYTDestSetting = (PageYTDestSetting) mMainActivity
				.getPage(PageFactory.PAGEID_YT_DESTSETTING);
		mPageYTDestSetting.setMainActivity(mMainActivity);
		mMainActivity.showPage(mPageYTDestSetting);
	}

	@Override
	public void onClick(View view) {
		// A click that Utility.isFastClick reports as too soon after the last one is dropped, so a
		// double tap cannot, for example, start two calculations.
		boolean isFastClick = Utility.isFastClick();
		if (isFastClick)
		{
			return;
		}
		switch (view.getId()) {
		case R.id.tpin_bt_delete:
  			// Storing false keeps the prompt hidden on later visits too, since updateTryPrompt
  			// reads the same preference.
  			setTryPromptFlag(false); 
			updateTryPrompt(); 
			break;
		case R.id.pyrp_bt_rtn:
			super.doReturn();
			break;
		case R.id.pyrp_bt_addvia:
			int i;
			// Reveals the first hidden via row; with rows 1 and 3 visible, row 2 is revealed. The
			// loop ends with i equal to VIA_CONUNT only when all three rows were already visible,
			// and that disables the button. updateDestInfo then recounts, and it also disables the
			// button once the third row appears.
			for (i = 0; i < VIA_CONUNT; i++)
			{
				if (!mIsViaShowArray[i])
				{
					mLLBtnViaArray[i].setVisibility(View.VISIBLE);
					mIsViaShowArray[i] = true;
					break;
				}
			}
			if (i == VIA_CONUNT)
			{
				mBtnAddVia.setEnabled(false);
			}
			updateDestInfo();
			break;
		case R.id.pyrp_ll_bt_mypos:
			CLog.i(TAG, "R.id.pyrp_ll_bt_mypos");
			// Slot 0 is the start. The purpose, the slot and the DOING status are all stored
			// before the setting page opens.
			PointSetInfo.getInstance().setSrhPurpose(PointSetInfo.SHR_PURPOSE_SET_DEST);
			PointSetInfo.getInstance().setDestIdx(0);
			PointSetInfo.getInstance().setSetStatus(PointSetInfo.SRH_SET_STATUS_DOING);
			showPageDestSetting();
			break;
		case R.id.pyrp_ll_bt_via1:
			PointSetInfo.getInstance().setSrhPurpose(PointSetInfo.SHR_PURPOSE_SET_DEST);
			// Via rows map to slots 1, 2 and 3; the destination row uses slot 5.
			PointSetInfo.getInstance().setDestIdx(1);
			PointSetInfo.getInstance().setSetStatus(PointSetInfo.SRH_SET_STATUS_DOING);
			showPageDestSetting();
			break;
		case R.id.pyrp_bt_delvia1:
			// Clears the slot and hides its row. The other via rows keep their own slots, so
			// deleting via 1 leaves via 2 in slot 2.
			PointSetInfo.getInstance().delDest(1);
			mIsViaShowArray[0] = false;
			updateDestInfo();
			break;
		case R.id.pyrp_ll_bt_via2:
			PointSetInfo.getInstance().setSrhPurpose(PointSetInfo.SHR_PURPOSE_SET_DEST);
			PointSetInfo.getInstance().setDestIdx(2);
			PointSetInfo.getInstance().setSetStatus(PointSetInfo.SRH_SET_STATUS_DOING);
			showPageDestSetting();
			break;
		case R.id.pyrp_bt_delvia2:
			PointSetInfo.getInstance().delDest(2);
			mIsViaShowArray[1] = false;
			updateDestInfo();
			break;
		case R.id.pyrp_ll_bt_via3:
			PointSetInfo.getInstance().setSrhPurpose(PointSetInfo.SHR_PURPOSE_SET_DEST);
			PointSetInfo.getInstance().setDestIdx(3);
			PointSetInfo.getInstance().setSetStatus(PointSetInfo.SRH_SET_STATUS_DOING);
			showPageDestSetting();
			break;
		case R.id.pyrp_bt_delvia3:
			PointSetInfo.getInstance().delDest(3);
			mIsViaShowArray[2] = false;
			updateDestInfo();
			break;
		case R.id.pyrp_ll_bt_dest:
			PointSetInfo.getInstance().setSrhPurpose(PointSetInfo.SHR_PURPOSE_SET_DEST);
			PointSetInfo.getInstance().setDestIdx(5);
			PointSetInfo.getInstance().setSetStatus(PointSetInfo.SRH_SET_STATUS_DOING);
			showPageDestSetting();
			break;
		case R.id.pyrp_bt_chg_startend:
			// Hides and forgets every via row, then asks PointSetInfo to swap start and
			// destination, and redraws.
			for (i = 0; i < VIA_CONUNT; i++)
			{
				mLLBtnViaArray[i].setVisibility(View.GONE);
				mIsViaShowArray[i] = false;
				mIvLineViaArray[i].setVisibility(View.GONE);
			}
			mBtnAddVia.setEnabled(true);
			mIsStartEndChange = !mIsStartEndChange;
			PointSetInfo.getInstance().swapStartEnd(true);
			updateDestInfo();
			break;
		case R.id.pyrp_bt_navisetting:
			mMainActivity.createPage(PageFactory.PAGEID_YT_NAVSETTING);
			mPageYTNavSetting = (PageYTNavSetting) mMainActivity
					.getPage(PageFactory.PAGEID_YT_NAVSETTING);
			mPageYTNavSetting.setMainActivity(mMainActivity);
			mMainActivity.showPage(mPageYTNavSetting);
			break;
		case R.id.pyrp_bt_calcroute:
			// The destination (slot 5) and the start both need coordinates above 1000; otherwise a
			// toast names the missing point and nothing is calculated.
			DestInfo destInfo = PointSetInfo.getInstance().getDest(5);
			if ((destInfo.pos.Longitude <= 1000)
					|| (destInfo.pos.Latitude <= 1000)) {
				Utility.showToast(mMainActivity, R.string.set_end_prompt);
				return;
			}
			destInfo = PointSetInfo.getInstance().getStart();
			if ((destInfo.pos.Latitude <= 1000)
					|| (destInfo.pos.Longitude <= 1000)) {
				Utility.showToast(mMainActivity, R.string.set_start_prompt);
				return;
			}
			// The DAO is rebuilt from scratch: the destination first, then each set slot from 1 to
			// 4 as a via.
			mDestInfoDao.removeAll();
			destInfo = PointSetInfo.getInstance().getDest(5);
			mDestInfoDao.addDest(destInfo);
			
			// The calculation runs only if at least one point lies more than 50 from the start by
			// NaviSdb.calcDistance. A destination at 30 with a via at 80 still passes, because of
			// the via.
			boolean canGuide = false;
			
			long dist = NaviSdb.calcDistance(
					PointSetInfo.getInstance().getStart().pos.Longitude,
					PointSetInfo.getInstance().getStart().pos.Latitude,
					destInfo.pos.Longitude, destInfo.pos.Latitude, false);
			if (dist > 50) {
				canGuide = true;
			}
 
			for (i = 0; i < 4; i++) {
				destInfo = PointSetInfo.getInstance().getDest(i + 1);
				if ((destInfo.pos.Longitude <= 1000)
						|| (destInfo.pos.Latitude <= 1000)) {
					continue;
				}
				mDestInfoDao.addVia(destInfo);
				dist = NaviSdb.calcDistance(
						PointSetInfo.getInstance().getStart().pos.Longitude,
						PointSetInfo.getInstance().getStart().pos.Latitude,
						destInfo.pos.Longitude, destInfo.pos.Latitude, false);
				if (dist > 50) {
					canGuide = true;
				}
			}

			if (!canGuide) {
				Utility.showToast(mMainActivity, R.string.to_near_not_guide);
				return;
			}
			// Returns at once; the outcome arrives later through calcFinish.
			startCalcCus();
			break;
		default:
			break;
		}
	}
	
 
	/**
	 * Writes the flag to the private "welcome" preferences; commit stores it before returning, so
	 * a following updateTryPrompt reads the new value.
	 */
	private void setTryPromptFlag(boolean isShow) {
		SharedPreferences welSharedPreferences = mContext
				.getSharedPreferences("welcome", mContext.MODE_PRIVATE);
		SharedPreferences.Editor editor = welSharedPreferences.edit();
		editor.putBoolean("try_prompt", isShow);
		editor.commit();
	}

	/**
	 * A missing key defaults to true, so the prompt shows until it is closed once. The black text
	 * view takes its place while it is hidden.
	 */
	private void updateTryPrompt() { 
		SharedPreferences welSharedPreferences = mContext
				.getSharedPreferences("welcome", mContext.MODE_PRIVATE);
		boolean isShow = welSharedPreferences.getBoolean("try_prompt", true);
		if (isShow)
		{
			mLLTryPrompt.setVisibility(View.VISIBLE);
			mTvBlack.setVisibility(View.GONE);
		}
		else
		{
			mLLTryPrompt.setVisibility(View.GONE);
			mTvBlack.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns true only for touches on this page's own view, so those are consumed here;
		// touches on child views are not handled by this listener.
		return v.equals(PageYTRoutePlan.this);
	}
	
	/**
	 * Handles the single delete item. Rows 0 and 1 clear home and company. When collapsed, a row
	 * above 2 is a history route at list index position minus 3. When expanded, marks sit at
	 * positions 2 to mMarkRecCount+1 and history starts at mMarkRecCount+3. Example: with 2 marks
	 * expanded, position 5 gives history index 0, which getHisCusResIdx turns into the highest
	 * serial.
	 */
	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		switch (index) {
        // Index 0 is the only item that mSwipeMenuCreator adds.
        case 0:
        	if (position == 0)
        	{
        		NaviPoi.getInstance().commlocHomeRemove();
        	}
        	else if (position == 1)
        	{
        		NaviPoi.getInstance().commlocCompanyRemove();
        	}
        	else
        	{
        		if (!mIsMarkExpend)
    			{
    				if (position > 2)
    				{
    					int idx = position - HOME_COMPANY_CNT - 1;
    					idx = getHisCusResIdx(idx);
    					HisCourse hisCus = NaviPoi.getInstance().hisCourseGetBySN(idx);
    					NaviPoi.getInstance().hisCourseRemove(hisCus.id);
    				}
    			}
    			else
    			{
    				if (mMarkRecCount > 0)
    				{
    					if ((position >= 2) && (position < mMarkRecCount + 2))
    		    		{
        					int idx = position - HOME_COMPANY_CNT;
        					idx = getMarkResIdx(idx);
        					Mark mark = NaviPoi.getInstance().markGetBySN(idx);
            				NaviPoi.getInstance().markRemove(mark.id);
    		    		}
    					
    		    		if (position > mMarkRecCount + 2)
    		    		{
    		    			int idx = position - HOME_COMPANY_CNT - mMarkRecCount - 1;
    		    			idx = getHisCusResIdx(idx);
        					HisCourse hisCus = NaviPoi.getInstance().hisCourseGetBySN(idx);
        					NaviPoi.getInstance().hisCourseRemove(hisCus.id);
    		    		}
    				}
    			}
        	}
    		
			// Counts are refreshed and the list redrawn, so positions match the store again after
			// the removal.
			updateList(); 
            break;
        }
        // false : 关闭菜单
        return false;
    }
	
	 /**
	  * Builds each row's menu with one delete item, 60dp wide after conversion to pixels; it
	  * arrives as index 0 in onMenuItemClick.
	  */
	 private SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
 
	        @Override
	        public void create(SwipeMenu menu, int position) {
	            SwipeMenuItem naviItem = new SwipeMenuItem(mMainActivity);
	            naviItem.setBackground(R.drawable.selector_left_delete);
               
	            naviItem.setWidth(Utility.dip2px(mMainActivity, 60));
	            menu.addMenuItem(naviItem);
	        }
	    };
	
	/**
	 * index is the list-relative history index; it is reversed here to a store serial. Points with
	 * unset coordinates are skipped, so the via and destination entries are added only for the
	 * slots that are filled, in place of the ones stored before.
	 */
	private void hisCusSetDest(int index) {
		index = getHisCusResIdx(index);
		mDestInfoDao.removeAll();
		HisCourse hisCus = NaviPoi.getInstance().hisCourseGetBySN(index);
		DestInfo start = new DestInfo();
		// The start in PointSetInfo is replaced only when the saved start has coordinates;
		// otherwise the current start stays.
		if ((hisCus.startPos.Longitude > 1000)
				&& (hisCus.startPos.Latitude > 1000)) {
			start.pos.Latitude = hisCus.startPos.Latitude;
			start.pos.Longitude = hisCus.startPos.Longitude;
			start.name = hisCus.startName;
			start.addr = hisCus.startAddr;
			start.tel = hisCus.startTel;
			start.poiKindCode = hisCus.startPoiKind;
			start.valid = true;
			PointSetInfo.getInstance().setStart(start);
		}

		DestInfo destInfo = new DestInfo();
		if ((hisCus.end1Pos.Longitude > 1000)
				&& (hisCus.end1Pos.Latitude > 1000)) {
			// end1 to end3 become vias and end4 the destination. Each gets status 1, so setDestPos
			// and startCalcCus include it.
			destInfo.valid = true;
			destInfo.status = 1;
			destInfo.poiKindCode = hisCus.end1PoiKind;
			destInfo.pos.Longitude = hisCus.end1Pos.Longitude;
			destInfo.pos.Latitude = hisCus.end1Pos.Latitude;
			destInfo.name = hisCus.end1Name;
			destInfo.addr = hisCus.end1Addr;
			destInfo.tel = hisCus.end1Tel;
			mDestInfoDao.addVia(destInfo);
		}
		destInfo = new DestInfo();
		if ((hisCus.end2Pos.Longitude > 1000)
				&& (hisCus.end2Pos.Latitude > 1000)) {
			destInfo.valid = true;
			destInfo.status = 1;
			destInfo.poiKindCode = hisCus.end2PoiKind;
			destInfo.pos.Longitude = hisCus.end2Pos.Longitude;
			destInfo.pos.Latitude = hisCus.end2Pos.Latitude;
			destInfo.name = hisCus.end2Name;
			destInfo.addr = hisCus.end2Addr;
			destInfo.tel = hisCus.end2Tel;
			mDestInfoDao.addVia(destInfo);
		}
		destInfo = new DestInfo();
		if ((hisCus.end3Pos.Longitude > 1000)
				&& (hisCus.end3Pos.Latitude > 1000)) {
			destInfo.valid = true;
			destInfo.status = 1;
			destInfo.poiKindCode = hisCus.end3PoiKind;
			destInfo.pos.Longitude = hisCus.end3Pos.Longitude;
			destInfo.pos.Latitude = hisCus.end3Pos.Latitude;
			destInfo.name = hisCus.end3Name;
			destInfo.addr = hisCus.end3Addr;
			destInfo.tel = hisCus.end3Tel;
			mDestInfoDao.addVia(destInfo);
		}
		destInfo = new DestInfo();
		if ((hisCus.end4Pos.Longitude > 1000)
				&& (hisCus.end4Pos.Latitude > 1000)) {
			destInfo.valid = true;
			destInfo.status = 1;
			destInfo.poiKindCode = hisCus.end4PoiKind;
			destInfo.pos.Longitude = hisCus.end4Pos.Longitude;
			destInfo.pos.Latitude = hisCus.end4Pos.Latitude;
			destInfo.name = hisCus.end4Name;
			destInfo.addr = hisCus.end4Addr;
			destInfo.tel = hisCus.end4Tel;
			mDestInfoDao.addDest(destInfo);
		}
	}
	
	/**
	 * Collects the DAO slots 0 to 4 that are valid with status 1 and packs them without gaps. It
	 * then passes their positions, guide positions and names to NaviGuide as targets. Example: if
	 * only slots 0 and 3 qualify, cnt is 2 and the arrays hold slot 0 then slot 3. Returns false
	 * without setting anything when no slot qualifies.
	 */
	private boolean setDestPos() {
		int i, k;
		GeoLocation[] srcPos = new GeoLocation[5];
		GeoLocation[] srcGuidePos = new GeoLocation[5];
		String[] srcName = new String[5];
		int[] srcPlanNo = new int[5];
		int[] srcStatus = new int[5];
		DestInfoDao destInfoDao = new DestInfoDao(mContext);
		DestInfo destInfo;
		int cnt = 0;
		for (k = 0; k < 5; k++) {
			destInfo = destInfoDao.get(k);
			if (destInfo.valid && (destInfo.status == 1)) {
				srcPos[cnt] = new GeoLocation();
				srcPos[cnt] = destInfo.pos;
				srcGuidePos[cnt] = new GeoLocation();
				srcGuidePos[cnt] = destInfo.guidePos;
				srcName[cnt] = new String();
				srcName[cnt] = destInfo.name;
				srcPlanNo[cnt] = destInfo.idx;
				srcStatus[cnt] = destInfo.status;
				cnt++;
			}
		}

		if (cnt > 0) {
			GeoLocation[] destPos = new GeoLocation[cnt];
			GeoLocation[] destGuidePos = new GeoLocation[cnt];
			String[] destName = new String[cnt];

			for (i = 0; i < cnt; i++) {
				destPos[i] = new GeoLocation();
				destGuidePos[i] = new GeoLocation();
				destName[i] = new String();
				destPos[i] = srcPos[i];
				destGuidePos[i] = srcGuidePos[i];
				destName[i] = srcName[i];
			}

			NaviGuide.getInstance().setTargetPos(destPos, destGuidePos,
					destName);
		}
		else
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Unlike showPageDestSetting, this calls start() on the new page before showing it.
	 */
	private void showPageCalcRoute() {
		mMainActivity.createPage(PageFactory.PAGEID_YT_CALCROUTE);
		mPageYTCalcRoute = (PageYTCalcRoute) mMainActivity
				.getPage(PageFactory.PAGEID_YT_CALCROUTE);
		mPageYTCalcRoute.setMainActivity(mMainActivity);
		mPageYTCalcRoute.start();
		mMainActivity.showPage(mPageYTCalcRoute);
	}

	/**
	 * Makes sure PointSetInfo has a usable start. A start with both coordinates above 1000 is kept
	 * with its name; otherwise the current matched car position is used under the my-position
	 * name.
	 */
	private void setStart() {
		String carPosName = NaviGuide.getInstance().getCarName();
		GeoLocation carLoc = NaviNit.getInstance().getMatchResult().getPos(); 
		DestInfo startInfo = new DestInfo();
		if (TextUtils.isEmpty(carPosName)) {
			SdbDistDesc sdbDistDesc = NaviPoi.getInstance().getCarCountry();
			startInfo.name = sdbDistDesc.name;
		} else {
			startInfo.name = carPosName;
		}
		DestInfo destInfo = PointSetInfo.getInstance().getStart();
		if ((destInfo.pos.Longitude > 1000)
				&& (destInfo.pos.Latitude > 1000)) {
			startInfo.name = destInfo.name;
			startInfo.pos.set(destInfo.pos);
		} else {
			startInfo.name = mContext.getString(R.string.my_pos);
			startInfo.pos.set(carLoc);
		}
		PointSetInfo.getInstance().setStart(startInfo);
	}
	
	/**
	 * Launches the route calculation from the DAO contents. It shows a progress dialog, which the
	 * handler later closes, and stops any current guidance. It records the DAO slots into a
	 * HisCourse, packs the valid status-1 slots into the arrays for NaviCus.startCalc, and stores
	 * the start with the history. The result comes back through calcFinish.
	 */
	private void startCalcCus() {
		mDialogMessage = new DialogMessage(mMainActivity);
		mDialogMessage.showDoingDialog(R.string.route_msg_calcing);
		
		NaviGuide.getInstance().stopGuide();

		int[] cusCondarr = new int[4];
		int i;
		for (i = 0; i < 4; i++) {

		}

		// The condition array ends up holding 0, 1, 2 and 3.
		for (i = 0; i < 4; i++) {
			cusCondarr[i] = i;
		}

		// Five entries are allocated, but only the first passengerNum are filled from the DAO;
		// that count is passed on as chargePileCnt.
		GeoLocation[] guidePos = new GeoLocation[5];
		for (i = 0; i < 5; i++) 
		{
			guidePos[i] = new GeoLocation();
		}
		GeoLocation[] naviPos = new GeoLocation[5];
		for (i = 0; i < 5; i++) 
		{	
			naviPos[i] = new GeoLocation();
		}
		int[] passengerId = new int[5];
		int[] planNo = new int[5];
		DestInfo destInfo;
		HisCourse hisCus = new HisCourse();
		int passengerNum = 0;
		for (i = 0; i < 5; i++) {
			destInfo =  mDestInfoDao.get(i);
			switch(i)
			{
			case 0:
				hisCus.end1PoiKind = destInfo.poiKindCode;
				hisCus.end1Pos = destInfo.pos;
				hisCus.end1GuidePos = destInfo.guidePos;
				hisCus.end1Name = destInfo.name;
				hisCus.end1Addr = destInfo.addr;
				hisCus.end1Tel = destInfo.tel;
				break;
			case 1:
				hisCus.end2PoiKind = destInfo.poiKindCode;
				hisCus.end2Pos = destInfo.pos;
				hisCus.end2GuidePos = destInfo.guidePos;
				hisCus.end2Name = destInfo.name;
				hisCus.end2Addr = destInfo.addr;
				hisCus.end2Tel = destInfo.tel;
				break;
			case 2:
				hisCus.end3PoiKind = destInfo.poiKindCode;
				hisCus.end3Pos = destInfo.pos;
				hisCus.end3GuidePos = destInfo.guidePos;
				hisCus.end3Name = destInfo.name;
				hisCus.end3Addr = destInfo.addr;
				hisCus.end3Tel = destInfo.tel;
				break;
			case 4:
				hisCus.end4PoiKind = destInfo.poiKindCode;
				hisCus.end4Pos = destInfo.pos;
				hisCus.end4GuidePos = destInfo.guidePos;
				hisCus.end4Name = destInfo.name;
				hisCus.end4Addr = destInfo.addr;
				hisCus.end4Tel = destInfo.tel;
				break;
			}
			
			// Only valid slots with status 1 are packed. Example: with slots 0 and 4 set,
			// passengerNum becomes 2, with slot 0 at index 0 and slot 4 at index 1.
			if (!destInfo.valid || (destInfo.status != 1)) {
				continue;
			}
			naviPos[passengerNum] = destInfo.pos;
			guidePos[passengerNum] = destInfo.guidePos;
			planNo[passengerNum] = destInfo.idx;
			passengerId[passengerNum] = destInfo.chargePileId;
			passengerNum++;
		}
		mDestInfoDao.resetSectIdx();
		int chargePileCnt = passengerNum;

		GeoLocation rasterPos = new GeoLocation();
		rasterPos.Longitude = 1137542523L;
		rasterPos.Latitude = 385275316L;
		
		// setStart fills the PointSetInfo start first, so the start read next is either a chosen
		// point or the car position.
		setStart();
		// Whatever was assigned above, rasterPos is zero here unless a usable start replaces it
		// below.
		rasterPos.Latitude = 0;
		rasterPos.Longitude = 0;
		DestInfo carLocInfo = PointSetInfo.getInstance().getStart();
		// A my-position start gets the latest matched car position, since the car may have moved
		// after the start was set.
		if (carLocInfo.name.equals(mContext.getString(R.string.my_pos))) {
			GeoLocation carLox = NaviNit.getInstance().getMatchResult().getPos();
			carLocInfo.pos.set(carLox);
		}
		NaviPoi.getInstance().saveHisStart(carLocInfo);
		
		// A start with both coordinates non-zero is copied into the history record and passed as
		// rasterPos; a my-position start ends with zero coordinates in rasterPos.
		if ((null != carLocInfo) && (carLocInfo.pos.Latitude != 0) 
			&& (carLocInfo.pos.Longitude != 0)) {
			rasterPos = carLocInfo.pos;
			hisCus.startPoiKind = carLocInfo.poiKindCode;
			hisCus.startPos = carLocInfo.pos;
			hisCus.startGuidePos = carLocInfo.guidePos;
			hisCus.startName = carLocInfo.name;
			hisCus.startAddr = carLocInfo.addr;
			hisCus.startTel = carLocInfo.tel;
			if (carLocInfo.name.equals(mContext.getString(R.string.my_pos))) {
				rasterPos.Latitude = 0;
				rasterPos.Longitude = 0;
			}
		}

		// The history record is handed to PointSetInfo before the calculation starts.
		PointSetInfo.getInstance().setHisCourse(hisCus);
		int useList = 0;
		int cusCond = 4;
		NaviCus.getInstance().startCalc(useList, cusCondarr, cusCond, planNo,
				naviPos, guidePos, passengerId, chargePileCnt, rasterPos);
	}
	
	/**
	 * Builds each row from NaviPoi on every getView call, using the cached counts and
	 * mIsMarkExpend to decide what kind of row a position is.
	 */
	private class RoutePlanAdapter extends BaseSwipListAdapter
	{
		@Override
		public int getCount() 
		{
			// home, company, mark toggle row (plus marks when expanded), then history rows and a clear row
			int recCount = 0;
			// Example, collapsed with 4 routes: 3 + 5 = 8 rows, with history at 3 to 6 and the
			// clear row at 7. Expanded with 2 marks and 3 routes: 2 + 2 + 1 + 4 = 9 rows, with
			// marks at 2 and 3, the toggle at 4, history at 5 to 7 and clear at 8. With no
			// history, the clear row is dropped too.
			recCount = mMarkRecCount + 1 + (mHisCusRecCount > 0 ? (mHisCusRecCount + 1) : 0);
			if (!mIsMarkExpend)
			{
				recCount = 2 + 1 + (mHisCusRecCount > 0 ? (mHisCusRecCount + 1) : 0);
			}
			else
			{ 
				recCount = 2 + recCount;
			}
			return recCount;
		}
		
	    @Override  
	    public boolean getSwipEnableByPosition(int position) {
	        	// Swiping is off for the mark toggle and the clear row. Collapsed with 4 routes
	        	// these are positions 2 and 7; expanded with 2 marks and 3 routes they are 4 and
	        	// 8.
	        	boolean enable = true;
	        	if(!mIsMarkExpend)
	        	{
	        		if ((position == 2) || (position == HOME_COMPANY_CNT + mHisCusRecCount + 1))
	        		{
	        			enable = false;
	        		}
	        	}
	        	else
	        	{
	        		if ((position == HOME_COMPANY_CNT + mMarkRecCount) 
	        			|| (position == HOME_COMPANY_CNT + mMarkRecCount + mHisCusRecCount + 1))
	        		{
	        			enable = false;
	        		} 
	        	}
        	  return enable; 
	    }  


		public int getViewTypeCount()
		{
		    // Every row uses the same layout, with its parts shown or hidden per position in
		    // getView.
		    return 1;
		}
	 
		@Override
		public Object getItem(int position) {
			// Rows are built directly from NaviPoi, so no item objects or ids are provided.
			return null;
		}
	 
		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Caches a row's sub-views in the view tag, so recycled rows skip the lookups.
		 */
		private class ItemHolder
		{
			public View vwHeader;
			public View vwHeaderSmall;
			public ImageView ivIcon;
			public ImageView ivArrow;
			public TextView tvNum;
			public TextView tvName;
			public TextView tvAddr;
			public Button	btnClear;
			public TextView tvTitle;
			public TextView tvSubTitle;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) 
		{ 
			ItemHolder itemHolder;
	
			if (convertView == null) {
				itemHolder = new ItemHolder();
				LayoutInflater inflater = LayoutInflater.from(mContext);
				convertView = inflater.inflate(R.layout.item_yt_history_one, null);
				itemHolder.vwHeader = convertView.findViewById(R.id.iyh_vw_header);
				itemHolder.vwHeaderSmall = convertView.findViewById(R.id.iyh_vw_header_small);
				itemHolder.tvNum = (TextView)convertView.findViewById(R.id.iyh_tv_num);
				itemHolder.tvName = (TextView)convertView.findViewById(R.id.iyh_tv_name);
				itemHolder.ivIcon = (ImageView)convertView.findViewById(R.id.iyh_iv_icon);
				itemHolder.tvAddr = (TextView)convertView.findViewById(R.id.iyh_tv_addr);
				itemHolder.ivArrow = (ImageView)convertView.findViewById(R.id.iyh_iv_arrow);
				itemHolder.btnClear = (Button)convertView.findViewById(R.id.iyh_bt_clear);
				itemHolder.tvTitle = (TextView)convertView.findViewById(R.id.iyh_tv_title);
				itemHolder.tvSubTitle= (TextView)convertView.findViewById(R.id.iyh_tv_subtitle);
				// Clears every history route and redraws. It is attached once per inflated view
				// and works on whichever row is showing the button.
				itemHolder.btnClear.setOnClickListener(new View.OnClickListener()
		        {
					@Override
					public void onClick(View view) {
						NaviPoi.getInstance().hisCourseRemoveAll(); 
						updateList();
					}
		        });
				
				convertView.setTag(itemHolder);
			}
			else
			{
				itemHolder = (ItemHolder)convertView.getTag();
			}
			
			// home
			if (position == 0) 
			{
				// Rows are recycled, so every branch sets the visibility of every sub-view, not
				// only the ones it uses.
				CommLocus commLocus = NaviPoi.getInstance().commlocHomeGet();
				
				itemHolder.ivIcon.setImageResource(R.drawable.icon_home);
				itemHolder.tvTitle.setText(mContext.getString(R.string.go_home));
				// Home with both coordinates above 1000 shows its name; otherwise the row shows
				// the not-set text.
				if ((commLocus.pos.Longitude > 1000)
						&& (commLocus.pos.Latitude > 1000)) {
					itemHolder.tvSubTitle.setText(commLocus.name);
				} else {
					itemHolder.tvSubTitle.setText(R.string.not_set);
				}
 
				itemHolder.ivArrow.setImageResource(R.drawable.arrow_r);
				itemHolder.ivIcon.setVisibility(View.VISIBLE);
				itemHolder.ivArrow.setVisibility(View.VISIBLE);
				itemHolder.vwHeader.setVisibility(View.GONE);
				itemHolder.vwHeaderSmall.setVisibility(View.GONE);
				itemHolder.tvTitle.setVisibility(View.VISIBLE);
				itemHolder.tvSubTitle.setVisibility(View.VISIBLE);
				itemHolder.tvNum.setVisibility(View.GONE);
				itemHolder.tvName.setVisibility(View.GONE);
				itemHolder.tvAddr.setVisibility(View.GONE);
				itemHolder.btnClear.setVisibility(View.GONE); 
			}
			else if (position == 1) // company
			{
				CommLocus commLocus = NaviPoi.getInstance().commlocCompanyGet();
				
				itemHolder.ivIcon.setImageResource(R.drawable.icon_company);
				
				itemHolder.tvTitle.setText(R.string.go_company);
				if ((commLocus.pos.Longitude > 1000)
						&& (commLocus.pos.Latitude > 1000)) {
					itemHolder.tvSubTitle.setText(commLocus.name);
				} else {
					itemHolder.tvSubTitle.setText(R.string.not_set);
				}
 
				itemHolder.ivArrow.setImageResource(R.drawable.arrow_r);
				itemHolder.ivIcon.setVisibility(View.VISIBLE);
				itemHolder.ivArrow.setVisibility(View.VISIBLE);
				itemHolder.vwHeader.setVisibility(View.GONE);
				// The company row shows the small header, where home shows neither header.
				itemHolder.vwHeaderSmall.setVisibility(View.VISIBLE);
				itemHolder.tvTitle.setVisibility(View.VISIBLE);
				itemHolder.tvSubTitle.setVisibility(View.VISIBLE);
				itemHolder.tvNum.setVisibility(View.GONE);
				itemHolder.tvName.setVisibility(View.GONE);
				itemHolder.tvAddr.setVisibility(View.GONE);
				itemHolder.btnClear.setVisibility(View.GONE);
			}
			else
			{ 
				if (!mIsMarkExpend)
				{  
					// When collapsed, position 2 is the open-mark toggle with the large header.
					if (position == 2) 
					{ 
						itemHolder.ivIcon.setVisibility(View.INVISIBLE);
						itemHolder.ivArrow.setVisibility(View.VISIBLE);
						itemHolder.vwHeader.setVisibility(View.VISIBLE);
						itemHolder.vwHeaderSmall.setVisibility(View.GONE);
						itemHolder.tvTitle.setVisibility(View.VISIBLE);
						itemHolder.tvSubTitle.setVisibility(View.GONE);
						itemHolder.tvNum.setVisibility(View.GONE);
						itemHolder.tvName.setVisibility(View.GONE);
						itemHolder.tvAddr.setVisibility(View.GONE);
						itemHolder.btnClear.setVisibility(View.GONE);
						itemHolder.tvTitle.setText(R.string.open_mark);
						itemHolder.ivArrow.setImageResource(R.drawable.arrow_r);
					}
				}
				else if (mIsMarkExpend)
				{  
					// When expanded, the toggle moves below the marks to position 2 +
					// mMarkRecCount and shows the close text with the up arrow.
					if (position == HOME_COMPANY_CNT + mMarkRecCount)
					{   
						itemHolder.ivIcon.setVisibility(View.INVISIBLE);
						itemHolder.ivArrow.setVisibility(View.VISIBLE);
						itemHolder.vwHeader.setVisibility(View.GONE);
						itemHolder.vwHeaderSmall.setVisibility(View.VISIBLE);
						itemHolder.tvTitle.setVisibility(View.VISIBLE);
						itemHolder.tvSubTitle.setVisibility(View.GONE);
						itemHolder.tvNum.setVisibility(View.GONE);
						itemHolder.tvName.setVisibility(View.GONE);
						itemHolder.tvAddr.setVisibility(View.GONE);
						itemHolder.btnClear.setVisibility(View.GONE);
						itemHolder.tvTitle.setText(R.string.close_mark);
						itemHolder.ivArrow.setImageResource(R.drawable.city_up_normal);
					}
					else if (position < HOME_COMPANY_CNT + mMarkRecCount)
					{   
						itemHolder.ivIcon.setVisibility(View.VISIBLE);
						itemHolder.ivArrow.setVisibility(View.VISIBLE);
						itemHolder.vwHeader.setVisibility(View.GONE);
						itemHolder.vwHeaderSmall.setVisibility(View.VISIBLE);
						itemHolder.tvTitle.setVisibility(View.GONE);
						itemHolder.tvSubTitle.setVisibility(View.GONE);
						itemHolder.tvNum.setVisibility(View.VISIBLE);
						itemHolder.tvName.setVisibility(View.VISIBLE);
						itemHolder.tvAddr.setVisibility(View.VISIBLE);
						itemHolder.btnClear.setVisibility(View.GONE);
						// The first mark row carries the large header and later ones the small
						// header.
						if (position == 2)
						{
							itemHolder.vwHeader.setVisibility(View.VISIBLE);
							itemHolder.vwHeaderSmall.setVisibility(View.GONE);
						}
						else
						{	 
							itemHolder.vwHeader.setVisibility(View.GONE);
							itemHolder.vwHeaderSmall.setVisibility(View.VISIBLE);
						}
						// Mark rows are numbered from 1: position 2 shows 1 and maps to the
						// highest serial.
						int idx = getMarkResIdx(position - HOME_COMPANY_CNT);
						Mark mark = NaviPoi.getInstance().markGetBySN(idx);
						itemHolder.ivIcon.setImageResource(R.drawable.icon_interest_point);
						itemHolder.tvNum.setText(("" + (position - HOME_COMPANY_CNT + 1)));
						itemHolder.tvName.setText(mark.getName());
						itemHolder.tvAddr.setText(mark.getAddr());
						itemHolder.ivArrow.setImageResource(R.drawable.arrow_r);
					}
				}
				 
				// History rows start at position 3 when collapsed and at mMarkRecCount + 3 when
				// expanded; the list index is reversed the same way as for marks.
				HisCourse hisCus = null;
				if (!mIsMarkExpend)
				{	
					if (position > 2) 
					{
						int idx = position - HOME_COMPANY_CNT - 1;
						idx = getHisCusResIdx(idx);
						hisCus = NaviPoi.getInstance().hisCourseGetBySN(idx);
					} 
				}
				else
				{
					if (position > mMarkRecCount + 2)
					{
						int idx = position - HOME_COMPANY_CNT - mMarkRecCount - 1;
						idx = getHisCusResIdx(idx);
						hisCus = NaviPoi.getInstance().hisCourseGetBySN(idx);
					}
				}

				// A null hisCus means the row is home, company, a toggle or a mark, already filled
				// above.
				if (null != hisCus)
				{ 
					CLog.i("PageYTRoutePlan", "lon:" + hisCus.startPos.Longitude + " lat:" + hisCus.startPos.Latitude);
					itemHolder.ivIcon.setVisibility(View.VISIBLE);
					itemHolder.ivArrow.setVisibility(View.VISIBLE);
					itemHolder.vwHeader.setVisibility(View.GONE);
					itemHolder.vwHeaderSmall.setVisibility(View.VISIBLE);
					itemHolder.tvTitle.setVisibility(View.GONE);
					itemHolder.tvSubTitle.setVisibility(View.GONE);
					itemHolder.tvNum.setVisibility(View.VISIBLE);
					itemHolder.tvName.setVisibility(View.VISIBLE);
					itemHolder.tvAddr.setVisibility(View.VISIBLE);
					itemHolder.btnClear.setVisibility(View.GONE);
					if (!mIsMarkExpend)
					{
						// The clear row follows the last history row, at HOME_COMPANY_CNT +
						// mHisCusRecCount + 1 when collapsed.
						if (position == HOME_COMPANY_CNT + mHisCusRecCount + 1)
						{
							itemHolder.ivIcon.setVisibility(View.GONE);
							itemHolder.ivArrow.setVisibility(View.GONE);
							itemHolder.vwHeader.setVisibility(View.GONE);
							itemHolder.vwHeaderSmall.setVisibility(View.GONE);
							itemHolder.tvTitle.setVisibility(View.GONE);
							itemHolder.tvSubTitle.setVisibility(View.GONE);
							itemHolder.tvNum.setVisibility(View.GONE);
							itemHolder.tvName.setVisibility(View.GONE);
							itemHolder.tvAddr.setVisibility(View.GONE); 
							itemHolder.btnClear.setVisibility(View.VISIBLE);  
						}
						else
						{
							// The name is the start name and the final destination name joined by
							// a dash; position 3 is numbered 1.
							String name = hisCus.startName + "-" + hisCus.end4Name;
							itemHolder.tvName.setText(name);
							itemHolder.ivIcon.setImageResource(R.drawable.icon_history);
							itemHolder.tvNum.setText(("" + (position - HOME_COMPANY_CNT)));
							itemHolder.tvAddr.setText(getTimeDist(hisCus)); 
						}
						
						// Position 3 is the first history row when collapsed, so it gets the large
						// header.
						if (position == 3)
						{
							itemHolder.vwHeader.setVisibility(View.VISIBLE);
							itemHolder.vwHeaderSmall.setVisibility(View.GONE);
						}
						else
						{	 
							itemHolder.vwHeader.setVisibility(View.GONE);
							itemHolder.vwHeaderSmall.setVisibility(View.VISIBLE);
						}
					}
					else
					{ 
						if (position == HOME_COMPANY_CNT + mMarkRecCount + mHisCusRecCount + 1)
						{
							itemHolder.ivIcon.setVisibility(View.GONE);
							itemHolder.ivArrow.setVisibility(View.GONE);
							itemHolder.vwHeader.setVisibility(View.GONE);
							itemHolder.vwHeaderSmall.setVisibility(View.GONE);
							itemHolder.tvTitle.setVisibility(View.GONE);
							itemHolder.tvSubTitle.setVisibility(View.GONE);
							itemHolder.tvNum.setVisibility(View.GONE);
							itemHolder.tvName.setVisibility(View.GONE);
							itemHolder.tvAddr.setVisibility(View.GONE);
							itemHolder.btnClear.setVisibility(View.VISIBLE);
						}
						else
						{ 
							String name = hisCus.startName + "-" + hisCus.end4Name;
							itemHolder.tvName.setText(name);
							itemHolder.ivIcon.setImageResource(R.drawable.icon_history);
							// Expanded numbering: position mMarkRecCount + 3 shows 1.
							itemHolder.tvNum.setText(("" + (position - HOME_COMPANY_CNT - mMarkRecCount)));
							itemHolder.tvAddr.setText(getTimeDist(hisCus)); 
						}
						// The first history row after the toggle gets the large header.
						if (position == HOME_COMPANY_CNT + mMarkRecCount + 1)
						{
							itemHolder.vwHeader.setVisibility(View.VISIBLE);
							itemHolder.vwHeaderSmall.setVisibility(View.GONE);
						} 
						else
						{ 
							itemHolder.vwHeader.setVisibility(View.GONE);
							itemHolder.vwHeaderSmall.setVisibility(View.VISIBLE); 
						}
					}
				}
			}  
			
			return convertView; 
		} 
	}

	/**
	 * Maps a tapped position to an action, using the same layout as the adapter. The toggle opens
	 * or closes the marks, and a mark or history row loads its points into the DAO and calculates
	 * at once. Home or company either calculates or, when unset, opens the setting page to set it.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		CommLocus commLocus = null;
		if (!mIsMarkExpend)//未展开收藏
		{
			if (position == HOME_COMPANY_CNT)//打开收藏
			{
				// Opening an empty mark section is refused with a toast.
				if (mMarkRecCount <= 0)
				{
					Utility.showToast(mMainActivity, R.string.no_mark);
					return;
				}
				mIsMarkExpend = true;
				updateList(); 
				return;
			} 
			else if (position >= HOME_COMPANY_CNT + 1)
			{
				// Collapsed with 4 routes, positions 3 to 6 are routes; position 3 passes list
				// index 0 to hisCusSetDest.
				if (position < mHisCusRecCount + HOME_COMPANY_CNT + 1)
				{
					int idx = position - HOME_COMPANY_CNT - 1;
					hisCusSetDest(idx);
					startCalcCus();
					return;
				}
			}
		}
		else
		{
			if (position == mMarkRecCount + HOME_COMPANY_CNT)//关闭收藏
			{
				mIsMarkExpend = false;
				updateList(); 
				return;
			}
			else if ((position >= HOME_COMPANY_CNT) && (position < HOME_COMPANY_CNT + mMarkRecCount))
			{
				// A mark becomes the single destination, replacing everything in the DAO, and gets
				// status 1 so startCalcCus packs it.
				int idx = getMarkResIdx(position - HOME_COMPANY_CNT);
				Mark mark = NaviPoi.getInstance().markGetBySN(idx);
				
				DestInfo destInfo = new DestInfo(); 
				destInfo.name = mark.name;
				destInfo.addr = mark.addr;
				destInfo.pos = mark.pos;
				destInfo.guidePos = mark.guidePos;
				destInfo.poiKindCode = mark.poiKind;
				destInfo.status = 1;
				destInfo.valid = true;
				mDestInfoDao.removeAll();
				mDestInfoDao.addDest(destInfo); 
				startCalcCus();
			}
			// Positions past the toggle are history rows; the clear-all row after them handles its
			// button itself.
			if (position >= mMarkRecCount + HOME_COMPANY_CNT + 1
					&& position < mHisCusRecCount + mMarkRecCount + HOME_COMPANY_CNT + 1)
			{
				// Expanded with 2 marks, position 5 gives list index 0.
				int idx = position - HOME_COMPANY_CNT - mMarkRecCount - 1;
    			hisCusSetDest(idx);
    			startCalcCus();
    			return;
			}
		} 
		
    	// Home and company rows reach here in either mode; any other position leaves commLocus
    	// null and ends with no action.
    	if (position == 0)
    	{
    		commLocus = NaviPoi.getInstance().commlocHomeGet();
    		// When home is missing or a coordinate is 1000 or less, the tap sets home instead.
    		// PointSetInfo gets the common-location purpose and kind before the setting page
    		// opens.
    		if (null == commLocus || ((null != commLocus) && (commLocus.pos.Longitude <= 1000)
    				|| (commLocus.pos.Latitude <= 1000)))
    		{ 
    			PointSetInfo.getInstance().setSrhPurpose(PointSetInfo.SRH_PURPOSE_SET_COMM_LOC);
    			PointSetInfo.getInstance().setCommLocKind(PointSetInfo.COMM_LOC_KIND_HOME);
    			PointSetInfo.getInstance().setSetStatus(PointSetInfo.SRH_SET_STATUS_DOING);
    			showPageDestSetting();
    			return;	
    		}
    	} 
    	else if (position == 1)
    	{
    		commLocus = NaviPoi.getInstance().commlocCompanyGet();
    		if (null == commLocus || ((null != commLocus) && (commLocus.pos.Longitude <= 1000)
    				|| (commLocus.pos.Latitude <= 1000)))
    		{ 
    			PointSetInfo.getInstance().setSrhPurpose(PointSetInfo.SRH_PURPOSE_SET_COMM_LOC);
    			PointSetInfo.getInstance().setCommLocKind(PointSetInfo.COMM_LOC_KIND_COMPANY);
    			PointSetInfo.getInstance().setSetStatus(PointSetInfo.SRH_SET_STATUS_DOING);
    			showPageDestSetting();
    			return;	
    		}
    	}

    	// A set home or company becomes the only destination in the DAO, and the calculation
    	// starts.
    	if (null != commLocus)
    	{
    		DestInfo destInfo = new DestInfo(); 
			destInfo.name = commLocus.name;
			destInfo.addr = commLocus.addr;
			destInfo.pos = commLocus.pos;
			destInfo.guidePos = commLocus.guidePos;
			destInfo.poiKindCode = commLocus.poiKind;
			destInfo.status = 1;
			destInfo.valid = true;
			mDestInfoDao.removeAll();
			mDestInfoDao.addDest(destInfo); 
			startCalcCus();
    	} 
	}

	@Override
	public void calcFinish(int result) { 
		// Called by NaviCus when a calculation ends. It only wraps the result in a pooled message,
		// so the handler does the dialog and page work on its own thread.
		Message msg = Message.obtain();
		msg.what = EVT_CUS_CALC_FINISH;
		msg.arg1 = result;
		mHandler.sendMessage(msg); 
	}
}
