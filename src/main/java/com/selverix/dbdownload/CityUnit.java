/*
 * Holds the download state of one city data unit: its kind, zone code, total and downloaded byte
 * counts and a status code, plus helpers that build "zone:type" lookup keys.
 */
package com.selverix.dbdownload;

//**************************************************
//城市下载单元对应类
//**************************************************
public class CityUnit {
	/**
	 * Kind values are distinct powers of two, so they can be combined as bit flags; the MAP_KIND_
	 * names below are aliases with the same values.
	 */
	public static final int MAP_DATA_KIND_MAN   = 1;
	public static final int MAP_DATA_KIND_NATOL = 2;
	public static final int MAP_DATA_KIND_MAP   = 4;
	public static final int MAP_DATA_KIND_NAV   = 8;
	public static final int MAP_DATA_KIND_POI   = 16;
	public static final int MAP_DATA_KIND_RBMP  = 32;

	public static final int MAP_KIND_MAN   = MAP_DATA_KIND_MAN;
	public static final int MAP_KIND_NATOL = MAP_DATA_KIND_NATOL;
	public static final int MAP_KIND_MAP   = MAP_DATA_KIND_MAP;
	public static final int MAP_KIND_NAV   = MAP_DATA_KIND_NAV;
	public static final int MAP_KIND_POI   = MAP_DATA_KIND_POI;
	public static final int MAP_KIND_RBMP  = MAP_DATA_KIND_RBMP;

	/**
	 * New units start INVALID; the download worker sets DOING while fetching, and completion sets
	 * FINISH.
	 */
	public static final int DOWNLOAD_LOAD_STAUS_INVALID  = 0;
	public static final int DOWNLOAD_LOAD_STAUS_WAIT     = 1;
	public static final int DOWNLOAD_LOAD_STAUS_DOING    = 2;
	public static final int DOWNLOAD_LOAD_STAUS_PAUSE    = 3;
	public static final int DOWNLOAD_LOAD_STAUS_FINISH   = 4;
	
	/**
	 * Joins zone and type with a colon; for example, zone 7 and type 2 give "7:2".
	 */
	public static String Key(int nZoneCode, int nFileType) {
		StringBuilder sb = new StringBuilder();
		sb.append(String.valueOf(nZoneCode));
		sb.append(":");
		sb.append(String.valueOf(nFileType));
		return sb.toString();
	}
	
	/**
	 * Gives the same text as the int form; a null argument throws NullPointerException from
	 * toString.
	 */
	public static String Key(Integer nZoneCode, Integer nFileType) {
		StringBuilder sb = new StringBuilder();
		sb.append(nZoneCode.toString());
		sb.append(":");
		sb.append(nFileType.toString());
		return sb.toString();		
	}
	
	public CityUnit()
	{
		mMapKind  = 0;
		mZoneCode = 0;
		mDataSize = 0;
		mDownloadSize = 0;
		mStatus   = DOWNLOAD_LOAD_STAUS_INVALID;
	}
	
	public int mMapKind;            //图幅类型
	public int mZoneCode;           //城市编码
	public int mDataSize;           //资源大小
	public int mDownloadSize;       //已下载大小
	public int mStatus;             //下载状态
	
}
