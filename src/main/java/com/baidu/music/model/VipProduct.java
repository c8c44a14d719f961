package com.baidu.music.model;

import org.json.JSONObject;

/**
 * The VIP product the user holds: its name and end time; none when the user has bought nothing.
 */
public class VipProduct extends BaseObject {

	public String mName;
	public String mEndTime;

	@Override
	protected void parse(JSONObject jsonObj) {
		JSONObject product = jsonObj.optJSONObject("result");
		// Without "result", both fields keep their previous values, which are null on a new
		// object.
		if (product != null) {
			mName = product.optString("name", null);
			mEndTime = product.optString("end_time", null);
		}
	}
}
