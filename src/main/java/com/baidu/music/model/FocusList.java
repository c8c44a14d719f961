/*
 * Turns the plaza focus reply into a list of Focus items. parse hands the "pic" array to
 * JSONHelper with a Focus as the template, and each Focus reads its picture link, code, type and
 * description from its own object.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * The focus pictures of the plaza ("pic"): picture, what it links to and its kind.
 */
public class FocusList extends BaseObject {

	public List<Focus> mItems;

	@Override
	protected void parse(JSONObject jsonObj) {
		mItems = new JSONHelper<Focus>().parseJSONArray(jsonObj.optJSONArray("pic"), new Focus());
	}

	public static class Focus extends BaseObject {

		public String mPicUrl;
		public String mCode;
		public String mType;
		public String mDescription;

		@Override
		protected void parse(JSONObject jsonObj) {
			mPicUrl = jsonObj.optString("randpic", null);
			mCode = jsonObj.optString("code", null);
			mType = jsonObj.optString("type", null);
			mDescription = jsonObj.optString("randpic_desc", null);
		}
	}
}
