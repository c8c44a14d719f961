/*
 * Mutable holder for a check time and a model string, both null until their setters run.
 */
package com.neusoft.nbupdata;

public class TypeListBean {
	private String checkTime;
	private String model;
	public String getCheckTime() {
		return checkTime;
	}
	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}
	public String getModel() {
		return model;
	}
	public void setModel(String model) {
		this.model = model;
	}

}
