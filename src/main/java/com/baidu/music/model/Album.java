package com.baidu.music.model;

import org.json.JSONObject;

/**
 * An album: its details ("albumInfo", or the object itself in a list) and its songs ("songlist", "total").
 */
public class Album extends MusicList {

	public String mAlbumId;
	public String mTitle;
	public String mArtist;
	public String mPicBig;
	private int mTotalCount;

	public int getTotalCount() {
		return mTotalCount;
	}

	@Override
	protected void parse(JSONObject jsonObj) {
		// super.parse runs first so mCount is set before it is used as the fallback for "total".
		super.parse(jsonObj);
		JSONObject info = jsonObj.optJSONObject("albumInfo");
		if (info == null) {
			info = jsonObj;
		}
		mAlbumId = info.optString("album_id", null);
		mTitle = info.optString("title", null);
		mArtist = info.optString("author", null);
		mPicBig = info.optString("pic_big", null);
		// "total" is read from the outer object, not from albumInfo.
		mTotalCount = jsonObj.optInt("total", mCount);
	}
}
