/*
 * Fragment base that holds at most one IInputMethodListener for subclasses; registering replaces
 * any previous listener and unregistering clears it to null.
 */
package com.selverix.navi;

import android.support.v4.app.Fragment;

import com.selverix.itface.IInputMethodListener;

public class InputBase extends Fragment {
	protected IInputMethodListener mInputMethodListener = null;

	public void registerInputMethodListener(IInputMethodListener listener) {
		mInputMethodListener = listener;
	}

	public void unregisterInputMethodListener() {
		mInputMethodListener = null;
	}
}
