package com.baidu.music.download;

import com.baidu.music.helper.ConfigurationHelper;

import java.io.File;

public class DownloadHelper {

    public static final String TAG = "DownloadHelper";

    // Maximum number of downloads the database should keep kicking around
    public static final int MAX_DOWNLOADS = 30;

    // Minimum amount of progress that has to be done before an entry should
    // update it's size in the database.
    public static final int MIN_PROGRESS_STEP = 4096;

    // Minimum amount of time that has to elapse before an entry should update
    // it's size in the database.
    public static final long MIN_PROGRESS_TIME = 1000;

    public static final String NOTIFICAION_ID = "notify_id";

    public static final int BUFFER_SIZE = 4096;

    public static final String DEFAULT_USER_AGENT = "BaiduMp3DownloadManager";

    public static final String FILE_SEPARATOR = File.separator;

    public static final int DOWNLOAD_MESSAGE_LOAD_DATA_COMPLETED = 100;
    public static final int DOWNLOAD_MESSAGE_DATA_CHANGED = 101;
    public static final int DOWNLOAD_MESSAGE_STATUS_PAUSE = 102;
    public static final int DOWNLOAD_MESSAGE_PROGRESS_CHANGED = 103;
    public static final int DOWNLOAD_MESSAGE_PROGRESS_FINISH = 104;
    public static final int DOWNLOAD_MESSAGE_STATUS_RESUME = 105;
    public static final int DOWNLOAD_MESSAGE_STATUS_RUNNING = 106;
    public static final int DOWNLOAD_MESSAGE_ERROR = 107;

    public static final String TEMP = "temp";
    public static final String TEMP_POSTFIX = ".temp";
    public static final String FILENAME_SEQUENCE_SEPARATOR = "-";
    /**
     * Mutable through setDirPath. DOWNLOAD_DIRECTORY is built once from the value present when the
     * class loads and does not follow later changes.
     */
    public static String DEFAULT_DL_SUBDIR = ConfigurationHelper.getDefaultDownloadPath();
    public static final int MAX_DOWNLOAD_THREADS = 5;

    public static final File DOWNLOAD_DIRECTORY = new File(
            DEFAULT_DL_SUBDIR);

    public static boolean isStatusSuccess(int statusCode) {
        return statusCode >= 200 && statusCode < 300;
    }

    public static boolean isStatusError(int statusCode) {
        return statusCode >= 400 && statusCode < 600;
    }

    public static boolean isStatusClientError(int statusCode) {
        return statusCode >= 400 && statusCode < 500;
    }

    public static boolean isStatusServerError(int statusCode) {
        return statusCode >= 500 && statusCode < 600;
    }

    /**
     * Completed means a success code (2xx) or an error code (4xx or 5xx). Other values, such as
     * 190 or 192, count as still in progress.
     */
    public static boolean isStatusCompleted(int statusCode) {
        return statusCode >= 200 && statusCode < 300 || statusCode >= 400 && statusCode < 600;
    }

    public static void setDirPath(String path) {
        DEFAULT_DL_SUBDIR = path;
    }
}
