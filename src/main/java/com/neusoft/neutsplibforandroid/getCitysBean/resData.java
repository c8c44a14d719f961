/*
 * Holds one city search hit; the city name can be read back, while area code and province are only
 * set here.
 */
package com.neusoft.neutsplibforandroid.getCitysBean;

/**
 * One city of the search reply (resContent[]).
 */
public class resData {
	private String city;
	private String area_code;
	private String prov;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setArea_code(String area_code) {
		this.area_code = area_code;
	}

	public void setProv(String prov) {
		this.prov = prov;
	}
}
