/*
 * Lays out lanes left to right in a view of fixed height. setLaneData stores the lane array and
 * the recommended lane kind, sizes the view from the lane count and the width of the first
 * direction bitmap, and asks for a redraw. onDraw walks the lanes and, for each lane, counts the
 * directions it allows other than the one matching the recommended kind. It then moves the x
 * position past one icon plus padding and places a vertical-line bitmap between neighbouring
 * lanes.
 */
package com.selverix.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.selverix.domain.LaneData;

/**
 * 车道信息面板
 */
@SuppressLint("WrongCall")
public class LaneView extends View {

	private static final int PIC_WIDTH = 40;	// 车道信息图片
	private static final int PIC_HEIGHT = 50;	// 车道信息图片
	private static final int PADDING_WIDTH = 10;	// 宽度
	private static final int PADDINT_HEIGHT = 7;	// 头部(上面）空余
	private static final int DIR_MAX = 12;	// 车道信息最大数
	private static final String TAG = "LaneView";
	
	private LaneData[] mLaneDataArray;	// 保存车道信息
	private int mRecomLaneKind;		// 推荐车道
	private Bitmap mBitmapVLine;	// 竖线
	private Bitmap[] mBitmapDirArray = new Bitmap[DIR_MAX];	// 图片
	private int mLaneNum;

	public LaneView(Context context) {
		super(context);
		init();
	}

	public LaneView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public LaneView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
	}


	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// With no lanes, the measured size is zero. Android requires setMeasuredDimension in
		// onMeasure.
		if( mLaneDataArray == null || mLaneDataArray.length == 0 ) {
			setMeasuredDimension(0, 0);
			return;
		}
		mLaneNum = mLaneDataArray.length;
		// The width is one slot per lane (the first direction bitmap's width plus padding) plus
		// padding on both sides, so a 40-pixel bitmap and 3 lanes give (40 + 10) * 3 + 20 = 170;
		// the height is fixed at 60.
		setMeasuredDimension((mBitmapDirArray[0].getWidth() + PADDING_WIDTH) * mLaneNum + PADDING_WIDTH * 2, 60);
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if( mLaneDataArray == null || mLaneDataArray.length == 0 || mLaneNum == 0 ) {
			return;
		}
		int paddingLeft = PADDING_WIDTH;
		int paddingTop = PADDINT_HEIGHT;
		int setLeft = 5;

		Paint paint = new Paint();
		for( int i = 0; i < mLaneDataArray.length; i++ ) {
			boolean hasRecomLane = false;
			Bitmap recomLaneBmp = null;
			Bitmap[] bits = new Bitmap[8];
			// Each direction pairs with a kind number below (1 straight, 2 behind, 3 left-ahead, 4
			// left, 5 left-behind, 6 right-ahead, 7 right, 8 right-behind) and is not counted when
			// the recommended kind equals its number.
			int count = 0;
			// 统计非推荐车道的方向数
			if( mLaneDataArray[i].isLeftAhead() && mRecomLaneKind != 3 ) {
				count ++;
			}
			if( mLaneDataArray[i].isLeft() && mRecomLaneKind != 4 ) {
				count ++;
			}
			if( mLaneDataArray[i].isLeftBehind() && mRecomLaneKind != 5 ) {
				count ++;
			}
			if( mLaneDataArray[i].isRightBehind() && mRecomLaneKind != 8 ) {
				count ++;
			}
			if( mLaneDataArray[i].isRight() && mRecomLaneKind != 7 ) {
				count ++;
			}
			if( mLaneDataArray[i].isRightAheand() && mRecomLaneKind != 6 ) {
				count ++;
			}
			if( mLaneDataArray[i].isStraight() && mRecomLaneKind != 1 ) {
				count ++;
			}
			// Whether or not other directions are also set, behind is counted only when the kind
			// is not 2.
			if( mLaneDataArray[i].isBehind() ) {
				boolean flag = false;
				if( mLaneDataArray[i].isLeftAhead()
					|| mLaneDataArray[i].isLeft() || mLaneDataArray[i].isLeftBehind()
					|| mLaneDataArray[i].isStraight() || mLaneDataArray[i].isRightBehind()
					|| mLaneDataArray[i].isRight() || mLaneDataArray[i].isRightAheand()) {
					flag = true;
				}
				if( flag ) { // 有2个或者2个车道信息以上
					if( mRecomLaneKind != 2 ) {
						count ++;
					}
				} else if( mRecomLaneKind != 2 ) {
					count ++;
				}
			}
			
			// A lane with nothing counted still takes one slot, so every lane moves the x position
			// forward.
			if(count == 0 && count < bits.length  && hasRecomLane == false) {
				count ++;
			}
			
			for( int j = 0; j < count; j++ ) {
				canvas.drawBitmap(bits[j], setLeft + paddingLeft, paddingTop, paint);
			}
			if( hasRecomLane == true ) {
				canvas.drawBitmap(recomLaneBmp, setLeft + paddingLeft, paddingTop, paint);
			}
			
			// The step moves past one icon and its padding, and dirCenter centres the separator on
			// the icon; a 50-pixel icon and a 30-pixel line give 7 + 10 = 17.
			int dirCenter = 0;
			if( count > 0 ) {
				setLeft += bits[0].getWidth() + paddingLeft;
				dirCenter = paddingTop +  (bits[0].getHeight() - mBitmapVLine.getHeight()) / 2;
			} else if( hasRecomLane ) {
				setLeft += recomLaneBmp.getWidth() + paddingLeft;
				dirCenter = paddingTop +  (recomLaneBmp.getHeight() - mBitmapVLine.getHeight()) / 2;
			}
			// Separators go only between lanes, with none after the last one.
			if( i + 1 < mLaneDataArray.length ) {
				canvas.drawBitmap(mBitmapVLine, setLeft + 5, dirCenter, paint);
			}
			
			// Each lane's bitmaps are recycled right after they are drawn.
			for( int j = 0; j < count; j++ ) {
				if( bits[j] != null && !bits[j].isRecycled() ) {
					bits[j].recycle();
					bits[j] = null;
				}
			}
			if( hasRecomLane == true && !recomLaneBmp.isRecycled() ) {
				recomLaneBmp.recycle();
			}
		}
	}

	@Override
	public void setVisibility(int visibility) {
		// Zeroing the lane count makes onDraw return early until onMeasure or setLaneData counts
		// the lanes again.
		if( visibility == View.GONE ) {
			mLaneNum = 0;
		}
		super.setVisibility(visibility);
	}
	
	/**
	 * Stores the lanes, measures with the same width formula as onMeasure, then redraws; laneData
	 * must not be null, because its length is read at once.
	 */
	public void setLaneData(LaneData[] laneData, int recomLane) {
		mLaneDataArray = laneData;
		mRecomLaneKind = recomLane;
		mLaneNum = mLaneDataArray.length;
		int width = (mBitmapDirArray[0].getWidth() + PADDING_WIDTH) * mLaneNum + PADDING_WIDTH * 2;
		int height = 60;
		measure(width, height);
		invalidate();
	}
}
