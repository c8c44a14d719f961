package com.neusoft.neutsplibforandroid.getCitysBean;

/**
 * resContent of the located-city reply.
 */
public class LocationCity {
	/**
	 * This field has a setter but no getter, so nothing in this class reads it.
	 */
	private String city;

	public void setCity(String city) {
		this.city = city;
	}
}
