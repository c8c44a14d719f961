/*
 * Holds recommended songs and their count, read from a result object when there is one, otherwise
 * from the top-level object itself.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.music.util.LogUtil;
import com.baidu.utils.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommandSongList extends BaseObject {
	
	/**
	 * Kept as the raw text of count; empty when the key is absent.
	 */
	public String mMusicCount;
	public List<Music> mItems;
	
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
		this.mItems = items;
	}

	@Override
	public String toString() {
		return "RecommandSongList [mErrorCode=" + mErrorCode
				+ ", mErrorDescription=" + mErrorDescription + ", mCount="
				+ mMusicCount + ", mItems=" + mItems + "]";
	}

	@Override
	protected void parse(JSONObject jsonObj) {
		if (jsonObj.has("result")) {
			jsonObj = jsonObj.optJSONObject("result");
		}
		// optJSONObject returns null when result is not an object, so parsing stops with nothing
		// set.
		if (jsonObj == null) {
			return;
		}
		mMusicCount = jsonObj.optString("count");
		// Without a list key, mItems keeps its earlier value.
		if (jsonObj.has("list")) {
			JSONArray jsonArray = jsonObj.optJSONArray("list");
			JSONHelper<Music> helper = new JSONHelper<Music>();
			Music item = new Music();
			List<Music> list = helper.parseJSONArray(jsonArray, item);
			setItems(list);

		}
	}
	
	
	@Override
	public long calculateMemSize() {
		long r = 0;

		// One unit per character of the count text, plus each non-null song's size. Each entry is
		// logged first, nulls included.
		r += mMusicCount == null ? 0 : mMusicCount.length();
		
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
