/*
 * Reads one song file's link, size, extension and show link; calculateMemSize counts only the
 * lengths of the two links.
 */
package com.baidu.music.model;

import org.json.JSONObject;

/**
 * One file of a song: its link, size, format and bitrate.
 */
public class MusicFile extends BaseObject {

	public String mFileLink;
	public String mFileSize;
	public String mFileExt;
	public String mShowLink;

	@Override
	protected void parse(JSONObject jsonObj) {
		// optString without a fallback yields "" for a missing key, so after a parse these fields
		// are empty, not null.
		mFileLink = jsonObj.optString("file_link");
		mFileSize = jsonObj.optString("file_size");
		mFileExt = jsonObj.optString("file_extension");
		mShowLink = jsonObj.optString("show_link");
	}

	@Override
	public long calculateMemSize() {
		return (mFileLink == null ? 0 : mFileLink.length()) + (mShowLink == null ? 0 : mShowLink.length());
	}
}
