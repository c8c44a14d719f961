package com.selverix.custom;

import android.support.v4.view.ViewPager;

import com.selverix.itface.IWelcomeCloseListener;

/**
 * Closes the welcome guide when the pager reaches its last page, the transparent one of
 * WelcomePagerAdapter, so swiping past the last picture shows the screen beneath.
 */
public class WelcomePageChangeListener implements ViewPager.OnPageChangeListener {

	/** The last, transparent page of WelcomePagerAdapter (WELCOME_PAGE_COUNT - 1). */
	private static final int WELCOME_LAST_PAGE = 3;
	/**
	 * Stays null until setWelcomeCloseListener is called; until then, reaching the last page
	 * closes nothing.
	 */
	private IWelcomeCloseListener mWelcomeCloseListener = null;

	public void setWelcomeCloseListener(IWelcomeCloseListener listener) {
		mWelcomeCloseListener = listener;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// This fires each time the last page is selected, so paging away and back can call
		// welcomeClose again.
		if (position == WELCOME_LAST_PAGE && mWelcomeCloseListener != null) {
			mWelcomeCloseListener.welcomeClose();
		}
	}
}
