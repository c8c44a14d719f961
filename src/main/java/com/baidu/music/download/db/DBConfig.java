package com.baidu.music.download.db;

import android.net.Uri;

/**
 * Where the download table is addressed (the authority and path DBHelper matches).
 */
public class DBConfig {

	public static final String AUTHORITY = "TingMp3";

	public static class DownloadItemColumns {

		public static Uri getContentUri() {
			// The URI is built on each call from AUTHORITY and DBHelper's table name.
			return Uri.parse("content://" + AUTHORITY + "/" + DBHelper.TABLE_DOWNLOAD);
		}
	}
}
