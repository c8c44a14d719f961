/*
 * Singleton that coordinates song downloads between callers, a download table in a local database,
 * and a DownloadThreadManager that holds the in-memory entries and runs them. A request goes
 * through addDownload. An entry the thread manager already knows is re-queued or reported by its
 * status. An unknown song is looked up online by bitrate; onGetMusicImp checks the result,
 * prepareDownload inserts a database row, and the entry is queued. Status changes are written to
 * the table by jobs on DatabaseThreadPool, and listeners registered per song id are notified.
 * setThreadManager must run before addDownload or getDownloadEntry, because both dereference the
 * thread manager without a null check.
 */
package com.baidu.music.download;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.baidu.java.HashMap;
import com.baidu.music.download.db.DBConfig;
import com.baidu.music.download.db.DBHelper;
import com.baidu.music.helper.MusicHelper;
import com.baidu.music.manager.DatabaseThreadPool;
import com.baidu.music.manager.DownloadManager;
import com.baidu.music.manager.Job;
import com.baidu.music.model.DownloadEntry;
import com.baidu.music.model.Music;
import com.baidu.music.model.MusicFile;
import com.baidu.music.model.MusicList;
import com.baidu.music.onlinedata.LosslessManager;
import com.baidu.music.onlinedata.MusicManager;
import com.baidu.music.onlinedata.OnlineManagerEngine;
import com.baidu.music.util.LogUtil;
import com.baidu.utils.MD5Util;
import com.baidu.utils.TextUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * One instance per process; callers reach it through getInstance and share its listener map and
 * thread manager.
 */
public class DownloadController {
    public static final int DOWNLOAD_STATE_DOWNLOADING = 0;
    public static final int DOWNLOAD_STATE_DOWNLOADED = 1;
    public static final int DOWNLOAD_STATE_UNDOWNLOADED = -1;

    /**
     * Static so that the static updateDownloadStatus jobs can open the database; it holds the
     * context passed to the first getInstance call only.
     */
    private static Context mContext;
    private static DownloadController mInstance = null;
    private static final String TAG = "DownloadController";
    /**
     * Keyed by song id alone, so every bitrate of a song shares one listener, and a second
     * addListener for the same id replaces the first.
     */
    private HashMap<Long, DownloadManager.DownloadProgressListener> mDownloadListeners;
    /**
     * Stays null until setThreadManager is called; several methods below guard against that and
     * others do not.
     */
    private DownloadThreadManager mThreadManager;

    private DownloadController(Context cxt) {
        mDownloadListeners = new HashMap<Long, DownloadManager.DownloadProgressListener>();
        mThreadManager = null;
        mContext = cxt;
    }

    /**
     * Calling it again keeps the existing manager, so it can be called on every start-up path.
     */
    public void setThreadManager() {
        if (mThreadManager == null) {
            mThreadManager = new DownloadThreadManager(mContext);
        }
    }

    // singleton class
    public synchronized static DownloadController getInstance(Context cxt) {
        // Later calls ignore their context argument and return the instance built on the first
        // call.
        if (null == mInstance) {
            mInstance = new DownloadController(cxt);
        }
        return mInstance;
    }

    public void addListener(long songId, DownloadManager.DownloadProgressListener listener) {
        mDownloadListeners.put(songId, listener);
    }

    public void removeListener(long songId) {
        mDownloadListeners.remove(songId);
    }

    /**
     * Forwards a status code to the listener for the entry's song id; with no listener registered,
     * the change is only logged.
     */
    public void onDownloadDataChanged(DownloadEntry downloadInfo, int status) {
        if (downloadInfo == null) {
            LogUtil.d(TAG, "onDownloadDataChanged downloadInfo == null");
            return;
        }
        LogUtil.d(TAG, "onDownloadDataChanged songId=" + downloadInfo.mMusicId);
        DownloadManager.DownloadProgressListener listener = mDownloadListeners.get(downloadInfo.mMusicId);
        if (listener != null) {
            listener.onDownloadStatusChanged(downloadInfo.mMusicId, status);
        }
    }

