/*
 * Plain holder for a position result: the location, direction and speed, plus three flags about
 * the road the point lies on.
 */
package com.selverix.domain;

public class NITMatchResult {
	public GeoLocation pos;  //当前位置
	public int dir;  //方向
	public int speed;	 	//速度
	public boolean isOnRoad;//是否在路面上	
	public boolean isOnHWRoad;	//是否在高速路面上
	public boolean isOnCus;    //是否在Cus上
	
	public GeoLocation getPos() {
		return pos;
	}
	/**
	 * Stores the given reference itself, so later changes to that GeoLocation object show through
	 * this result.
	 */
	public void setPos(GeoLocation pos) {
		this.pos = pos;
	}
	public int getDir() {
		return dir;
	}
	public void setDir(int dir) {
		this.dir = dir;
	}
	public int getSpeed() {
		return speed;
	}
	public void setSpeed(int speed) {
		this.speed = speed;
	}
	public boolean isOnRoad() {
		return isOnRoad;
	}
	public void setOnRoad(boolean isOnRoad) {
		this.isOnRoad = isOnRoad;
	}
	public boolean isOnHWRoad() {
		return isOnHWRoad;
	}
	public void setOnHWRoad(boolean isOnHWRoad) {
		this.isOnHWRoad = isOnHWRoad;
	}
	public boolean isOnCus() {
		return isOnCus;
	}
	public void setOnCus(boolean isOnCus) {
		this.isOnCus = isOnCus;
	}
	

	
}
