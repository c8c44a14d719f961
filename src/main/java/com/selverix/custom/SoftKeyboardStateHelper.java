package com.selverix.custom;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

/**
 * Tells when the soft keyboard opens or closes, judged on each layout of the root view from how
 * much of the window the visible frame has lost.
 */
public class SoftKeyboardStateHelper implements ViewTreeObserver.OnGlobalLayoutListener {

	public interface SoftKeyboardStateListener {
		void onSoftKeyboardOpened(int keyboardHeightInPx);

		void onSoftKeyboardClosed();
	}

	/** A loss of more than this many dp is taken for a keyboard rather than a status bar. */
	private static final int KEYBOARD_MIN_HEIGHT_DP = 100;

	private final List<SoftKeyboardStateListener> mListeners = new LinkedList<SoftKeyboardStateListener>();
	private final View mActivityRootView;
	private boolean mIsSoftKeyboardOpened = false;

	public SoftKeyboardStateHelper(View activityRootView) {
		mActivityRootView = activityRootView;
		// Registered once, here; each layout of the root view runs onGlobalLayout.
		mActivityRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@Override
	public void onGlobalLayout() {
		Rect r = new Rect();
		mActivityRootView.getWindowVisibleDisplayFrame(r);
		// e.g. root 1920 px with a visible frame of 1000 px gives 920; at density 3 the threshold
		// is 300 px, so that counts as open.
		int heightDiff = mActivityRootView.getRootView().getHeight() - (r.bottom - r.top);
		float density = mActivityRootView.getResources().getDisplayMetrics().density;
		// The flag makes each change report once. A difference exactly at the threshold changes
		// nothing.
		if (!mIsSoftKeyboardOpened && heightDiff > KEYBOARD_MIN_HEIGHT_DP * density) {
			mIsSoftKeyboardOpened = true;
			for (SoftKeyboardStateListener listener : mListeners) {
				listener.onSoftKeyboardOpened(heightDiff);
			}
		} else if (mIsSoftKeyboardOpened && heightDiff < KEYBOARD_MIN_HEIGHT_DP * density) {
			mIsSoftKeyboardOpened = false;
			for (SoftKeyboardStateListener listener : mListeners) {
				listener.onSoftKeyboardClosed();
			}
		}
	}

	public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
		// There is no duplicate check, so a listener added twice is called twice.
		mListeners.add(listener);
	}
}
