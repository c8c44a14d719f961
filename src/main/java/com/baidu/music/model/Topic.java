package com.baidu.music.model;

import org.json.JSONObject;

/**
 * A topic (an official song list): code, name, picture and, in a songlist reply, its songs.
 */
public class Topic extends MusicList {

	public String mCode;
	public String mName;
	public String mPic;

	@Override
	protected void parse(JSONObject jsonObj) {
		// MusicList reads the songs first. The code, name and picture are then read from the same
		// top-level object.
		super.parse(jsonObj);
		mCode = jsonObj.optString("code", null);
		mName = jsonObj.optString("name", null);
		mPic = jsonObj.optString("pic", null);
	}
}
