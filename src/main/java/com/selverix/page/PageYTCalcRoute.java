/*
 * Shows the result of a route calculation as a swipeable carousel of route cards and starts real
 * guidance on its own unless the user interacts first. When several routes exist, four remain-info
 * entries are read from NaviGuide but only three cards are built; swipes rotate which entries the
 * left, middle and right cards show, and each rotation makes the middle entry the selected route
 * in NaviGuide, NaviStore and NaviMap. start() launches a worker thread that fills the middle
 * card's progress ring over about 20 seconds and then calls startGuide() on the UI thread. Any
 * touch, click or map tap raises a stop counter that ends that thread early, and release() does
 * the same before deleting the course.
 */
package com.selverix.page;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syritro.navi.R;
import com.selverix.common.CLog;
import com.selverix.common.Utility;
import com.selverix.custom.FakePageChangeListener;
import com.selverix.custom.FakeViewPagerAdapter;
import com.selverix.custom.RoundProgressBar;
import com.selverix.domain.MapAttribute;
import com.selverix.domain.RemainInfo;
import com.selverix.itface.IMajorMapAttributeChgNotifyListener;
import com.selverix.jni.NaviGuide;
import com.selverix.jni.NaviMap;
import com.selverix.jni.NaviStore;
import com.selverix.jni.NaviTS;
import com.selverix.sound.TtsPlayer;

import java.util.ArrayList;

public class PageYTCalcRoute extends PageBase implements View.OnClickListener, IMajorMapAttributeChgNotifyListener, FakePageChangeListener.IScrollDirListener {
    private static final String TAG = "PageYTCalcRoute";

    /**
     * Message code used to move map-attribute updates onto the handler's thread and merge them
     * into one.
     */
    private static final int EVT_MAJOR_MAP_ATTRIBUTE_CHG_NOTIFY = 1;

    private ImageButton mBtnRtn;
    private ImageButton mBtnTmc;
    private ImageButton mBtnBackCar;
    private RelativeLayout mRlScale;
    private Button mBtnZoomIn;
    private TextView mTvScaleVal;
    private Button mBtnZoomOut;
    private RelativeLayout mRlViewPagerBox;
    private ViewPager mViewPager;
    private ArrayList<View> mViewList;

    /**
     * True after the back-car button has made the map follow the car; the next press then restores
     * the whole-route scale instead.
     */
    private boolean mIsCarCenter = false;

    private Handler mHandler;
    private MapAttribute mMapAttribute;
    /**
     * Route index last made current by updateCusInfo(); top() and the route-info page reuse it.
     */
    private int mSelCalcCond = 0;
    /**
     * Ticks counted by the countdown thread and read on the UI thread to draw progress; each tick
     * is 100 ms.
     */
    private int mCountDownTime;
    private PageYTRouteInfo mPageYTRouteInfo;
    private PageYTGuideDemo mPageYTGuideDemo;

    /**
     * Sized to mRecCount (4); in single-route mode only slot 0 is filled.
     */
    private RemainInfo[] mRemainInfoArray;

    private boolean mIsMutilCus = true;
    /**
     * Passed to setOffscreenPageLimit so all three cards stay built while swiping.
     */
    private final int VIEWPAGER_MAX = 3;
    private ImageView[] mIvCalcCondArray = new ImageView[3];
    private TextView[] mTvTimeArray = new TextView[3];
    private TextView[] mTvDistArray = new TextView[3];
    private ImageButton[] mBtnRouteInfoArray = new ImageButton[3];
    private ImageButton[] mBtnDemoArray = new ImageButton[3];
    private RoundProgressBar[] mRoundProgessBarArray = new RoundProgressBar[3];
    private RelativeLayout[] mProgressBtnArray = new RelativeLayout[3];
    private FakeViewPagerAdapter mFakeViewPagerAdapter;
    private FakePageChangeListener mOnFakePageChangeListener;

