/*
 * One product offer whose month, money and description parse reads from JSON. name, type and desc
 * are left for the caller to fill.
 */
package com.baidu.music.model;

import org.json.JSONObject;

public class Product extends BaseObject {
	public String name;//产品
	public String type;
	public String infor;//描述
	public String month;
	public String money;
	public String desc;
	@Override
	public long calculateMemSize() { 
		return 0;
	}

	@Override
	protected void parse(JSONObject jsonObj) {
		month = jsonObj.optString("month");
		money = jsonObj.optString("money");
		if (jsonObj.has("infor")) {
			infor = jsonObj.optString("infor");
		}
		// Checked after infor, so info wins when both keys exist.
		if (jsonObj.has("info")) {
			infor = jsonObj.optString("info");
		}
	}
	@Override
	public String toString() {
		return "name = " + name + " type = " + type + " info = " + infor + " month = " + month + " money = " + money;
	}
}
