/*
 * Describes one slot of a route, with the start at index 0, via points at 1 to 4 and the
 * destination at 5, each carrying validity, passed flag, calculation condition, point attribute,
 * contact text, positions and status. init resets an instance and copy fills it from another, and
 * both write into the existing GeoLocation objects instead of replacing them.
 */
package com.selverix.domain;

import android.text.TextUtils;

/*
 * 目的地信息
 */
public class DestInfo
{
	//limit number of points
	static public final int DEST_POINT_IDX_ONE = 1;
	static public final int DEST_POINT_IDX_TWO = 2;
	static public final int DEST_POINT_IDX_THREE = 3;
	static public final int DEST_POINT_IDX_FOUR = 4;
	static public final int START_POINT_IDX = 0;
	static public final int DEST_POINT_IDX_DEST = 5;

	/**
	 * Six slots in all, indices 0 to 5; DEST_MAX is 6 - 1 = 5, the destination index, and VIA_MAX
	 * counts the four via slots 1 to 4.
	 */
	static public final int DEST_POINT_MAX = 6;
	static public final int VIA_MAX = 4;
	static public final int DEST_MAX = DEST_POINT_MAX - 1;

	static public final int DEST_POINT_INVALID = -1;

	//features of points
	static public final int DEST_STATUS_INVALID = 0;  
	static public final int DEST_STATUS_NORMAL = 1;
	static public final int DEST_STATUS_ARRIVE = 2;
	static public final int DEST_STATUS_PASS = 3;  // will go to pass

	
	public boolean valid;		//是否有效
	public boolean passed;		//是否已经经过
	public int idx;				//点索引
	public int calcCond;		//计算条件
	public int cusPointAttr;	//点属性
	public int chargePileId;    
	public String name;			//名称
	public String addr; 		//详细地址
	public String tel;			//联系电话
	public int sectIdx;		
	public GeoLocation pos = new GeoLocation();		//地图点
	public GeoLocation guidePos = new GeoLocation();		//导航经纬度
	public int poiKindCode;		//poi分类
	public int status; 
	
	/**
	 * Starts with empty strings instead of null and sectIdx at -1; idx stays 0, the same value as
	 * START_POINT_IDX, until set.
	 */
	public DestInfo()
	{
		name = new String();
		addr = new String();
		tel = new String();
		sectIdx = DEST_POINT_INVALID;
	}
	
	/**
	 * An empty or null name becomes a fixed placeholder text; idx and sectIdx are not set here and
	 * stay 0.
	 */
	public DestInfo(boolean valid, boolean passed, int calcCond, int attr, String name, 
					String addr, String tel, GeoLocation pos, GeoLocation guidePos, int poiKIndCode,
			        int chargePileId, int status)
	{
		this.valid =valid;
		this.passed = passed;
		
		this.calcCond = calcCond;
		this.cusPointAttr = attr;
		this.chargePileId = chargePileId;
		
		this.name = TextUtils.isEmpty(name) ? "\u65e0\u540d\u79f0\u9053\u8def" : name;
		this.addr = addr;
		this.tel = tel;
		this.pos.set(pos);
		this.guidePos.set(guidePos);
		this.poiKindCode = poiKIndCode;
		this.status = status;
	}
	
	
	/**
	 * Zeroes the coordinates in place, so any other holder of these GeoLocation objects sees the
	 * change; status is left as it was.
	 */
	public void init()
	{
		this.valid = false;
		this.passed = false;
		this.idx = -1;
		this.calcCond = 0;
		this.cusPointAttr = 0;
		this.chargePileId = 0;
		
		this.name = "";
		this.addr = "";
		this.tel = "";
		this.sectIdx = -1;
		if(this.pos != null)
		{
			this.pos.Latitude = 0;
			this.pos.Longitude = 0;
		}
		if(this.guidePos != null)
		{
			this.guidePos.Latitude = 0;
			this.guidePos.Longitude = 0;
		}
		this.poiKindCode = 0;
	}
	
	public void set(DestInfo info)
	{
		
	}
	
	/**
	 * s and both its positions must be non-null; coordinates are copied value by value so the two
	 * instances keep separate GeoLocation objects, while idx and sectIdx keep this instance's
	 * values.
	 */
	public void copy(DestInfo s){
		this.valid = s.valid;
		this.passed = s.passed;
		
		this.calcCond = s.calcCond;
		this.cusPointAttr = s.cusPointAttr;
		this.chargePileId = s.chargePileId;
		
		this.name = s.name;
		this.addr = s.addr;
		this.tel = s.tel;
		this.pos.Latitude = s.pos.Latitude;
		this.pos.Longitude = s.pos.Longitude;
		this.guidePos.Latitude = s.guidePos.Latitude;
		this.guidePos.Longitude = s.guidePos.Longitude;
		
		this.poiKindCode = s.poiKindCode;
		this.status = s.status;
	}
}