    /**
     * Progress updates for entries in any other status are dropped without notice.
     */
    public void onDownloadProgressChanged(DownloadEntry downloadInfo) {
        if (downloadInfo == null) {
            LogUtil.d(TAG, "onDownloadProgressChanged downloadInfo == null");
            return;
        }
        DownloadManager.DownloadProgressListener listener = mDownloadListeners.get(downloadInfo.mMusicId);
        // 192: running
        if (listener != null && downloadInfo.mDownloadStatus == 192)
            listener.onDownloadProgressChanged(downloadInfo.mMusicId, downloadInfo.mCurrentBytes,
                    downloadInfo.mTotalBytes);
    }

    /**
     * The row delete runs later on the database pool, while the thread manager removal runs now on
     * the calling thread, so the row can still exist briefly after this returns. The where clause
     * is built by concatenation, e.g. song 42 at bitrate "320" gives "song_id = 42 AND bitrate =
     * 320".
     */
    public void deleteDownload(final long songId, final String bitrate, boolean forceDownloading) {
        // delete it from database in non-main threads
        Job job = new Job() {
            @Override
            public void run() {
                long id = songId;
                String query = " = " + bitrate;
                DBHelper dbHelper = DBHelper.getInstance(DownloadController.mContext, "TingMp3DB.db", DBHelper.DATABASE_VERSION);
                dbHelper.delete(DBConfig.DownloadItemColumns.getContentUri(), "song_id = " + id + " AND bitrate"
                        + query, null);
            }
        };
        job.setName("deleteDownload thread  : songId = " + songId);
        DatabaseThreadPool.submit(job);
        if (mThreadManager != null) {
            mThreadManager.deleteDownload(songId, bitrate, forceDownloading);
        }
    }

    /**
     * Convenience form that always passes forceDownloading as true.
     */
    public void deleteDownload(long id, String bitrate) {
        this.deleteDownload(id, bitrate, true);
    }

    /**
     * Synchronized so that two requests for the same song cannot both pass the status checks and
     * start it twice.
     */
    public synchronized void addDownload(final long songId, final String bitrate) {
        DownloadEntry entry = this.getDownloadEntry(songId, bitrate);
        if (entry != null) {
            LogUtil.d(TAG, " mDownloadStatus = " + entry.mDownloadStatus);
            // Case 190 falls through into 192 when the entry is not pending. It returns only if
            // the entry is running, and otherwise breaks out to re-queue. Statuses with no case,
            // such as the 193 written by pauseDownload, also reach the re-queue below.
            switch (entry.mDownloadStatus) {
            // undownloaded warning
                case 189:
                    LogUtil.d(TAG, "error in the status of STATUS_UNDOWNLOADED");
                    return;
                // pending warning
                case 190:
                    if (entry.isPending) {
                        LogUtil.d(TAG, "the entry id= (" + songId + ")is pending ");
                        return;
                    }
                case 192:
                    if (entry.isRunning) {
                        LogUtil.d(TAG, "the entry id= (" + songId + ")is running ");
                        return;
                    }
                    break;
                // already downloaded: download again if the file is gone
                case 200:
                case 201:
                    // The path is save path, separator, file name, then the postfix; for example
                    // "/sdcard/music" + "a" + "mp3" gives "/sdcard/music/a.mp3".
                    StringBuilder nameBuilder =  new StringBuilder();
                    nameBuilder.append(entry.getSavePath()).append(File.separator).append(entry.getFileName()).append(".")
                            .append(entry.getPostFix());
                    String name = nameBuilder.toString();
                    LogUtil.d(TAG, "name = " + name + "bitrate = " + entry.bitrate);
                    File file = new File(name);
                    if (!file.exists()) {
                        // The stale record is deleted with the entry's own bitrate, while the new
                        // download uses the requested bitrate.
                        deleteDownload(songId, entry.bitrate);
                        newDownload(songId, bitrate);
                        return;
                    } else {
                        onDownloadDataChanged(entry, 201);
                        return;
                    }

            }
            // otherwise mark the entry pending and queue it again
            updateDownloadStatus(songId, bitrate, 190);
            // The entry is queued before the asynchronous status write to the database has run,
            // and chooseToStart then decides whether it can begin now.
            mThreadManager.addPendingEntry(entry);
            mThreadManager.chooseToStart();
        } else {
            // No in-memory entry exists, so the song must be looked up online first.
            newDownload(songId, bitrate);
        }
    }

