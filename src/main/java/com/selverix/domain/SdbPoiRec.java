package com.selverix.domain;

/**
 * A POI search result, filled by the engine (NaviPoi.getCityResByIdx, getClassResByIdx, getAroundResByIdx...).
 */
public class SdbPoiRec {
	public String name; //名称
	public String addr; //地址
	public String tel; //电话
	public String district; //所在行政区
	public GeoLocation pos; //坐标点
	public GeoLocation guide_pos; //导航坐标点
	public int kind_code; //POI类别
	public int distance; //距离(米)
	public int[] keyPos; //名称中与关键字匹配的字的位置

	/**
	 * A new record holds two unset (0, 0) points instead of nulls, so the engine has objects to
	 * fill.
	 */
	public SdbPoiRec() {
		pos = new GeoLocation();
		guide_pos = new GeoLocation();
	}
}
