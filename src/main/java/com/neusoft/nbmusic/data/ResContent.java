/*
 * Holds a count, a list of MItems and an int error code through plain accessors; nothing keeps
 * mCount equal to the list's size.
 */
package com.neusoft.nbmusic.data;

import java.util.List;

public class ResContent {

	
	private int mCount;
	private List<MItems> mItems;
	private int mErrorCode;
	public int getmCount() {
		return mCount;
	}
	public void setmCount(int mCount) {
		this.mCount = mCount;
	}
	public List<MItems> getmItems() {
		return mItems;
	}
	public void setmItems(List<MItems> mItems) {
		this.mItems = mItems;
	}
	public int getmErrorCode() {
		return mErrorCode;
	}
	public void setmErrorCode(int mErrorCode) {
		this.mErrorCode = mErrorCode;
	}
	
	
}