    /**
     * The bitrate string picks the lookup service: "2000" and "1000" are both marked lossless, and
     * any other value uses the ordinary music lookup. The entry is not registered anywhere until
     * onGetMusicImp accepts the result.
     */
    private void newDownload(long songId, String bitrate) {
        final DownloadEntry newEntry = new DownloadEntry();
        newEntry.mMusicId = songId;
        // "1000" is never HD; any other value is parsed as an integer, so "128" gives false, while
        // "320" and "2000" give true. A non-numeric bitrate throws NumberFormatException here.
        newEntry.mIsHD = bitrate.equals("1000") ? false
                : Integer.valueOf(bitrate) >= 192 ? true : false;
        newEntry.bitrate = bitrate;
        if (bitrate.equals("2000")) {
            newEntry.mIsLossless = true;
            OnlineManagerEngine.getInstance(mContext).getMusicManager(mContext).getLosslessExpMusicAsync(songId,
                    new MusicManager.MusicListener() {
                        // The anonymous listener keeps the entry so that the callback can finish
                        // the same request.
                        private DownloadEntry mEntry = newEntry;

                        public void onGetMusicBitrate(Music music) {
                        }

                        public void onGetMusic(Music music) {
                            if (music != null) {
                                // Tagging the result as "2000" makes prepareDownload's duplicate
                                // check and the stored row use that bitrate.
                                music.bitrate = "2000";
                            }
                            DownloadController.this.onGetMusicImp(mEntry, music);
                        }
                    });
        } else if (bitrate.equals("1000")) {
            newEntry.mIsLossless = true;
            OnlineManagerEngine.getInstance(mContext).getLosslessManager(mContext)
                    .getLosslessMusicSync(mContext, songId, new LosslessManager.LosslessListener() {

                        private DownloadEntry mEntry = newEntry;

                        public void onGetUserSongList(MusicList list) {
                        }

                        public void onGetLosslessMusic(Music music) {
                            DownloadController.this.onGetMusicImp(mEntry, music);
                        }
                    });
        } else {
            OnlineManagerEngine.getInstance(mContext).getMusicManager(mContext)
                    .getMusicAsync(songId, MusicManager.TYPE_DOWNLOAD, bitrate, new MusicManager.MusicListener() {
                        private DownloadEntry mEntry = newEntry;

                        public void onGetMusicBitrate(Music music) {
                        }

                        public void onGetMusic(Music music) {
                            DownloadController.this.onGetMusicImp(mEntry, music);
                        }
                    });
        }
    }

