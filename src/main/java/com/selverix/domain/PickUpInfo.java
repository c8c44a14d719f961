package com.selverix.domain;

/**
 * Details for a picked map point. Every field is public and has no default, so all strings may be
 * null and both positions may be null.
 */
public class PickUpInfo {
	public String detailName;	//定义：	选点详细信息	使用次数模块(选点)
	public String poiName;		//定义：	位置点名称（POI）	使用次数模块(选点)
	public String poiAddr;		//定义：	位置点地台	使用次数模块(选点)
	public String roadName;		//定义：	道路名称	使用次数模块(选点)
	public String country;
	public String province;
	public String city;
	public int kindCode;
	public GeoLocation centerPos;
	public String poiTelNo;
	public boolean isCourse;
	public GeoLocation guidePos;
	public boolean isSpecialLink;
	public boolean isSearchPoint;
	public boolean isSearchPointMark;
	public int  chargePileId; //充电桩唯一码
	public String pointMarkName;


}
