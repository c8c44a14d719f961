/*
 * Draws one satellite's signal strength as a vertical bar for a GPS status display. setSatellite
 * stores the satellite and invalidates the view, and onDraw reads it on each pass: first a gray
 * background box, then a bar filled in proportion to SNR, the SNR value inside the bar and the PRN
 * number below it. With no satellite set, only the gray box appears.
 */
package com.selverix.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.location.GpsSatellite;
import android.util.AttributeSet;
import android.view.View;

import com.syritro.navi.R;

/**
* gps信号强度view
*/

public class SatelliteSNR extends View {
	
	/**
	 * Null until setSatellite is called; onDraw reads it on every redraw.
	 */
	private GpsSatellite mSatellite;
	private Paint mPaint;
	
	public SatelliteSNR(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		mPaint = new Paint();
	}
	
	public SatelliteSNR(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mPaint = new Paint();
	}
	
	public SatelliteSNR(Context context) {
		super(context);
		
		mPaint = new Paint();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// These are positions within the parent, so r - l and b - t give this view's width and
		// height.
		int l = getLeft();
		int t = getTop();
		int r = getRight();
		int b = getBottom();
		
		// The bottom 50 pixels are kept free so the PRN label can be drawn below the bar at b - t +
		// 15.
		b -= 50;
		
		// The box starts at the view's own origin and leaves 10 pixels free on the right as a gap
		// between neighbouring bars.
		RectF rect = new RectF(0, 0, r - l - 10, b - t);
		Paint p = new Paint();
		
		mPaint.setColor(Color.GRAY);
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawRect(rect, mPaint);
		
		if(mSatellite != null) {
			float snr = mSatellite.getSnr();
			float prn = mSatellite.getPrn();
			mSatellite.hasEphemeris();
			boolean use = mSatellite.usedInFix();
			
			// An SNR of 50 or more fills the whole bar.
			if (snr > 50) snr = 50;
			
			// For example, a 200-pixel bar with SNR 25 gives a height of 100, so the filled rect
			// starts halfway down.
			float height = (snr / 50.f ) * (b - t);
			
			RectF snrRect = new RectF(rect);
			snrRect.top += (b - t) - height;
			
			p.setColor(0xffe87400);
			if(snr <= 0) {
				p.setColor(Color.GRAY);
			} else if(snr <= 10) {
				p.setColor(Color.RED);
			} else if(snr <= 20) {
				p.setColor(Color.YELLOW);
			} else {
				p.setColor(Color.GREEN);
			}
			
			// A satellite used in the current position fix is drawn blue; any other satellite gets
			// the brownness color.
			if(use) {
				p.setColor(getResources().getColor(R.color.gps_blue));
			} else {
				p.setColor(getResources().getColor(R.color.gps_brownness));
			}
			
			canvas.drawRect(snrRect, p);
			
			p.setTextSize(20);
			p.setColor(Color.RED);
			int px = 0;
			// Single-digit values get a larger x offset so the text sits near the center; with a
			// width of 60, one digit starts at 22 and two digits at 15.
			if(snr < 10){
				px = (r - l - 15)/2;
			}else{
				px = (r - l - 30)/2;
			}
			canvas.drawText(String.valueOf((int)snr), px, (b - t)/2, p);
			
			if(prn < 10){
				px = (r - l - 15)/2;
			}else{
				px = (r - l - 30)/2;
			}
			
			p.setTextSize(20);
			p.setColor(Color.WHITE);
			canvas.drawText(String.valueOf((int)prn), px, b - t + 15, p);
			
		}
	}
	
	/**
	 * 传入要显示的卫星
	 * @param l
	 */
	public void setSatellite(final GpsSatellite l) {
		mSatellite = l;
		invalidate();
	}

}
