package com.baidu.music.model;

import org.json.JSONObject;

/**
 * The ad tactics in force: its id and whether ads are shown at all.
 */
public class AdTactics extends BaseObject {

	public String mTacticsId;
	public boolean mEnabled;

	@Override
	protected void parse(JSONObject jsonObj) {
		mTacticsId = jsonObj.optString("tactics_id", null);
		// Only 1 enables ads. A missing or other value leaves them off.
		mEnabled = jsonObj.optInt("enable") == 1;
	}
}
