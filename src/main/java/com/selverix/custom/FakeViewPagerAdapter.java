package com.selverix.custom;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * Shows the given views as the pages of a ViewPager, in list order; each view is its own page key.
 */
public class FakeViewPagerAdapter extends PagerAdapter {

	private ArrayList<View> mViewList;

	public FakeViewPagerAdapter(ArrayList<View> viewList) {
		// The list is kept, not copied; if it changes, notifyDataSetChanged must follow so the
		// pager picks it up.
		mViewList = viewList;
	}

	@Override
	public int getCount() {
		return mViewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mViewList.get(position);
		// A view can have only one parent, so a page must be removed by destroyItem before it is
		// added again.
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
