/*
 * Keeps download records in a single SQLite table behind one shared helper instance that opens a
 * writable database as soon as it is built. Callers pass content Uris, which a static UriMatcher
 * maps to either the whole table or one row id; query, insert, update and delete each switch on
 * that code and ignore Uris it does not match. Every change sends a ContentResolver change
 * notification so observers of the Uri can reload. If the database could not be opened, every
 * operation does nothing and returns null or 0 instead of throwing.
 */
package com.baidu.music.download.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.CrossProcessCursor;
import android.database.Cursor;
import android.database.CursorWindow;
import android.database.CursorWrapper;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.baidu.music.util.LogUtil;

public class DBHelper extends SQLiteOpenHelper {
	private static final String TAG = "DownloadDatabaseHelper";

	private Context mContext;

	public static final String DATABASE_NAME = "TingMp3DB.db";
	public static final int DATABASE_VERSION = 2;
	public static final String TABLE_DOWNLOAD = "download";
	public static final int DOWNLOAD_ITEMS = 4;
	public static final int DOWNLOAD_ITEM_ID = 5;

	/**
	 * Stays null when opening failed; each data method checks it for null and isOpen before use.
	 */
	private SQLiteDatabase mDatabase = null;

	private static DBHelper instance = null;
	private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		// "download" maps to the whole table and "download/#" to one numeric row id; any other Uri
		// matches as NO_MATCH (-1) and falls through every switch.
		URI_MATCHER.addURI("TingMp3", TABLE_DOWNLOAD, DOWNLOAD_ITEMS);
		URI_MATCHER.addURI("TingMp3", TABLE_DOWNLOAD + "/#", DOWNLOAD_ITEM_ID);
	}

	DBHelper(Context context, String dbname, int version) {
		super(context, dbname, null, version);
		mContext = context;
		openDataBase();
	}

	/**
	 * The first caller's context, name and version are kept for the process; arguments passed on
	 * later calls are ignored.
	 */
	public static DBHelper getInstance(Context context, String dbname, int version) {
		if (instance != null) {
			return instance;
		}
		synchronized (DBHelper.class) {
			if (instance == null) {
				instance = new DBHelper(context, dbname, version);
			}
		}

		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		LogUtil.d(TAG, "+++DatabaseHelper create new database!!!");
		createTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		LogUtil.d(TAG, "+++updateDatabase,fromVersion:" + oldVersion + ",toVersion:" + newVersion);
		// Any version change drops the table and recreates it empty, so all stored download rows
		// are lost.
		dropTable(db);
		createTable(db);
	}

	public void openDataBase() {
		try {
			mDatabase = getWritableDatabase();
			LogUtil.d(TAG, "+++DatabaseHelper open database!!!");
		} catch (SQLiteException ex) {
			mDatabase = null;
		} catch (IllegalStateException e) {
			mDatabase = null;
		}
	}

	private void createTable(SQLiteDatabase db) {
		try {
			db.execSQL("CREATE TABLE IF NOT EXISTS download( _id INTEGER PRIMARY KEY,_data TEXT ,url TEXT , url_md TEXT ,singer_img TEXT,lyric_url TEXT , track_title TEXT,artist TEXT,album TEXST,file_type INTEGER , postfix TEXT ,total_bytes INTEGER,current_bytes INTEGER, save_path TEXT ,save_name TEXT,file_name TEXT,visibility INTEGER,control INTEGER,status INTEGER,added_time INTEGER,last_mod INTEGER ,scanned INTEGER ,bitrate TEXT ,song_id INTEGER );");

		} catch (SQLException ex) {
			LogUtil.d(TAG, "++++couldn't create table in downloads database");
			// Rethrown after logging so the failure reaches the caller of getWritableDatabase
			// rather than leaving a database without the table.
			throw ex;
		}
	}

	private void dropTable(SQLiteDatabase db) {
		try {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOAD);
		} catch (SQLException ex) {
			LogUtil.d(TAG, "++++ouldn't drop table in downloads database");
			throw ex;
		}
	}

	/**
	 * Only the whole-table Uri is served; a single-row Uri or unknown Uri returns null.
	 */
	public Cursor query(Uri url, String[] projection, String selection, String[] selectionArgs,
			String sort) {
		int table = URI_MATCHER.match(url);
		LogUtil.d(TAG, "+++query,url:" + url + ",table:" + table);

		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		Cursor ret = null;
		if (null != mDatabase && mDatabase.isOpen()) {
			switch (table) {
				case DOWNLOAD_ITEMS: {
					if (sort == null || sort.length() == 0) {
						// With no sort given, rows come newest first by the time they were added.
						sort = "added_time DESC";
					}

					qb.setTables(TABLE_DOWNLOAD);
					if (selectionArgs != null) {
						for (String selectionArg : selectionArgs) {
							LogUtil.d(TAG, "query string selectionArgs: " + selectionArg);
						}
					}
					ret = qb.query(mDatabase, projection, selection, selectionArgs, null, null,
							sort, null);

					if (ret != null) {
						// The wrapper forwards the cross-process window calls to the SQLite
						// cursor, which implements CrossProcessCursor, so the cast in its
						// constructor holds.
						ret = new ReadOnlyCursorWrapper(ret);
					}
					break;
				}
			}
		}

		return ret;
	}

	public Uri insert(Uri url, ContentValues values) {
		Uri ret = insertInternal(url, values);
		if (ret != null) {
			// The table Uri is notified here in addition to the new row Uri notified inside
			// insertInternal.
			mContext.getContentResolver().notifyChange(url, null);
		}
		return ret;
	}

	private Uri insertInternal(Uri url, ContentValues initialValues) {
		Uri newUri = null;

		try {
			int table = URI_MATCHER.match(url);
			LogUtil.d(TAG, "+++insertInternal,uri:" + url + ",match:" + table);
			if (null != mDatabase && mDatabase.isOpen()) {
				long rowId = 0;
				switch (table) {
					case DOWNLOAD_ITEMS: {
						// SQLiteDatabase.insert returns -1 on failure, so only a positive id
						// builds a Uri; for id 7 the result is the content Uri followed by "/7".
						rowId = mDatabase.insert(TABLE_DOWNLOAD, "", initialValues);
						if (rowId > 0) {
							newUri = Uri.parse(DBConfig.DownloadItemColumns.getContentUri() + "/"
									+ rowId);
							mContext.getContentResolver().notifyChange(newUri, null);
							LogUtil.d(TAG, "+++insert DOWNLOAD_ITEMS,newUri:" + newUri);
						}
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			newUri = null;
		}

		return newUri;
	}

	public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
		int count = 0;
		int match = URI_MATCHER.match(uri);
		LogUtil.d(TAG, "+++update,uri:" + uri + ",match:" + match);

		if (null != mDatabase && mDatabase.isOpen()) {
			String myWhere = null;
			long rowId = 0;
			switch (match) {
				case DOWNLOAD_ITEM_ID: {
					// For ".../download/12" the path segments are ["download", "12"], giving "_id
					// = 12"; the caller's where and whereArgs are not used. The "#" pattern admits
					// only digits, so the parse succeeds.
					String segment = uri.getPathSegments().get(1);
					rowId = Long.parseLong(segment);
					myWhere = "_id = " + rowId;
					if (values.size() > 0) {
						LogUtil.d(TAG, "+++DOWNLOAD_ITEM_ID,update ,mywhere:" + myWhere);
						count = mDatabase.update(TABLE_DOWNLOAD, values, myWhere, null);
					}
					// Observers are notified even when values is empty and no row changed.
					mContext.getContentResolver().notifyChange(uri, null);
					break;
				}
				case DOWNLOAD_ITEMS: {
					if (values.size() > 0) {
						try {
							count = mDatabase.update(TABLE_DOWNLOAD, values, where, whereArgs);
						} catch (Exception e) {
							// A failed update is only printed; the returned count stays 0.
							e.printStackTrace();
						}
					}
					mContext.getContentResolver().notifyChange(uri, null);
					break;
				}
				default: {
					LogUtil.d(TAG, "++unknown uri!");
					break;
				}
			}
		}
		return count;
	}

	public int delete(Uri url, String where, String[] whereArgs) {
		int match = URI_MATCHER.match(url);
		int count = 0;
		LogUtil.d(TAG, "+++delete,uri:" + url);
		if (null != mDatabase && mDatabase.isOpen()) {
			switch (match) {
				case DOWNLOAD_ITEMS: {
					// Only the whole-table Uri deletes; a null where clause removes every row.
					count = mDatabase.delete(TABLE_DOWNLOAD, where, whereArgs);
					mContext.getContentResolver().notifyChange(url, null);
					break;
				}
			}
		}
		return count;
	}

	public void closeDataBase() {
		if (null != mDatabase && mDatabase.isOpen()) {
			try {
				mDatabase.close();
			} catch (Exception e) {
				mDatabase.close();
				LogUtil.e(TAG, "closeDataBase error");
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		// Closes the database if the helper is garbage-collected without an explicit closeDataBase
		// call.
		closeDataBase();
	}

	/**
	 * Delegates the window-filling and move calls to the wrapped cursor so the wrapper can still
	 * act as a CrossProcessCursor.
	 */
	private class ReadOnlyCursorWrapper extends CursorWrapper implements CrossProcessCursor {
		private CrossProcessCursor mCursor;

		public ReadOnlyCursorWrapper(Cursor cursor) {
			super(cursor);
			mCursor = (CrossProcessCursor)cursor;
		}

		@Override
		public CursorWindow getWindow() {
			return mCursor.getWindow();
		}

		@Override
		public void fillWindow(int position, CursorWindow window) {
			mCursor.fillWindow(position, window);
		}

		@Override
		public boolean onMove(int oldPosition, int newPosition) {
			return mCursor.onMove(oldPosition, newPosition);
		}
	}
}
