/*
 * Builds the "mine" settings page. It has entries that open other pages or activities, a
 * day/auto/night map color choice, a full-screen welcome pager overlay, and a slide-in panel of
 * eight category checkboxes whose choices are bits of one int mask. init inflates the layout,
 * makes this object the listener for every widget and restores the map color before the radio
 * listeners are attached; start caches the panel heights and hides the panel. The panel edits a
 * working copy of the mask loaded from NaviStore when it opens, and only the OK button writes it
 * back. At most three categories may be held, and the third needs confirmation in a dialog.
 */
package com.selverix.page;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.syritro.navi.R;
import com.neusoft.nbdiscovery.nb_Discovery_upData;
import com.neusoft.nbdiscovery.xmly.service.nb_PlayerService;
import com.neusoft.tmcpaysdk.main.TMCMainActivity;
import com.selverix.common.CLog;
import com.selverix.common.Depot;
import com.selverix.common.Utility;
import com.selverix.custom.DialogMessage;
import com.selverix.custom.WelcomePageChangeListener;
import com.selverix.custom.WelcomePagerAdapter;
import com.selverix.itface.IWelcomeCloseListener;
import com.selverix.jni.NaviMap;
import com.selverix.jni.NaviStore;

/**
 * One object is the click, touch, checked-change and welcome-close listener for all of its
 * widgets, so each callback dispatches on the view id.
 */
