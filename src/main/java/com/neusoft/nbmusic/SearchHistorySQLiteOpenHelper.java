/*
 * Opens a local SQLite database file holding one table, history, whose rows pair an
 * auto-incremented id with a non-null name. The one-argument constructor supplies the class's
 * default file name and schema version 1. onCreate builds the table when the file is first
 * created, and onUpgrade has an empty body.
 */
package com.neusoft.nbmusic;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SearchHistorySQLiteOpenHelper extends SQLiteOpenHelper{

	private static String name="SearchHistory.db";
	/**
	 * Schema version passed to the superclass; the platform compares it with the version stored in
	 * the file to decide whether to call onUpgrade.
	 */
	private static int version =1;
	
	public SearchHistorySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,int version) {
		super(context, name, factory, version);
	}
	
	public SearchHistorySQLiteOpenHelper(Context context) {
		this(context,name,null,version);
	}

	
	/*
	 * 创建数据库的方法
	 * (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table history(id integer primary key autoincrement,name text not null)");
	}



	/*
	 * 升级数据库
	 * (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
	}

}
