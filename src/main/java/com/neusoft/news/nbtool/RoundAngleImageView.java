/*
 * Each draw rebuilds a rounded-rectangle path over the whole view and clips the canvas to it
 * before the normal ImageView drawing. roundWidth is the horizontal radius and roundHeight the
 * vertical radius of every corner.
 */
package com.neusoft.news.nbtool;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.neusoft.nbdiscovery.R;

/**
 * ImageView with rounded corners; the corner radii come from the roundWidth/roundHeight
 * attributes (5 pixels when not set).
 */
public class RoundAngleImageView extends ImageView {

	private int roundWidth = 5;
	private int roundHeight = 5;
	/**
	 * Path and rect are reused on every draw, so onDraw allocates nothing.
	 */
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();

	public RoundAngleImageView(Context context) {
		super(context);
	}

	public RoundAngleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundAngleImageView);
		// Dimension attributes are converted to pixels, while the default of 5 is used unchanged
		// as pixels.
		roundWidth = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundWidth, roundWidth);
		roundHeight = a.getDimensionPixelSize(R.styleable.RoundAngleImageView_roundHeight, roundHeight);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Rebuilt on every draw from the current size, so a resized view gets correct corners.
		mRect.set(0, 0, getWidth(), getHeight());
		mPath.reset();
		mPath.addRoundRect(mRect, roundWidth, roundHeight, Path.Direction.CW);
		// Saving before the clip and restoring after it keeps the clip limited to this view's own
		// drawing.
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
