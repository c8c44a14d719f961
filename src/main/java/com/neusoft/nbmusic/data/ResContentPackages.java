/*
 * Holds the package list plus the wait time and contact fields of one reply. All are read-only
 * here, and getPackageList returns null until something sets the field.
 */
package com.neusoft.nbmusic.data;

import java.util.List;

/**
 * resContent of requestPackage: the packages and the service contacts.
 */
public class ResContentPackages {

	private List<PackageList> packageList;
	private String waitTime;
	private String email;
	private String telephone;

	public List<PackageList> getPackageList() {
		return packageList;
	}

	public String getWaitTime() {
		return waitTime;
	}

	public String getEmail() {
		return email;
	}

	public String getTelephone() {
		return telephone;
	}
}
