/*
 * Recharge fragment with two clickable rows: one opens the recharge packages screen, and the other
 * starts the barcode capture activity for a result. Rows are looked up and wired in
 * onActivityCreated, after onCreateView has produced the layout, so both fields are null before
 * then.
 */
package com.neusoft.nbmusic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.neusoft.nbdiscovery.R;
import com.neusoft.nbmusic.nb_music_RechargePackagesActivity;
import com.neusoft.nbmusic.zxing.android.CaptureActivity;

/**
 * 充值碎片
 */
public class Fragment_recharge extends Fragment {
	
	/**
	 * 音乐界面的充值按钮
	 */
	private LinearLayout internet_recharge;
	/**
	 * 音乐界面的扫码充值按钮
	 */
	private LinearLayout sweep_code_recharge;

	
	public static Fragment_recharge newInstance() {
		Fragment_recharge fragment =new Fragment_recharge();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		View view = inflater.inflate(R.layout.nb_music_recharge, null);
		getArguments();

		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		
		// setView must precede setListener: setListener dereferences both row fields, which stay
		// null until setView assigns them, and getView() is non-null only once onCreateView has
		// returned.
		super.onActivityCreated(savedInstanceState);
		setView();
		setListener();
	}
	/**
	 *用于设置点击事件 
	 */
	public void setListener(){
		internet_recharge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), nb_music_RechargePackagesActivity.class);
				// This is a plain start, so nothing comes back from the packages screen.
				startActivity(intent);	
			}
		});
		
		sweep_code_recharge.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), CaptureActivity.class);
				// The scan's outcome is delivered to onActivityResult with request code 1000.
				startActivityForResult(intent, 1000);
			}
		});
	}
	
	/**
	 * 用于获取控件ID 
	 */
	public void setView(){
		// Both lookups cast to LinearLayout, so the views with these ids must be LinearLayouts or
		// a ClassCastException is thrown.
		internet_recharge = (LinearLayout)getView().findViewById(R.id.internet_recharge);
		sweep_code_recharge = (LinearLayout)getView().findViewById(R.id.sweep_code_recharge);

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		default:
			break;
		}
	}
}
