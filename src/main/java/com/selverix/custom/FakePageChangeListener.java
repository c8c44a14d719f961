/*
 * Turns ViewPager swipes into a left or right signal while keeping the pager on item 1. The first
 * scroll offset seen while the user drags is stored as the press offset, and later offsets
 * overwrite the scroll offset. On page selection the difference between the two picks the
 * direction that is reported to IScrollDirListener. Both offsets are then cleared to -1 and the
 * pager is sent back to item 1.
 */
package com.selverix.custom;

import android.support.v4.view.ViewPager;

import com.selverix.common.CLog;

public class FakePageChangeListener implements ViewPager.OnPageChangeListener {

	private static final String TAG = "OnFakePageChangeListener";
	public static final int SCROLL_DIR_NULL = 0;
	public static final int SCROLL_DIR_LEFT = 1;
	public static final int SCROLL_DIR_RIGHT = -1;
	private boolean mIsPress;
	/**
	 * -1 means unset; ViewPager offsets lie in [0, 1), so this marker never matches a real value.
	 */
	private float mPressOffset;
	private float mScrollOffset;
	private ViewPager mViewPager;
	/** 0 表示不动， 1 表示向左滑动， -1 表示向右滑动*/
	private int mSelectDir;
	private IScrollDirListener mIScrollDirListener = null;
	
	public interface IScrollDirListener {
		public abstract void onFakeViewPagerDir(int dir);
	}
	
	public FakePageChangeListener(ViewPager viewpager, IScrollDirListener scrollDir) {
		mIsPress = false;
		mPressOffset = -1;
		mScrollOffset = -1;
		mViewPager = viewpager;
		mIScrollDirListener = scrollDir;
		mSelectDir = SCROLL_DIR_NULL;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		switch( state ) {
			case ViewPager.SCROLL_STATE_DRAGGING : {
				mIsPress = true;
				break;
			}
			case ViewPager.SCROLL_STATE_SETTLING : {
				mIsPress = false;
				break;
			}
			case ViewPager.SCROLL_STATE_IDLE : {
				mIsPress = false;
				break;
			}
			default : {
				mIsPress = false;
				break;
			}
		}
		CLog.i(TAG, "onPageScrollStateChanged state = " + state + " mIsPress = " + mIsPress);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if( mIsPress ) {
			// Only the first offset of a drag is kept, and it stays until onPageSelected clears
			// it.
			if( mPressOffset == -1 ) {
				mPressOffset = positionOffset;
			}
		}
		
		if( mPressOffset != -1 ) {
			mScrollOffset = positionOffset;
		}
		CLog.i(TAG, "onPageScrolled mScrollOffset = " + mScrollOffset + " mPressOffset = " + mPressOffset + " diff = " + (mScrollOffset - mPressOffset));
	}

	@Override
	public void onPageSelected(int position) {
		mSelectDir = SCROLL_DIR_NULL;
		if( (mPressOffset != -1) && (mScrollOffset != -1) ) {
			float diff = mScrollOffset - mPressOffset;
			// A movement of 0.2 of a page or less reports nothing. A press of 0.05 and a last
			// offset of 0.6 give 0.55, which is left; a press of 0.95 and a last offset of 0.3
			// give -0.65, which is right.
			if( Math.abs(diff) > 0.2 ) {
				if( diff < 0 ) {	// 向右滑动
					mSelectDir = SCROLL_DIR_RIGHT;
				} else if( diff > 0 ) {	// 向左滑动
					mSelectDir = SCROLL_DIR_LEFT;
				}
			}
		}
		if( mIScrollDirListener != null && mSelectDir != SCROLL_DIR_NULL ) {
			mIScrollDirListener.onFakeViewPagerDir(mSelectDir);
		}
		CLog.i(TAG, "onPageSelected position = " + position + " mSelectDir = " + mSelectDir + " mPressOffset = " + mPressOffset + " mScrollOffset = " + mScrollOffset);
		// Because the offsets are cleared before setCurrentItem(1), any selection that call
		// reports finds both offsets at -1 and sends no direction.
		mPressOffset = -1;
		mScrollOffset = -1;
		mSelectDir = SCROLL_DIR_NULL;
		mViewPager.setCurrentItem(1);
	}
}
