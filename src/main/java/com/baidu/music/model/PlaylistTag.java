/*
 * Holds the list of playlist tag strings read from a response's result array.
 */
package com.baidu.music.model;

import com.baidu.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistTag extends BaseObject {

	/**
	 * Null rather than empty when the result array is missing or has no entries.
	 */
	private List<String> mItems;

	public List<String> getItems() {
		return mItems;
	}

	public void setItems(List<String> tagList) {
		this.mItems = tagList;
	}

	@Override
	public long calculateMemSize() {
		long r = 0;
		if (!CollectionUtil.isEmpty(mItems)) {
			for (String item : mItems) {
				r += item == null ? 0 : item.length();
			}
		}
		return r;
	}

	@Override
	public String toString() {
		return "MusicList [mErrorCode=" + mErrorCode + ", mErrorDescription=" + mErrorDescription + ", mItems=" + mItems + "]";
	}

	@Override
	protected void parse(JSONObject jsonObj) {
		JSONArray jsonArray = jsonObj.optJSONArray("result");
		setItems(parseJSONArray(jsonArray));
	}

	/**
	 * Returns null for a null or empty array. Otherwise it collects each element that getString
	 * accepts; an element it rejects is logged and skipped, so the list can be shorter than the
	 * array.
	 */
	private List<String> parseJSONArray(JSONArray jsonArray) {
		if (null == jsonArray || jsonArray.length() == 0) {
			return null;
		}
		List<String> res = new ArrayList<String>();
		int length = jsonArray.length();
		for (int i = 0; i < length; i++) {
			try {

				String item = jsonArray.getString(i);
				if (item != null) {
					res.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return res;
	}
}
