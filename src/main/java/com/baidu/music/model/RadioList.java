/*
 * Parses the radio catalog by handing the "channellist" array to JSONHelper, with a Channel as the
 * template for each entry.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * The radio catalog: its channels ("channellist").
 */
public class RadioList extends BaseObject {

	public List<Channel> mItems;

	@Override
	protected void parse(JSONObject jsonObj) {
		mItems = new JSONHelper<Channel>().parseJSONArray(jsonObj.optJSONArray("channellist"), new Channel());
	}
}
