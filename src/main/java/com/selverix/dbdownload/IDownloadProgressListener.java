/*
 * Receives download progress as a fraction and as status codes, each tagged with its map kind and
 * zone code.
 */
package com.selverix.dbdownload;

//**************************************************
//下载进度监听接口
//**************************************************
public interface IDownloadProgressListener {
	public void doProgressValue(float progressVal,int mapKind,int zoneCode);	
	public void doProgressStatus(int ProgressStat,int mapKind,int zoneCode);
}
