/*
 * Holds a list of songs read from the songlist array, taken from a result object when one is
 * present, otherwise from the top-level object.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.music.util.LogUtil;
import com.baidu.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Scene extends BaseObject {
	public List<Music> mItems;

	/**
	 * Creates the list on first use, when mItems is still null.
	 */
	public void addItem(Music item) {
		if (mItems == null) {
			mItems = new ArrayList<Music>();
		}
		mItems.add(item);
	}

	public List<Music> getItems() {
		return mItems;
	}

	public void setItems(List<Music> items) {
		mItems = items;
	}

	@Override
	public String toString() {
		return "Scene [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + ", mItems=" + mItems + "]";
	}

	@Override
	protected void parse(JSONObject jsonObj) {
		if (jsonObj.has("result")) {
			jsonObj = jsonObj.optJSONObject("result");
		}
		// A result key that holds a non-object makes optJSONObject return null, ending the parse
		// with mItems unchanged.
		if (jsonObj == null) {
			return;
		}
		// mItems changes only when songlist is present.
		if (jsonObj.has("songlist")) {
			JSONArray jsonArray = jsonObj.optJSONArray("songlist");
			JSONHelper<Music> helper = new JSONHelper<Music>();
			Music item = new Music();
			List<Music> list = helper.parseJSONArray(jsonArray, item);
			setItems(list);

		}
	}
	
	@Override
	public long calculateMemSize() {
		long r = 0;

		// Sums only the songs' own sizes, logging every entry including nulls.
		if (!CollectionUtil.isEmpty(mItems)) {
			for (Music music : mItems) {
				LogUtil.d("caculateMemSize in Channel...music : "+music);
				if (music != null) {
					r += music.calculateMemSize();
				}
			}
		}

		return r;
	}
}
