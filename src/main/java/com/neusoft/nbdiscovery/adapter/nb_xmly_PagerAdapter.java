/*
 * Feeds a ViewPager with prebuilt page views and takes the page titles from a parallel list of
 * maps. The page count follows tagList, while each page's view comes from viewContainter at the
 * same index, so the two lists are expected to line up. A position with no matching view yields a
 * null page. Because instantiateItem returns the view itself, isViewFromObject can match pages by
 * identity.
 */
package com.neusoft.nbdiscovery.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

public class nb_xmly_PagerAdapter extends PagerAdapter {
	
	private ArrayList<View> viewContainter;
	private ArrayList<HashMap<String, String>> tagList;

	public nb_xmly_PagerAdapter(ArrayList<View> viewContainter, ArrayList<HashMap<String, String>> tagList) {
		super();
		this.tagList = tagList;
		this.viewContainter = viewContainter;
	}
	/**
	 * Swaps both lists without notifying the pager, so the caller must call notifyDataSetChanged
	 * afterwards for the new count to take effect.
	 */
	public void setDatalist(ArrayList<View> viewContainter, ArrayList<HashMap<String, String>> tagList){
		this.tagList = tagList;
		this.viewContainter = viewContainter;
	}

	
	@Override
	public int getCount() {
		return (tagList != null) ? tagList.size() : 0;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (viewContainter != null && viewContainter.size() > position) {
			((ViewPager) container).removeView(viewContainter.get(position));
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		if (viewContainter != null && viewContainter.size() > position) {
			((ViewPager) container).addView(viewContainter.get(position));
			return viewContainter.get(position);
		} else {
			return null;
		}
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	@Override
	public int getItemPosition(Object object) {
		
		return super.getItemPosition(object);
	}
	@Override
	public CharSequence getPageTitle(int position) {
		// 页卡标题
		return (tagList != null && tagList.size() > position) ? tagList.get(position).get("title") : "";
	}

}
