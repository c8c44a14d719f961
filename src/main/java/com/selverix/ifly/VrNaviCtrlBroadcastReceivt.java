/*
 * Runs map and guidance commands from the voice assistant, sent as NAVIGATION broadcasts with
 * operate "navi_cmd_map". It dispatches on the navi_cmd_control extra to the bound map fragment or
 * main activity, then replies with a VRMMSMAIN broadcast. setMainActivity must be called before
 * commands can run, and setEnable can switch command handling off.
 */
package com.selverix.ifly;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selverix.dao.DestInfoDao;
import com.selverix.jni.NaviGuide;
import com.selverix.jni.NaviMap;
import com.selverix.navi.MainActivity;
import com.selverix.navi.MajorMapFragment;

public class VrNaviCtrlBroadcastReceivt extends BroadcastReceiver {
	private MajorMapFragment mMajorMapFragment = null;
	private MainActivity mMainActivity = null;
	/**
	 * When false, commands are acknowledged with 0 but not run.
	 */
	private boolean mEnable = true;

	/**
	 * The map fragment is read once here, so later commands go to the fragment returned at binding
	 * time.
	 */
	public void setMainActivity(MainActivity ma) {
		mMainActivity = ma;
		mMajorMapFragment = mMainActivity.getMajorMap();
	}

	public void setEnable(boolean enable) {
		mEnable = enable;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if("com.vrmms.intent.NAVIGATION".equals(intent.getAction())) {
			String strOp = intent.getStringExtra("operate");
			if("navi_cmd_map".equals(strOp)) {
				// A disabled receiver is checked before binding, so it replies 0 even when no
				// activity is bound.
				if(!mEnable) {
					resposeVrIntent(context, 0);
					return;
				}
				// Response 1 tells the sender that no activity is bound yet and nothing ran.
				if(mMainActivity == null) {
					resposeVrIntent(context, 1);
					return;
				}
				String subValue = intent.getStringExtra("navi_cmd_control");
				if("north_up".equals(subValue)) {
					mMajorMapFragment.mapViewAzimuthChg(NaviMap.AZIMUTH_NORTH);
				}else if("head_up".equals(subValue)) {
					mMajorMapFragment.mapViewAzimuthChg(NaviMap.AZIMUTH_HEADUP);
				}else if("view_3d".equals(subValue)) {
					mMajorMapFragment.mapViewAzimuthChg(NaviMap.AZIMUTH_3D);
				}else if("map_zoom".equals(subValue)) {
					mMajorMapFragment.mapViewScaleOut();
				}else if("map_reduction".equals(subValue)) {
					mMajorMapFragment.mapViewScaleIn();
				}else if("navigation_route".equals(subValue)) {
					mMainActivity.openRouteInfo();
				}else if("navigation_cancel".equals(subValue)) {
					// Saved destinations are cleared and guidance stopped only outside demo mode;
					// in demo mode the command does nothing but is still acknowledged with 0.
					if(!NaviGuide.getInstance().isDemo()) { //非模拟导航
						DestInfoDao destInfoDeo = new DestInfoDao(context);
						destInfoDeo.removeAll();
						NaviGuide.getInstance().stopGuide(); //停止路径诱导
					}
				}else if("collection_point".equals(subValue)) {
					//收藏当前位置
					mMainActivity.saveAddrBook();
				}
				// Unknown or missing sub-commands also get response 0.
				resposeVrIntent(context, 0);
			}
		}
	}
	private void resposeVrIntent(Context context, int response) {
		Intent rint = new Intent("com.vrmms.intent.VRMMSMAIN");
		rint.putExtra("timer",System.currentTimeMillis());
		rint.putExtra("response", response);
		context.sendBroadcast(rint);
	}
}