    /**
     * Each result ends in exactly one report or in queueing. A null result reports 500, and a null
     * copy type or a copy type of "3" reports 601. Otherwise the error codes are tested in order,
     * then isValid; a valid result supplies the URL, size and extension from its first item.
     */
    private void onGetMusicImp(DownloadEntry mEntry, Music music) {
        if (music == null) {
            LogUtil.d(TAG, "onGet music is null ");
            onDownloadDataChanged(mEntry, 500);
            return;
        } else if (music.mCopyType != null && !"3".equals(music.mCopyType)) {
            if (music.getErrorCode() == 22465) {
                onDownloadDataChanged(mEntry, 1100);
                return;
            } else if (music.getErrorCode() == 22466) {
                onDownloadDataChanged(mEntry, 1001);
                return;
            } else if (mEntry.bitrate.equals("1000")
                    && music.getErrorCode() == 22009) {
                LogUtil.d(TAG, "sorry, you don't have the authority to download  the lossless music");
                onDownloadDataChanged(mEntry, 602);
                return;
            } else if (!music.isValid()) {
                LogUtil.d(TAG, "music.id is null ");
                onDownloadDataChanged(mEntry, 500);
                return;
            }
            mEntry.mMusic = music;
            MusicFile mf = null;
            if (music.getItems() != null) {
                // Only the first item is used, whatever the requested bitrate was.
                mf = (MusicFile) music.getItems().get(0);
            }
            String directUrlString = null;
            if (mf != null && !TextUtil.isEmpty(mf.mFileLink)) {
                directUrlString = mf.mFileLink;
                mEntry.mUrl = directUrlString;
                // Long.parseLong throws if the reported file size is not numeric.
                mEntry.mTotalBytes = Long.parseLong(mf.mFileSize);
                mEntry.mPostFix = mf.mFileExt;
                // A false result is not reported to the listener. prepareDownload also returns
                // true after reporting 491 for a failed insert, so that entry is queued too.
                if (prepareDownload(mEntry)) {
                    // add it to the global download entry map and pending set
                    mThreadManager.addToDownloadEntryMap(mEntry);
                    mThreadManager.addPendingEntry(mEntry);
                    mThreadManager.chooseToStart();
                }
            } else {
                onDownloadDataChanged(mEntry, 500);
            }
        } else {
            onDownloadDataChanged(mEntry, 601);
        }
    }

    /**
     * Has no effect until setThreadManager has created the manager.
     */
    public void setMaxDownloadingSize(int maxSize) {
        if (mThreadManager != null) {
            mThreadManager.setMaxDownloadingSize(maxSize);
        }
    }

    /**
     * Builds an unquoted where clause, e.g. song 42 at bitrate "320" gives "song_id = 42 AND
     * bitrate = 320".
     */
    public static void updateDownloadStatus(final long songId, final String bitrate, int newStatus) {
        String id = " = " + songId;
        String query = " = " + bitrate;
        ContentValues values = new ContentValues();
        values.put("status", newStatus);
        updateDownloadStatus(values, "song_id" + id + " AND bitrate" + query);
    }

    /**
     * last_mod is stamped on the caller's thread and written into the caller's ContentValues; the
     * update itself runs later on the pool, so it has not happened when this method returns.
     */
    public static void updateDownloadStatus(final ContentValues values, final String whereClause) {
        values.put("last_mod", System.currentTimeMillis());
        Job job = new Job() {
            public void run() {
                DBHelper dbHelper = DBHelper.getInstance(DownloadController.mContext, "TingMp3DB.db", DBHelper.DATABASE_VERSION);
                dbHelper.update(DBConfig.DownloadItemColumns.getContentUri(), values, whereClause, null);
            }
        };
        job.setName("updateDownloadStatus thread  : " + whereClause);
        DatabaseThreadPool.submit(job);
    }

