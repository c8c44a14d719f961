/*
 * Fills the fields from one artist JSON object, either a reply on its own or an element read by
 * ArtistList.
 */
package com.baidu.music.model;

import org.json.JSONObject;

/**
 * An artist: id, name, picture, country and how many songs and albums.
 */
public class Artist extends BaseObject {

	public String mArtistId;
	public String mName;
	public String mAvatar;
	public String mCountry;
	public int mSongsTotal;
	public int mAlbumsTotal;

	@Override
	protected void parse(JSONObject jsonObj) {
		// Absent string keys leave null, through the default passed to optString, while absent
		// counts become 0.
		mArtistId = jsonObj.optString("artist_id", null);
		mName = jsonObj.optString("name", null);
		mAvatar = jsonObj.optString("avatar_big", null);
		mCountry = jsonObj.optString("country", null);
		mSongsTotal = jsonObj.optInt("songs_total");
		mAlbumsTotal = jsonObj.optInt("albums_total");
	}
}
