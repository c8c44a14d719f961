/*
 * Lazily creates and hands out one shared DownloadManager instance; it holds no other state.
 */
package com.selverix.dbdownload;

//******************************************************
//Name: Download Manager
//Description:单例
//******************************************************
public class DownloadManager {
	
	public static DownloadManager mInstance = null;
	
	public static DownloadManager getInstance()
	{
		if(mInstance == null) 
		{
			mInstance = new DownloadManager();
		}
		return mInstance;
	}

}
