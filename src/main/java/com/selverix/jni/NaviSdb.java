package com.selverix.jni;

import com.selverix.domain.CusStat;
import com.selverix.domain.SdbHighRescue;
import com.selverix.domain.TMCRoadDetail;
import com.selverix.domain.ZoneInfo;

/**
 * Java side of the native map database. The instance methods go through a lazily created
 * singleton, while most calls are static natives.
 */
public class NaviSdb {
	private static NaviSdb mInstance = null;

	private NaviSdb() {
	}

	/**
	 * Synchronized, so that concurrent first calls create only one instance.
	 */
	public synchronized static NaviSdb getInstance() {
		if (null == mInstance) {
			mInstance = new NaviSdb();
		}
		return mInstance;
	}
	
	public native SdbHighRescue[] getHighRescue();
	
	
	public native int queryTmcRoad(int str);
	
	public native TMCRoadDetail getTmcRoad(int idx);
	
	/** 计算两点间距离 @p1 点1经纬度 @p2 点2经纬度 @isPrecise
	 * true=采用远距离计算(更精确) false=采用近距计算 */
	public static native long calcDistance(long x1, long y1, long x2, long y2,
			boolean isPrecise);

	/** 获取地图覆盖率 @type 指定区域类型(总体，已下载，未下载) */
	public static native CusStat getCusStat(int type);

	/** 获取数据库版本 */
	public static native String getDBVersion();

	/** 获取未下载区域数 */
	public static native int getNouseZoneCount();

	/** 获取未下载区域信息(需调用者释放) @idx 行政区域索引 */
	public static native ZoneInfo getNouseZoneInfoByIdx(int idx);

	/** 获取下载区域数 */
	public static native int getUseZoneCount();

	/** 获取下载区域信息(需调用者释放) @idx 行政区域索引 */
	public static native ZoneInfo getUseZoneInfoByIdx(int idx);

	/** 查询指定行政区域是否选中(未下载) @idx 行政区域索引 */
	public static native boolean isNoUseZoneSelect(int idx);

	/** 查询指定行政区域是否选中(下载) @idx 行政区域索引 */
	public static native boolean isUseZoneSelect(int idx);

	/** 生成行政区域列表(地图管理) */
	public static native void makeZoneInfo();

	/** 加载sdb，引擎启动第一步 */
	public static native void mountZone();

	/** 选取或放弃指定的未下载区域 @idx 行政区域索引 @sel 选取/放弃 */
	public static native void selectNouseZone(int idx, boolean sel);

	/** 选取或放弃指定的下载区域 @idx 行政区域索引 @sel 选取/放弃 */
	public static native void selectUseZone(int idx, boolean sel);

	/** 卸载sdb，引擎销毁 */
	public static native void unmountZone();
}
