/*
 * Holds one playlist summary read from a flat JSON object. Strings are copied with optString, and
 * counts and dimensions are parsed from their string form. calculateMemSize estimates its
 * footprint as one unit per string character and four per int.
 */
package com.baidu.music.model;

import com.baidu.utils.TextUtil;

import org.json.JSONObject;

public class PlaylistItems extends BaseObject {
	
	private String mListid;
	private int mListenum;
	private int mCollectnum;
	private String mTitle;
	private String mPic_300;
	private String mTag;
	private String mPic_w300;
	private int mWidth;
	private int mHeight;
	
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

	public int getWidth() {
		return mWidth;
	}

	public void setWidth(int width) {
		this.mWidth = width;
	}

	public int getHeight() {
		return mHeight;
	}

	public void setHeight(int height) {
		this.mHeight = height;
	}

	public String getListid() {
		return mListid;
	}

	public void setListid(String listid) {
		mListid = listid;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	public String getPic_300() {
		return mPic_300;
	}

	public void setPic_300(String picurl) {
		mPic_300 = picurl;
	}

	public String getTag() {
		return mTag;
	}

	public void setTag(String tag) {
		this.mTag = tag;
	}

	public String getPic_w300() {
		return mPic_w300;
	}

	public void setPic_w300(String picurl_w300) {
		this.mPic_w300 = picurl_w300;
	}

	@Override
	public String toString() {
		return "MusicList [mErrorCode=" + mErrorCode + ", mErrorDescription="
				+ mErrorDescription + ", mListid=" + mListid + ", mListenum="
				+ mListenum + ", mCollectnum=" + mCollectnum + ", mTitle="
				+ mTitle + ", mPic_300=" + mPic_300 + ", mTag=" + mTag
				+ ", mPic_w300=" + mPic_w300 + ", mWidth=" + mWidth
				+ ", mHeight=" + mHeight + "]";
	}
	
	@Override
	public long calculateMemSize() {
		// Example: listid "123", title "ab" and the other strings empty gives 3 + 8 + 2 + 8 = 21.
		long r = 0;

		r += mListid == null ? 0 : mListid.length();
		// Two ints at four units each; the block below adds the other two.
		r += 4 + 4;
		
		// Private String
		r += mTitle == null ? 0 : mTitle.length();
		r += mPic_300 == null ? 0 : mPic_300.length();
		r += mTag == null ? 0 : mTag.length();
		r += mPic_w300 == null ? 0 : mPic_w300.length();
		
		// Private ints
		r += 4 + 4;

		return r;
	}

	@Override
	protected void parse(JSONObject jsonObj) {
		mListid = jsonObj.optString("listid");
		// optString renders a numeric JSON value as text, so "listenum": 1200 and "listenum":
		// "1200" both give 1200. A missing key gives an empty string and so 0.
		mListenum = TextUtil.isEmpty(jsonObj.optString("listenum")) ? 0 : Integer.parseInt(jsonObj.optString("listenum"));
		mCollectnum = TextUtil.isEmpty(jsonObj.optString("collectnum")) ? 0 : Integer.parseInt(jsonObj.optString("collectnum"));
		mTitle = jsonObj.optString("title");
		mPic_300 = jsonObj.optString("pic_300");
		mTag = jsonObj.optString("tag");
		mPic_w300 = jsonObj.optString("pic_w300");
		// There is no try block here, so a non-numeric width or height throws
		// NumberFormatException out of parse, after the earlier fields are already set.
		mWidth = TextUtil.isEmpty(jsonObj.optString("width")) ? 0 : Integer.parseInt(jsonObj.optString("width"));
		mHeight = TextUtil.isEmpty(jsonObj.optString("height")) ? 0 : Integer.parseInt(jsonObj.optString("height"));
	}
}
