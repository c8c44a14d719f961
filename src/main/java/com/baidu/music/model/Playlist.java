/*
 * Holds one page of playlist summaries. parse reads the result object for the total, the has-more
 * flag and the content array, which JSONHelper turns into PlaylistItems using a prototype
 * instance.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.utils.CollectionUtil;
import com.baidu.utils.TextUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Playlist extends BaseObject {
	private String mTag;
	private int mTotal;
	private int mHavemore;
	private List<PlaylistItems> mItems;

	public String getTag() {
		return mTag;
	}

	public void setTag(String tag) {
		this.mTag = tag;
	}

	public int getTotal() {
		return mTotal;
	}

	public void setTotal(int total) {
		this.mTotal = total;
	}

	public int getHavemore() {
		return mHavemore;
	}

	public void setHavemore(int havemore) {
		this.mHavemore = havemore;
	}

	public List<PlaylistItems> getItems() {
		return mItems;
	}

	public void setItems(List<PlaylistItems> items) {
		this.mItems = items;
	}

	@Override
	public String toString() {
		return "MusicList [mErrorCode=" + mErrorCode + ", mErrorDescription=" + mErrorDescription + "mTotal=" + mTotal
				+ "mHavemore=" + mHavemore + ", mItems=" + mItems + "]";
	}

	@Override
	protected void parse(JSONObject jsonObj) {
		try {
			// A missing result object throws JSONException, which is caught below, so the total,
			// the flag and the items keep their prior values.
			JSONObject child = jsonObj.getJSONObject("result");
			String CStr = child.optString("total");
			// An absent value becomes an empty string and thus 0. A non-numeric one throws
			// NumberFormatException, which the JSONException catch does not handle.
			mTotal = TextUtil.isEmpty(CStr) ? 0 : Integer.parseInt(CStr);
			CStr = child.optString("havemore");
			mHavemore = TextUtil.isEmpty(CStr) ? 0 : Integer.parseInt(CStr);
			JSONArray jsonArray = child.optJSONArray("content");
			JSONHelper<PlaylistItems> helper = new JSONHelper<PlaylistItems>();
			PlaylistItems item = new PlaylistItems();
			List<PlaylistItems> list = helper.parseJSONArray(jsonArray, item);
			setItems(list);

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public long calculateMemSize() {
		long r = 0;

		// Four units each for mTotal and mHavemore, then each non-null item's own size.
		r += 4 + 4;

		if (!CollectionUtil.isEmpty(mItems)) {
			for (PlaylistItems i : mItems) {
				if (i != null)
					r += i.calculateMemSize();
			}
		}

		return r;
	}

}
