package com.baidu.music.model;

import org.json.JSONObject;

/**
 * One ad: what it shows ("0" audio only) and where a click leads (web page, phone call, message).
 */
public class AdData extends BaseObject {

	public String mId;
	public String mDisplayType;
	public String mWebUrl;
	public String mPhone;
	public String mMessage;
	/** Length of the audio part in ms. */
	public String mAudioDuration;
	/** How long the picture stays after the audio, in s. */
	public String mDuration;

	@Override
	protected void parse(JSONObject jsonObj) {
		// A missing key stays null here, unlike PCMInfo's empty text. The durations stay text in
		// different units, ms for audio and s for the picture.
		mId = jsonObj.optString("id", null);
		mDisplayType = jsonObj.optString("display_type", null);
		mWebUrl = jsonObj.optString("web_url", null);
		mPhone = jsonObj.optString("phone", null);
		mMessage = jsonObj.optString("message", null);
		mAudioDuration = jsonObj.optString("audio_duration", null);
		mDuration = jsonObj.optString("duration", null);
	}
}