    /**
     * Drawable per route index, indexed with the same values as mRemainInfoArray, so it needs at
     * least mRecCount entries.
     */
    private int[] mCalcCondImageIdArray = {
        R.drawable.recommend_route, R.drawable.shortest_route, R.drawable.fastest_route, R.drawable.save_money_route
    };
    /**
     * Route indices shown on the middle, left and right cards; they start as 0, 3 and 1 so the two
     * side cards show the neighbours of route 0 in a ring of four.
     */
    private int mMiddleIdx = 0;
    private int mLeftIdx = 3;
    private int mRightIdx = 1;
    private int mRecCount = 4;

    /**
     * Card positions in mViewList and in the per-card arrays; they stay fixed while the route
     * indices above rotate.
     */
    private int mMiddleViewIdx = 1;
    private int mLeftViewIdx = 0;
    private int mRightViewIdx = 2;

    /**
     * Countdown length in milliseconds; divided by the 100 ms tick this gives 200 ticks, which is
     * also the progress ring's maximum.
     */
    private static final int START_NAIV_TIME = 20000;

    public PageYTCalcRoute(Context context) {
        super(context);
        mViewList = new ArrayList<>();
        mRemainInfoArray = new RemainInfo[mRecCount];
        init(context);
    }

    @Override
    protected void init(Context context) {
        // Builds the page layout, routes touches and clicks to this page, creates the cards, then
        // sets up the pager with them. initRouteData() must run before the adapter is made,
        // because it fills mViewList.
        mContext = context;
        mPageId = PageFactory.PAGEID_YT_CALCROUTE;

        View v = LayoutInflater.from(context).inflate(R.layout.page_yt_calc_route, null);
        addView(v);

        mBtnRtn = (ImageButton) v.findViewById(R.id.pycr_bt_rtn);
        mBtnTmc = (ImageButton) v.findViewById(R.id.pycr_bt_tmc);
        mBtnBackCar = (ImageButton) v.findViewById(R.id.pycr_bt_backcar);
        mBtnZoomIn = (Button)v.findViewById(R.id.pycr_bt_zoom_in);
        mBtnZoomOut = (Button)v.findViewById(R.id.pycr_bt_zoom_out);
        mTvScaleVal = (TextView)v.findViewById(R.id.pycr_tv_scale);
        mRlViewPagerBox = (RelativeLayout)v.findViewById(R.id.pycr_rl_vp_box);
        mViewPager = (ViewPager)v.findViewById(R.id.pycr_vp_viewpager);

        // Each of these touch listeners stops the countdown but returns false, so the normal click
        // and pager handling still runs.
        mViewPager.setOnTouchListener(mOnTouchListener);
        mBtnRtn.setOnTouchListener(mOnTouchListener);
        mBtnTmc.setOnTouchListener(mOnTouchListener);
        mBtnBackCar.setOnTouchListener(mOnTouchListener);
        mBtnZoomIn.setOnTouchListener(mOnTouchListener);
        mBtnZoomOut.setOnTouchListener(mOnTouchListener);

        // The listener reports swipe direction back through onFakeViewPagerDir, which relabels the
        // cards instead of keeping a new pager position.
        mOnFakePageChangeListener = new FakePageChangeListener(mViewPager, this);
        mViewPager.setOnPageChangeListener(mOnFakePageChangeListener);
        mBtnRtn.setOnClickListener(this);
        mBtnTmc.setOnClickListener(this);
        mBtnBackCar.setOnClickListener(this);
        mBtnZoomIn.setOnClickListener(this);
        mBtnZoomOut.setOnClickListener(this);

        updateTmcBtn();
        initRouteData();
        initScale();

        mViewPager.setOffscreenPageLimit(VIEWPAGER_MAX);
        mViewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        mViewPager.setPageMargin(Utility.dip2px(mContext, -1));
        mFakeViewPagerAdapter = new FakeViewPagerAdapter(mViewList);
        mViewPager.setAdapter(mFakeViewPagerAdapter);
        // Touches on the box around the pager are forwarded to it, so swipes there also move the
        // cards and, through the pager's own touch listener, stop the countdown.
        mRlViewPagerBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mViewPager.dispatchTouchEvent(event);
            }
        });

        // Creates mHandler here, so map-attribute updates are handled on the thread that built the
        // page.
        processHandler();
    }

    private void initRouteData() {
        int len;
        // Multi-route mode inflates three cards with the middle at position 1 and reads all four
        // remain infos; single-route mode inflates one card at position 0 and reads only route 0.
        mIsMutilCus = NaviStore.getInstance().isMutilCus();
        if (mIsMutilCus) {
            len = 3;
            mMiddleViewIdx = 1;
            for (int i = 0; i < mRecCount; i++) {
                mRemainInfoArray[i] = NaviGuide.getInstance().getRemainInfo(i, false);
            }
        } else {
            len = 1;
            mMiddleViewIdx = 0;
            mRemainInfoArray[0] = NaviGuide.getInstance().getRemainInfo(0, false);
        }

        for (int i=0; i<len; i++) {
            LinearLayout l = (LinearLayout)LayoutInflater.from(mContext).inflate(R.layout.viewpage_yt_calcroute, null);
            setViews(l, i);
            mViewList.add(l);
        }

        // Only the middle card's buttons get click listeners, so the side cards' buttons do
        // nothing from this page.
        mBtnRouteInfoArray[mMiddleViewIdx].setOnClickListener(this);
        mBtnDemoArray[mMiddleViewIdx].setOnClickListener(this);
        mProgressBtnArray[mMiddleViewIdx].setOnClickListener(this);

        updateCusInfo();
    }

    /**
     * Stores the card's child views at slot idx of each per-card array; idx must be below 3.
     */
    private void setViews(LinearLayout l, int idx) {
        mIvCalcCondArray[idx] = (ImageView)l.findViewById(R.id.vycr_iv_calckind);
        mTvTimeArray[idx] = (TextView)l.findViewById(R.id.vycr_tv_time);
        mTvDistArray[idx] = (TextView)l.findViewById(R.id.vycr_tv_dist);

        mBtnRouteInfoArray[idx] = (ImageButton)l.findViewById(R.id.vycr_bt_routeinfo);
        mBtnDemoArray[idx] = (ImageButton)l.findViewById(R.id.vycr_bt_demo);

        mRoundProgessBarArray[idx] = (RoundProgressBar)l.findViewById(R.id.vycr_progressbar);
        mProgressBtnArray[idx] = (RelativeLayout)l.findViewById(R.id.vycr_rl_bt_guide);
    }

    /**
     * Sets the ring maximum to 200, then counts 200 ticks of 100 ms on a worker thread and posts
     * each new count to the middle ring. If mIsStopStartRealNavi is positive after any sleep, the
     * thread returns before startGuide(); otherwise it starts guidance about 20 seconds after
     * start().
     */
    private void countDownRealNavi() {
        mCountDownTime = 0;
        if (mRoundProgessBarArray[mMiddleViewIdx]!=null) {
            mRoundProgessBarArray[mMiddleViewIdx].setMax(START_NAIV_TIME / 100);
        }

        new Thread() {
            public void run() {
                for (int i = 0; i < START_NAIV_TIME / 100; i++) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Checked after every sleep, so a stop takes effect within about one tick.
                    if (mIsStopStartRealNavi > 0)
                        return;
                    mCountDownTime++;
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mRoundProgessBarArray[mMiddleViewIdx] != null) {
                                mRoundProgessBarArray[mMiddleViewIdx].setProgress(mCountDownTime);
                            }
                        }
                    });
                }
                mMainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CLog.i(TAG, "run end");
                        startGuide();
                    }
                });
            }
        }.start();
    }

    /**
     * Stop counter: any value above zero stops the countdown, and increments on later calls keep
     * it stopped.
     */
    private int mIsStopStartRealNavi = 0;
    /**
     * With stop false, the countdown stops only after more than 10 ticks (over 1.1 s). Either way
     * the middle ring is filled to full so it no longer shows a partial count.
     */
    private void stopCountDown(boolean stop) {
        if (stop || mCountDownTime > 10) {
            mIsStopStartRealNavi++;
            if (mRoundProgessBarArray[mMiddleViewIdx]!=null) {
                mRoundProgessBarArray[mMiddleViewIdx].setProgress(mRoundProgessBarArray[mMiddleViewIdx].getMax());
                mRoundProgessBarArray[mMiddleViewIdx].setProgress(START_NAIV_TIME / 100);
            }
        }
    }

    // Any touch cancels the automatic start of navigation
    View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            stopCountDown(true);
            return false;
        }
    };

    /**
     * Draws icon, distance and time for each card from its current route index, sets both side
     * rings to 100, then makes the middle route the selected course and recomputes the location
     * scale. Every swipe and the initial build pass through here.
     */
    private void updateCusInfo() {
        if (mIsMutilCus) {
            mIvCalcCondArray[mMiddleViewIdx].setImageResource(mCalcCondImageIdArray[mMiddleIdx]);
            mIvCalcCondArray[mLeftViewIdx].setImageResource(mCalcCondImageIdArray[mLeftIdx]);
            mIvCalcCondArray[mRightViewIdx].setImageResource(mCalcCondImageIdArray[mRightIdx]);

            String str = Utility.getDistStringCN(2, mRemainInfoArray[mMiddleIdx].getDist());
            String timeStr = Utility.getTimeStirngCN(mRemainInfoArray[mMiddleIdx]);
            mTvDistArray[mMiddleViewIdx].setText(str);
            mTvTimeArray[mMiddleViewIdx].setText(timeStr);

            str = Utility.getDistStringCN(2, mRemainInfoArray[mLeftIdx].getDist());
            timeStr = Utility.getTimeStirngCN(mRemainInfoArray[mLeftIdx]);
            mTvDistArray[mLeftViewIdx].setText(str);
            mTvTimeArray[mLeftViewIdx].setText(timeStr);

            str = Utility.getDistStringCN(2, mRemainInfoArray[mRightIdx].getDist());
            timeStr = Utility.getTimeStirngCN(mRemainInfoArray[mRightIdx]);
            mTvDistArray[mRightViewIdx].setText(str);
            mTvTimeArray[mRightViewIdx].setText(timeStr);

            mRoundProgessBarArray[mLeftViewIdx].setProgress(100);
            mRoundProgessBarArray[mRightViewIdx].setProgress(100);
        } else {
            mIvCalcCondArray[mMiddleViewIdx].setImageResource(mCalcCondImageIdArray[mMiddleIdx]);

            String str = Utility.getDistStringCN(2, mRemainInfoArray[mMiddleIdx].getDist());
            String timeStr = Utility.getTimeStirngCN(mRemainInfoArray[mMiddleIdx]);
            mTvDistArray[mMiddleViewIdx].setText(str);
            mTvTimeArray[mMiddleViewIdx].setText(timeStr);
        }

        // Calls into NaviGuide, NaviStore and NaviMap so the engine state matches the card now in
        // the middle.
        mSelCalcCond = mMiddleIdx;
        NaviGuide.getInstance().showAllCourse(mMiddleIdx);
        NaviGuide.getInstance().selectOneCus(mMiddleIdx);
        NaviStore.getInstance().setCalcCond(mMiddleIdx);
        NaviMap.getInstance().calcLocationScale(0L);
    }

    @Override
    public void onFakeViewPagerDir(int dir) {
        CLog.i(TAG, "onFakeViewPagerDir dir = " + dir);
        if (dir == 1) {
            mMiddleIdx = (mMiddleIdx + 1) >= mRecCount ? 0 : mMiddleIdx + 1;
            mLeftIdx = (mLeftIdx + 1) >= mRecCount ? 0 : mLeftIdx + 1;
            mRightIdx = (mRightIdx + 1) >= mRecCount ? 0 : mRightIdx + 1;
        } else if (dir == -1) {
            mMiddleIdx = (mMiddleIdx - 1) < 0 ? mRecCount - 1 : mMiddleIdx - 1;
            mLeftIdx = (mLeftIdx - 1) < 0 ? mRecCount - 1 : mLeftIdx - 1;
            mRightIdx = (mRightIdx - 1) < 0 ? mRecCount - 1 : mRightIdx - 1;
        }
        updateCusInfo();
        // Switching route resets the back-car toggle so the button shows the locate-car icon
        // again.
        mIsCarCenter = false;
        updateBackcarBtn();
    }


    private void processHandler() {
        mHandler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case EVT_MAJOR_MAP_ATTRIBUTE_CHG_NOTIFY:
                    updateScaleBtnInfo();
                    break;
                default:
                    break;
                }
            }
        };
    }

    /**
     * Runs when the page comes back on top: re-registers for map updates and restores the engine's
     * selected route and calc condition from mSelCalcCond, which a child page may have changed.
     */
    @Override
    public void top() {
        mMainActivity.setPageYTCalcRoute(this);

        NaviMap.getInstance().registerMajorMapAttributeChgNotifyListener(this);

        NaviGuide.getInstance().showAllCourse(mSelCalcCond);
        NaviGuide.getInstance().selectOneCus(mSelCalcCond);

        NaviStore.getInstance().setCalcCond(mSelCalcCond);

        initScale();
        updateTmcBtn();

        NaviMap.getInstance().setSearchPoint(null, false);

        super.top();
    }

    /**
     * Undoes top(): clears the activity's reference to this page and stops map-attribute
     * callbacks.
     */
    @Override
    public void back() {
        super.back();
        mMainActivity.setPageYTCalcRoute(null);
        NaviMap.getInstance().unregisterMajorMapAttributeChgNotifyListener(this);
    }

    /**
     * Centers the pager on the middle card (position 0 with one card, 1 with three), plays the
     * prepare prompt and starts the countdown.
     */
    @Override
    public void start() {
        super.start();

        if (mViewList.size() == 1) {
            mViewPager.setCurrentItem(0);
        } else {
            mViewPager.setCurrentItem(1);
        }

        TtsPlayer.getInstance().play(true, mContext.getString(R.string.navi_prepare));
        countDownRealNavi();
    }

    /**
     * Stopping the countdown first keeps the worker thread from calling startGuide() after the
     * course has been deleted.
     */
    @Override
    public void release() {
        stopCountDown(true);
        mMainActivity.setPageYTCalcRoute(null);
        NaviGuide.getInstance().deleteCourse();
    }

    /**
     * Reads the current scale index directly from NaviMap to set the label and zoom buttons. Index
     * 15 or more disables zoom out, and 1 or less disables zoom in.
     */
    private void initScale() {
        int scale = NaviMap.getInstance().getScale(0L);
        NaviMap.getInstance().getAzimuth(0L);
        mTvScaleVal.setText(NaviMap.ScaleValue[scale]);

        mBtnZoomIn.setEnabled(true);
        mBtnZoomOut.setEnabled(true);

        if(scale >= 15) {
            mBtnZoomOut.setEnabled(false);
        }
        if(scale <= 1) {
            mBtnZoomIn.setEnabled(false);
        }
    }

    /**
     * Same button rules as initScale(), but it uses the last attribute copied in
     * MajorMapAttributeChgNotify.
     */
    private void updateScaleBtnInfo() {
        mTvScaleVal.setText(NaviMap.ScaleValue[mMapAttribute.getScale()]);

        mBtnZoomIn.setEnabled(true);
        mBtnZoomOut.setEnabled(true);

        if(mMapAttribute.getScale() >= 15) {
            mBtnZoomOut.setEnabled(false);
        }
        if(mMapAttribute.getScale() <= 1) {
            mBtnZoomIn.setEnabled(false);
        }
    }

    /**
     * The icon shows what the next press will do: whole route when the map follows the car, locate
     * car otherwise.
     */
    private void updateBackcarBtn() {
        if (mIsCarCenter) {
            mBtnBackCar.setBackgroundResource(R.drawable.selector_route_result_btn_wholeroute);
        } else {
            mBtnBackCar.setBackgroundResource(R.drawable.selector_map_main_btn_location);
        }
    }

    private void updateTmcBtn() {
        if (NaviStore.getInstance().isTMC()) {
            mBtnTmc.setBackgroundResource(R.drawable.selector_map_main_btn_traffic_on);
        } else {
            mBtnTmc.setBackgroundResource(R.drawable.selector_map_main_btn_traffic_off);
        }
    }

    public void restoreAllRouteScale() {
        NaviMap.getInstance().calcLocationScale(0L);
    }

    private void showGuideDemoPage() {
        mMainActivity.createPage(PageFactory.PAGEID_YT_GUIDEDEMO);
        mPageYTGuideDemo = (PageYTGuideDemo) mMainActivity.getPage(PageFactory.PAGEID_YT_GUIDEDEMO);
        mPageYTGuideDemo.setMainActivity(mMainActivity);
        mPageYTGuideDemo.start();
        mPageYTGuideDemo.setParentPage(this);
        mMainActivity.showPage(mPageYTGuideDemo);
    }

    private void showPageRouteInfo() {
        mMainActivity.createPage(PageFactory.PAGEID_YT_ROUTEINFO);
        mPageYTRouteInfo = (PageYTRouteInfo) mMainActivity.getPage(PageFactory.PAGEID_YT_ROUTEINFO);
        mPageYTRouteInfo.setMainActivity(mMainActivity);
        mPageYTRouteInfo.setCalcCond(mSelCalcCond);
        mPageYTRouteInfo.start();
        mMainActivity.showPage(mPageYTRouteInfo);
    }

    /**
     * Starts real guidance, announces distance and time, then opens the guide page that demo mode
     * also uses.
     */
    private void startGuide() {
        NaviGuide.getInstance().startGuide();
        Utility.playStartGuideDistTime(mContext);
        showGuideDemoPage();
    }

    @Override
    public void onClick(View v) {
        // A rapid repeat click is dropped before it can stop the countdown or act.
        if(Utility.isFastClick())
            return;

        stopCountDown(true);

        switch(v.getId()) {
        case R.id.pycr_bt_rtn:
            super.doReturn();
            break;
        case R.id.pycr_bt_tmc:
            // Flips the stored traffic flag, asks NaviTS for the TMC auth code only when traffic
            // is turned on, pushes the new flag to the map and refreshes the icon.
            NaviStore.getInstance().setTMC(!NaviStore.getInstance().isTMC());
            if (NaviStore.getInstance().isTMC()) {
                NaviTS.getInstance().phoneTmcAuthcode();
            }
            NaviMap.getInstance().setTmcFlag(NaviStore.getInstance().isTMC());
            updateTmcBtn();
            break;
        case R.id.pycr_bt_backcar:
            // Toggles between following the car and fitting the whole route; the flag is flipped
            // after the action, so the icon matches the next press.
            if (mIsCarCenter) {
                NaviMap.getInstance().calcLocationScale(0L);
            } else {
                mMainActivity.getMajorMapGLSrufaceView().followCar();
            }
            mIsCarCenter = !mIsCarCenter;
            updateBackcarBtn();
            break;
        // The zoom-in button calls mMainActivity.scaleOut() and the zoom-out button calls
        // scaleIn().
        case R.id.pycr_bt_zoom_in:
            mMainActivity.scaleOut();
            break;
        case R.id.pycr_bt_zoom_out:
            mMainActivity.scaleIn();
            break;
        case R.id.vycr_rl_bt_guide:
            startGuide();
            break;
        case R.id.vycr_bt_routeinfo:
            CLog.i(TAG, "R.id.vycr_bt_routeinfo");
            showPageRouteInfo();
            break;
        // Demo mode starts a simulation instead of real guidance, then shows the same guide page.
        case R.id.vycr_bt_demo:
            CLog.i(TAG, "R.id.vycr_bt_demo");
            NaviGuide.getInstance().startSimu();
            Utility.playStartGuideDistTime(mContext);
            showGuideDemoPage();
            break;
        }
    }

    /**
     * Copies the attribute so later changes by the caller don't affect it, and posts a message
     * only when none is pending. A burst of notifications then causes one UI refresh, which reads
     * the newest copy.
     */
    @Override
    public void MajorMapAttributeChgNotify(MapAttribute mapAttribute) {
        mMapAttribute = new MapAttribute(mapAttribute);

        if (!mHandler.hasMessages(EVT_MAJOR_MAP_ATTRIBUTE_CHG_NOTIFY)) {
            Message msg = Message.obtain();
            msg.what = EVT_MAJOR_MAP_ATTRIBUTE_CHG_NOTIFY;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Lets a tap on the map cancel the automatic start, just as touching this page's own views
     * does.
     */
    public void clickMap() {
        stopCountDown(true);
    }
}
