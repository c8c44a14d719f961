/*
 * Each entry moves between three collections guarded by the manager's monitor: the map of all
 * known entries, the pending list (first in, first out) and the running list. addPendingEntry and
 * resumeDownload queue entries, and chooseToStart promotes them while slots are free, starting one
 * plain thread per entry. The main-looper handler receives each thread's finish, writes the status
 * to the download table, tells the controller and fills the freed slot. The status codes used are
 * 190 pending, 192 running, 193 paused and 200 success.
 */
package com.baidu.music.download;

import android.content.ContentValues;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.baidu.music.model.DownloadEntry;
import com.baidu.music.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps the download entries (by song id and bitrate), runs at most a few DownloadThreads at once
 * from the pending ones, and turns their messages (103 progress, 104 done, 107 failed) into table
 * updates and DownloadController events.
 */
class DownloadThreadManager {

	private static final String TAG = "DownloadThreadManager";
	/**
	 * These are the codes a DownloadThread posts to mHandler; for 104 and 107, arg2 carries the
	 * final status that is stored.
	 */
	static final int MSG_PROGRESS = 103;
	static final int MSG_SUCCESS = 104;
	static final int MSG_ERROR = 107;

	private final Context mContext;
	private final HashMap<String, DownloadEntry> mEntries = new HashMap<String, DownloadEntry>();
	private final List<DownloadEntry> mPending = new ArrayList<DownloadEntry>();
	private final List<DownloadEntry> mRunning = new ArrayList<DownloadEntry>();
	/**
	 * This is the cap on concurrent downloads; setMaxDownloadingSize never lets it drop below 1.
	 */
	private int mMaxDownloading = 2;

	/**
	 * Bound to the main looper, so table updates and controller callbacks for finished downloads
	 * run there, not on the download thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			DownloadEntry entry = (DownloadEntry) msg.obj;
			DownloadController controller = DownloadController.getInstance(mContext);
			switch (msg.what) {
				case MSG_PROGRESS:
					controller.onDownloadProgressChanged(entry);
					return;
				case MSG_SUCCESS:
				case MSG_ERROR:
					// The handler runs outside the manager's monitor, so it takes the monitor
					// before changing mRunning, which the synchronized methods also use.
					synchronized (DownloadThreadManager.this) {
						mRunning.remove(entry);
					}
					entry.mDownloadStatus = msg.arg2;
					ContentValues values = new ContentValues();
					values.put("status", msg.arg2);
					values.put("current_bytes", entry.mCurrentBytes);
					// Only status 200 stores the file path; a failed download leaves the row's
					// _data as it was.
					if (msg.arg2 == 200) {
						values.put("_data", entry.mData);
					}
					DownloadController.updateDownloadStatus(values, "_id = " + entry.mId);
					controller.onDownloadDataChanged(entry, msg.arg2);
					// The slot freed here lets the oldest pending entry start.
					chooseToStart();
					return;
			}
		}
	};

	DownloadThreadManager(Context context) {
		mContext = context;
	}

	/**
	 * Song 42 at bitrate "128" gives key "42_128", so the same song at two bitrates is two
	 * separate entries.
	 */
	private static String key(long songId, String bitrate) {
		return songId + "_" + bitrate;
	}

	synchronized void addToDownloadEntryMap(DownloadEntry entry) {
		mEntries.put(key(entry.mMusicId, entry.bitrate), entry);
	}

	synchronized DownloadEntry getDownloadEntry(long songId, String bitrate) {
		return mEntries.get(key(songId, bitrate));
	}

	synchronized void addPendingEntry(DownloadEntry entry) {
		// A repeated add is ignored, so an entry is never queued twice or both pending and
		// running.
		if (!mPending.contains(entry) && !mRunning.contains(entry)) {
			entry.isPending = true;
			entry.mDownloadStatus = 190;
			mPending.add(entry);
		}
	}

	synchronized void setMaxDownloadingSize(int max) {
		mMaxDownloading = Math.max(1, max);
	}

	/** Starts pending downloads, oldest first, while fewer than the maximum are running. */
	synchronized void chooseToStart() {
		// With a maximum of 2, one running and three pending, one pass starts only the oldest
		// pending entry and then stops at 2 running.
		while (mRunning.size() < mMaxDownloading && !mPending.isEmpty()) {
			DownloadEntry entry = mPending.remove(0);
			entry.isPending = false;
			entry.mDownloadStatus = 192;
			entry.mHasActiveThread = true;
			// The runnable is kept on the entry so that pauseDownload and deleteDownload can
			// cancel it; the thread is named after the song id.
			entry.mDownloadThread = new DownloadThread(mContext, entry, mHandler);
			mRunning.add(entry);
			DownloadController.updateDownloadStatus(entry.mMusicId, entry.bitrate, 192);
			LogUtil.d(TAG, "start download " + entry.mMusicId);
			new Thread(entry.mDownloadThread, "download-" + entry.mMusicId).start();
		}
	}

	/** Stops a running or pending download; the entry stays known, in status 193. */
	synchronized boolean pauseDownload(long songId, String bitrate) {
		DownloadEntry entry = getDownloadEntry(songId, bitrate);
		if (entry == null || !(mRunning.contains(entry) || mPending.contains(entry))) {
			return false;
		}
		// An entry that never left the pending list has no thread to cancel.
		if (entry.mDownloadThread != null) {
			entry.mDownloadThread.cancelTask();
		}
		mRunning.remove(entry);
		mPending.remove(entry);
		entry.isPending = false;
		entry.mDownloadStatus = 193;
		// Pausing a running entry frees a slot for the next pending one.
		chooseToStart();
		return true;
	}

	/** Queues a paused download again. */
	synchronized boolean resumeDownload(long songId, String bitrate) {
		DownloadEntry entry = getDownloadEntry(songId, bitrate);
		// Only a paused entry (193) can be resumed; an unknown, finished or failed entry returns
		// false.
		if (entry == null || entry.mDownloadStatus != 193) {
			return false;
		}
		addPendingEntry(entry);
		chooseToStart();
		return true;
	}

	/** Forgets the download; a running one is only stopped when forced. */
	synchronized void deleteDownload(long songId, String bitrate, boolean forceDownloading) {
		DownloadEntry entry = getDownloadEntry(songId, bitrate);
		// Without forceDownloading, a running download is left alone and stays in the map; a
		// pending or paused one is removed.
		if (entry == null || (mRunning.contains(entry) && !forceDownloading)) {
			return;
		}
		if (entry.mDownloadThread != null) {
			entry.mDownloadThread.cancelTask();
		}
		mRunning.remove(entry);
		mPending.remove(entry);
		mEntries.remove(key(songId, bitrate));
		chooseToStart();
	}
}
