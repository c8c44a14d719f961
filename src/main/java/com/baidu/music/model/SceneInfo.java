package com.baidu.music.model;

import org.json.JSONObject;

/**
 * A scene (a mood or moment with its own song mix): id, name and picture.
 */
public class SceneInfo extends BaseObject {

	public String mSceneId;
	public String mName;
	public String mIcon;

	@Override
	protected void parse(JSONObject jsonObj) {
		mSceneId = jsonObj.optString("scene_id", null);
		mName = jsonObj.optString("scene_name", null);
		mIcon = jsonObj.optString("icon", null);
	}

	@Override
	public long calculateMemSize() {
		// Sum of the three strings' lengths, where a null field counts 0. For example, "12",
		// "Rain" and null give 6.
		return (mSceneId == null ? 0 : mSceneId.length()) + (mName == null ? 0 : mName.length())
				+ (mIcon == null ? 0 : mIcon.length());
	}
}
