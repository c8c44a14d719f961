/*
 * Copies the "suggestion_list" array into a list of strings in the same order, reading each entry
 * in its string form.
 */
package com.baidu.music.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Words suggested for a search query.
 */
public class SearchSuggestion extends BaseObject {

	public List<String> mItems;

	@Override
	protected void parse(JSONObject jsonObj) {
		JSONArray array = jsonObj.optJSONArray("suggestion_list");
		// A missing array leaves mItems null rather than empty.
		if (array != null) {
			mItems = new ArrayList<String>();
			for (int i = 0; i < array.length(); i++) {
				mItems.add(array.optString(i));
			}
		}
	}
}
