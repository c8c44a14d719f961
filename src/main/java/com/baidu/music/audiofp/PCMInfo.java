/*
 * Reads the eleven sampling settings from the server's JSON object into string fields and leaves
 * conversion to the caller. BaseObject.parse(String) sets the error code first and then calls
 * parse(JSONObject) here.
 */
package com.baidu.music.audiofp;

import com.baidu.music.model.BaseObject;

import org.json.JSONObject;

/**
 * New sampling settings sent by the fingerprint server (its "pcm" object), as text.
 */
public class PCMInfo extends BaseObject {

	public String version, mode, channel_num, bgn_time, end_time, bit_rate, pcm_rate, pcm_offset1, pcm_offset2,
			md5_bgn, md5_end;

	@Override
	protected void parse(JSONObject jsonObj) {
		// optString returns "" for an absent key, so a missing setting arrives as an empty string,
		// not null.
		version = jsonObj.optString("version");
		mode = jsonObj.optString("mode");
		channel_num = jsonObj.optString("channel_num");
		bgn_time = jsonObj.optString("bgn_time");
		end_time = jsonObj.optString("end_time");
		bit_rate = jsonObj.optString("bit_rate");
		pcm_rate = jsonObj.optString("pcm_rate");
		pcm_offset1 = jsonObj.optString("pcm_offset1");
		pcm_offset2 = jsonObj.optString("pcm_offset2");
		md5_bgn = jsonObj.optString("md5_bgn");
		md5_end = jsonObj.optString("md5_end");
	}

	@Override
	public long calculateMemSize() {
		// A fixed estimate of four per field times eleven fields, 44, however long the strings
		// are.
		return 11 * 4;
	}
}
