/*
 * Facade over DownloadController for song downloads. Each task method first checks the id with
 * Music.isValidId, then maps downloadType to a bitrate. DOWNLOAD_TYPE_LOSSLESS uses "1000",
 * DOWNLOAD_TYPE_LOSSLESS_EXP uses "2000", and any other value uses the caller's bitRate. Because
 * tasks are addressed by song id plus that mapped bitrate, the same id, bitRate and type must be
 * passed to add, pause, resume, delete and query. Listeners are keyed by song id alone, and the
 * database helpers open and close "TingMp3DB.db" through DBHelper.
 */
package com.baidu.music.manager;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.music.download.DownloadController;
import com.baidu.music.download.DownloadHelper;
import com.baidu.music.download.db.DBHelper;
import com.baidu.music.model.DownloadEntry;
import com.baidu.music.model.Music;
import com.baidu.music.util.LogUtil;
import com.baidu.utils.TextUtil;

/**
 * 音乐下载功能管理类
 */
public class DownloadManager {
	private static final String DEFAULT_DOWNLOAD_BITRATE = "128";
	public static final String LOSSLESS_DOWNLOAD_BITRATE = "1000";
	public static final String LOSSLESS_DOWNLOAD_EXPERIENCE = "2000";

	private static DownloadManager instance;
	private DownloadController mDownloadController;
	private static String TAG = DownloadManager.class.getSimpleName();

    public static final int DOWNLOAD_TYPE_DEFAULT = 1;// 数字1代表是默认下载类型
    public static final int DOWNLOAD_TYPE_LOSSLESS = 2;// 数字2代表是无损下载
    public static final int DOWNLOAD_TYPE_LOSSLESS_EXP = 3;// 数字3代表是无损下载体验

	/**
	 * Calls setThreadManager once, when the singleton is built, before any task method can reach
	 * the controller.
	 */
	protected DownloadManager(Context context) {
		mDownloadController = DownloadController.getInstance(context);
		mDownloadController.setThreadManager();
	}

	/**
	 * 获取单例保证多线程只调用一个下载管理器
	 */
	public static DownloadManager getInstance(Context context) {
		if (instance != null) {
			return instance;
		}
		synchronized (DownloadManager.class) {
			if (instance == null) {
				instance = new DownloadManager(context);
			}
		}
		return instance;
	}

	/**
	 * 设置其中同时在下载的个数
	 * 
	 * @param max
	 *            最大同时多少个任务下载
	 */
	public void setMaxDownloadingSize(int max) {
		if (mDownloadController != null)
			mDownloadController.setMaxDownloadingSize(max);
	}

	/**
	 * 将歌曲加入到下载
	 * 
	 * @param songId
	 *            歌曲id号
	 * @param bitRate
	 *            下载的歌曲码率
	 * @param downloadType
	 *            下载类型
	 */
	public void addDownload(long songId, String bitRate, int downloadType) {
		LogUtil.d(TAG, "in addDownload musicId = " + songId + " bitrate = "
				+ bitRate);
		// Unlike the other task methods, this one does not reject an empty bitRate. For types 2
		// and 3 the bitRate is replaced anyway.
		if (Music.isValidId(songId)) {
		    if (downloadType == DOWNLOAD_TYPE_LOSSLESS) {
                mDownloadController.addDownload(songId, LOSSLESS_DOWNLOAD_BITRATE);
            } else if (downloadType == DOWNLOAD_TYPE_LOSSLESS_EXP) {
                mDownloadController.addDownload(songId, LOSSLESS_DOWNLOAD_EXPERIENCE);
            } else {
                mDownloadController.addDownload(songId, bitRate);
            }
		}
	}

	/**
	 * 将下载任务取消并且删除
	 * 
	 * @param musicId
	 *            歌曲id
	 * @param bitRate
	 *            码率
	 */
	public void deleteDownload(long musicId, String bitRate, int downloadType) {
		LogUtil.d(TAG, "in deleteDownload musicId = " + musicId + " bitrate = "
				+ bitRate);
		// bitRate must be non-empty even for lossless types, where it is replaced. For an id that
		// passes Music.isValidId, deleteDownload(id, "128", 2) removes the "1000" task, while
		// deleteDownload(id, "", 2) does nothing.
		if (Music.isValidId(musicId) && !TextUtil.isEmpty(bitRate)) {
		    if (downloadType == DOWNLOAD_TYPE_LOSSLESS) {
		        mDownloadController.deleteDownload(musicId, LOSSLESS_DOWNLOAD_BITRATE);
            } else if (downloadType == DOWNLOAD_TYPE_LOSSLESS_EXP) {
                mDownloadController.deleteDownload(musicId, LOSSLESS_DOWNLOAD_EXPERIENCE);
            } else {
                mDownloadController.deleteDownload(musicId, bitRate);
            }
		}
	}

