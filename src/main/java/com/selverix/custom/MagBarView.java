/*
 * Draws a vertical distance gauge. setDist stores a maximum and a remaining distance, and onDraw
 * uses the maximum to pick one of three background/foreground bitmap pairs and passes it to
 * drawBar. drawBar paints the full background, overlays the top part of the foreground in
 * proportion to remaining over maximum, and places the car icon at that boundary. The constructors
 * decode all seven bitmaps from drawable resources once.
 */
package com.selverix.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.syritro.navi.R;

public class MagBarView extends View {

	private Bitmap mCarBmp;
	private Bitmap mBackGround300;
	private Bitmap mForeGround300;
	private Bitmap mBackGround500;
	private Bitmap mForeGround500;
	private Bitmap mBackGround1000;
	private Bitmap mForeGround1000;
	
	/**
	 * onDraw uses this to pick the bitmap pair; only 300, 500 and 1000 draw anything, and any
	 * other value leaves the view blank.
	 */
	private int mMaxDist = 300;
	private int mRestDist = 0;

	public MagBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initMagBar();
	}

	public MagBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initMagBar();
	}
	
	public MagBarView(Context context) {
		super(context);
		initMagBar();
	}
	
	private void initMagBar() {
		mCarBmp = BitmapFactory.decodeResource(getResources(), R.drawable.tic_mag_car);
		mBackGround300 = BitmapFactory.decodeResource(getResources(), R.drawable.tic_mag_bg300);
		mForeGround300 = BitmapFactory.decodeResource(getResources(), R.drawable.tic_mag_fg300);
		mBackGround500 = BitmapFactory.decodeResource(getResources(), R.drawable.tic_mag_bg500);
		mForeGround500 = BitmapFactory.decodeResource(getResources(), R.drawable.tic_mag_fg500);
		mBackGround1000 = BitmapFactory.decodeResource(getResources(), R.drawable.tic_mag_bg1000);
		mForeGround1000 = BitmapFactory.decodeResource(getResources(), R.drawable.tic_mag_fg1000);
	}

	/**
	 * invalidate schedules onDraw, so the new values appear on the next frame.
	 */
	public void setDist(int maxDist, int restDist) {
		mMaxDist = maxDist;
		mRestDist = restDist;
		invalidate();
	}
	
	private void drawBar(Canvas canvas, Paint paint, Bitmap bitmapMaxDist, Bitmap bitmapRestDist) {
		canvas.drawBitmap(bitmapMaxDist, 0, 0, paint);
		int iMaxDistHeight = bitmapMaxDist.getHeight();
		// Integer arithmetic scales the remaining distance to pixel rows and truncates: a
		// background 200 pixels high with rest 150 and max 300 gives 200*150/300 = 100 rows.
		int iBarHeight = (iMaxDistHeight * mRestDist) / mMaxDist;
		
		// The same rectangle is used as source and destination, so the foreground is cut to its
		// top iBarHeight rows in place rather than scaled.
		Rect rect = new Rect(0, 0, bitmapRestDist.getWidth(), iBarHeight);
		canvas.drawBitmap(bitmapRestDist, rect, rect, paint);
		canvas.drawBitmap(mCarBmp, 0, iBarHeight, paint);

	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		
		// The replacement is written back into mMaxDist, so this draw and every later one use the
		// 500 pair until setDist is called again.
		if( mMaxDist == 0 ) {
			//防止除0错误
			mMaxDist = 500;
		}
		
		if (mMaxDist == 300) {
			drawBar(canvas, paint, mBackGround300, mForeGround300);
		} else if (mMaxDist == 500) {
			drawBar(canvas, paint, mBackGround500, mForeGround500);
		} else if (mMaxDist == 1000) {
			drawBar(canvas, paint, mBackGround1000, mForeGround1000);
		}
	}

}
