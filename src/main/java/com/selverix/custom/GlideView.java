/*
 * A LinearLayout that follows horizontal drags. Touch events go to a GestureDetector whose
 * listener shifts the view's x on scroll, while fling and long press only log. The listener keeps
 * its own running x, read from the view once when init creates the detector.
 */
package com.selverix.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class GlideView extends LinearLayout {
	
	public static interface IGlideListener {
		/**
		 * 滑动结束
		 */
		public abstract void glideFinish(int position);
	}
	
	private GestureDetector mGestureDetector;
	private float mStandX;
	private GlideView mGlideView;
	
	private int mPosition;
	private IGlideListener mGlideListener;
	
	float mPrveX;
	float mMoveX;
	float mViewX;
	boolean mIsGlideEnd;

	public GlideView(Context context) {
		super(context);
		
		init(context);
	}

	public GlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public GlideView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	private void init(Context context) {
		mStandX = 0;
		mPosition = 0;
		mGlideView = this;
		mGestureDetector = new GestureDetector(context, new GlideGestureDetecotr(context));
		mGestureDetector.setIsLongpressEnabled(true);
		mStandX = mGlideView.getX();
	}
	
	/**
	 * Its mMoveX and mViewX fields hide the outer class's fields of the same names.
	 */
	private class GlideGestureDetecotr extends GestureDetector.SimpleOnGestureListener {
		
		private Context mContext;
		private float mMoveX;
		private float mViewX;
		public GlideGestureDetecotr() {}
		
		public GlideGestureDetecotr(Context ctx) {
			mContext = ctx;
			mViewX = mGlideView.getX();
		}
		
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// GestureDetector gives distanceX as the previous x minus the current x, so only
			// scroll steps where that is positive move the view, each adding its distance to the
			// running x.
			if( distanceX > 0 ) {
				mViewX += distanceX;
				mGlideView.setX(mViewX);
			}
			super.onScroll(e1, e2, distanceX, distanceY);
			return true;
		}
		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {
		}

		@Override
		public void onLongPress(MotionEvent e) {
			Log.e("在哪里？", "onLongPress");
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			Log.e("在哪里？", "onFling");
			return false;
		}

		/**
		 * Returning true on the down event keeps the gesture's following move events coming to
		 * this view.
		 */
		@Override
		public boolean onDown(MotionEvent e) {
			mMoveX = e.getX();
			super.onDown(e);
			return true;
		}
	}
	
	public void setPosition(final int position) {
		mPosition = position;
	}
	
	public void setGlideListener(IGlideListener listener) {
		mGlideListener = listener;
	}
	
	/**
	 * The touch event is passed to mGestureDetector, which runs the gesture callbacks above.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Falls back to LinearLayout's handling when the detector does not consume the event.
		return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
	}
}
