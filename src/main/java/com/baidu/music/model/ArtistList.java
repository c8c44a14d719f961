package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * A page of artists ("artist") with the total count ("nums").
 */
public class ArtistList extends BaseObject {

	public int mCount;
	public List<Artist> mItems;

	public List<Artist> getItems() {
		return mItems;
	}

	@Override
	protected void parse(JSONObject jsonObj) {
		// A missing "nums" gives 0. It may differ from the size of mItems.
		mCount = jsonObj.optInt("nums");
		mItems = new JSONHelper<Artist>().parseJSONArray(jsonObj.optJSONArray("artist"), new Artist());
	}
}
