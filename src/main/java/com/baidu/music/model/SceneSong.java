/*
 * One song tagged with a scene, read from a flat JSON object.
 */
package com.baidu.music.model;

import org.json.JSONObject;

public class SceneSong extends BaseObject {

	public long songId;
	public String songTitle;
	public String singer;
	public String scene;   //场景标签
	public long id;
	
	@Override
	public String toString() {
		return "SceneSong [songid=" + songId + ", songTitle=" + songTitle + ", singer="
				+ singer + ", scene=" + scene + "]";
	}

	@Override
	public long calculateMemSize() {
		long r = 0;
		
		// Eight units for songId, then one per character of each string.
		r += 8;
		r += songTitle == null ? 0 : songTitle.length();
		r += singer == null ? 0 : singer.length();
		r += scene == null ? 0 : scene.length();

		return r;
	}

	@Override
	protected void parse(JSONObject jsonObj) {
		songId = jsonObj.optInt("songid");
		songTitle = jsonObj.optString("song");
		singer = jsonObj.optString("singer");
		// Strips braces and double quotes from the attrs text; for example, {"a":"b"} becomes a:b.
		scene = jsonObj.optString("attrs").replace("{", "").replace("}", "").replace("\"", "");
	}
	
}
