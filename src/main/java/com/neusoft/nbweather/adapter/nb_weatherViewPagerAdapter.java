/*
 * Serves prebuilt page views from a list. Each view is added to the pager when its page is created
 * and removed when it is destroyed, and the view itself serves as the page key.
 */
package com.neusoft.nbweather.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 天气页面的ViewPager适配器，每个城市一页
 */
public class nb_weatherViewPagerAdapter extends PagerAdapter {
	private List<View> viewList;

	public void setViewList(List<View> viewList) {
		this.viewList = viewList;
	}

	@Override
	public int getCount() {
		return viewList == null ? 0 : viewList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A view can have only one parent, so a list entry must not already sit in another
		// container.
		View view = viewList.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// 页面列表整体替换后重新加载所有页面
		return POSITION_NONE;
	}
}
