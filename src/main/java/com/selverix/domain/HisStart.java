/*
 * A start point kept in the history: its time, POI kind, charge pile id, both positions and
 * contact text, stored as given. Only the name is changed, getting a fixed default when it is null
 * or empty.
 */
package com.selverix.domain;

import android.text.TextUtils;

//历史起点
public class HisStart
{
	public String time; //时间
	public int poiKind; //POI类别
	public int chargePileId; //充电桩的id
	public GeoLocation pos; //坐标点
	public GeoLocation guidePos; //导航坐标点
	public String name; //名称
	public String addr; //地址
	public String tel;

	//构造函数
	public HisStart(String time, int poiKind, int chargePileId, GeoLocation pos,
			GeoLocation guidePos, String name, String addr, String tel)
	{
		this.time = time;
		this.poiKind = poiKind;
		this.chargePileId = chargePileId;
		this.pos = pos;
		this.guidePos = guidePos;
		// TextUtils.isEmpty treats null and "" alike, so getName never returns null or an empty
		// string.
		this.name = TextUtils.isEmpty(name) ? "\u65e0\u540d\u79f0\u9053\u8def" : name;
		this.addr = addr;
		this.tel = tel;
	}

	public int getPoiKind() {
		return poiKind;
	}

	public int getChargePileId() {
		return chargePileId;
	}

	public GeoLocation getPos() {
		return pos;
	}

	public GeoLocation getGuidePos() {
		return guidePos;
	}

	public String getName() {
		return name;
	}

	public String getAddr() {
		return addr;
	}

	public String getTel() {
		return tel;
	}
}
