/*
 * Describes one guidance point along a route: its name, distance, position, turn direction, and
 * flags for features such as toll gates, tunnels, ferries and charging piles. Every field is
 * public and also reachable through getters and setters. The dir field takes its values from the
 * TOUR_DIRCODE_* constants declared here.
 */
package com.selverix.domain;

public class TourLink {
	/**
	 * All eleven flags default to false on a new object.
	 */
	public boolean is_ra, is_dest, isIc, isJct, isTollGate, isTunnel, isHWIn, isHWOut, isSapa, isFerry,isChargingPile;
	public int idx;
	public String name, inName ;
	public long distance;
	public int sect_idx;
	/**
	 * A short holding TOUR_DIRCODE_* values, which are declared as int. Direct assignment such as
	 * dir = TOUR_DIRCODE_LEFT_H compiles because the constant fits, but passing one to setDir
	 * needs a cast, as in setDir((short) TOUR_DIRCODE_LEFT_H).
	 */
	public short dir;    //参考TOUR_DIRCODE_*
	public int chargeId;
	/**
	 * TOUR_DIRCODE_NULL (0) is also the default value of dir, so a new TourLink reads as having no
	 * valid direction until dir is set.
	 */
	public static final int TOUR_DIRCODE_NULL = 0; //无效值
	public static final int TOUR_DIRCODE_STRAIGHT = 1; //直行
	public static final int TOUR_DIRCODE_U_TURN = 2; //掉头
	public static final int TOUR_DIRCODE_LEFT_H = 3; //左前方
	public static final int TOUR_DIRCODE_LEFT_M = 4; //左方
	public static final int TOUR_DIRCODE_LEFT_L = 5; //左后方
	public static final int TOUR_DIRCODE_RIGHT_H = 6; //右前方
	public static final int TOUR_DIRCODE_RIGHT_M = 7; //右方
	public static final int TOUR_DIRCODE_RIGHT_L = 8; //右后方

	/**
	 * Allocated up front, so getPos returns null only after setPos was given null. setPos replaces
	 * this instance with the caller's reference.
	 */
	public GeoLocation pos = new GeoLocation();
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public long getDistance() {
		return distance;
	}

	public void setDistance(long distance) {
		this.distance = distance;
	}

	public GeoLocation getPos() {
		return pos;
	}

	public void setPos(GeoLocation pos) {
		this.pos = pos;
	}

	public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public boolean isIs_dest() {
    		return is_dest;
    }

    public void setIs_dest(boolean is_dest) {
    	  this.is_dest = is_dest;
    }
    
    public boolean isIs_ra(){
    	return is_ra;
    }
    
    public void setIs_ra(boolean is_ra){
    	this.is_ra = is_ra;
    }
    
    public int getSect_idx(){
    	return sect_idx;
    }
    
    public void setSect_idx(int sect_idx){
    	this.sect_idx = sect_idx;
    }
    
    public short getDir() {
    	  return dir;
    }
    
    public void setDir(short dir){
    	 this.dir = dir;
    }
    
    public boolean isIc() {
        return isIc;
    }

    public void setIc(boolean isIc) {
        this.isIc = isIc;
    }

    public boolean isJct() {
        return isJct;
    }

    public void setJct(boolean isJct) {
        this.isJct = isJct;
    }

    public boolean isTollGate() {
        return isTollGate;
    }

    public void setTollGate(boolean isTollGate) {
        this.isTollGate = isTollGate;
    }

    public boolean isTunnel() {
        return isTunnel;
    }

    public void setTunnel(boolean isTunnel) {
        this.isTunnel = isTunnel;
    }

    public boolean isHWIn() {
        return isHWIn;
    }

    public void setHWIn(boolean isHWIn) {
        this.isHWIn = isHWIn;
    }

    public boolean isHWOut() {
        return isHWOut;
    }

    public void setHWOut(boolean isHWOut) {
        this.isHWOut = isHWOut;
    }

    public boolean isSapa() {
        return isSapa;
    }

    public void setSapa(boolean isSapa) {
        this.isSapa = isSapa;
    }

    public boolean isFerry() {
        return isFerry;
    }

    public void setFerry(boolean isFerry) {
        this.isFerry = isFerry;
    }

	public boolean isChargingPile() {
		return isChargingPile;
	}

	public void setChargingPile(boolean isChargingPile) {
		this.isChargingPile = isChargingPile;
	}

	public int getChargeId()
	{
	    return chargeId;
	}
	
	public void setChargeId(int chargeId)
	{
	    this.chargeId = chargeId;
	}
}
