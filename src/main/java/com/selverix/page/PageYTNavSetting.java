/*
 * A settings page with five checkboxes, each mirroring a NaviStore flag, plus a text label for
 * each that shows the flag's state. init copies the stored flags into the boxes before attaching
 * listeners. Each change then flips the matching stored flag and refreshes only the labels. The
 * GPS record and playback rows are hidden but stay wired. The return button leaves the page, and
 * touches on the page background are consumed.
 */
package com.selverix.page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syritro.navi.R;
import com.selverix.common.Utility;
import com.selverix.jni.NaviMain;
import com.selverix.jni.NaviStore;

/**
 * 导航设置界面
 */
public class PageYTNavSetting extends PageBase implements CompoundButton.OnCheckedChangeListener, View.OnClickListener,
		View.OnTouchListener {

	private static final boolean IS_DEBUG = true;
	private static final String TAG = "PageYTNavSetting";

	private CheckBox mRbCalcCond;
	private CheckBox mRbNetMode;
	private CheckBox mRbAvoidBlock;
	private CheckBox mRbGpsRec;
	private CheckBox mRbGpsPlay;

	private TextView mTvCalcCond;
	private TextView mTvNetMode;
	private TextView mTvAvoidBlock;
	private TextView mTvGpsRec;
	private TextView mTvGpsPlay;

	private LinearLayout mLLGpsRec;
	private LinearLayout mLLGpsPlay;

	private ImageButton mBtnRtn;

	public PageYTNavSetting(Context context) {
		super(context);
		init(context);
	}

	@Override
	protected void init(Context context) {
		mContext = context;
		mPageId = PageFactory.PAGEID_YT_NAVSETTING;
		View view = LayoutInflater.from(context).inflate(R.layout.page_yt_nav_setting, null);
		addView(view);

		// init viewitem
		mBtnRtn = (ImageButton) view.findViewById(R.id.pyns_bt_rtn);
		mRbCalcCond = (CheckBox) view.findViewById(R.id.pyns_rb_calccond);
		mRbNetMode = (CheckBox) view.findViewById(R.id.pyns_rb_netmode);
		mRbAvoidBlock = (CheckBox) view.findViewById(R.id.pyns_rb_avoidblock);
		mRbGpsRec = (CheckBox) view.findViewById(R.id.pyns_rb_gpsrec);
		mRbGpsPlay = (CheckBox) view.findViewById(R.id.pyns_rb_gpsplay);

		mTvCalcCond = (TextView) view.findViewById(R.id.pyns_tv_calccond);
		mTvNetMode = (TextView) view.findViewById(R.id.pyns_tv_netmode);
		mTvAvoidBlock = (TextView) view.findViewById(R.id.pyns_tv_avoidblock);
		mTvGpsRec = (TextView) view.findViewById(R.id.pyns_tv_gpsrec);
		mTvGpsPlay = (TextView) view.findViewById(R.id.pyns_tv_gpsplay);

		mLLGpsRec = (LinearLayout) view.findViewById(R.id.pyns_ll_gpsrec);
		mLLGpsPlay = (LinearLayout) view.findViewById(R.id.pyns_ll_gpsplay);

		// Hiding the rows does not stop their checkboxes from being synced and listened to.
		mLLGpsRec.setVisibility(View.GONE);
		mLLGpsPlay.setVisibility(View.GONE);

		// Runs before the listeners are attached, so these setChecked calls cannot fire
		// onCheckedChanged; with the order reversed, each change would flip its stored flag back.
		updateOption(false);

		// add listener
		mRbCalcCond.setOnCheckedChangeListener(this);
		mRbNetMode.setOnCheckedChangeListener(this);
		mRbAvoidBlock.setOnCheckedChangeListener(this);
		mRbGpsRec.setOnCheckedChangeListener(this);
		mRbGpsPlay.setOnCheckedChangeListener(this);

		mBtnRtn.setOnClickListener(this);
		setOnTouchListener(this);
	}

	/**
	 * With click false the boxes are set from the store and then labelled; with click true only
	 * the labels change, so no box is set from inside its own change callback.
	 */
	private void updateOption(boolean click) {
		String strUpdate;
		boolean isStatus;

		// compute mode update calculate condition
		isStatus = NaviStore.getInstance().isMutilCus();
		if (!click) {
			mRbCalcCond.setChecked(isStatus);
		}
		if (isStatus) {
			strUpdate = mContext.getString(R.string.multi_route);
		} else {
			strUpdate = mContext.getString(R.string.single_route);
		}
		mTvCalcCond.setText(strUpdate);

		// update net mode
		isStatus = NaviStore.getInstance().getNetMode();
		if (!click) {
			mRbNetMode.setChecked(isStatus);
		}
		if (isStatus) {
			strUpdate = mContext.getString(R.string.net_mode_network);
		} else {
			strUpdate = mContext.getString(R.string.net_mode_local);
		}
		mTvNetMode.setText(strUpdate);

		// update avoid block
		isStatus = NaviStore.getInstance().isTmcRp();
		if (!click) {
			mRbAvoidBlock.setChecked(isStatus);
		}
		if (isStatus) {
			strUpdate = mContext.getString(R.string.comm_on);
		} else {
			strUpdate = mContext.getString(R.string.comm_off);
		}
		mTvAvoidBlock.setText(strUpdate);

		// update gps rec
		isStatus = NaviStore.getInstance().isGpsRec();
		if (!click) {
			mRbGpsRec.setChecked(isStatus);
		}
		if (isStatus) {
			strUpdate = mContext.getString(R.string.comm_on);
		} else {
			strUpdate = mContext.getString(R.string.comm_off);
		}
		mTvGpsRec.setText(strUpdate);

		// update gps play
		isStatus = NaviStore.getInstance().isGpsPlay();
		if (!click) {
			mRbGpsPlay.setChecked(isStatus);
		}
		if (isStatus) {
			strUpdate = mContext.getString(R.string.comm_on);
		} else {
			strUpdate = mContext.getString(R.string.comm_off);
		}
		mTvGpsPlay.setText(strUpdate);
	}

	/**
	 * Nothing to undo: the page registers no service, timer or outside listener.
	 */
	@Override
	public void release() {
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns true only for touches whose target is the page itself, consuming them.
		return v.equals(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks are handled only when Utility.isFastClick() returns false.
		if (!Utility.isFastClick()) {
			switch (v.getId()) {
			case R.id.pyns_bt_rtn:
				super.doReturn();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton compoundButton, boolean checkStatus) {
		boolean isOption;
		switch (compoundButton.getId()) {
		case R.id.pyns_rb_calccond:
			isOption = NaviStore.getInstance().isMutilCus();
			isOption = !isOption;
			NaviStore.getInstance().setMutilCus(isOption);
			updateOption(true);
			break;
		case R.id.pyns_rb_netmode:
			isOption = NaviStore.getInstance().getNetMode();
			isOption = !isOption;
			NaviStore.getInstance().setNetMode(isOption);
			// Network mode is the only option also pushed to the native side at once; the other
			// flags are only stored.
			NaviMain.getInstance().setNetmode(isOption);
			updateOption(true);
			break;
		case R.id.pyns_rb_avoidblock:
			isOption = NaviStore.getInstance().isTmcRp();
			isOption = !isOption;
			NaviStore.getInstance().setTmcRp(isOption);
			updateOption(true);
			break;
		case R.id.pyns_rb_gpsrec:
			isOption = NaviStore.getInstance().isGpsRec();
			isOption = !isOption;
			NaviStore.getInstance().setGpsRec(isOption);
			updateOption(true);
			break;
		case R.id.pyns_rb_gpsplay:
			isOption = NaviStore.getInstance().isGpsPlay();
			isOption = !isOption;
			NaviStore.getInstance().setGpsPlay(isOption);
			updateOption(true);
			break;
		default:
			break;
		}
	}
}
