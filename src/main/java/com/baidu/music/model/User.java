package com.baidu.music.model;

import org.json.JSONObject;

/**
 * The signed-in user; filled from several replies (music user info, passport user, VIP info), each adding what it holds.
 */
public class User extends BaseObject {

	public String mUserId;
	public String mUserName;
	public String mPortrait;
	public int mVipLevel;

	@Override
	protected void parse(JSONObject jsonObj) {
		// Each key falls back to the current value, so a reply lacking it keeps what an earlier
		// reply set.
		mUserId = jsonObj.optString("uid", mUserId);
		mUserName = jsonObj.optString("uname", mUserName);
		mPortrait = jsonObj.optString("portrait", mPortrait);
		mVipLevel = jsonObj.optInt("vip_level", mVipLevel);
	}
}
