/*
 * Keeps one TextView per page in a LinearLayout inside the scroll view, with mSelectedTabIndex as
 * the selected page. setViewPager must come first, because notifyDataSetChanged and setCurrentItem
 * both need the bound pager. Selection flows both ways through setCurrentItem, which moves the
 * pager, marks the single selected tab and scrolls that tab to the middle.
 */
package com.neusoft.nbtool;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.neusoft.nbdiscovery.R;

/**
 * Row of tabs, one per page of a ViewPager, titled by the adapter's getPageTitle and styled by the
 * theme's vpiTabPageIndicatorStyle. Tapping a tab turns the pager to it; turning the pager selects
 * and scrolls to its tab and passes the page events on to the listener set here.
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

	private final LinearLayout mTabLayout;
	private ViewPager mViewPager;
	private ViewPager.OnPageChangeListener mListener;
	/**
	 * Kept across notifyDataSetChanged so a rebuild restores the selection, clamped to the new
	 * page count.
	 */
	private int mSelectedTabIndex;

	private final OnClickListener mTabClickListener = new OnClickListener() {
		public void onClick(View view) {
			// A tab's index among its siblings is its page number, since tabs are added in page
			// order and nothing else goes into mTabLayout.
			mViewPager.setCurrentItem(mTabLayout.indexOfChild(view));
		}
	};

	public TabPageIndicator(Context context) {
		this(context, null);
	}

	public TabPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		mTabLayout = new LinearLayout(context);
		addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setViewPager(ViewPager view) {
		// Rebinding the same pager does nothing; for a different pager, this listener is first
		// taken off the old one.
		if (mViewPager == view) {
			return;
		}
		if (mViewPager != null) {
			mViewPager.setOnPageChangeListener(null);
		}
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		mViewPager = view;
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void notifyDataSetChanged() {
		mTabLayout.removeAllViews();
		// All tabs are rebuilt from scratch, so new titles or a new count show after the adapter
		// changes; a null title becomes an empty tab.
		PagerAdapter adapter = mViewPager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(getContext(), null, R.attr.vpiTabPageIndicatorStyle);
			tab.setFocusable(true);
			tab.setOnClickListener(mTabClickListener);
			tab.setText(title == null ? "" : title);
			mTabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		if (mSelectedTabIndex >= adapter.getCount()) {
			// Example: with tab 5 selected and the count dropping to 3, the index becomes 2; a
			// count of 0 gives -1.
			mSelectedTabIndex = adapter.getCount() - 1;
		}
		setCurrentItem(mSelectedTabIndex);
		requestLayout();
	}

	@Override
	public void setCurrentItem(int item) {
		if (mViewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		mSelectedTabIndex = item;
		mViewPager.setCurrentItem(item);
		for (int i = 0; i < mTabLayout.getChildCount(); i++) {
			final View child = mTabLayout.getChildAt(i);
			child.setSelected(i == item);
			if (i == item) {
				// Posted because the tab's left edge and width are only right after layout.
				// Centring example: a view 1000 px wide with a tab at left 1200 and 200 wide
				// scrolls to 1200 - 400 = 800.
				post(new Runnable() {
					public void run() {
						smoothScrollTo(child.getLeft() - (getWidth() - child.getWidth()) / 2, 0);
					}
				});
			}
		}
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		mListener = listener;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (mListener != null) {
			mListener.onPageScrollStateChanged(state);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (mListener != null) {
			mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		// setCurrentItem hands the pager the page it is already on, which ViewPager ignores, so
		// this does not loop back into onPageSelected.
		setCurrentItem(position);
		if (mListener != null) {
			mListener.onPageSelected(position);
		}
	}
}
