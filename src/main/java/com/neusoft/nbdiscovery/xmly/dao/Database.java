/*
 * Keeps an album listening history in a private SQLite table with one row per album id, stamped
 * with the time of the last save. The constructor opens the database and makes sure the table
 * exists; savemusicInfo upserts a row, and both readers walk rows newest first and skip rows whose
 * name was saved as the text "null".
 */
package com.neusoft.nbdiscovery.xmly.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.neusoft.nbdiscovery.xmly.nb_HistoryBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class Database {
    private SQLiteDatabase mDB;
    private Context mContext;
    /**
     * AlubmID is the primary key, so with INSERT OR REPLACE each album keeps a single row; column
     * order here gives the indexes the readers pass to cursor.getString.
     */
    public static final String CREATE_HISTORY_TABLE = "create table if not exists historymusicdata("
            + "AlubmID TEXT PRIMARY KEY," 
            + "name TEXT,"
            + "username TEXT,"
            + "MusciId TEXT," 
            + "alltime TEXT," 
            + "testdate TEXT," 
            + "url TEXT," 
            + "nowtime TEXT,"
            + "Type TEXT,"
            + "info TEXT"  
            + ")";

    public Database(Context context) {
        this.mContext = context;
        mDB = context.openOrCreateDatabase("nbhistorymusic.db",
                Context.MODE_PRIVATE, null);
        // Runs on every construction; "if not exists" makes later runs no-ops and guarantees the
        // table before any read or write.
        mDB.execSQL(CREATE_HISTORY_TABLE);
    }



    /**
     * 存入数据库（专辑名）
     * 
     * @param mBean
     */
    public synchronized void savemusicInfo(nb_HistoryBean mBean) {
        // OR REPLACE drops any row with the same AlubmID first, so saving an album again moves it
        // to the top instead of duplicating it. Only this write is synchronized on the instance;
        // the readers are not.
        String sql = "INSERT OR REPLACE INTO historymusicdata "
                + "(AlubmID,name,username,"
                + "MusciId,alltime,testdate,"
                + "url,nowtime,"
                + "Type,info)" + " VALUES (?,?,?,?,?,?,?,?,?,?)";

        // 以文本形式存储，空值存为 "null"，读取时据此过滤
        mDB.execSQL(sql, new Object[] {
                String.valueOf(mBean.getAlubmID()),
                String.valueOf(mBean.getName()),
                String.valueOf(mBean.getUsername()),
                String.valueOf(mBean.getMusciId()),
                String.valueOf(mBean.getAlltime()),
                getdata(),
                String.valueOf(mBean.getUrl()),
                String.valueOf(mBean.getNowtime()),
                String.valueOf(mBean.getType()),
                String.valueOf(mBean.getInfo()) });
    }

    /**
     * 获取当前时间
     * 
     * @return
     */
    public static String getdata() {
        // Fixed-width 14 digits, most significant field first, so the text ORDER BY on testdate
        // sorts chronologically.
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");// 设置日期格式
        return df.format(new Date()); // new Date()为获取当前系统时间
    }

    /**
     * 获取歌曲历史（专辑名）
     * 
     * @return
     */
    public ArrayList<nb_HistoryBean> getHiistory() {
        // Newest first, capped at 100 rows; column 5, testdate, is used only for sorting and is
        // not copied into the bean.
        Cursor cursor = mDB.rawQuery("select * from historymusicdata order by testdate desc limit 100",
                null);
        ArrayList<nb_HistoryBean> mlist = new ArrayList<nb_HistoryBean>();
        while (cursor.moveToNext()) {
            nb_HistoryBean bean = new nb_HistoryBean();
            bean.setAlubmID(cursor.getString(0));
            bean.setName(cursor.getString(1));
            bean.setUsername(cursor.getString(2));
            bean.setMusciId(cursor.getString(3));
            bean.setAlltime(cursor.getString(4));
            bean.setUrl(cursor.getString(6));
            bean.setNowtime(cursor.getString(7));
            bean.setType(cursor.getString(8));
            bean.setInfo(cursor.getString(9));
            // Filtering happens after the limit, so the list can hold fewer than 100 entries; an
            // empty table gives an empty list.
            if (!bean.getName().equals("null")){
                mlist.add(bean);
            }
        }
        cursor.close();
        return mlist;
    }

    /**
     * 获取最后一次听的节目
     * @return
     */
    public nb_HistoryBean getHiistoryforOne() {
        Cursor cursor = mDB.rawQuery("select * from historymusicdata order by testdate desc limit 100",
                null);
        nb_HistoryBean bean = new nb_HistoryBean();
        while (cursor.moveToNext()) {
            // The first row whose name is not "null" is the most recently saved real entry, so it
            // is returned at once.
            if (!cursor.getString(1).equals("null")) {
                bean.setAlubmID(cursor.getString(0));
                bean.setName(cursor.getString(1));
                bean.setUsername(cursor.getString(2));
                bean.setMusciId(cursor.getString(3));
                bean.setAlltime(cursor.getString(4));
                bean.setUrl(cursor.getString(6));
                bean.setNowtime(cursor.getString(7));
                bean.setType(cursor.getString(8));
                bean.setInfo(cursor.getString(9));
                cursor.close();
                return bean;
            }
        }
        cursor.close();
        // With no qualifying row, callers get a fresh bean with no fields set, never null.
        return bean;
    }
}