	/**
	 * 将下载任务暂停
	 * 
	 * @param musicId
	 *            id号歌曲
	 * @param bitRate
	 *            对应的码率
	 */
	public void pauseDownload(long musicId, String bitRate, int downloadType) {
		LogUtil.d(TAG, "in pauseDownload musicId = " + musicId + " bitrate = "
				+ bitRate);
		// Uses the same guard and type-to-bitrate mapping as deleteDownload, so a lossless task is
		// paused under "1000" or "2000" whatever bitRate is passed.
		if (Music.isValidId(musicId) && !TextUtil.isEmpty(bitRate)) {
            if (downloadType == DOWNLOAD_TYPE_LOSSLESS) {
                mDownloadController.pauseDownload(musicId, LOSSLESS_DOWNLOAD_BITRATE);
            } else if (downloadType == DOWNLOAD_TYPE_LOSSLESS_EXP) {
                mDownloadController.pauseDownload(musicId, LOSSLESS_DOWNLOAD_EXPERIENCE);
            } else {
                mDownloadController.pauseDownload(musicId, bitRate);
            }
		}
	}

	/**
	 * 将下载任务恢复
	 * 
	 * @param musicId
	 *            歌曲id
	 * @param bitRate
	 *            码率
	 */
	public void resumeDownload(long musicId, String bitRate, int downloadType) {
		LogUtil.d(TAG, "in resumeDownload musicId = " + musicId + " bitrate = "
				+ bitRate);
		// Resumes only the task stored under the mapped bitrate. Resuming with a different type
		// than it was added with targets another entry.
		if (Music.isValidId(musicId) && !TextUtil.isEmpty(bitRate)) {
            if (downloadType == DOWNLOAD_TYPE_LOSSLESS) {
                mDownloadController.resumeDownload(musicId, LOSSLESS_DOWNLOAD_BITRATE);
            } else if (downloadType == DOWNLOAD_TYPE_LOSSLESS_EXP) {
                mDownloadController.resumeDownload(musicId, LOSSLESS_DOWNLOAD_EXPERIENCE);
            } else {
                mDownloadController.resumeDownload(musicId, bitRate);
            }
		}
	}

	/**
	 * 设置文件的下载路径
	 */
	public void setSavePath(String path) {
		DownloadHelper.setDirPath(path);
	}

	/**
	 * 获取下载的实体
	 * 
	 * @param musicId
	 *            歌曲id号
	 * @param bitRate
	 *            码率
	 */
	public DownloadEntry getDownloadEntryInfo(long musicId, String bitRate,
			int downloadType) {
		LogUtil.d(TAG, "in getDownloadEntryInfo musicId = " + musicId
				+ "bitrate:" + bitRate);
		// Returns null when the id is invalid or bitRate is empty. Otherwise it returns whatever
		// the controller holds for the mapped bitrate.
		if (Music.isValidId(musicId) && !TextUtils.isEmpty(bitRate)) {
		    if (downloadType == DOWNLOAD_TYPE_LOSSLESS) {
		        return mDownloadController.getDownloadEntry(musicId, LOSSLESS_DOWNLOAD_BITRATE);
            } else if (downloadType == DOWNLOAD_TYPE_LOSSLESS_EXP) {
                return mDownloadController.getDownloadEntry(musicId, LOSSLESS_DOWNLOAD_EXPERIENCE);
            } else {
                return mDownloadController.getDownloadEntry(musicId, bitRate);
            }
		}
		return null;
	}

	/**
	 * 设置监听器对当前的下载状态进行监听
	 */
	public void addDownloadListener(long id, DownloadProgressListener listener) {
		LogUtil.d(TAG, "in addListener musicId =" + id);
		// An invalid id or a null listener is ignored without any error.
		if (Music.isValidId(id) && listener != null) {
			mDownloadController.addListener(id, listener);
		}
	}

	public void deleteDownloadListener(long id) {
		LogUtil.d(TAG, "in deleteDownloadListener musicId =" + id);
		if (Music.isValidId(id)) {
			// Removes the listener for this song id regardless of the bitrate being downloaded.
			mDownloadController.removeListener(id);
		}
	}

	public interface DownloadProgressListener {

		/**
		 * @param id
		 *            歌曲id号
		 * @param downloadedSize
		 *            已经下载
		 * @param totalSize
		 *            总大小
		 */
		public void onDownloadProgressChanged(long id, long downloadedSize,
				long totalSize);

		/**
		 * 下载状态变化
		 */
		public void onDownloadStatusChanged(long id, int downloadStatus);
	}

	public void closeDownloadDB(Context context) {
		// Both database methods get the helper with the same name and DATABASE_VERSION, so open
		// and close act on the same database.
		DBHelper.getInstance(context, "TingMp3DB.db",
				DBHelper.DATABASE_VERSION).closeDataBase();

	}

	public void openDownloadDB(Context context) {
		DBHelper.getInstance(context, "TingMp3DB.db",
				DBHelper.DATABASE_VERSION).openDataBase();
	}

}
