/*
 * Holds a song list parsed from one of several JSON response layouts, with a total count that may
 * be larger than the number of songs held. parse picks the song array and the count, hands the
 * array to JSONHelper with a Music prototype, and stores the result in mItems. addItem can then
 * grow that same list, and calculateMemSize sums the type string, the count and every non-null
 * song.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.utils.CollectionUtil;
import com.baidu.utils.TextUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicList extends BaseObject {

	/**
	 * Total reported by the response, or the number of parsed songs when the response gives none
	 * or a value of zero or less.
	 */
	public int mCount;

	private String mType;

	public List<Music> mItems;

	/**
	 * Creates the list on first use, when mItems is still null.
	 */
	public void addItem(Music item) {
		if (mItems == null) {
			mItems = new ArrayList<Music>();
		}
		mItems.add(item);
	}

	public String getType() {
		return mType;
	}

	public void setType(String type) {
		this.mType = type;
	}

	public List<Music> getItems() {
		return mItems;
	}

	public void setItems(List<Music> items) {
		this.mItems = items;
	}

	public int getCount() {
		return mCount;
	}

	@Override
	public String toString() {
		return "MusicList [mErrorCode=" + mErrorCode + ", mErrorDescription=" + mErrorDescription + ", mItems=" + mItems + "]";
	}

	@Override
	protected void parse(JSONObject jsonObj) {
		try {
			JSONArray jsonArray = null;
			String cStr = jsonObj.optString("songnums");// 搜索时候的总数
			// optString yields an empty string when the key is missing, which maps to 0. A
			// non-numeric value throws, and the outer catch abandons the whole parse.
			mCount = TextUtil.isEmpty(cStr) ? 0 : Integer.parseInt(cStr);
			// Several response layouts are tried in turn until one yields the song array
			jsonArray = jsonObj.optJSONArray("songlist");
			if (jsonArray == null) {
				jsonArray = jsonObj.optJSONArray("result");// 搜索时，array名称不同
			}
			if (jsonArray == null) {
				jsonArray = jsonObj.optJSONArray("song_list");
			}
			// A taginfo object replaces both the working object and any array found above. So the
			// later steps, including the total lookups, read from taginfo.
			if (jsonObj.has("taginfo")) {
				jsonObj = jsonObj.optJSONObject("taginfo"); // 含有相同tag的playlist的json数据结构
				int count = jsonObj.optInt("count");
				mCount = count;
				jsonArray = jsonObj.optJSONArray("songlist");
			}
			if (jsonArray == null) {
				Iterator<?> it = jsonObj.keys();
				JSONObject billboardItem = null;
				// Take the last key containing "billboard"
				while (it.hasNext()) {
					String key = (String) it.next();
					if (!TextUtil.isEmpty(key) && key.contains("billboard")) {
						billboardItem = jsonObj.optJSONObject(key);
					}
				}
				if (billboardItem != null) {
					jsonArray = billboardItem.optJSONArray("song_list");
				}
			}
			// getJSONObject and getJSONArray throw when result or its array is absent. The catch
			// only logs, leaving jsonArray null for the next attempt.
			if (jsonArray == null) {
				try {
					jsonArray = jsonObj.getJSONObject("result").getJSONArray("songlist");
					String cStr2 = jsonObj.optString("total");
					mCount = TextUtil.isEmpty(cStr2) ? 0 : Integer.parseInt(cStr2);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (jsonArray == null) {
				try {
					jsonArray = jsonObj.getJSONObject("result").getJSONArray("play_list");
					String cStr2 = jsonObj.optString("total");
					mCount = TextUtil.isEmpty(cStr2) ? 0 : Integer.parseInt(cStr2);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			JSONHelper<Music> helper = new JSONHelper<Music>();
			Music m = new Music();
			List<Music> musics = helper.parseJSONArray(jsonArray, m);
			// Falls back to the parsed size: for example, no songnums and 5 parsed songs gives
			// mCount 5.
			if (mCount <= 0 && !CollectionUtil.isEmpty(musics)) {
				mCount = musics.size();
			}
			setItems(musics);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public long calculateMemSize() {
		// Counts one unit per character of mType plus 4 for mCount; for example, type "hot" and no
		// songs gives 7.
		long size = mType == null ? 0 : mType.length();
		size += 4;
		if (!CollectionUtil.isEmpty(mItems)) {
			for (Music item : mItems) {
				if (item != null) {
					size += item.calculateMemSize();
				}
			}
		}
		return size;
	}

}
