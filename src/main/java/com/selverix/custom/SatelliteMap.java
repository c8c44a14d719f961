/*
 * A View that draws GPS satellites over a sky-plot bitmap. Each satellite gets a colour by
 * signal-to-noise ratio, a position from its azimuth and elevation around the plot center, and a
 * label with its PRN. setGpsSatellite stores the list reference and requests a redraw.
 */
package com.selverix.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.location.GpsSatellite;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class SatelliteMap extends View{

	
	
	private List<GpsSatellite> mGpsSatelliteList;
	
	public SatelliteMap(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SatelliteMap(Context context) {
		super(context);
	}
	
	public SatelliteMap(Context context, AttributeSet attrs){
		super(context,attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		Paint paint = new Paint();

		Bitmap bitmap = null;

		if (bitmap != null)
		{
			canvas.drawBitmap(bitmap, 0, 0, paint);
			
			if(mGpsSatelliteList != null){
				// The plot radius is half of the bitmap width minus 27; a width of 127 gives 50.
				int iHalfSize = (bitmap.getWidth() - 27)/2;
				int index = 0;
				for(GpsSatellite gs:mGpsSatelliteList){
					
					float azimuth = gs.getAzimuth();
					float elevation = gs.getElevation();
					float snr = gs.getSnr();
					float prn = gs.getPrn();
					index++;
					boolean used = gs.usedInFix();
					boolean almanac = gs.hasAlmanac();
					boolean ephemeris = gs.hasEphemeris();
					
					Bitmap gps = null;
					
					// SNR of 0 or less is gray, up to 10 is red, up to 20 is yellow, and above 20
					// is green; 15 gives yellow.
					if(snr <= 0.0f)
					{
						paint.setColor(Color.GRAY);
					}
					else if(snr <= 10.0f)
					{
						paint.setColor(Color.RED);
					}
					else if(snr <= 20.0f)
					{
						paint.setColor(Color.YELLOW);
					}
					else
					{
						paint.setColor(Color.GREEN);
					}
					int x = iHalfSize;
					int y = iHalfSize;
					
					// Azimuth is measured clockwise from up, and the distance from the center
					// grows with elevation/90. With a radius of 50, elevation 45 and azimuth 90,
					// the point is x 75, y 50.
					x += (int)(iHalfSize * elevation * Math.sin(azimuth * Math.PI / 180) / 90);
					y -= (int)(iHalfSize * elevation * Math.cos(azimuth * Math.PI / 180) / 90);
					int iWidth = gps.getWidth();
					int iHeight = gps.getHeight();
					canvas.drawBitmap(gps, x - iWidth / 2, y - iHeight / 2, paint);
					paint.setTextSize(10.0f);
					paint.setColor(Color.WHITE);
					// The label moves left about 3 pixels per digit to center it: PRN 7 gives 3,
					// 24 gives 6 and 120 gives 9.
					int dx = 3;
					if(prn < 10.0f){
						dx = 3;
					}else if(prn < 100.0f){
						dx = 6;
					}else{
						dx = 9;
					}
					
					canvas.drawText(String.valueOf((int)prn), x - dx, y + 3, paint);
				}
			}
		}
	}
	
	public void setGpsSatellite(List<GpsSatellite> gpslist){
		mGpsSatelliteList = gpslist;
		this.invalidate();
	}
}
