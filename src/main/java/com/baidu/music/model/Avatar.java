package com.baidu.music.model;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A picture found by search/photo (artist avatar, album cover, lyric picture): the first hit's URL.
 */
public class Avatar extends BaseObject {

	public String mUrl;

	@Override
	protected void parse(JSONObject jsonObj) {
		JSONArray result = jsonObj.optJSONArray("result");
		// A missing or empty result array leaves mUrl null.
		JSONObject first = result == null ? null : result.optJSONObject(0);
		if (first != null) {
			mUrl = first.optString("url", null);
		}
	}
}
