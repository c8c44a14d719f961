/*
 * Holds one package entry. Every field is text, count and cost included, and with getters only,
 * the fields can't be set from other code.
 */
package com.neusoft.nbmusic.data;

/**
 * 套餐 (one entry of requestPackage's packageList)
 */
public class PackageList {

	private String name;
	private String count;
	private String endTime;
	private String cost;
	private String packageId;

	public String getName() {
		return name;
	}

	public String getCount() {
		return count;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getCost() {
		return cost;
	}

	public String getPackageId() {
		return packageId;
	}
}
