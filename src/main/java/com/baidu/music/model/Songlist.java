package com.baidu.music.model;

import org.json.JSONObject;

/**
 * One of the user's cloud song lists: id, title and, when asked for, its songs (under "result" in a detail reply).
 */
public class Songlist extends BaseObject {

	public String mId;
	public String mTitle;
	private int mCount;
	private java.util.List<Music> mSongs;

	public java.util.List<Music> getSongs() {
		return mSongs;
	}

	public int getCount() {
		return mCount;
	}

	@Override
	protected void parse(JSONObject jsonObj) {
		// A detail reply nests the list under "result", while an item of a SonglistList page holds
		// it at top level.
		JSONObject list = jsonObj.optJSONObject("result");
		if (list == null) {
			list = jsonObj;
		}
		mId = list.optString("listid", null);
		mTitle = list.optString("title", null);
		// Taken from "total", or 0 when that key is absent. It is not derived from mSongs.
		mCount = list.optInt("total");
		mSongs = new com.baidu.music.helper.JSONHelper<Music>().parseJSONArray(list.optJSONArray("songlist"), new Music());
	}
}
