/*
 * Holds one map point with a kind code, a display position, a guide position, name, address, phone
 * and charge pile id, readable through public fields or through the matching getters and setters.
 * Both position fields start as fresh GeoLocation objects, so a default-built instance never has
 * null positions.
 */
package com.selverix.domain;

//通用(无类别)轨迹信息
public class CommLocus {
	public int poiKind;				//POI类别
	public GeoLocation pos = new GeoLocation();			//地图显示坐标
	public GeoLocation guidePos = new GeoLocation();		//导航坐标
	public String name;				//名称
	public String addr;				//地址
	public String tel;					//电话
	public int chargePileId;			//充电桩字段
	
	public CommLocus()
	{
	}
	
	/**
	 * pos keeps the caller's GeoLocation reference, so later changes to that object show through
	 * here, while guidePos keeps its own instance and hands gpos to its set method.
	 */
	public CommLocus(int pkind, int chargePielId, GeoLocation pos, GeoLocation gpos, String name, String addr, String tel)
	{
		this.poiKind = pkind;
		this.chargePileId = chargePielId;
		this.pos = pos;
		this.guidePos.set(gpos);
		this.name = name;
		this.addr = addr;
		this.tel = tel;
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

}
