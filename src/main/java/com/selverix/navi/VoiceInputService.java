package com.selverix.navi;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 语音听写结果解析
 */
public class VoiceInputService {

	/**
	 * Joins the first candidate word of each entry of an iat (dictation) JSON result, e.g.
	 * {"ws":[{"cw":[{"w":"北京"}]},{"cw":[{"w":"西站"}]}]} gives 北京西站; bad JSON gives "".
	 */
	public static String parseIatResult(String json) {
		StringBuffer ret = new StringBuffer();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				// An entry with an empty cw array throws JSONException, so the result then holds
				// only the words joined before that entry.
				ret.append(items.getJSONObject(0).getString("w"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
