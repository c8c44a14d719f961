/*
 * BaseObject.parse(String) sets the error code and then calls parse here. Each "albumlist" element
 * becomes an Album through JSONHelper, and a missing "total" gives 0.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * A page of albums ("albumlist") with the total count.
 */
public class AlbumList extends BaseObject {

	public int mCount;
	public List<Album> mItems;

	public List<Album> getItems() {
		return mItems;
	}

	@Override
	protected void parse(JSONObject jsonObj) {
		mCount = jsonObj.optInt("total");
		mItems = new JSONHelper<Album>().parseJSONArray(jsonObj.optJSONArray("albumlist"), new Album());
	}
}
