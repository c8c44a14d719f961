package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * A page of the user's cloud song lists ("result").
 */
public class SonglistList extends BaseObject {

	public int mCount;
	public List<Songlist> mItems;

	@Override
	protected void parse(JSONObject jsonObj) {
		// The server's "total", or 0 when absent. It is not the size of this page's mItems.
		mCount = jsonObj.optInt("total");
		mItems = new JSONHelper<Songlist>().parseJSONArray(jsonObj.optJSONArray("result"), new Songlist());
	}
}
