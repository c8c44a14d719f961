package com.selverix.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One button of a SwipeMenu: its width in pixels, its background and an optional icon.
 */
public class SwipeMenuItem {

	private Context mContext;
	/**
	 * Width in pixels. It is 0 unless set, which gives a button with no width.
	 */
	private int mWidth;
	private Drawable mBackground;
	/**
	 * May stay null; the button then shows only its background.
	 */
	private Drawable mIcon;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public int getWidth() {
		return mWidth;
	}

	public void setWidth(int width) {
		mWidth = width;
	}

	public Drawable getBackground() {
		return mBackground;
	}

	public void setBackground(Drawable background) {
		mBackground = background;
	}

	public void setBackground(int resId) {
		mBackground = mContext.getResources().getDrawable(resId);
	}

	public Drawable getIcon() {
		return mIcon;
	}

	public void setIcon(int resId) {
		mIcon = mContext.getResources().getDrawable(resId);
	}
}
