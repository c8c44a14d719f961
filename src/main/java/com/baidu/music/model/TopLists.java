/*
 * Parses the charts catalog. The "content" array goes through JSONHelper with a TopList template,
 * and each TopList reads its type, name, comment and picture link.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * The charts catalog ("content"): each chart's type (the billlist "type"), name and comment.
 */
public class TopLists extends BaseObject {

	public List<TopList> mItems;

	public List<TopList> getItems() {
		return mItems;
	}

	@Override
	protected void parse(JSONObject jsonObj) {
		mItems = new JSONHelper<TopList>().parseJSONArray(jsonObj.optJSONArray("content"), new TopList());
	}

	public static class TopList extends BaseObject {

		public String mType;
		public String mName;
		public String mComment;
		public String mPicUrl;

		@Override
		protected void parse(JSONObject jsonObj) {
			mType = jsonObj.optString("type", null);
			mName = jsonObj.optString("name", null);
			mComment = jsonObj.optString("comment", null);
			// The picture link comes from "pic_s192"; a missing key leaves mPicUrl null.
			mPicUrl = jsonObj.optString("pic_s192", null);
		}
	}
}
