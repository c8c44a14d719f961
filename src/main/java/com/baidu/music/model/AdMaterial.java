package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * The ads to play ("material"); none when no ad is booked.
 */
public class AdMaterial extends BaseObject {

	public List<AdData> mAdDataList;

	@Override
	protected void parse(JSONObject jsonObj) {
		// Each element of "material" is parsed as an AdData.
		mAdDataList = new JSONHelper<AdData>().parseJSONArray(jsonObj.optJSONArray("material"), new AdData());
	}
}