    /**
     * Returns false without reporting when there is no music, when the thread manager already
     * holds the song at this bitrate, or when a database row already exists. Otherwise it inserts
     * a row with status 190 and fills the entry from it.
     */
    private boolean prepareDownload(DownloadEntry entry) {
        Music music = entry.mMusic;
        if (music == null) {
            return false;
        }
        Uri ret = null;
        // Long.parseLong throws if the music id is not numeric. This id is used for the in-memory
        // check, while the database check below uses entry.mMusicId.
        long songId = Long.parseLong(music.mId);
        // check whether the duplication exists
        DownloadEntry entryCheck = mThreadManager.getDownloadEntry(songId, music.bitrate);
        if (entryCheck != null) {
            return false;
        }
        // add the original url
        String url = entry.mUrl;
        String songName = music.mTitle;
        String path = DownloadHelper.DEFAULT_DL_SUBDIR;
        String artist = music.mArtist;
        String album = music.mAlbumTitle;
        String albumArt = music.mPicBig;
        String bitrate = music.bitrate;
        String fileName = MusicHelper.generateFileName(artist, album, songName, bitrate, null);
        // The MD5 of the generated file name is stored as save_name, so identical artist, album,
        // title and bitrate give identical keys.
        String musicKey = MD5Util.encode(fileName);
        LogUtil.d("SongFileName", "fileName : " + fileName);

        String lyricUrl = "";
        entry.mFileName = fileName;

        long mTimeCreateDownload = System.currentTimeMillis();

        ContentValues values = new ContentValues();
        values.put("url", url);

        values.put("url_md", entry.mUrlDigest);
        values.put("album", album);
        values.put("artist", artist);
        values.put("singer_img", albumArt);
        values.put("track_title", songName);
        values.put("lyric_url", lyricUrl);

        values.put("save_path", path);
        values.put("save_name", musicKey);
        values.put("file_name", fileName);

        values.put("added_time", mTimeCreateDownload);
        values.put("last_mod", mTimeCreateDownload);
        values.put("status", 190);
        values.put("visibility", 1);
        // add the song id into the records
        values.put("song_id", songId);
        values.put("bitrate", bitrate);
        // filter the duplicated items according to song id and bitrate
        String sortOrder = "added_time DESC";
        // The values are bound through selectionArgs here, unlike the concatenated where clauses
        // used elsewhere in this class.
        String selection = "song_id=? and bitrate=?";
        String selectionArgs[] = {
                String.valueOf(entry.mMusicId), bitrate
        };
        Cursor cursor = DBHelper.getInstance(mContext, "TingMp3DB.db", DBHelper.DATABASE_VERSION).query(
                DBConfig.DownloadItemColumns.getContentUri(), null, selection, selectionArgs, sortOrder);
        // The cursor is closed on both branches before the insert or return.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.close();
            return false;
        } else {
            if (cursor != null)
                cursor.close();
            ret = DBHelper.getInstance(mContext, "TingMp3DB.db", DBHelper.DATABASE_VERSION).insert(DBConfig.DownloadItemColumns.getContentUri(), values);
            if (ret == null) {
                LogUtil.d(TAG, "prepareDownload error songId : " + songId + " row id : " + ret);
                onDownloadDataChanged(entry, 491);
                return true;
            }
        }
        // The row id is parsed from the end of the inserted URI and narrowed to int for
        // entry.update.
        long rowID = ContentUris.parseId(ret);
        LogUtil.d(TAG, "prepareDownload songId : " + songId + " row idxxx : " + rowID);
        if (entry != null) {
            entry.update((int) rowID, url, entry.mUrlDigest, songName, artist, album, albumArt, lyricUrl, path,
                    fileName, musicKey, entry.mPostFix, mTimeCreateDownload, mTimeCreateDownload, 1, 0,
                    190, 0L, 0L, false, songId);
        }
        return true;
    }

    /**
     * Acts only if the thread manager reports a successful pause. The entry it then fetches is
     * dereferenced without a null check. The write matches only rows still at status 192, so a row
     * in another state is left unchanged, though the listener is told 193 either way.
     */
    public void pauseDownload(final long songId, String bitrate) {
        LogUtil.d(TAG, "pauseDownload songId : " + songId + " bitrate = " + bitrate);
        if (mThreadManager != null && mThreadManager.pauseDownload(songId, bitrate)) {
            String id = " = " + songId;
            String query = " = " + bitrate;
            DownloadEntry entry = this.getDownloadEntry(songId, bitrate);
            LogUtil.d(TAG, "entry.mCurrentBytes:" + entry.mCurrentBytes);
            ContentValues values = new ContentValues();
            values.put("status", 193);
            values.put("current_bytes", entry.mCurrentBytes);
            updateDownloadStatus(values, "song_id" + id + " AND "
                    + "bitrate" + query + " AND "
                    + "status" + " = " + 192);
            DownloadManager.DownloadProgressListener listener = mDownloadListeners.get(songId);
            if (listener != null) {
                listener.onDownloadStatusChanged(songId, 193);
            }
        }
    }

    /**
     * The database gets 190 while the listener is told 192.
     */
    public void resumeDownload(long songId, String bitrate) {
        if (mThreadManager != null && mThreadManager.resumeDownload(songId, bitrate)) {
            updateDownloadStatus(songId, bitrate, 190);
            DownloadManager.DownloadProgressListener listener = mDownloadListeners.get(songId);
            if (listener != null) {
                listener.onDownloadStatusChanged(songId, 192);
            }
        }
    }

    /**
     * Remove old downloads keep the number of leave downloads in some range.
     */
    public ArrayList<String> trim(final int trimResLevel) {

        // Selects finished rows (status 200 or more) ordered by last_mod, oldest first. It deletes
        // rows beyond trimResLevel, capped at trimResLevel deletions, and returns their _data
        // values. It returns null when the query yields no cursor, and it deletes the rows
        // synchronously here without touching files.
        ArrayList<String> ret = new ArrayList<String>();
        String[] projects = new String[] {
                "_id", "_data"
        };
        // finished downloads, oldest modification first
        Cursor cursor = DBHelper.getInstance(mContext, "TingMp3DB.db", DBHelper.DATABASE_VERSION).query(
                DBConfig.DownloadItemColumns.getContentUri(), projects, "status >= 200", null,
                "last_mod");
        ArrayList<Long> deleteIds = null;
        if (cursor == null) {
            LogUtil.d(TAG, "++++null cursor in trimDatabase ");
            return null;
        } else {
            LogUtil.d(TAG, "++++trim cursor.getCount() : " + cursor.getCount());
            deleteIds = new ArrayList<Long>();

            if (cursor.moveToFirst()) {
                // For example, 35 finished rows with level 30 give 5; the loop collects rows 1 to
                // 5, decrementing until 0. With 100 rows, 70 would be due but the size check stops
                // at 30.
                int cursorCount = cursor.getCount() - trimResLevel;
                int cursorIdCol = cursor.getColumnIndexOrThrow("_id");
                int cursorDataCol = cursor.getColumnIndexOrThrow("_data");

                while (cursorCount > 0) {
                    deleteIds.add(cursor.getLong(cursorIdCol));
                    ret.add(cursor.getString(cursorDataCol));
                    if (deleteIds.size() >= trimResLevel || !cursor.moveToNext()) {
                        break;
                    }
                    cursorCount--;
                }

            }
        }

        if (cursor != null) {
            cursor.close();
        }

        LogUtil.d(TAG, "+++trimDatabase,delete size;" + deleteIds.size());
        StringBuilder sql = new StringBuilder();
        if (deleteIds.size() > 0) {
            // For collected ids 3, 7 and 9, this produces "_id IN(3,7,9)".
            sql.append("_id").append(" IN(");
            for (int i = 0; i < deleteIds.size(); i++) {
                sql.append(deleteIds.get(i));
                if (i != deleteIds.size() - 1) {
                    sql.append(",");
                }
            }
            sql.append(")");
            LogUtil.d(TAG, "+++trimDatabase,sql:" + sql.toString());
            DBHelper.getInstance(mContext, "TingMp3DB.db", DBHelper.DATABASE_VERSION).delete(
                    DBConfig.DownloadItemColumns.getContentUri(), sql.toString(), null);
        }
        return ret;
    }

    /**
     * Throws NullPointerException if setThreadManager has not been called yet.
     */
    public DownloadEntry getDownloadEntry(long songId, String bitrate) {
        return mThreadManager.getDownloadEntry(songId, bitrate);
    }
}
