package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * A page of topics ("content") with the total count.
 */
public class TopicList extends BaseObject {

	public int mCount;
	public List<Topic> mItems;

	@Override
	protected void parse(JSONObject jsonObj) {
		// The server's "total", or 0 when absent, independent of how many items this page holds.
		mCount = jsonObj.optInt("total");
		mItems = new JSONHelper<Topic>().parseJSONArray(jsonObj.optJSONArray("content"), new Topic());
	}
}
