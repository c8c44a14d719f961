/*
 * Holds one playlist with its details and songs, read from the result object of a response. parse
 * copies the string fields, parses the counts and dimensions from their string form, and hands the
 * content array to JSONHelper with a Music prototype to fill mItems. calculateMemSize adds four
 * units per int, one per string character and each non-null song's own size.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.utils.CollectionUtil;
import com.baidu.utils.TextUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaylistMusicList extends BaseObject {
	private String mUrl;
	private String mListid;
	private int mListenum;
	private int mCollectnum;
	private String mTitle;
	private String mPic_300;
	private String mTag;
	private String mPic_w300;
	private int mWidth;
	private int mHeight;
	private String mDesc;
	/**
	 * Set by parse or setItems; null until one of them runs.
	 */
	private List<Music> mItems;
	
	public String getListid() {
		return mListid;
	}
	public void setListid(String listid) {
		this.mListid = listid;
	}
	public String getTitle() {
		return mTitle;
	}
	public void setTitle(String title) {
		this.mTitle = title;
	}
	public int getHeight() {
		return mHeight;
	}
	public void setHeight(int height) {
		this.mHeight = height;
	}
	public int getListenum() {
		return mListenum;
	}
	public void setListenum(int listenum) {
		this.mListenum = listenum;
	}
	public int getCollectnum() {
		return mCollectnum;
	}
	public void setCollectnum(int collectnum) {
		this.mCollectnum = collectnum;
	}
	public String getTag() {
		return mTag;
	}
	public void setTag(String tag) {
		this.mTag = tag;
	}
	public int getWidth() {
		return mWidth;
	}
	public void setWidth(int width) {
		this.mWidth = width;
	}

	public String getUrl() {
		return mUrl;
	}
	public void setUrl(String url) {
		this.mUrl = url;
	}

	public String getPic_300() {
		return mPic_300;
	}
	public void setPic_300(String pic_300) {
		this.mPic_300 = pic_300;
	}
	public String getPic_w300() {
		return mPic_w300;
	}

	public void setPic_w300(String pic_w300) {
		this.mPic_w300 = pic_w300;
	}

	public String getDesc() {
		return mDesc;
	}
	
	@Override
	public long calculateMemSize() {
		// Example: all strings empty and no songs gives 16; a 5-character title adds 5.
		long r = 0;

		// Private int
		r += 4 + 4 + 4 + 4;
		
		// Private String
		r += mTitle == null ? 0 : mTitle.length();
		r += mListid == null ? 0 : mListid.length();
		r += mPic_300 == null ? 0 : mPic_300.length();
		r += mTag == null ? 0 : mTag.length();
		r += mPic_w300 == null ? 0 : mPic_w300.length();
		r += mUrl == null ? 0 : mUrl.length();
		r += mDesc == null ? 0 : mDesc.length();

		if (!CollectionUtil.isEmpty(mItems)) {
			for (Music item : mItems) {
				// Null entries are skipped, so a list that contains nulls still sums.
				if (item != null) {
					r += item.calculateMemSize();
				}
			}
		}

		return r;
	}

	@Override
	public String toString() {
		return "MusicList [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + ", mListid=" + mListid + ", mListenum="
				+ mListenum + ", mCollectnum=" + mCollectnum + ", mTitle="
				+ mTitle + ", mPic_300=" + mPic_300 + ", mTag=" + mTag
				+ ", mPic_w300=" + mPic_w300 + ", mWidth=" + mWidth
				+ ", mUrl=" + mUrl + ", mItems=" + mItems + ", mHeight="+mHeight+", mDesc="+ mDesc
				+ "]";
	}

	@Override
	protected void parse(JSONObject jsonObj) {
		try {
			// A missing result object throws JSONException, which the catch only logs, leaving
			// every field unchanged.
			JSONObject child = jsonObj.getJSONObject("result");
			mListid = child.optString("listid");
			// Empty or missing values become 0. A non-numeric one throws NumberFormatException,
			// which is not caught here, and the fields set before it stay changed.
			mListenum = TextUtil.isEmpty(child.optString("listenum")) ? 0 : Integer.parseInt(child.optString("listenum"));
			mCollectnum = TextUtil.isEmpty(child.optString("collectnum")) ? 0 : Integer.parseInt(child.optString("collectnum"));
			mTitle = child.optString("title");
			mPic_300 = child.optString("pic_300");
			mTag = child.optString("tag");
			mPic_w300 = child.optString("pic_w300");
			mWidth = TextUtil.isEmpty(child.optString("width")) ? 0 : Integer.parseInt(child.optString("width"));
			mHeight = TextUtil.isEmpty(child.optString("height")) ? 0 : Integer.parseInt(child.optString("height"));
			mUrl = child.optString("url");
			mDesc = child.optString("desc");
			
			// Songs come from the content array inside result, not from the top-level object.
			JSONArray jsonArray = child.optJSONArray("content");//array的名称
			JSONHelper<Music> helper = new JSONHelper<Music>();
			Music item = new Music();
			List<Music> list = helper.parseJSONArray(jsonArray, item);
			setItems(list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	/**
	 * Stores the reference as given; getItems and calculateMemSize read this same list.
	 */
	public void setItems(List<Music> items) {
		this.mItems = items;
	}
	public List<Music> getItems(){ 
		return mItems;
	}
}
