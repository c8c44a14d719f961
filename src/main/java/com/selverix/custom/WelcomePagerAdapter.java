/*
 * Supplies the pages of a welcome ViewPager from four ImageViews built once in the constructor.
 * Tapping the third page closes the welcome screen through the listener set by
 * setWelcomeCloseListener. The fourth page is blank and transparent. Pages are cached, so
 * instantiateItem and destroyItem add and remove the same view objects each time.
 */
package com.selverix.custom;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.syritro.navi.R;
import com.selverix.itface.IWelcomeCloseListener;

import java.util.ArrayList;
import java.util.List;

public class WelcomePagerAdapter extends PagerAdapter {
	/**
	 * Matches the four views the constructor adds; getCount reads the list size rather than this
	 * constant.
	 */
	public static final int WELCOME_PAGE_COUNT = 4;
	private List<ImageView> mWelcomeImageList = new ArrayList<ImageView>();
	private Context mContext;
	
	public WelcomePagerAdapter(Context mContext){
		this.mContext = mContext;
		mWelcomeImageList.clear();
		
		ImageView iv1 = new ImageView(this.mContext);
		iv1.setBackgroundResource(R.drawable.welcome_01);
		mWelcomeImageList.add(iv1);
		
		ImageView iv2 = new ImageView(this.mContext);
		iv2.setBackgroundResource(R.drawable.welcome_02);
		mWelcomeImageList.add(iv2);
		
		ImageView iv3 = new ImageView(this.mContext);
		iv3.setBackgroundResource(R.drawable.welcome_03);
		mWelcomeImageList.add(iv3);
		iv3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The listener is looked up at tap time, so it may be set after construction.
				if(mWelcomeCloseListener != null){
					mWelcomeCloseListener.welcomeClose();
				}
			}
		});
		
		ImageView iv4 = new ImageView(this.mContext);
		// Color.alpha(0) yields 0, and color 0 is fully transparent, so this page shows whatever
		// lies behind the pager.
		iv4.setBackgroundColor(Color.alpha(0));
		mWelcomeImageList.add(iv4);
	}
	@Override
	public int getCount() {
		return mWelcomeImageList.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// instantiateItem returns the view itself as the page key, so an identity comparison is
		// enough.
		return arg0 == arg1;  
	}
	
	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager)container).addView(mWelcomeImageList.get(position));
		return mWelcomeImageList.get(position);
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView(mWelcomeImageList.get(position));
	}
	
	private IWelcomeCloseListener mWelcomeCloseListener = null;
	public void setWelcomeCloseListener(IWelcomeCloseListener listener){
		mWelcomeCloseListener = listener;
	}
}
