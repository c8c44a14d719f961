/*
 * Records one past destination with a time string, slot index, kind code, charge pile id,
 * positions and contact text, through public fields and matching getters and setters. The two
 * constructors differ: one stores the given values, the other only allocates the positions.
 */
package com.selverix.domain;

import android.text.TextUtils;

//历史目的地
public class HisDest
{
    public static final int HISTORY_INPUT_KINDCODE = 0xEFFF;
    public static final int INVALID_POS = 0xFF;
	public int sn; //序号
    public int id;//编号
    
    public String time; //时间
    
    public int destIdx;//目的地索引
	public int poiKind; //POI类别
    public int chargePileId; //充电桩的id
	public GeoLocation pos; //坐标点
	public GeoLocation guidePos; //导航坐标点
	public String name; //名称
	public String addr; //地址
	public String tel; 
	
	
	//构造函数
	public HisDest(int destIdx, String time,int poiKind, int chargePileId, GeoLocation pos, 
			GeoLocation guidePos, String name,String addr,String tel)
	{
		// sn and id start at 0 here; pos and guidePos keep the caller's references, so they are
		// null if null was passed, and an empty or null name becomes a fixed placeholder text.
		this.sn = 0;
		this.id = 0;
		
		this.destIdx = destIdx;
		this.time    = time;	
		this.poiKind = poiKind;
		this.chargePileId = chargePileId;
		this.pos     = pos;
		this.guidePos = guidePos;
		this.name    = TextUtils.isEmpty(name) ? "\u65e0\u540d\u79f0\u9053\u8def" : name;
		this.addr    = addr;
		this.tel     = tel;
	}
	
	public int getSn() {
		return sn;
	}

	public void setSn(int sn) {
		this.sn = sn;
	}

	public int getId() {
		return id;
	}


	public void setId(int id) {
		this.id = id;
	}


	public int getDestIdx() {
		return destIdx;
	}


	public void setDestIdx(int destIdx) {
		this.destIdx = destIdx;
	}


	public String getTime() {
		return time;
	}


	public void setTime(String time) {
		this.time = time;
	}


	public int getPoiKind() {
		return poiKind;
	}


	public void setPoiKind(int poiKind) {
		this.poiKind = poiKind;
	}


	public GeoLocation getPos() {
		return pos;
	}


	/**
	 * Setters replace references, so a GeoLocation passed in is shared with the caller.
	 */
	public void setPos(GeoLocation pos) {
		this.pos = pos;
	}


	public GeoLocation getGuidePos() {
		return guidePos;
	}


	public void setGuidePos(GeoLocation guidePos) {
		this.guidePos = guidePos;
	}


	public String getName() {
		return name;
	}


	public void setName(String name) {
		this.name = name;
	}


	public String getAddr() {
		return addr;
	}


	public void setAddr(String addr) {
		this.addr = addr;
	}


	public String getTel() {
		return tel;
	}


	public void setTel(String tel) {
		this.tel = tel;
	}


	public int getChargePileId() {
		return chargePileId;
	}


	public void setChargePileId(int chargePileId) {
		this.chargePileId = chargePileId;
	}


	/**
	 * Allocates both positions; every string, time included, stays null and every number 0.
	 */
	public  HisDest()
	{
		pos = new GeoLocation();
		guidePos = new GeoLocation();
	}
    
}
