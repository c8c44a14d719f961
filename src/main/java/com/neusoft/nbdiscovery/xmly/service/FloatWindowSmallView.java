/*
 * A small floating icon in its own window that the user can drag. A touch records where it began,
 * each move shifts the window with the finger, and a release without a drag swaps the icon for the
 * big window. setParams must be called before the first drag.
 */
package com.neusoft.nbdiscovery.xmly.service;

import android.content.Context;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.neusoft.nbdiscovery.R;

/**
 * Small floating icon shown over the app's other screens while the radio plays. It can be dragged
 * anywhere; a tap (no drag) swaps it for the big window with the player buttons.
 */
public class FloatWindowSmallView extends LinearLayout {

	/** 记录小悬浮窗的宽度 */
	public static int viewWidth;

	/** 记录小悬浮窗的高度 */
	public static int viewHeight;

	private final WindowManager windowManager;
	private final nb_Xmlyplay service;
	/**
	 * These are the params of the window this view sits in. They are rewritten on every move, and
	 * a move before setParams throws.
	 */
	private WindowManager.LayoutParams mParams;
	private float xDownInScreen, yDownInScreen, xInView, yInView;
	private boolean moved;

	public FloatWindowSmallView(Context context, nb_Xmlyplay mservice) {
		super(context);
		service = mservice;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		LayoutInflater.from(context).inflate(R.layout.nb_xmly_smllview, this);
		View view = findViewById(R.id.nb_xmly_smll);
		// Stores the child's declared layout size in the static fields shared by every instance.
		// The last view built sets the value.
		viewWidth = view.getLayoutParams().width;
		viewHeight = view.getLayoutParams().height;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xInView = event.getX();
			yInView = event.getY();
			xDownInScreen = event.getRawX();
			yDownInScreen = event.getRawY();
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			// A move beyond 10 pixels on either axis from the down point marks a drag, so slight
			// jitter still counts as a tap on release.
			if (Math.abs(event.getRawX() - xDownInScreen) > 10 || Math.abs(event.getRawY() - yDownInScreen) > 10) {
				moved = true;
			}
			// Subtracting the touch offset inside the view keeps the same spot of the icon under
			// the finger as the window follows.
			mParams.x = (int) (event.getRawX() - xInView);
			mParams.y = (int) (event.getRawY() - yInView);
			windowManager.updateViewLayout(this, mParams);
			break;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				openBigWindow();
			}
			break;
		default:
			break;
		}
		// Consuming every event, DOWN included, makes the later MOVE and UP events come to this
		// view.
		return true;
	}

	/** The window's params, moved while dragging. */
	public void setParams(WindowManager.LayoutParams params) {
		mParams = params;
	}

	private void openBigWindow() {
		Context context = getContext().getApplicationContext();
		// The small window is removed before the big one is created, so only one is shown. If a
		// service call throws RemoteException, it is only printed, and the big window stays shown
		// without that content.
		MyWindowManager.removeSmallWindow(context);
		MyWindowManager.createBigWindow(context, service);
		try {
			MyWindowManager.updataBigView(service.gets_url(), service.gets_title(), service.gets_name());
			MyWindowManager.updataBigView(service.getMusicstate());
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
