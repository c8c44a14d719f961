/*
 * Carries four status values: whether the pile attribute is considered, whether an unsafe section
 * exists, the pile count and the unsafe section length, each with a plain getter and setter.
 */
package com.selverix.domain;

/**
 * 用户状态
 * 
 */
public class CusStat {
	
	/**
	 * 是否考虑pile属性
	 */
	boolean considerPile = false;
	
	/**
	 * 是否存在不安全路段
	 */
	boolean etermUnsafe = false;
	
	/**
	 * pile数
	 */
	int pileNum = 0;
	
	/**
	 * 不安全路段的长度
	 */
	int unsafeDist = 0;

	public boolean isConsiderPile() {
		return considerPile;
	}

	public void setConsiderPile(boolean considerPile) {
		this.considerPile = considerPile;
	}

	public boolean isEtermUnsafe() {
		return etermUnsafe;
	}

	public void setEtermUnsafe(boolean etermUnsafe) {
		this.etermUnsafe = etermUnsafe;
	}

	public int getPileNum() {
		return pileNum;
	}

	public void setPileNum(int pileNum) {
		this.pileNum = pileNum;
	}

	public int getUnsafeDist() {
		return unsafeDist;
	}

	public void setUnsafeDist(int unsafeDist) {
		this.unsafeDist = unsafeDist;
	}

	/**
	 * Leaves every field at its declared default: both flags false and both counts 0.
	 */
	public CusStat(){
		
	}
	
	
	
}
