package com.baidu.music.model;

import org.json.JSONObject;

/**
 * Reply of the action calls (favourites, song lists, orders): no model of its own, only the few values they return.
 */
public class VirtualObject extends BaseObject {

	/** The order text to hand to the payer (pay/trade, lossless/buysong). */
	public String orderInfo;
	public String id;
	/** 1 when the song is among the user's favourites. */
	public int isFavSong;
	public String songListId;

	@Override
	protected void parse(JSONObject jsonObj) {
		// The values may be wrapped in "result" or sit at top level, and whichever is present is
		// read.
		JSONObject result = jsonObj.optJSONObject("result");
		if (result == null) {
			result = jsonObj;
		}
		orderInfo = result.optString("order_info", null);
		id = result.optString("id", null);
		// 0 when "is_fav" is absent.
		isFavSong = result.optInt("is_fav", 0);
		songListId = result.optString("listid", null);
	}
}
