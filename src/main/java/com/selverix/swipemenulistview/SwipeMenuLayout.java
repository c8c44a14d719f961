package com.selverix.swipemenulistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.List;

/**
 * One row of a SwipeMenuListView: the adapter's own row view, with the row's menu buttons laid
 * out just past its edge (right edge for direction 1, left edge otherwise). Opening the menu
 * scrolls the row sideways by the menu's width so the buttons come into view.
 */
class SwipeMenuLayout extends FrameLayout {

	private static final int ANIM_DURATION = 200;

	private SwipeMenuListView mListView;
	private View mContentView;
	private LinearLayout mMenuView;
	private SwipeMenu mMenu;
	private Scroller mScroller;
	private int mPosition;
	private boolean mSwipeEnable;
	/** How far the menu is shown, from 0 (closed) to the menu width (open). */
	private int mOffset;
	/**
	 * mOffset at the moment the current swipe began; swipe adds the finger's travel to it.
	 */
	private int mDownOffset;

	public SwipeMenuLayout(SwipeMenuListView listView, View contentView) {
		super(listView.getContext());
		mListView = listView;
		mContentView = contentView;
		mScroller = new Scroller(getContext());
		setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		ViewGroup.LayoutParams lp = contentView.getLayoutParams();
		// A fixed height from the row's own layout params is kept. MATCH_PARENT and WRAP_CONTENT
		// (both negative) become WRAP_CONTENT.
		int height = (lp != null && lp.height >= 0) ? lp.height : LayoutParams.WRAP_CONTENT;
		addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, height));

		mMenuView = new LinearLayout(getContext());
		mMenuView.setOrientation(LinearLayout.HORIZONTAL);
		// The menu's height is set exactly to the row's height in onMeasure.
		addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	public View getContentView() {
		return mContentView;
	}

	public SwipeMenu getMenu() {
		return mMenu;
	}

	public int getPosition() {
		return mPosition;
	}

	/**
	 * Binds the row to a position and its menu; a recycled row starts closed.
	 */
	public void bind(int position, SwipeMenu menu, boolean swipeEnable) {
		mPosition = position;
		mMenu = menu;
		mSwipeEnable = swipeEnable;
		// Old buttons are removed first, because a recycled layout still holds the previous row's
		// buttons.
		mMenuView.removeAllViews();
		List<SwipeMenuItem> items = menu.getMenuItems();
		for (int i = 0; i < items.size(); i++) {
			SwipeMenuItem item = items.get(i);
			ImageView button = new ImageView(getContext());
			button.setBackgroundDrawable(item.getBackground());
			if (item.getIcon() != null) {
				button.setImageDrawable(item.getIcon());
			}
			button.setScaleType(ImageView.ScaleType.CENTER);
			// index is the item's place in the menu list, which is the index handed to
			// OnMenuItemClickListener.
			final int index = i;
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mListView.onMenuButtonClick(SwipeMenuLayout.this, index);
				}
			});
			mMenuView.addView(button, new LinearLayout.LayoutParams(item.getWidth(),
					LinearLayout.LayoutParams.MATCH_PARENT));
		}
		// Stops any open or close animation left from the previous position before snapping shut.
		mScroller.forceFinished(true);
		setOffset(0);
	}

	public boolean canSwipe() {
		// A row with no buttons cannot be swiped, even if the adapter allows it.
		return mSwipeEnable && mMenuView.getChildCount() > 0;
	}

	public boolean isOpen() {
		return mOffset > 0;
	}

	/** Whether x, in the list's coordinates, falls on the shown part of the menu. */
	public boolean isOnMenu(float x) {
		// getLeft turns the list x into row coordinates. E.g. direction 1, width 1080 and offset
		// 300: an x of 780 or more is on the menu.
		float rowX = x - getLeft();
		if (mListView.getSwipeDirection() > 0) {
			return rowX >= getWidth() - mOffset;
		}
		return rowX < mOffset;
	}

	public void startSwipe() {
		mScroller.forceFinished(true);
		mDownOffset = mOffset;
	}

	/**
	 * Follows the finger: dx is how far it moved towards opening since startSwipe.
	 */
	public void swipe(float dx) {
		int offset = mDownOffset + (int) dx;
		// Clamped to 0..menu width, so the row never scrolls past its buttons or the wrong way.
		// E.g. a start of 100 plus dx 250 on a 300 px menu gives 300.
		setOffset(Math.max(0, Math.min(offset, mMenuView.getWidth())));
	}

	/**
	 * Ends a swipe: opens the menu when more than half of it shows, else closes it.
	 * Returns whether the menu ends open.
	 */
	public boolean finishSwipe() {
		// E.g. with a 300 px menu, offset 151 opens and 150 closes.
		if (mOffset > mMenuView.getWidth() / 2) {
			smoothOpenMenu();
			return true;
		}
		smoothCloseMenu();
		return false;
	}

	public void smoothOpenMenu() {
		smoothTo(mMenuView.getWidth());
	}

	public void smoothCloseMenu() {
		smoothTo(0);
	}

	private void smoothTo(int offset) {
		mScroller.forceFinished(true);
		// The animation starts from the current offset; computeScroll applies each step.
		mScroller.startScroll(mOffset, 0, offset - mOffset, 0, ANIM_DURATION);
		// The target is kept at once, so the row counts as open or closed from now on.
		mOffset = offset;
		invalidate();
	}

	private void setOffset(int offset) {
		mOffset = offset;
		// A positive scroll shifts the content left, bringing in the right-hand menu for direction
		// 1. A negative scroll brings in the left-hand menu.
		scrollTo(mListView.getSwipeDirection() > 0 ? offset : -offset, 0);
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
			int x = mScroller.getCurrX();
			// The scroller works in unsigned offsets, so the direction's sign is applied here, as
			// in setOffset.
			scrollTo(mListView.getSwipeDirection() > 0 ? x : -x, 0);
			postInvalidate();
		}
	}

	/**
	 * The row is as big as its content; the menu buttons take the row's height and their own
	 * widths.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChild(mContentView, widthMeasureSpec, heightMeasureSpec);
		int width = resolveSize(mContentView.getMeasuredWidth(), widthMeasureSpec);
		int height = resolveSize(mContentView.getMeasuredHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		// An UNSPECIFIED width lets the buttons' own widths add up to the menu width. The exact
		// height makes each button fill the row.
		mMenuView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int width = right - left;
		int height = bottom - top;
		int menuWidth = mMenuView.getMeasuredWidth();
		// The content fills the row, and the menu sits outside the row's bounds until it is
		// scrolled in.
		mContentView.layout(0, 0, width, height);
		if (mListView.getSwipeDirection() > 0) {
			mMenuView.layout(width, 0, width + menuWidth, height);
		} else {
			mMenuView.layout(-menuWidth, 0, 0, height);
		}
	}
}
