/*
 * Stand-in for the Ximalaya open SDK's live radio station. Called members only; filled by Gson
 * from the catalogue's JSON keys.
 */
package com.ximalaya.ting.android.opensdk.model.live.radio;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;

public class Radio extends PlayableModel {
	@SerializedName("radio_name")
	private String radioName;
	@SerializedName("program_name")
	private String programName;
	@SerializedName("cover_url_small")
	private String coverUrlSmall;
	@SerializedName("cover_url_large")
	private String coverUrlLarge;

	public String getRadioName() {
		return radioName;
	}

	public String getProgramName() {
		return programName;
	}

	public String getCoverUrlSmall() {
		return coverUrlSmall;
	}

	public String getCoverUrlLarge() {
		return coverUrlLarge;
	}
}
