/*
 * Parses the tag catalog. "taglist" goes through JSONHelper with a Tag template, and each Tag
 * reads its title and song count.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * The tag catalog ("taglist"): each tag's name (the tag/songlist "tagname") and song count.
 */
public class TagList extends BaseObject {

	public List<Tag> mItems;

	public List<Tag> getItems() {
		return mItems;
	}

	@Override
	protected void parse(JSONObject jsonObj) {
		mItems = new JSONHelper<Tag>().parseJSONArray(jsonObj.optJSONArray("taglist"), new Tag());
	}

	public static class Tag extends BaseObject {

		public String mTitle;
		public int mCount;

		@Override
		protected void parse(JSONObject jsonObj) {
			mTitle = jsonObj.optString("title", null);
			// optInt gives 0 when "count" is missing or not a number.
			mCount = jsonObj.optInt("count");
		}
	}
}
