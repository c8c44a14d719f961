package com.selverix.swipemenulistview;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons a row shows when swiped open, in the order they are added; a button's index in
 * this list is the index handed to OnMenuItemClickListener.
 */
public class SwipeMenu {

	private Context mContext;
	/**
	 * Kept in insertion order. bind turns each item into a button, and an empty list leaves the
	 * row unswipeable (see canSwipe).
	 */
	private List<SwipeMenuItem> mItems = new ArrayList<SwipeMenuItem>();

	public SwipeMenu(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public void addMenuItem(SwipeMenuItem item) {
		mItems.add(item);
	}

	public List<SwipeMenuItem> getMenuItems() {
		return mItems;
	}
}
