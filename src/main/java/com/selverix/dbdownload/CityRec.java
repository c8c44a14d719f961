/*
 * Describes one city entry: its kind, zone and district codes, name and pinyin initials, with
 * separate download units for map data and navigation data, both created empty.
 */
package com.selverix.dbdownload;

//**************************************************
//城市记录对应类
//**************************************************
public class CityRec {
	public int mMapKind;           //地图类型
	public int mZoneCode;          //城市编码
	public int mDistCode;          //行政区划编码
	public int mCookie;
	public String mName;           //城市名
	public String mNameFirst;      //城市拼音简写
	public CityUnit mMapUnit;    //地图数据单元
	public CityUnit mNavUnit;    //导航数据单元
	
	public CityRec()
	{
		mMapKind = 0;
		mZoneCode = 0;
		mDistCode = 0;
		mCookie = 0;
		mName = "";
		mNameFirst = "";
		mMapUnit = new CityUnit();
		mNavUnit = new CityUnit();
	}
}