public class PageYTMine extends PageBase implements View.OnClickListener, View.OnTouchListener, IWelcomeCloseListener,
        CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "PageYTMine";

    /**
     * Cap on category bits: when two are set, the next check asks for confirmation, and with three
     * or more set a further check is refused with a message.
     */
    private static final int SHAKE_KIND_MAX = 3;
    private ImageButton mBtnRtn;
    private RelativeLayout mRlBtnOfflineDB;
    private RelativeLayout mRlBtnEEye;
    private RelativeLayout mRlBtnCommAddr;
    private RelativeLayout mRlBtnNaviSet;
    private RelativeLayout mRlBtnCarUpgrade;
    private RelativeLayout mRlBtnTmcPay;
    private RelativeLayout mRlBtnShake;
    private RelativeLayout mRlBtnAbout;
    private RadioButton mRbDay;
    private RadioButton mRbAuto;
    private RadioButton mRbNight;

    private Button mBtnShut;
    private Button mBtnWelcome;
    private RelativeLayout mRlWelcome;

    private ViewPager mViewPageWelcome;

    private WelcomePagerAdapter mWelcomeAdapter;

    private WelcomePageChangeListener mWelcomePageChangeListener;

    private PageYTDBDownload mPageYTDBDownload;
    private PageYTEEyeManager mPageYTEEyeManager;
    private PageYTCommAddr mPageYTCommAddr;
    private PageYTNavSetting mPageYTNavSetting;
    private PageYTAbout mPageYTAbout;

    private View mVwShakeTop;
    private LinearLayout mLLShake;
    private ImageView mIvShakeStat;
    private Button mBtnShakeOk;
    private CheckBox mChkFood;
    private CheckBox mChkHotel;
    private CheckBox mChkScenic;
    private CheckBox mChkPark;
    private CheckBox mChkBank;
    private CheckBox mChkHosptil;
    private CheckBox mChkStation;
    private CheckBox mChkGas;

    /**
     * Heights of the dimming strip and the checkbox panel, captured in start() and used by
     * shakeShow as animation distances; they are 0 until start() runs.
     */
    private int mShakeTopHeight;
    private int mShakeHeight;

    /**
     * Number of set category bits in mShakeKind, recomputed by getShakeCount after each mask
     * change and tested by onCheckedChanged to enforce the cap.
     */
    private int mShakeChkCnt = 0;

    /**
     * One dialog shared by both limit messages; a new one is built only when there is none or
     * isShowing(false) reports false.
     */
    private DialogMessage mDialogMessage;

    /**
     * While false, onCheckedChanged skips the category logic, so initShakeBtn can set the boxes
     * from the stored mask without changing the mask or opening dialogs; the map color branch
     * ignores it.
     */
    boolean mIsClickChk = true;

    /**
     * Working mask: bit 1 drives mChkFood, 2 mChkHotel, 4 mChkScenic, 8 mChkPark, 0x10 mChkBank,
     * 0x20 mChkHosptil, 0x40 mChkStation, 0x80 mChkGas. It is loaded in initShakeBtn and saved
     * only by the OK button, so closing the panel any other way drops the edits.
     */
    private int mShakeKind;

    /**
     * Bit waiting on the third-choice dialog; it stays out of mShakeKind until onClickYes ORs it
     * in, and is 0 when nothing is pending.
     */
    private int mShakeKindThird;

    /**
     * Checkbox that raised the pending third choice; onClickNo unchecks it when the user declines.
     */
    private CheckBox mChkTempThird;

    public PageYTMine(Context context) {
        super(context);
        init(context);
    }

    /**
     * Runs from the constructor, so every lookup and listener hookup is done before the page can
     * be shown.
     */
    @Override
    protected void init(Context context) {
        this.mContext = context;

        mPageId = PageFactory.PAGEID_YT_MINE;

        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflated without a parent and then added to this page, so the root element's layout
        // params from the XML are not applied.
        View view = mInflater.inflate(R.layout.page_yt_mine, null);
        this.addView(view);

        mBtnRtn = (ImageButton) view.findViewById(R.id.pym_bt_rtn);
        mRlBtnOfflineDB = (RelativeLayout) view.findViewById(R.id.pym_rl_bt_offlinedb);
        mRlBtnEEye = (RelativeLayout) view.findViewById(R.id.pym_rl_bt_eeye);
        mRlBtnCommAddr = (RelativeLayout) view.findViewById(R.id.pym_rl_bt_commaddr);
        mRlBtnNaviSet = (RelativeLayout) view.findViewById(R.id.pym_rl_bt_naviset);
        mRlBtnCarUpgrade = (RelativeLayout) view.findViewById(R.id.pym_rl_bt_car_upgrade);
        mRlBtnTmcPay = (RelativeLayout) view.findViewById(R.id.pym_rl_bt_tmcpay);
        mRlBtnShake = (RelativeLayout) view.findViewById(R.id.pym_rl_bt_shake);
        mRlBtnAbout = (RelativeLayout) view.findViewById(R.id.pym_rl_bt_about);
        mRbDay = (RadioButton) view.findViewById(R.id.pym_rb_day);
        mRbAuto = (RadioButton) view.findViewById(R.id.pym_rb_auto);
        mRbNight = (RadioButton) view.findViewById(R.id.pym_rb_night);

        mBtnShut = (Button) view.findViewById(R.id.pym_bt_shutdown);
        mBtnWelcome = (Button) view.findViewById(R.id.pym_bt_welcome);

        mRlWelcome = (RelativeLayout) view.findViewById(R.id.pym_rl_welcome);
        mViewPageWelcome = (ViewPager) view.findViewById(R.id.pym_vp_welcome);

        mVwShakeTop = view.findViewById(R.id.pym_vw_shake_top);
        mLLShake = (LinearLayout) view.findViewById(R.id.pym_ll_shake);
        mChkFood = (CheckBox) view.findViewById(R.id.pym_shake_food);
        mChkHotel = (CheckBox) view.findViewById(R.id.pym_shake_hotel);
        mChkScenic = (CheckBox) view.findViewById(R.id.pym_shake_scenic);
        mChkPark = (CheckBox) view.findViewById(R.id.pym_shake_park);
        mChkBank = (CheckBox) view.findViewById(R.id.pym_shake_bank);
        mChkHosptil = (CheckBox) view.findViewById(R.id.pym_shake_hosptil);
        mChkStation = (CheckBox) view.findViewById(R.id.pym_shake_station);
        mChkGas = (CheckBox) view.findViewById(R.id.pym_shake_gas);
        mIvShakeStat = (ImageView) view.findViewById(R.id.pym_iv_shake_stat);
        mBtnShakeOk = (Button) view.findViewById(R.id.pym_bt_shake_ok);

        // The strip and the panel both take touches: a touch on the strip closes the panel, and a
        // touch on the panel is consumed with no action (see onTouch).
        mVwShakeTop.setOnTouchListener(this);
        mLLShake.setOnTouchListener(this);

        // Checkboxes get both listeners: onCheckedChanged does the mask work, while onClick only
        // logs their clicks.
        mChkFood.setOnCheckedChangeListener(this);
        mChkHotel.setOnCheckedChangeListener(this);
        mChkScenic.setOnCheckedChangeListener(this);
        mChkPark.setOnCheckedChangeListener(this);
        mChkBank.setOnCheckedChangeListener(this);
        mChkHosptil.setOnCheckedChangeListener(this);
        mChkStation.setOnCheckedChangeListener(this);
        mChkGas.setOnCheckedChangeListener(this);
        mBtnShakeOk.setOnClickListener(this);
        mChkFood.setOnClickListener(this);
        mChkHotel.setOnClickListener(this);
        mChkScenic.setOnClickListener(this);
        mChkPark.setOnClickListener(this);
        mChkBank.setOnClickListener(this);
        mChkHosptil.setOnClickListener(this);
        mChkStation.setOnClickListener(this);
        mChkGas.setOnClickListener(this);

        mRlBtnOfflineDB.setOnClickListener(this);
        mRlBtnEEye.setOnClickListener(this);
        mRlBtnCommAddr.setOnClickListener(this);
        mRlBtnNaviSet.setOnClickListener(this);
        mRlBtnCarUpgrade.setOnClickListener(this);
        mRlBtnTmcPay.setOnClickListener(this);
        mRlBtnShake.setOnClickListener(this);
        mRlBtnAbout.setOnClickListener(this);

        mBtnShut.setOnClickListener(this);
        mBtnWelcome.setOnClickListener(this);

        // 0 = day, 1 = night, 2 = auto
        int mapStyle = NaviStore.getInstance().getMapColor();
        // The stored color is applied before the radio listeners are attached below, so restoring
        // it does not call setMapColor back on NaviStore and NaviMap. An unknown value leaves the
        // buttons as the layout declared them.
        switch (mapStyle) {
            case NaviStore.MAP_COLOR_DAY:
                mRbDay.setChecked(true);
                break;
            case NaviStore.MAP_COLOR_NIGHT:
                mRbNight.setChecked(true);
                break;
            case NaviStore.MAP_COLOR_AUTO:
                mRbAuto.setChecked(true);
                break;
            default:
                break;
        }
        mRbDay.setOnCheckedChangeListener(this);
        mRbAuto.setOnCheckedChangeListener(this);
        mRbNight.setOnCheckedChangeListener(this);

        mBtnRtn.setOnClickListener(this);

        // The page itself also routes its touches to onTouch, which consumes them.
        setOnTouchListener(this);
    }

    @Override
    public void start() {
        super.start();

        // Heights are read here, before both views are set GONE, and kept for shakeShow; every
        // start leaves the panel closed, whatever state it was in.
        getShakeViewSize();
        mVwShakeTop.setVisibility(View.GONE);
        mLLShake.setVisibility(View.GONE);
    }

    @Override
    public void release() {
    }

    /**
     * Creates a fresh adapter and page-change listener each time the welcome button is pressed,
     * and both get this page as close listener, so either can end the welcome through
     * welcomeClose. updateWelcome(false) first hides the overlay and drops the previous pair; the
     * caller then opens it with updateWelcome(true).
     */
    private void initWelcome() {
        updateWelcome(false);
        mWelcomeAdapter = null;
        mWelcomePageChangeListener = null;
        mWelcomeAdapter = new WelcomePagerAdapter(mContext);
        mWelcomePageChangeListener = new WelcomePageChangeListener();
        mViewPageWelcome.setAdapter(mWelcomeAdapter);
        mViewPageWelcome.setOnPageChangeListener(mWelcomePageChangeListener);
        mWelcomeAdapter.setWelcomeCloseListener(this);
        mWelcomePageChangeListener.setWelcomeCloseListener(this);
    }

    /**
     * Opening rewinds to page 0 before showing, so the welcome starts at its first page. Closing
     * hides the overlay, rewinds, drops this page's references and calls System.gc(), which is
     * only a request to the VM.
     */
    private void updateWelcome(boolean isOpen) {
        if (isOpen) {
            mViewPageWelcome.setCurrentItem(0);
            mRlWelcome.setVisibility(View.VISIBLE);
        } else {
            mRlWelcome.setVisibility(View.GONE);
            mViewPageWelcome.setCurrentItem(0);
            // Only this page's fields are cleared; the ViewPager keeps the adapter given in
            // initWelcome until a new one is set.
            mWelcomeAdapter = null;
            mWelcomePageChangeListener = null;
            System.gc();
        }
    }

    /**
     * Dispatches on view id. The default case is listed first but matches only ids without a case
     * of their own.
     */
    @Override
    public void onClick(View v) {
    	// A click that Utility.isFastClick() flags is dropped before any dispatch, so a rapid
    	// second tap opens nothing.
    	if(Utility.isFastClick()){
    		return ;
    	}
    	
        switch (v.getId()) {
            default:
                break;
            case R.id.pym_bt_rtn:
                super.doReturn();
                break;
            case R.id.pym_bt_welcome:
                initWelcome();
                // 更新WELCOME显示
                updateWelcome(true);
                break;
            case R.id.pym_rl_bt_offlinedb:
                // Same steps for each sub-page entry: createPage must precede getPage for that id,
                // the result is cast to the class that id is expected to give, handed
                // mMainActivity, then shown.
                mMainActivity.createPage(PageFactory.PAGEID_YT_DB_DOWNLOAD);
                mPageYTDBDownload = (PageYTDBDownload) mMainActivity
                        .getPage(PageFactory.PAGEID_YT_DB_DOWNLOAD);
                mPageYTDBDownload.setMainActivity(mMainActivity);
                mMainActivity.showPage(mPageYTDBDownload);
                break;
            case R.id.pym_rl_bt_eeye:
                mMainActivity.createPage(PageFactory.PAGEID_YT_EEYE_MANAGER);
                mPageYTEEyeManager = (PageYTEEyeManager) mMainActivity.getPage(PageFactory.PAGEID_YT_EEYE_MANAGER);
                mPageYTEEyeManager.setMainActivity(mMainActivity);
                mMainActivity.showPage(mPageYTEEyeManager);
                break;
            case R.id.pym_rl_bt_commaddr:
                mMainActivity.createPage(PageFactory.PAGEID_YT_COMMADDR);
                mPageYTCommAddr = (PageYTCommAddr) mMainActivity.getPage(PageFactory.PAGEID_YT_COMMADDR);
                mPageYTCommAddr.setMainActivity(mMainActivity);
                mMainActivity.showPage(mPageYTCommAddr);
                break;
            case R.id.pym_rl_bt_naviset:
                mMainActivity.createPage(PageFactory.PAGEID_YT_NAVSETTING);
                mPageYTNavSetting = (PageYTNavSetting) mMainActivity.getPage(PageFactory.PAGEID_YT_NAVSETTING);
                mPageYTNavSetting.setMainActivity(mMainActivity);
                mMainActivity.showPage(mPageYTNavSetting);
                break;
            case R.id.pym_rl_bt_car_upgrade:
                // Only the constructor call matters here; the new object is not kept by this page.
                new nb_Discovery_upData(mMainActivity);
                break;
            case R.id.pym_rl_bt_tmcpay:
            	// Starts TMCMainActivity with an explicit intent from the main activity instead of
            	// switching pages.
            	Intent intent = new Intent(mMainActivity, TMCMainActivity.class);
            	mMainActivity.startActivity(intent);
                break;
            case R.id.pym_rl_bt_shake:
                shakeShow(true);
                break;
            case R.id.pym_rl_bt_about:
                mMainActivity.createPage(PageFactory.PAGEID_YT_ABOUT);
                mPageYTAbout = (PageYTAbout) mMainActivity.getPage(PageFactory.PAGEID_YT_ABOUT);
                mPageYTAbout.setMainActivity(mMainActivity);
                mMainActivity.showPage(mPageYTAbout);
                break;
            // The player service is stopped explicitly because finishing an activity does not stop
            // a started service. mIsCloseSys is set before finish(), so it is already true while
            // the activity closes.
            case R.id.pym_bt_shutdown: {
                Intent playerService = new Intent();
                playerService.setClass(mMainActivity, nb_PlayerService.class);
                mMainActivity.stopService(playerService);
                mMainActivity.mIsCloseSys = true;
                mMainActivity.finish();
            }
                break;
            // These clicks only log; the mask is handled in onCheckedChanged, which fires for the
            // same tap.
            case R.id.pym_shake_food:
            case R.id.pym_shake_hotel:
            case R.id.pym_shake_park:
            case R.id.pym_shake_bank:
            case R.id.pym_shake_hosptil:
            case R.id.pym_shake_station:
            case R.id.pym_shake_gas:
                CLog.i(TAG, "on click pym_shake_food");
                break;
            // OK is the only place the working mask is saved; the panel then slides out.
            case R.id.pym_bt_shake_ok:
                NaviStore.getInstance().setShakeKind(mShakeKind);
                shakeShow(false);
                break;
        }
    }

    /**
     * getHeight() returns the last laid-out size, so both values are 0 if the views have not been
     * laid out yet.
     */
    private void getShakeViewSize() {
        mShakeTopHeight = mVwShakeTop.getHeight();
        mShakeHeight = mLLShake.getHeight();
    }

    /**
     * Slides the strip and the panel in or out together, passing VISIBLE when opening and GONE
     * when closing; the panel's motion uses the window height from Depot together with
     * mShakeHeight. The strip's visibility is the open/closed test, so a second show or hide call
     * in a row does nothing.
     */
    private void shakeShow(boolean isShow) {
        int winHeight = Depot.getInstance().getWinHeight();
        if (isShow) {
            if (mVwShakeTop.getVisibility() != View.VISIBLE) {
                Utility.translateAnimation(0, 0, 0, mShakeTopHeight, 0, 300,
                        mVwShakeTop, View.VISIBLE);
                Utility.translateAnimation(0, 0, winHeight, -mShakeHeight, 0,
                        300, mLLShake, View.VISIBLE);
                // Opening reloads the boxes from NaviStore and so discards edits not saved with
                // OK. initShakeBtn must run first, because getShakeCount counts the mask it loads
                // and updateShakeImage reads that count.
                initShakeBtn();
                getShakeCount();
                updateShakeImage();
            }
        } else {
            if (mVwShakeTop.getVisibility() == View.VISIBLE) {
                Utility.translateAnimation(0, 0, 0, -mShakeTopHeight, 0, 300,
                        mVwShakeTop, View.GONE);
                Utility.translateAnimation(0, 0, mShakeHeight, winHeight, 0, 300,
                        mLLShake, View.GONE);
            }
        }
    }

    /**
     * Shows the selected icon when at least one category bit is set and the plain icon when none
     * is; it reads mShakeChkCnt, so it must follow getShakeCount.
     */
    private void updateShakeImage() {
        if (mShakeChkCnt > 0) {
            mIvShakeStat.setImageResource(R.drawable.navi_setting_search_btn9_icon_selected);
        } else {
            mIvShakeStat.setImageResource(R.drawable.navi_setting_search_btn9_icon);
        }
    }

    /**
     * Unchecks each box whose bit is missing from mShakeKind, bringing the boxes back in line
     * after a dialog answer; it never checks a box, and false does nothing. Each uncheck re-enters
     * onCheckedChanged with isChecked false, which clears an already clear bit and recounts, so
     * the mask does not change.
     */
    private void checkChkBtn(boolean isSelYes) {
        if (isSelYes) {
            if ((mShakeKind & 1) != 1) {
                mChkFood.setChecked(false);
            }
            if ((mShakeKind & 2) != 2) {
                mChkHotel.setChecked(false);
            }
            if ((mShakeKind & 4) != 4) {
                mChkScenic.setChecked(false);
            }
            if ((mShakeKind & 8) != 8) {
                mChkPark.setChecked(false);
            }
            if ((mShakeKind & 0x10) != 0x10) {
                mChkBank.setChecked(false);
            }
            if ((mShakeKind & 0x20) != 0x20) {
                mChkHosptil.setChecked(false);
            }
            if ((mShakeKind & 0x40) != 0x40) {
                mChkStation.setChecked(false);
            }
            if ((mShakeKind & 0x80) != 0x80) {
                mChkGas.setChecked(false);
            }
        }
    }

    /**
     * Counts only the eight category bits, ignoring anything above 0x80. Example: 0x85 has 1, 4
     * and 0x80 set, giving 3, which is the cap.
     */
    private void getShakeCount() {
        int kind = mShakeKind;
        mShakeChkCnt = 0;
        if ((kind & 1) == 1) {
            mShakeChkCnt++;
        }
        if ((kind & 2) == 2) {
            mShakeChkCnt++;
        }
        if ((kind & 4) == 4) {
            mShakeChkCnt++;
        }
        if ((kind & 8) == 8) {
            mShakeChkCnt++;
        }
        if ((kind & 0x10) == 0x10) {
            mShakeChkCnt++;
        }
        if ((kind & 0x20) == 0x20) {
            mShakeChkCnt++;
        }
        if ((kind & 0x40) == 0x40) {
            mShakeChkCnt++;
        }
        if ((kind & 0x80) == 0x80) {
            mShakeChkCnt++;
        }
    }

    /**
     * Loads the stored mask into mShakeKind and sets each box from its bit. mIsClickChk is false
     * the whole time, so the onCheckedChanged calls this triggers leave the mask alone, and it is
     * set back to true at the end. mShakeChkCnt is left at 0 for the caller to recount.
     */
    private void initShakeBtn() {
        mIsClickChk = false;
        mShakeChkCnt = 0;
        mShakeKind = 0;
        int kind = NaviStore.getInstance().getShakeKind();
        mShakeKind = kind;
        // 菜肴小吃
        if ((kind & 1) == 1) {
            mChkFood.setChecked(true);
        } else {
            mChkFood.setChecked(false);
        }
        // 酒店宾馆
        if ((kind & 2) == 2) {
            mChkHotel.setChecked(true);
        } else {
            mChkHotel.setChecked(false);
        }
        // 旅游设施
        if ((kind & 4) == 4) {
            mChkScenic.setChecked(true);
        } else {
            mChkScenic.setChecked(false);
        }
        // 体育休闲
        if ((kind & 8) == 8) {
            mChkPark.setChecked(true);
        } else {
            mChkPark.setChecked(false);
        }
        // 银行
        if ((kind & 0x10) == 0x10) {
            mChkBank.setChecked(true);
        } else {
            mChkBank.setChecked(false);
        }
        // 医疗保健
        if ((kind & 0x20) == 0x20) {
            mChkHosptil.setChecked(true);
        } else {
            mChkHosptil.setChecked(false);
        }
        // 交通设施
        if ((kind & 0x40) == 0x40) {
            mChkStation.setChecked(true);
        } else {
            mChkStation.setChecked(false);
        }
        // 加油站
        if ((kind & 0x80) == 0x80) {
            mChkGas.setChecked(true);
        } else {
            mChkGas.setChecked(false);
        }
        mIsClickChk = true;
    }

    /**
     * Returns true (touch consumed) for the page itself, the strip and the panel, and false for
     * any other view; a touch on the strip closes the panel without saving.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            default:
                if (v.equals(this)) {

                } else {
                    return false;
                }
                break;
            case R.id.pym_vw_shake_top:
                shakeShow(false);
                break;
            // Touches inside the panel are consumed and do nothing.
            case R.id.pym_ll_shake:
                break;
        }
        return true;
    }

    /**
     * Back closes layers in order: an open welcome overlay first, then an open panel (unsaved),
     * and only when neither is visible does the key reach the base page.
     */
    @Override
    public boolean doKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mRlWelcome.getVisibility() == View.VISIBLE) {// 说明引导画面打开了
                updateWelcome(false);
                return true;
            }
            if (mLLShake.getVisibility() == View.VISIBLE) {
                shakeShow(false);
                return true;
            }
        }
        return super.doKeyDown(keyCode, event);
    }

    /**
     * Shown when a further category is refused at the cap. It shares mShakeFullMessageListener
     * with the third-choice dialog; mShakeKindThird is 0 by then, so if onClickYes fires, it adds
     * no bit.
     */
    private void showShakeFullMessage() {
        if (mDialogMessage == null || !mDialogMessage.isShowing(false)) {
            mDialogMessage = new DialogMessage(mMainActivity);
            mDialogMessage.showDialog(this.getResources().getString(R.string.shake_full), true, -1);
            mDialogMessage.setDialogMessageListener(mShakeFullMessageListener);
        }
    }

    /**
     * Asks the user to confirm a third category with OK/Cancel text. The answer comes later
     * through mShakeFullMessageListener, which reads mShakeKindThird and mChkTempThird as set by
     * the caller just after this call.
     */
    private void showShakeThirdMessage() {
        if (mDialogMessage == null || !mDialogMessage.isShowing(false)) {
            mDialogMessage = new DialogMessage(mMainActivity);
            mDialogMessage.setTextIsOkCancel(true);
            mDialogMessage.showDialog(this.getResources().getString(R.string.shake_chk_third), false, -1);
            mDialogMessage.setDialogMessageListener(mShakeFullMessageListener);
        }
    }

    /**
     * Completes or rolls back a pending third choice; onTimeOut and onClickOk do nothing.
     */
    DialogMessage.IDialogMessageListener mShakeFullMessageListener = new DialogMessage.IDialogMessageListener() {

        @Override
        public void onTimeOut() {

        }

        @Override
        public void onClickYes() {
            // Example: stored 0x05 (two categories) and mChkHotel is checked, so the dialog opens
            // with mShakeKindThird 2 and the mask still 0x05. Yes makes the mask 0x07 and the
            // count 3, and any further check then gets the refusal message.
            mShakeKind |= mShakeKindThird;
            getShakeCount();
            checkChkBtn(true);
        }

        @Override
        public void onClickOk() {

        }

        @Override
        public void onClickNo() {
            // Unchecking re-enters onCheckedChanged, which clears the pending fields and recounts
            // from the unchanged mask.
            if (mChkTempThird != null) {
                mChkTempThird.setChecked(false);
            }
            mShakeKindThird = 0;
            checkChkBtn(true);
        }

    };

    /**
     * Handles the eight category boxes and the three map color radio buttons. For a category, the
     * bit is set or cleared in a local copy that is then stored back. With two bits set, a check
     * only opens the confirmation dialog and leaves the mask alone; with three or more, the box is
     * unchecked again after the refusal message. Each category case repeats these steps with its
     * own bit.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mIsClickChk) {
            int kind = mShakeKind;
            // A pending third choice is dropped on every category change, including the re-entrant
            // calls that setChecked(false) makes.
            mChkTempThird = null;
            mShakeKindThird = 0;
            switch (buttonView.getId()) {
                case R.id.pym_shake_food:
                    CLog.i(TAG, "on onCheckedChanged pym_shake_food");
                    if (isChecked) {
                        // Two bits set: this check would be the third, so its bit is held pending
                        // and the box stays checked until the dialog answer.
                        if (mShakeChkCnt == SHAKE_KIND_MAX - 1) {// 第三个
                            showShakeThirdMessage();
                            mChkTempThird = mChkFood;
                            mShakeKindThird = 1;
                            break;
                        } else if (mShakeChkCnt >= SHAKE_KIND_MAX) {// 第四个
                            showShakeFullMessage();
                            mChkFood.setChecked(false);
                            break;
                        } else if (mShakeChkCnt > SHAKE_KIND_MAX) {
                            mChkFood.setChecked(false);
                            break;
                        }
                        kind |= 1;
                    } else {
                        kind &= ~1;
                    }
                    // Reached for an accepted check (fewer than two set) or for any uncheck; the
                    // count is recomputed from the new mask.
                    mShakeKind = kind;
                    getShakeCount();
                    break;
                case R.id.pym_shake_hotel:
                    if (isChecked) {
                        if (mShakeChkCnt == SHAKE_KIND_MAX - 1) {// 第三个
                            showShakeThirdMessage();
                            mChkTempThird = mChkHotel;
                            mShakeKindThird = 2;
                            break;
                        } else if (mShakeChkCnt >= SHAKE_KIND_MAX) {// 第四个
                            showShakeFullMessage();
                            mChkHotel.setChecked(false);
                            break;
                        } else if (mShakeChkCnt > SHAKE_KIND_MAX) {
                            mChkHotel.setChecked(false);
                            break;
                        }
                        kind |= 2;
                    } else {
                        kind &= ~2;
                    }
                    mShakeKind = kind;
                    getShakeCount();
                    break;
                case R.id.pym_shake_scenic:
                    if (isChecked) {
                        if (mShakeChkCnt == SHAKE_KIND_MAX - 1) {// 第三个
                            showShakeThirdMessage();
                            mChkTempThird = mChkScenic;
                            mShakeKindThird = 4;
                            break;
                        } else if (mShakeChkCnt >= SHAKE_KIND_MAX) {// 第四个
                            showShakeFullMessage();
                            mChkScenic.setChecked(false);
                            break;
                        } else if (mShakeChkCnt > SHAKE_KIND_MAX) {
                            mChkScenic.setChecked(false);
                            break;
                        }
                        kind |= 4;
                    } else {
                        kind &= ~4;
                    }
                    mShakeKind = kind;
                    getShakeCount();
                    break;
                case R.id.pym_shake_park:
                    if (isChecked) {
                        if (mShakeChkCnt == SHAKE_KIND_MAX - 1) {// 第三个
                            showShakeThirdMessage();
                            mChkTempThird = mChkPark;
                            mShakeKindThird = 8;
                            break;
                        } else if (mShakeChkCnt >= SHAKE_KIND_MAX) {// 第四个
                            showShakeFullMessage();
                            mChkPark.setChecked(false);
                            break;
                        } else if (mShakeChkCnt > SHAKE_KIND_MAX) {
                            mChkPark.setChecked(false);
                            break;
                        }
                        kind |= 8;
                    } else {
                        kind &= ~8;
                    }
                    mShakeKind = kind;
                    getShakeCount();
                    break;
                case R.id.pym_shake_bank:
                    if (isChecked) {
                        if (mShakeChkCnt == SHAKE_KIND_MAX - 1) {// 第三个
                            showShakeThirdMessage();
                            mChkTempThird = mChkBank;
                            mShakeKindThird = 0x10;
                            break;
                        } else if (mShakeChkCnt >= SHAKE_KIND_MAX) {// 第四个
                            showShakeFullMessage();
                            mChkBank.setChecked(false);
                            break;
                        } else if (mShakeChkCnt > SHAKE_KIND_MAX) {
                            mChkBank.setChecked(false);
                            break;
                        }
                        kind |= 0x10;
                    } else {
                        kind &= ~0x10;
                    }
                    mShakeKind = kind;
                    getShakeCount();
                    break;
                case R.id.pym_shake_hosptil:
                    if (isChecked) {
                        if (mShakeChkCnt == SHAKE_KIND_MAX - 1) {// 第三个
                            showShakeThirdMessage();
                            mChkTempThird = mChkHosptil;
                            mShakeKindThird = 0x20;
                            break;
                        } else if (mShakeChkCnt >= SHAKE_KIND_MAX) {// 第四个
                            showShakeFullMessage();
                            mChkHosptil.setChecked(false);
                            break;
                        } else if (mShakeChkCnt > SHAKE_KIND_MAX) {
                            mChkHosptil.setChecked(false);
                            break;
                        }
                        kind |= 0x20;
                    } else {
                        kind &= ~0x20;
                    }
                    mShakeKind = kind;
                    getShakeCount();
                    break;
                case R.id.pym_shake_station:
                    if (isChecked) {
                        if (mShakeChkCnt == SHAKE_KIND_MAX - 1) {// 第三个
                            showShakeThirdMessage();
                            mChkTempThird = mChkStation;
                            mShakeKindThird = 0x40;
                            break;
                        } else if (mShakeChkCnt >= SHAKE_KIND_MAX) {// 第四个
                            showShakeFullMessage();
                            mChkStation.setChecked(false);
                            break;
                        } else if (mShakeChkCnt > SHAKE_KIND_MAX) {
                            mChkStation.setChecked(false);
                            break;
                        }
                        kind |= 0x40;
                    } else {
                        kind &= ~0x40;
                    }
                    mShakeKind = kind;
                    getShakeCount();
                    break;
                // Last category, bit 0x80, with the same steps as the ones above.
                case R.id.pym_shake_gas:
                    if (isChecked) {
                        if (mShakeChkCnt == SHAKE_KIND_MAX - 1) {// 第三个
                            showShakeThirdMessage();
                            mChkTempThird = mChkGas;
                            mShakeKindThird = 0x80;
                            break;
                        } else if (mShakeChkCnt >= SHAKE_KIND_MAX) {// 第四个
                            showShakeFullMessage();
                            mChkGas.setChecked(false);
                            break;
                        } else if (mShakeChkCnt > SHAKE_KIND_MAX) {
                            mChkGas.setChecked(false);
                            break;
                        }
                        kind |= 0x80;
                    } else {
                        kind &= ~0x80;
                    }
                    mShakeKind = kind;
                    getShakeCount();
                    break;
                default:
                    break;
            }
            // The icon is refreshed after every category change, including pending and refused
            // checks, because a re-entrant call may have moved the count.
            CLog.i(TAG, "mShakeChkCnt = " + mShakeChkCnt);
            updateShakeImage();
        }
        // Acts only for the radio button being checked, not the one being cleared, and updates
        // both the stored preference and the live map; category ids match no case here, and
        // mIsClickChk is not consulted.
        if (isChecked) {
            switch (buttonView.getId()) {
                case R.id.pym_rb_day:
                    NaviStore.getInstance().setMapColor(NaviStore.MAP_COLOR_DAY);
                    NaviMap.getInstance().setMapColor(NaviMap.MAP_COLOR_DAY);
                    break;
                case R.id.pym_rb_auto:
                    // the map itself switches day/night by time
                    NaviStore.getInstance().setMapColor(NaviStore.MAP_COLOR_AUTO);
                    NaviMap.getInstance().setMapColor(NaviMap.MAP_COLOR_AUTO);
                    break;
                case R.id.pym_rb_night:
                    NaviStore.getInstance().setMapColor(NaviStore.MAP_COLOR_NIGHT);
                    NaviMap.getInstance().setMapColor(NaviMap.MAP_COLOR_NIGHT);
                    break;
            }
        }
    }

    /**
     * Called by the adapter or the page-change listener registered in initWelcome; it hides the
     * overlay the same way Back does.
     */
    @Override
    public void welcomeClose() {
        updateWelcome(false);
    }

}
