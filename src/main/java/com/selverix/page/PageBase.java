/*
 * Base view for the app's pages. Each page is a FrameLayout that a subclass fills in init and
 * identifies through mPageId, and it routes return, exit and key handling to the MainActivity
 * given by setMainActivity.
 */
package com.selverix.page;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.selverix.navi.MainActivity;

/**
 *  页面基类
 */
public abstract class PageBase extends FrameLayout {

	public Context mContext;	
	public MainActivity mMainActivity;
	
	public int mPageId;

	public PageBase(Context context) {
		super(context);
	}

	/**
	 * 返回当前页面Id
	 * @return
	 */
	public int getPageId () {
		return mPageId;
	}
	
	protected abstract void init(Context context);
	/**
	 * 释放资源
	 */
	public abstract void release();
	/**
	 * 页面恢复
	 */
	public void top () {}
	/**
	 * 页面挂起
	 */
	public void back () {}
	/**
	 * 页面开始
	 */
	public void start () {}
	/**
	 * 页面结束
	 */
	public void stop () {}
	/**
	 * 设置主控制器
	 * @param mainActivity
	 */
	public void setMainActivity(MainActivity mainActivity) {
		mMainActivity = mainActivity;
	}

	/**
	 * mMainActivity stays null until setMainActivity is called, so doReturn and doExit need that
	 * call first.
	 */
	public void doReturn () {
		mMainActivity.returnPage();
	}
	
	public void doExit () {
		mMainActivity.exitPage();
	}
	
	/**
	 * 处理按键，默认不处理
	 * @return
	 */
	public boolean doKeyDown (int keyCode, KeyEvent event) {
		return false;
	}
	

		
}
