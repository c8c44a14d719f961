/*
 * Stand-in for the Ximalaya open SDK (not served by any registry): the base of every item the
 * player plays. Called members only; filled by Gson from the catalogue's JSON.
 */
package com.ximalaya.ting.android.opensdk.model;

import com.google.gson.annotations.SerializedName;

public class PlayableModel {
	@SerializedName("id")
	private long dataId;
	@SerializedName("play_url")
	private String playUrl;

	public long getDataId() {
		return dataId;
	}

	public String getPlayUrl() {
		return playUrl;
	}
}
