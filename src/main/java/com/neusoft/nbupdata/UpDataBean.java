/*
 * Mutable holder for a model, car version, phone version and check time, all set at construction
 * and changeable afterwards through plain getters and setters.
 */
package com.neusoft.nbupdata;

public class UpDataBean {
	private String model;
	private String carVersion;
	private String checkTime;
	private String phoneVersion;

	/**
	 * The argument order is model, carVersion, phoneVersion, checkTime, which differs from the
	 * field order, so callers must pass the phone version third and the check time last.
	 */
	public UpDataBean(String model,String carVersion,String phoneVersion,String checkTime){
		this.model = model;
		this.carVersion = carVersion;
		this.checkTime = checkTime;
		this.phoneVersion = phoneVersion;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}
	public String getCarVersion() {
		return carVersion;
	}
	public void setCarVersion(String carVersion) {
		this.carVersion = carVersion;
	}
	public String getPhoneVersion() {
		return phoneVersion;
	}
	public void setPhoneVersion(String phoneVersion) {
		this.phoneVersion = phoneVersion;
	}
	public String getCheckTime() {
		return checkTime;
	}
	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}
	
}
