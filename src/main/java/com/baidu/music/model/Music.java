/*
 * Reads one song from JSON. parse accepts either a bare song object or a reply that wraps it in
 * "songinfo". It takes the file list from "songurl"."url", or from a top-level "bitrate" array
 * when there is no "songurl". The files stay private behind getItems and setItems, and
 * calculateMemSize adds the song's string lengths to those of its files.
 */
package com.baidu.music.model;

import com.baidu.music.helper.JSONHelper;
import com.baidu.utils.TextUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A song: its details (from a list item or a reply's "songinfo") and its files (the reply's "songurl").
 * The field names are those the app reads from this model's Gson form.
 */
public class Music extends BaseObject {

	public String mId;
	public String mTitle;
	public String mArtist;
	public String mArtistId;
	public String mAlbumId;
	public String mAlbumTitle;
	public String mPicSmall;
	public String mPicBig;
	public String mPicHuge;
	public String mLrcLink;
	public String mLanguage;
	public String mPublishTime;
	public String mFileDuration;
	public String mCopyType;
	public String mResouceType;
	public String mIsNew;
	public String mRank;
	public String mVersion;
	public String mLyricist;
	public String mCompose;
	public String mDescription;
	/** The bitrate asked for. */
	public String bitrate;

	/**
	 * Stays null when no parse found a file array, so readers such as StreamPlayer check it for
	 * null and for empty before use.
	 */
	private List<MusicFile> mItems;

	/** Song ids are positive. */
	public static boolean isValidId(long id) {
		// Zero and negative ids fail, so a fallback of -1 for an unreadable id is rejected.
		return id > 0;
	}

	/** Holds a song id. */
	public boolean isValid() {
		return !TextUtil.isEmpty(mId);
	}

	public List<MusicFile> getItems() {
		return mItems;
	}

	public void setItems(List<MusicFile> items) {
		mItems = items;
	}

	@Override
	protected void parse(JSONObject jsonObj) {
		// With no "songinfo" object, the song fields are read from the top level, so list items
		// and detail replies share this parse.
		JSONObject info = jsonObj.optJSONObject("songinfo");
		if (info == null) {
			info = jsonObj;
		}
		mId = info.optString("song_id", null);
		mTitle = info.optString("title", null);
		mArtist = info.optString("author", null);
		mArtistId = info.optString("artist_id", null);
		mAlbumId = info.optString("album_id", null);
		mAlbumTitle = info.optString("album_title", null);
		mPicSmall = info.optString("pic_small", null);
		mPicBig = info.optString("pic_big", null);
		mPicHuge = info.optString("pic_huge", null);
		mLrcLink = info.optString("lrclink", null);
		mLanguage = info.optString("language", null);
		mPublishTime = info.optString("publishtime", null);
		mFileDuration = info.optString("file_duration", null);
		mCopyType = info.optString("copy_type", null);
		mResouceType = info.optString("resource_type", null);
		mIsNew = info.optString("is_new", null);
		mRank = info.optString("rank", null);
		mVersion = info.optString("version", null);
		mLyricist = info.optString("lyricist", null);
		mCompose = info.optString("compose", null);
		mDescription = info.optString("info", null);
		JSONObject songurl = jsonObj.optJSONObject("songurl");
		// Files come from one source only: "songurl"."url" whenever "songurl" exists, even if that
		// array is missing; otherwise the top-level "bitrate" array.
		JSONArray files = songurl == null ? jsonObj.optJSONArray("bitrate") : songurl.optJSONArray("url");
		// With neither array, mItems keeps whatever it held before.
		if (files != null) {
			mItems = new JSONHelper<MusicFile>().parseJSONArray(files, new MusicFile());
		}
	}

	@Override
	public long calculateMemSize() {
		long size = 0;
		// Sums the character counts of these 16 strings, with null counting 0. For example, mId
		// "123" and mTitle "Hello" with the rest null give 8, and each file then adds its own
		// calculateMemSize.
		for (String s : new String[] {mId, mTitle, mArtist, mArtistId, mAlbumId, mAlbumTitle, mPicSmall, mPicBig,
				mPicHuge, mLrcLink, mLanguage, mPublishTime, mFileDuration, mCopyType, mResouceType, bitrate}) {
			size += s == null ? 0 : s.length();
		}
		if (mItems != null) {
			for (MusicFile file : mItems) {
				size += file == null ? 0 : file.calculateMemSize();
			}
		}
		return size;
	}

	@Override
	public String toString() {
		return "Music [mErrorCode=" + mErrorCode + ", mId=" + mId + ", mTitle=" + mTitle + ", mArtist=" + mArtist
				+ ", mAlbumTitle=" + mAlbumTitle + ", mItems=" + mItems + "]";
	}
}
