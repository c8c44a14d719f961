/*
 * A page for saving a camera or speed-limit point at a given location. setNameAddr stores the
 * name, address and position in one shared EEye and shows the name and address. Pressing the
 * camera button or one of the speed buttons sets the kind and limit on that same object, hands it
 * to NaviPoi.eeyeAdd, shows a toast and returns. Call setNameAddr before any of those buttons is
 * touched. The return button uses ordinary clicks instead of touches.
 */
package com.selverix.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syritro.navi.R;
import com.selverix.common.Utility;
import com.selverix.domain.EEye;
import com.selverix.domain.GeoLocation;
import com.selverix.jni.NaviPoi;

public class PageYTEEyeAdd extends PageBase implements OnClickListener, OnTouchListener {

	@SuppressWarnings("unused")
	private static final String TAG = "PageYTEEyeAdd";

	private ImageButton mBtnRtn;
	private ImageButton mBtnCamera, mBtnSpeed40, mBtnSpeed50, mBtnSpeed60,
			mBtnSpeed70, mBtnSpeed80, mBtnSpeed90, mBtnSpeed100,
			mBtnSpeed110, mBtnSpeed120;
	private TextView mTvName, mTvAddr;
	/**
	 * One EEye is reused for every add. setNameAddr writes its location fields, and onTouch writes
	 * its kind and speed just before it is passed on.
	 */
	private EEye mEEye;

	public PageYTEEyeAdd(Context context) {
		super(context);
		init(context);
	}

	@SuppressLint("InflateParams") 
	@Override
	protected void init(Context context) {
		mContext = context;
		mPageId = PageFactory.PAGEID_YT_EEYE_ADD;

		View page = LayoutInflater.from(context).inflate(
				R.layout.page_yt_eeye_add, null);
		addView(page);

		mBtnRtn = (ImageButton) page.findViewById(R.id.pyea_bt_rtn);

		mBtnCamera = (ImageButton) page.findViewById(R.id.pyea_bt_camera);
		mBtnSpeed40 = (ImageButton) page.findViewById(R.id.pyea_bt_speed40);
		mBtnSpeed50 = (ImageButton) page.findViewById(R.id.pyea_bt_speed50);
		mBtnSpeed60 = (ImageButton) page.findViewById(R.id.pyea_bt_speed60);
		mBtnSpeed70 = (ImageButton) page.findViewById(R.id.pyea_bt_speed70);
		mBtnSpeed80 = (ImageButton) page.findViewById(R.id.pyea_bt_speed80);
		mBtnSpeed90 = (ImageButton) page.findViewById(R.id.pyea_bt_speed90);
		mBtnSpeed100 = (ImageButton) page.findViewById(R.id.pyea_bt_speed100);
		mBtnSpeed110 = (ImageButton) page.findViewById(R.id.pyea_bt_speed110);
		mBtnSpeed120 = (ImageButton) page.findViewById(R.id.pyea_bt_speed120);

		mTvName = (TextView) page.findViewById(R.id.pyea_tv_name);
		mTvAddr = (TextView) page.findViewById(R.id.pyea_tv_addr);

		mBtnRtn.setOnClickListener(this);
		// Camera and speed buttons add the eye as soon as they are pressed down
		mBtnCamera.setOnTouchListener(this);
		mBtnSpeed40.setOnTouchListener(this);
		mBtnSpeed50.setOnTouchListener(this);
		mBtnSpeed60.setOnTouchListener(this);
		mBtnSpeed70.setOnTouchListener(this);
		mBtnSpeed80.setOnTouchListener(this);
		mBtnSpeed90.setOnTouchListener(this);
		mBtnSpeed100.setOnTouchListener(this);
		mBtnSpeed110.setOnTouchListener(this);
		mBtnSpeed120.setOnTouchListener(this);
		// The page itself also listens, so onTouch can consume taps that miss every button.
		this.setOnTouchListener(this);
		
		mEEye = new EEye();
	}

	@Override
	public void release() {
	}
	
	/**
	 * pos must not be null, because set is called on the eye's position with it.
	 */
	public void setNameAddr(String name, String addr, GeoLocation pos) {
		mEEye.name = name;
		mEEye.addr = addr;
		mEEye.pos.set(pos);
		
		mTvName.setText(name);
		mTvAddr.setText(addr);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int id = v.getId();
		// kind stays -1 for any view other than the ten add buttons, so no add happens. The camera
		// button sets kind 2 with speed 0. A speed button sets kind 1 and the limit from its id,
		// e.g. speed80 gives kind 1 and speed 80.
		int kind = -1;
		int speed = 0;

		switch (id) {
		case R.id.pyea_bt_camera:
			kind = 2;
			break;

		case R.id.pyea_bt_speed40:
			kind = 1;
			speed = 40;
			break;
		case R.id.pyea_bt_speed50:
			kind = 1;
			speed = 50;
			break;
		case R.id.pyea_bt_speed60:
			kind = 1;
			speed = 60;
			break;
		case R.id.pyea_bt_speed70:
			kind = 1;
			speed = 70;
			break;
		case R.id.pyea_bt_speed80:
			kind = 1;
			speed = 80;
			break;
		case R.id.pyea_bt_speed90:
			kind = 1;
			speed = 90;
			break;
		case R.id.pyea_bt_speed100:
			kind = 1;
			speed = 100;
			break;
		case R.id.pyea_bt_speed110:
			kind = 1;
			speed = 110;
			break;
		case R.id.pyea_bt_speed120:
			kind = 1;
			speed = 120;
			break;
		default:
			break;
		}

		// Only ACTION_DOWN adds, so the move and up events of the same press add nothing more.
		if(kind != -1 && event.getAction() == MotionEvent.ACTION_DOWN){
			mEEye.kind = kind;
			mEEye.limitSpeed = speed;
			
			NaviPoi.getInstance().eeyeAdd(mEEye);
			Utility.showToast(mMainActivity, R.string.eeye_add_succ);
			// The page is left right after one add, so each visit saves at most one eye.
			super.doReturn();
		}

		// Consume touches on the page itself so they don't reach pages below
		return v.equals(this);
	}

	@Override
	public void onClick(View v) {
		// Clicks for which Utility.isFastClick returns true are dropped without any action.
		if (!Utility.isFastClick()) {
			switch (v.getId()) {
			case R.id.pyea_bt_rtn:
				super.doReturn();
				break;

			default:
				break;
			}
		}
	}
}
