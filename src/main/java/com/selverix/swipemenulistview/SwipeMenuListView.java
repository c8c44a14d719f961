package com.selverix.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A ListView whose rows can be swiped sideways to show a menu of buttons. The menu of each row
 * comes from the SwipeMenuCreator, for the rows the adapter allows (BaseSwipListAdapter
 * .getSwipEnableByPosition). One menu is open at a time: a touch anywhere else closes it.
 */
public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		/**
		 * @return false to close the menu after the click, true to leave it open
		 */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	public interface OnSwipeListener {
		void onSwipeStart(int position);

		void onSwipeEnd(int position);
	}

	public interface OnMenuStateChangeListener {
		void onMenuOpen(int position);

		void onMenuClose(int position);
	}

	/**
	 * X: the gesture swipes a row. Y: it moved past the slop without qualifying, so the list keeps
	 * it. Either state holds until the next down.
	 */
	private static final int TOUCH_STATE_NONE = 0;
	private static final int TOUCH_STATE_X = 1;
	private static final int TOUCH_STATE_Y = 2;

	/** 1: a row swipes left and its menu shows at the right; -1: the other way round. */
	private int mDirection = 1;
	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	private OnSwipeListener mOnSwipeListener;
	private OnMenuStateChangeListener mOnMenuStateChangeListener;

	private int mTouchSlop;
	private float mDownX;
	private float mDownY;
	private int mTouchState;
	private SwipeMenuLayout mTouchView;
	/**
	 * The row whose menu a swipe last opened. It may have closed since, so isOpen is checked
	 * before use.
	 */
	private SwipeMenuLayout mOpenView;
	private boolean mIgnoreGesture;

	public SwipeMenuListView(Context context) {
		super(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The old rows go away with the old adapter, so the open row is forgotten.
		mOpenView = null;
		super.setAdapter(new SwipeMenuAdapter(this, adapter));
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	SwipeMenuCreator getMenuCreator() {
		return mMenuCreator;
	}

	public void setSwipeDirection(int direction) {
		mDirection = direction;
	}

	int getSwipeDirection() {
		return mDirection;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	public void setOnSwipeListener(OnSwipeListener listener) {
		mOnSwipeListener = listener;
	}

	public void setOnMenuStateChangeListener(OnMenuStateChangeListener listener) {
		mOnMenuStateChangeListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
			mTouchState = TOUCH_STATE_NONE;
			mIgnoreGesture = false;
			mTouchView = null;
			// Off any row, pointToPosition gives -1. getChildAt then gets an out-of-range index
			// and returns null, so mTouchView stays null.
			View child = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
			if (child instanceof SwipeMenuLayout) {
				mTouchView = (SwipeMenuLayout) child;
			}
			// With a menu open, a touch anywhere but on its buttons only closes it.
			if (mOpenView != null && mOpenView.isOpen()
					&& !(mTouchView == mOpenView && mOpenView.isOnMenu(mDownX))) {
				closeMenu(mOpenView);
				// Every event up to the next down is swallowed, so the closing touch does not also
				// click or scroll.
				mIgnoreGesture = true;
			}
		}
		if (mIgnoreGesture) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Once a move counts as a swipe, the list takes the events away from the row's child
		// views.
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && checkSwipeStart(ev)) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			if (checkSwipeStart(ev)) {
				// mDownX was reset when the swipe began. Multiplying by mDirection makes the
				// travel positive towards opening: with direction 1, a finger moving from 500 to
				// 400 gives 100.
				mTouchView.swipe((mDownX - ev.getX()) * mDirection);
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Only a swipe ends here; a tap or a vertical scroll is left to the ListView.
			if (mTouchState == TOUCH_STATE_X) {
				mTouchState = TOUCH_STATE_NONE;
				int position = mTouchView.getPosition();
				boolean open = mTouchView.finishSwipe();
				if (open) {
					mOpenView = mTouchView;
				}
				if (mOnSwipeListener != null) {
					mOnSwipeListener.onSwipeEnd(position);
				}
				if (mOnMenuStateChangeListener != null) {
					if (open) {
						mOnMenuStateChangeListener.onMenuOpen(position);
					} else {
						// onMenuClose fires after any swipe that ends closed, even one that
						// started closed.
						mOnMenuStateChangeListener.onMenuClose(position);
					}
				}
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * Decides, once the finger has moved past the touch slop, whether this gesture swipes the
	 * row (mostly sideways, on a row with a menu) or is left to the list. Returns whether the
	 * gesture is a swipe.
	 */
	private boolean checkSwipeStart(MotionEvent ev) {
		// The first decision holds for the rest of the gesture.
		if (mTouchState != TOUCH_STATE_NONE) {
			return mTouchState == TOUCH_STATE_X;
		}
		float dx = Math.abs(ev.getX() - mDownX);
		float dy = Math.abs(ev.getY() - mDownY);
		// The sideways travel must beat both the slop and the vertical travel. A row that cannot
		// swipe, or a touch off the rows, never starts a swipe.
		if (dx > mTouchSlop && dx > dy && mTouchView != null && mTouchView.canSwipe()) {
			mTouchState = TOUCH_STATE_X;
			// The swipe follows the finger from here, so the menu does not jump by the slop.
			mDownX = ev.getX();
			mTouchView.startSwipe();
			// The list drops the press and long-press it started for this row.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
			if (mOnSwipeListener != null) {
				mOnSwipeListener.onSwipeStart(mTouchView.getPosition());
			}
			return true;
		}
		// Once past the slop without qualifying, the gesture is locked to the list, so a later
		// sideways drift cannot turn it into a swipe.
		if (dx > mTouchSlop || dy > mTouchSlop) {
			mTouchState = TOUCH_STATE_Y;
		}
		return false;
	}

	void onMenuButtonClick(SwipeMenuLayout layout, int index) {
		boolean keepOpen = false;
		if (mOnMenuItemClickListener != null) {
			keepOpen = mOnMenuItemClickListener.onMenuItemClick(layout.getPosition(), layout.getMenu(), index);
		}
		// Only an open row is closed, so onMenuClose is not sent for a row that is already shut.
		if (!keepOpen && layout.isOpen()) {
			closeMenu(layout);
		}
	}

	private void closeMenu(SwipeMenuLayout layout) {
		layout.smoothCloseMenu();
		if (mOnMenuStateChangeListener != null) {
			mOnMenuStateChangeListener.onMenuClose(layout.getPosition());
		}
	}
}
