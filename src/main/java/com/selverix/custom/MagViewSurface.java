/*
 * Renders NaviMagView's bitmap onto a SurfaceView. The view registers itself as its holder's
 * callback. surfaceCreated allocates an RGB_565 buffer the size of the view and posts a draw
 * message, and the handler then calls drawMagView to fill the buffer natively and post it to the
 * surface. showMagView runs the same drawing at once on the calling thread instead.
 */
package com.selverix.custom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.selverix.common.CLog;
import com.selverix.jni.NaviMagView;

public class MagViewSurface extends SurfaceView implements SurfaceHolder.Callback{

	private static final String TAG = "MagViewSurface";
	private SurfaceHolder mSfHolder;
	private Bitmap mMagBmp;
	protected static final int DRAW_MAG_VIEW = 1;
	
	public MagViewSurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHolder();
	}

	public MagViewSurface(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setHolder();
	}
	
	public MagViewSurface(Context context) {
		super(context);
		setHolder();
	}

	private void setHolder() {
		mSfHolder = getHolder();
		mSfHolder.addCallback(this);
	}
	
	private void drawMagView() {
		// Returning before lockCanvas means no canvas is held while the native side is not ready.
		if (!NaviMagView.getInstance().isReady(false))
        {
            return;
        }
        Canvas c = null;
        try {
            synchronized (mSfHolder) {
                c = mSfHolder.lockCanvas();
                if( mMagBmp != null ) {
                	NaviMagView.getInstance().getBitmap(mMagBmp);
                	c.drawBitmap(mMagBmp, 0.0f, 0.0f, null);
                }
            }

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Any locked canvas is posted even if filling or drawing threw, so the surface is not
			// left locked.
			if (c != null) {
                mSfHolder.unlockCanvasAndPost(c);
            }
		}
	}
	
	/**
	 * Built without a looper argument, so it delivers on the looper of the thread that constructs
	 * the view; updateMagView therefore draws on that thread whoever calls it.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DRAW_MAG_VIEW:
				drawMagView();
				break;
			}
		};
	};
	
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		CLog.i(TAG, "surfaceCreated");
		// The buffer keeps the size the view had when the surface was created, because
		// surfaceChanged does not resize it.
		if( mMagBmp == null ) {
	        mMagBmp = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.RGB_565);
		}
		updateMagView();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		CLog.i(TAG, "surfaceChanged");
		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		CLog.i(TAG, "surfaceDestroyed");
		
		if( mMagBmp != null ) {
			// With the buffer dropped, the next surfaceCreated allocates one at the size the view
			// has then, and drawMagView skips drawing while the buffer is null.
			mMagBmp = null;
		}
	}

	public void updateMagView() {
		
		Message msg = Message.obtain();
		msg.what = DRAW_MAG_VIEW;
		mHandler.sendMessage(msg);
	}
	
	public SurfaceHolder getSfHolder() {
		return mSfHolder;
	}

	public void showMagView() {
		drawMagView();
	}

}
