/*
 * Holds the scene-tagged songs from a response's result array. Each is parsed by JSONHelper from a
 * SceneSong prototype and summed by calculateMemSize.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.utils.CollectionUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SceneSongList extends BaseObject {

	public List<SceneSong> mSceneSongList;

	@Override
	public long calculateMemSize() {
		long r = 0;
 
		// Null entries are skipped; an empty or null list gives 0.
		if (!CollectionUtil.isEmpty(mSceneSongList)) {
			for (SceneSong item : mSceneSongList) {
				if (item != null)
					r += item.calculateMemSize();
			}
		}
 
		return r;
	}

	@Override
	public String toString() {
		return "SceneSongList [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + ", mSceneSongList="
				+ (mSceneSongList == null ? "null" : mSceneSongList.toString()) + "]";
	}

	@Override
	protected void parse(JSONObject jsonObj) { 
		// Replaces mSceneSongList on every call with whatever JSONHelper returns for the result
		// array.
		JSONArray jsonArray = jsonObj.optJSONArray("result");
		JSONHelper<SceneSong> helper = new JSONHelper<SceneSong>();
		SceneSong item = new SceneSong();
		mSceneSongList = helper.parseJSONArray(jsonArray, item);
	}

}
