/*
 * A View that draws one POI icon, filled by NaviMap into a reused 24x24 ARGB_8888 bitmap chosen by
 * kind code and image kind. Only the AttributeSet constructor allocates the bitmap and sets a
 * default kind, so a view built another way draws as a plain View until it has a bitmap.
 */
package com.selverix.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.selverix.common.CLog;
import com.selverix.jni.NaviMap;

public class ResIcon extends View{

	private static final String TAG = "ResIcon";
	
	
	private int mPoiKindCode = 0;
	private int mImgKind = 255;
	private Bitmap mBitmap = null;
	
	public ResIcon(Context context) {
		super(context);
	}
	
	public ResIcon(Context context, AttributeSet attrs){
		super(context,attrs);
		mPoiKindCode = 0x840;
		mImgKind = 2;
		mBitmap = Bitmap.createBitmap(24, 24, Bitmap.Config.ARGB_8888);
	}
	
	public ResIcon(Context context, AttributeSet attrs, int defStyle){
		super(context,attrs,defStyle);
	}
	
	public void setResKind(int poikindcode,int imgKind){
		mPoiKindCode = poikindcode;
		mImgKind = imgKind;
		this.invalidate();
	}
	

	@Override
	protected void onDraw(Canvas canvas){
		// A kind code of 0 or an image kind of 255 means there is nothing to draw.
		if(mPoiKindCode == 0 || mImgKind == 255 ||
				mBitmap == null)
		{
			super.onDraw(canvas);
			return;
		}
		
		if(mPoiKindCode == 0x6840)
		{
			
			// The substitute is written to the field, so later draws use 0x5020 without checking
			// again.
			mPoiKindCode =0x5020;
		}
		// Clears the reused bitmap before the native fill, so no part of the previous icon stays
		// visible.
		mBitmap.eraseColor(0x25282F);
		NaviMap.getInstance().getPoiIconBitmap(mPoiKindCode, mImgKind,mBitmap);
		
		if(mBitmap != null){
			canvas.drawBitmap(mBitmap, 0, 0, null);
		}else{
			CLog.i(TAG,"mBitmap = null!!");
		}
	}
	
}
