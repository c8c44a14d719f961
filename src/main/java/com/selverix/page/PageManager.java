/*
 * Keeps the open pages as a stack in a list, with the visible page at the end. add suspends the
 * current top via back before pushing. go, getPrev and removeAll release pages as they drop them,
 * while getTop hands the popped page back unreleased. Key events go only to the top page.
 */
package com.selverix.page;

import android.content.Context;
import android.view.KeyEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面管理和控制
 *
 */
public class PageManager {
	Context mContext;
	List<PageBase> mPageList = new ArrayList<PageBase>(); 
	private static PageManager mInstance;
	
	private PageManager (Context context) {
		mContext = context;
	}
	
	public static PageManager getInstance (Context context) {
		if (null == mInstance) {
			mInstance = new PageManager(context);
		}
		return mInstance;
	}
		
	/**
	 * 获取列表大小
	 * @return
	 */
	public int getCount () {
		return mPageList.size();
	}
	/**
	 * 从后向前查找对应PageId的Page，如果查找到则返回，查找不到返回null，不跳转
	 * @param pageId
	 */
	public PageBase get (int pageId) {
		PageBase page = null;
		// Searches from the top down and leaves the list unchanged; with ids [45, 46, 45], get(45)
		// returns the upper page at index 2.
		for (int i = mPageList.size() - 1; i >= 0; i --) {
			page = mPageList.get(i);
			int id = page.getPageId(); 
			if (id == pageId) {
				return page; 
			}						
		}			
		return null;
	}
	/**
	 * 返回某个ID的界面，释放并移除其上的所有界面
	 * @param pageId
	 */
	public PageBase go (int pageId) {
		// Pops and releases pages until the top has the id, without calling top() on it. With ids
		// [44, 46, 47], go(46) releases the page with id 47 and returns the 46 page, while go(50)
		// empties the stack and returns null.
		PageBase page = null;
		int count = mPageList.size();
		while (count > 0) {
			page = mPageList.get(count - 1);
			if (page.getPageId() == pageId) {
				return page;
			} else {
				page.release();
				mPageList.remove(page);
				count = mPageList.size();
			}
		} 
		System.gc();
		return null;
	}
	
	/**
	 * 添加界面到堆栈，在添加之前，调用上一界面的back方法 
	 * @param page
	 */
	public void add (PageBase page) {
		int count = mPageList.size();
		if (count > 0) {
			PageBase cp = mPageList.get(count - 1);
			cp.back();
		}
		mPageList.add(page); 
	}
	
	/**
	 * 取出并移除当前顶部界面
	 * @return
	 */
	public PageBase getTop () {
		if (null == mPageList || 0 == mPageList.size()) return null;
		PageBase page = mPageList.get(getCount() - 1);
		mPageList.remove(getCount() - 1);
		System.gc();
		return page;
	}
	
	/**
	 * 释放并移除顶部界面，返回前一个界面，没有时返回null
	 * @return
	 */
	public PageBase getPrev () {
		if (null == mPageList || 0 == mPageList.size()) return null;
		int count = getCount();
        // The removed page is released, but the page returned beneath it gets no top() call here.
        PageBase removePage = mPageList.get(count - 1);
        removePage.release();
        mPageList.remove(removePage);
        System.gc();
        count = getCount();
        if (count > 0) {
        	return mPageList.get(count - 1);
        }
        return null;
	}
	
	/**
	 * 当前栈中是否含有界面
	 * @return
	 */
	public boolean isEmpty () {
		if (null == mPageList || 0 >= mPageList.size()) {
			return true;
		}
		return false;
	}
	/**
	 * 删除所有界面
	 */
	public void removeAll () {
		PageBase page = null;
		for (int i = mPageList.size() - 1; i >= 0; i --) {
			page = mPageList.get(i);
			page.release();		
		}
		mPageList.clear();
		System.gc();
	}  
	
	/**
	 * 页面按键事件
	 * @param keyCode
	 * @param event
	 */
	public boolean doKeyDown (int keyCode, KeyEvent event) {
		int nSize = mPageList.size();
		if (nSize <= 0) return false;
		PageBase page = mPageList.get(nSize - 1);
		return page.doKeyDown(keyCode, event);
	}	
}
