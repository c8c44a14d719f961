/*
 * A page that shows the current date and time, the compass heading and the speed. init builds the
 * views, shows a placeholder speed, and starts a Runnable that refreshes the date and time and
 * reposts itself every TIME_UPDATE_TIMER ms. start() binds the sensor service; each orientation
 * reading rotates the compass image from the last angle to the new one and prints the heading.
 * start() also registers the page for GPS callbacks, which replace the speed text. release()
 * undoes both registrations and stops the timer chain.
 */
package com.selverix.page;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.syritro.navi.R;
import com.selverix.common.Utility;
import com.selverix.custom.SensorService;
import com.selverix.itface.IBaiduGpsInfoListener;
import com.selverix.itface.ISensorServiceListener;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 提供GPS信息界面
 */
public class PageYTGps extends PageBase implements View.OnClickListener, IBaiduGpsInfoListener, View.OnTouchListener {

	/** 更新时间定时器 HANDLER MSG DELAY */
	private static final int TIME_UPDATE_TIMER = 1000;
	/**
	 * Intent action that start() uses to find the service; setPackage limits the match to this
	 * app's own package.
	 */
	public static final String SENSOR_SERVICE = "com.selverix.SensorService";

	private SensorService mSensorService;
	private ImageView mIvCompass;
	private ImageButton mBtnRtn;

	private TextView mTvDate;
	private TextView mTvTime;
	private TextView mTvSpeed;
	private TextView mTvDegree;

	private Handler mHandler;

	/**
	 * Angle the compass image was last rotated to; each new animation starts here so the needle
	 * turns on from where it is shown instead of jumping.
	 */
	private float currentDegree = 0.0f;

	public PageYTGps(Context context) {
		super(context);
		init(context);
	}

	@Override
	protected void init(Context context) {
		// mPageId 59 is the number this page is known by; other pages look pages up by such
		// numbers, as getPage(PageFactory.PAGEID_YT_ROUTEPLAN) and getPage(PageFactory.PAGEID_YT_COMMADDR) do in PageYTMapSelect.
		mContext = context;
		mPageId = PageFactory.PAGEID_YT_GPS;
		View view = LayoutInflater.from(context).inflate(R.layout.page_yt_gps, null);
		addView(view);

		// init viewitem
		mBtnRtn = (ImageButton) view.findViewById(R.id.pygs_bt_rtn);
		mTvDate = (TextView) view.findViewById(R.id.pygs_tv_date);
		mTvTime = (TextView) view.findViewById(R.id.pygs_tv_time);
		mTvDegree = (TextView) view.findViewById(R.id.pygs_tv_course);
		mTvSpeed = (TextView) view.findViewById(R.id.pygs_tv_speed);
		// Looked up on the page itself rather than on view; this works only because addView
		// already attached the inflated layout.
		mIvCompass = (ImageView) findViewById(R.id.pygs_iv_compass);

		mBtnRtn.setOnClickListener(this);
		// Makes the page consume touches that land on its own background; see onTouch.
		setOnTouchListener(this);

		// Must run before the postDelayed call below, which would otherwise hit a null mHandler.
		processHandler();
		// Fills date and time at once so the labels are not blank for the first second.
		updateDateTime();
		mHandler.postDelayed(mTimeRunnable, TIME_UPDATE_TIMER);
		
		double speedKmh = 0.0001;
		
		// "#0.0" turns the 0.0001 placeholder into "0.0", so the label reads 0.0 plus the km/h
		// unit until the first GPS callback.
		DecimalFormat df = new DecimalFormat("#0.0");
		mTvSpeed.setText(df.format(speedKmh) + mContext.getString(R.string.km_h));
	}

	private Runnable mTimeRunnable = new Runnable() {
		@Override
		public void run() {
			updateDateTime();
			// Reposting from inside run() keeps the chain going until release() removes the
			// callback.
			mHandler.postDelayed(mTimeRunnable, TIME_UPDATE_TIMER);
		}
	};

