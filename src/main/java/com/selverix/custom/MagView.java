/*
 * Shows a bitmap supplied by NaviMagView. A fixed-size RGB_565 buffer is allocated once from the
 * sizes held in Depot. Each onDraw asks NaviMagView to fill that buffer and then draws it at the
 * top-left corner, and showMagView requests that redraw.
 */
package com.selverix.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.selverix.common.Depot;
import com.selverix.jni.NaviMagView;

public class MagView extends View{
	
	private static final String TAG = "MagView";
	private Bitmap mMagBmp;
	
	public MagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	public MagView(Context context) {
		super(context);
		init(context);
	}
	

	private void init(Context context) {
		mMagBmp = null;
		
		int width = Depot.getInstance().getMagWidth();
		int height = Depot.getInstance().getMagHeight();
		mMagBmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// An invisible view skips the native fill entirely.
		if( this.getVisibility() != View.VISIBLE ) {
			return;
		}
		
		NaviMagView.getInstance().getBitmap(mMagBmp);
		canvas.drawBitmap(mMagBmp, 0, 0, null);
	}
	
	public void showMagView() {
		invalidate();
	}
}
