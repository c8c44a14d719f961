/*
 * Draws a grey ring with a progress arc and centred percentage text, sized to the smaller side of
 * the view. Progress is kept between 0 and mMax, and mMax stays positive, so onDraw never divides
 * by zero. The synchronized setters post a redraw and may be called from any thread.
 */
package com.selverix.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条: a ring whose arc grows clockwise from the top with the progress, and the
 * percentage written in its middle.
 */
public class RoundProgressBar extends View {

	private Paint mPaint;
	private RectF mOval = new RectF();
	private int mMax = 100;
	private int mProgress = 0;
	private int mRoundWidth;
	private int mTextSize;
	private int mRoundColor = Color.GRAY;
	private int mProgressColor = 0xff2b9cf2;
	private int mTextColor = Color.WHITE;

	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RoundProgressBar(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Sizes in dp are turned into px with rounding; at density 2 the ring is 6 px wide and the
		// text 24 px.
		mRoundWidth = (int) (3 * density + 0.5f);
		mTextSize = (int) (12 * density + 0.5f);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The ring is drawn on the middle of the stroke, so half the width is kept inside the view.
		float radius = Math.min(cx, cy) - mRoundWidth / 2f;

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mRoundWidth);
		mPaint.setColor(mRoundColor);
		canvas.drawCircle(cx, cy, radius, mPaint);

		mPaint.setColor(mProgressColor);
		mOval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// Starts at -90 degrees, the top; for example, progress 30 of 100 sweeps 108 degrees.
		canvas.drawArc(mOval, -90, 360f * mProgress / mMax, false, mPaint);

		// e.g. progress 50 of max 200 shows "25%"
		String text = (int) (100f * mProgress / mMax) + "%";
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setStrokeWidth(0);
		mPaint.setColor(mTextColor);
		mPaint.setTextSize(mTextSize);
		float textWidth = mPaint.measureText(text);
		// Ascent is negative, so subtracting half of descent plus ascent moves the baseline down
		// and centres the text vertically.
		canvas.drawText(text, cx - textWidth / 2, cy - (mPaint.descent() + mPaint.ascent()) / 2, mPaint);
	}

	public synchronized int getMax() {
		return mMax;
	}

	public synchronized void setMax(int max) {
		// A max of 0 or below is ignored; progress above a smaller max is cut down to it.
		if (max > 0) {
			mMax = max;
		}
		if (mProgress > mMax) {
			mProgress = mMax;
		}
		postInvalidate();
	}

	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			progress = 0;
		}
		if (progress > mMax) {
			progress = mMax;
		}
		mProgress = progress;
		postInvalidate();
	}

	/**
	 * Uses invalidate, so unlike the synchronized setters this must run on the UI thread.
	 */
	public void setRoundWidth(int roundWidth) {
		mRoundWidth = roundWidth;
		invalidate();
	}

	public void setTextSize(int textSize) {
		mTextSize = textSize;
		invalidate();
	}
}