	private void processHandler() {
		// No messages are handled; the Handler only posts mTimeRunnable, which runs on the Looper
		// of the thread that built the page.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};
	}

	@Override
	public void start() {
		super.start();
		Intent mIntent = new Intent();
		mIntent.setAction(SENSOR_SERVICE);
		mIntent.setPackage(mMainActivity.getPackageName());
		// BIND_AUTO_CREATE creates the service if it is not running; the binding completes later
		// in mSensorConn, so mSensorService stays null until then.
		mMainActivity.bindService(mIntent, mSensorConn, Context.BIND_AUTO_CREATE);
		mMainActivity.getBaiduGpsLocation().setBaiduGpsInfoListener(this);
	}

	private void updateDateTime() {
		Date date = new Date();
		Calendar calDate = Calendar.getInstance();
		calDate.setTime(date);
		int year = calDate.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so January gives 0 + 1 = 1.
		int month = calDate.get(Calendar.MONTH) + 1;
		int day = calDate.get(Calendar.DATE);
		int hour = calDate.get(Calendar.HOUR_OF_DAY);
		int min = calDate.get(Calendar.MINUTE);
		int sec = calDate.get(Calendar.SECOND);

		String strDate = year + mContext.getString(R.string.year) + month + mContext.getString(R.string.month) + day
				+ mContext.getString(R.string.day);

		String strHour;
		// Pads hours, minutes and seconds to two digits, e.g. 7:05:09 gives "07", "05", "09"
		// joined by the time separator string.
		if (hour < 10) {
			strHour = "0" + hour;
		} else {
			strHour = "" + hour;
		}

		String strMin;
		if (min < 10) {
			strMin = "0" + min;
		} else {
			strMin = "" + min;
		}

		String strSec;
		if (sec < 10) {
			strSec = "0" + sec;
		} else {
			strSec = "" + sec;
		}

		String strTime = strHour + mContext.getString(R.string.time_sperator) + strMin
				+ mContext.getString(R.string.time_sperator) + strSec;

		mTvDate.setText(strDate);
		mTvTime.setText(strTime);
	}

	private ServiceConnection mSensorConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {

		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Assumes the bound service hands back a SensorService.SensorBinder.
			mSensorService = ((SensorService.SensorBinder) service).getService();
			mSensorService.setOnSensorServiceListener(new ISensorServiceListener() {

				@Override
				public void onSensorOrientation(float fOrientation) {
					float toDegree = fOrientation;
					// Pivot values of 0.5 relative to the view itself turn the image about its
					// centre.
					RotateAnimation mAnimation = new RotateAnimation(currentDegree, toDegree,
							Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
					mAnimation.setDuration(200L);
					// Keeps the image at the end angle after the 200 ms animation; without it the
					// image snaps back to its unrotated pose.
					mAnimation.setFillAfter(true);
					mIvCompass.startAnimation(mAnimation);
					currentDegree = toDegree;
					// The cast truncates before negation: 123.7 gives "-123", and -45.9 gives
					// "45", each followed by the degree string.
					String text = String.valueOf(String.valueOf(-(int) fOrientation)) + mContext.getString(R.string.degree);
					mTvDegree.setText(text);
				}
			});
		}
	};
	
	@Override
	public void release() {
		// mSensorService is set only in onServiceConnected.
		if (mSensorService != null) {
			mSensorService.stop();
		}
		// Run after stop() so the service is stopped before the connection is released.
		mMainActivity.unbindService(mSensorConn);
		mMainActivity.getBaiduGpsLocation().setBaiduGpsInfoListener(null);
		// Without this the one-second chain keeps running after the page is released.
		mHandler.removeCallbacks(mTimeRunnable);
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
			case R.id.pygs_bt_rtn:
				super.doReturn();
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void OnBaiduGpsInfo(String date, String time, String speed) {
		// Only the speed argument is shown; the page's date and time come from updateDateTime.
		mTvSpeed.setText(speed + mContext.getString(R.string.km_h));
	}
}
