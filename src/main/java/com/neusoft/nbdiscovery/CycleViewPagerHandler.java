/*
 * Handler subclass that only keeps the Context passed to its constructor and adds no message
 * handling.
 */
package com.neusoft.nbdiscovery;

import android.content.Context;
import android.os.Handler;

/**
 * 轮播控件的监听事件
 */
public class CycleViewPagerHandler extends Handler {
	Context context;

	public CycleViewPagerHandler(Context mcontext) {
		super();
		context = mcontext;
	}

}
