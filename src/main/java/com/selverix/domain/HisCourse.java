/*
 * Stores one past route as flat fields: a start and four further points, each with name, address,
 * phone, display and guide positions, kind code and charge pile id, plus a time split into hour,
 * minute and second fields and a distance.
 */
package com.selverix.domain;

//历史路线
public class HisCourse
{

	public int sn;

	public int id; // 记录ID

	// 五个输入点，依次递增
	public String startName; // 起点
	public String startAddr;
	public String startTel;
	public GeoLocation startPos;
	public GeoLocation startGuidePos;
	public int startPoiKind;
	public int startChargePileId;;

	public String end1Name; // 途经点1
	public String end1Addr;
	public String end1Tel;
	public GeoLocation end1Pos;
	public GeoLocation end1GuidePos;
	public int end1PoiKind;
    public int end1ChargePileId;;
    
	public String end2Name; // 途经点2
	public String end2Addr;
	public String end2Tel;
	public GeoLocation end2Pos;
	public GeoLocation end2GuidePos;
	public int end2PoiKind;
	public int end2ChargePileId;;
    
	public String end3Name; // 途经点3
	public String end3Addr;
	public String end3Tel;
	public GeoLocation end3Pos;
	public GeoLocation end3GuidePos;
	public int end3PoiKind;
	public int end3ChargePileId;;

	public String end4Name; // 途经点4
	public String end4Addr;
	public String end4Tel;
	public GeoLocation end4Pos;
	public GeoLocation end4GuidePos;
	public int end4PoiKind;
	public int end4ChargePileId;;

	public int timeHour;
	public int timeMinute;
	public int timeSecond;

	public int distance;
	
	/**
	 * Allocates all ten GeoLocation fields so every point's positions are non-null; the names,
	 * addresses and phones stay null and the numbers 0.
	 */
	public HisCourse()
	{
		startPos = new GeoLocation();
		startGuidePos = new GeoLocation();
		end1Pos = new GeoLocation();
		end1GuidePos = new GeoLocation();
		end2Pos = new GeoLocation();
		end2GuidePos = new GeoLocation();
		end3Pos = new GeoLocation();
		end3GuidePos = new GeoLocation();
		end4Pos = new GeoLocation();
		end4GuidePos = new GeoLocation();
	}
}
