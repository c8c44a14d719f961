/*
 * Shows a MagView with a distance bar inside the host activity. onCreateView inflates the layout,
 * offsets the separator image from Depot's mag height and fills the bar from NaviMagView;
 * showMagView later refreshes both the MagView and the bar. The root view consumes every touch.
 * The close button calls the host's updateMagView with all three flags false, so the host must be
 * a MainActivity.
 */
package com.selverix.navi;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syritro.navi.R;
import com.selverix.common.Depot;
import com.selverix.common.Utility;
import com.selverix.custom.MagBarView;
import com.selverix.custom.MagView;
import com.selverix.jni.NaviMagView;

public class MagViewFragment extends Fragment implements View.OnClickListener,View.OnTouchListener {
	private TextView mTvTitle;
	private ProgressBar mPbDist;
	private TextView mTvDist;
	private TextView mTvName;
	private ImageButton mBtnClose;
	private FrameLayout mFLMagBar;
	private ImageView mIvLine;
	
	private MagView mMagView;
	private MagBarView mMagBarView; 
	
	private int mMaxDist;
	
		@Override
		public void onResume() {
			super.onResume();
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			super.onCreateView(inflater, container, savedInstanceState);
			
			View view = inflater.inflate(R.layout.fragment_mag_view, null);
			
			Utility.applyMSFont(getActivity(), view, getActivity().getAssets());
			
			// pic format
			getActivity().getWindow().setFormat(PixelFormat.TRANSLUCENT);
			
			mMagView = (MagView)view.findViewById(R.id.mv_mag_view);

			mTvTitle = (TextView) view.findViewById(R.id.mv_tv_title);
			
			mTvDist = (TextView) view.findViewById(R.id.mv_tv_dist);

			mTvName = (TextView) view.findViewById(R.id.mv_tv_name);

			mBtnClose = (ImageButton) view.findViewById(R.id.mv_bt_close);
			
			mMagBarView = (MagBarView)view.findViewById(R.id.mv_mag_bar);
			mFLMagBar = (FrameLayout)view.findViewById(R.id.mv_fl_magbar);
			mIvLine = (ImageView)view.findViewById(R.id.mv_iv_hine);
			// Places the line image 5 px above the height reported by Depot, e.g. a mag height of
			// 300 gives a top margin of 295; the cast assumes the image sits in a RelativeLayout.
			RelativeLayout.LayoutParams param =(android.widget.RelativeLayout.LayoutParams)mIvLine.getLayoutParams();
			param.topMargin = Depot.getInstance().getMagHeight() - 5;
			mIvLine.setLayoutParams(param);
			
			mMagView.setVisibility(View.VISIBLE);
			
			mBtnClose.setOnClickListener(this);

			view.setOnTouchListener(this);

			updateDistTitle();

			return view;
		}
		
		public void updateDistTitle(String name, String dist) {
			mTvName.setText(name);
			mTvDist.setText(dist);
		}

		/**
		 * Reads the totals from NaviMagView and gives the bar the distance already covered: max
		 * 500 and rest 120 yield used 380.
		 */
		private void updateDistTitle() {
			NaviMagView.getInstance().getTitle();
			int maxDist = NaviMagView.getInstance().getMaxDist();
			int restDist = NaviMagView.getInstance().getRestDist();
			int usedDist = maxDist - restDist;
			mMagBarView.setDist(maxDist, usedDist);
		}

		public MagView getMagView() {
			return mMagView;
		}

		public void showMagView(){
			mMagView.showMagView();
			updateDistTitle();
		}
		
		@Override
		public void onClick(View v) {
			// Clicks for which Utility.isFastClick reports true are ignored entirely.
			if (Utility.isFastClick()) {
				return;
			} else {
				switch (v.getId()) {
				case R.id.mv_bt_close: {
					MainActivity activity = (MainActivity)getActivity();
					activity.updateMagView(false,false,false);
					break;
				}
				}
			}
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true consumes every touch on the root view, so touches on its empty areas
			// do not reach views beneath the fragment.
			return  true;
		}
}
