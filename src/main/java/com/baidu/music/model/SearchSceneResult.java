/*
 * Parses a scene search reply. The four lists are read from the "result" object, each array going
 * through JSONHelper with a fresh template of its type.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;

import java.util.List;

import org.json.JSONObject;

/**
 * What a scene search matched ("result"): scenes, albums, artists and songs.
 */
public class SearchSceneResult extends BaseObject {

	public List<SceneInfo> mSceneInfos;
	public List<Album> mAlbums;
	public List<Artist> mArtists;
	public List<Music> mMusics;

	@Override
	protected void parse(JSONObject jsonObj) {
		JSONObject result = jsonObj.optJSONObject("result");
		// Without "result", all four lists stay null, so callers must null-check each one.
		if (result == null) {
			return;
		}
		mSceneInfos = new JSONHelper<SceneInfo>().parseJSONArray(result.optJSONArray("scene"), new SceneInfo());
		mAlbums = new JSONHelper<Album>().parseJSONArray(result.optJSONArray("album"), new Album());
		mArtists = new JSONHelper<Artist>().parseJSONArray(result.optJSONArray("artist"), new Artist());
		mMusics = new JSONHelper<Music>().parseJSONArray(result.optJSONArray("song"), new Music());
	}
}
