/*
 * Downloads one DownloadEntry over HTTP into a ".temp" file, renames it to its final name when the
 * stream ends, and reports progress and results to a Handler. run() first looks for an existing
 * temp file to choose between a fresh download, which must answer 200, and a resumed one, which
 * sends a RANGE header and must answer 206. A fresh download gets its file and stream from
 * generateSaveFile after a free-space check, and updateDatabase records the size. The read loop
 * appends each buffer to the stream and throttles progress messages; at end of stream
 * downloadSuccess renames the file and fills in the entry. cancelTask sets a flag the loop checks,
 * and the finally block releases the wake lock, shuts down the HTTP client and closes the stream.
 */
package com.baidu.music.download;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.StatFs;
import android.text.TextUtils;

import com.baidu.music.download.db.DBConfig;
import com.baidu.music.download.db.DBHelper;
import com.baidu.music.model.DownloadEntry;
import com.baidu.music.net.HttpHelper;
import com.baidu.music.util.LogUtil;
import com.baidu.utils.TextUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * This class downloads a file from a given URI.
 */
public class DownloadThread implements Runnable {
    private static final String TAG = "DownloadThread";

    private Context mContext;

    private DBHelper mDownloadDatabaseHelper;

    private final DefaultHttpClient mHttpClient = HttpHelper.createHttpClient();

    private DownloadEntry mDownloadEntry;

    private Handler mHandler;

    /**
     * Set by cancelTask from another thread and checked only at the top of each loop pass in run,
     * so a read that is already blocked finishes before the loop stops.
     */
    boolean mIsCancel;

    protected DownloadThread(Context context, DownloadEntry info, Handler handler) {
        mContext = context;
        // Shared database helper for the download table, opened by name and schema version;
        // updateDatabase writes through it.
        mDownloadDatabaseHelper = DBHelper.getInstance(mContext, "TingMp3DB.db", DBHelper.DATABASE_VERSION);
        mDownloadEntry = info;
        mHandler = handler;
    }

    /**
     * Downloads the entry, resuming from an existing temp file if there is one.
     * Progress, success and errors are reported to the handler.
     */
    public void run() {
        // Marks the entry as busy for the length of run; the finally block clears this and
        // mHasActiveThread on every exit path, including early returns.
        mDownloadEntry.isRunning = true;
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        String tempFile = "";
        String savePath;
        String saveName;
        String url;
        String postFix;
        // the stream the downloaded content is written to
        FileOutputStream out = null;

        Uri updateUri = ContentUris.withAppendedId(DBConfig.DownloadItemColumns.getContentUri(),
                mDownloadEntry.mId);

        LogUtil.d(TAG, "+++DownloadThread,run,id:" + mDownloadEntry.mMusicId);

        PowerManager.WakeLock wakeLock = null;
        try {
            boolean continuingDownload = false;
            int totalBytes = 0;
            String contentLength = null;
            int bufferSize = DownloadHelper.BUFFER_SIZE;
            byte data[] = new byte[bufferSize];

            // A partial wake lock keeps the CPU running while the screen is off; it is held until
            // the finally block releases it.
            wakeLock = requireWakeLock();

            String filename = mDownloadEntry.mFileName;
            savePath = mDownloadEntry.mSavePath;
            saveName = mDownloadEntry.mSaveName;
            postFix = mDownloadEntry.mPostFix;

            int finalStatus;

            if (TextUtil.isEmpty(savePath)) {
                savePath = DownloadHelper.DEFAULT_DL_SUBDIR;
                LogUtil.d(TAG, "savepath is null,use the default save path :" + savePath);
            }

            if (TextUtil.isEmpty(saveName)) {
                saveName = filename;
            }

            // check temp file at first,if exist,use the file
            tempFile = savePath + File.separator + saveName + ".temp";

            LogUtil.d(TAG, "check temp file :" + tempFile);
            File file = new File(tempFile);
            if (file.exists()) {
                continuingDownload = true;

                // get the temp file's length and assume that's the current
                // amounts of file have already downloaded
                long fileLength = file.length();
                LogUtil.d(TAG, "tempFile exist and the fileLength:" + fileLength);
                // Append mode keeps the bytes already on disk and writes new ones after them.
                out = new FileOutputStream(tempFile, true);
                // The temp file's length is taken as the resume offset; with a 1,048,576-byte file
                // the request asks for "bytes=1048576-".
                totalBytes = (int) fileLength;
                // An mTotalBytes of -1 means the size was never recorded, so contentLength stays
                // null for a resumed download.
                if (mDownloadEntry.mTotalBytes != -1) {
                    contentLength = Long.toString(mDownloadEntry.mTotalBytes);
                }

            } else {
                LogUtil.d(TAG, "tempFile is  not exist,");
                File parentFile = file.getParentFile();
                if (!parentFile.exists()) {
                    // mkdirs creates every missing level of the parent path, not just the last
                    // one.
                    parentFile.mkdirs();
                }
            }

            int bytesNotified = totalBytes;
            long timeLastNotification = 0;
            HttpGet request = null;
            url = mDownloadEntry.mUrl;
            LogUtil.d(TAG, "mDownloadEntry.mUrl = " + mDownloadEntry.mUrl);

            request = new HttpGet(url);

            if (continuingDownload) {
                request.addHeader("RANGE", "bytes=" + totalBytes + "-");
            }

            HttpResponse response = mHttpClient.execute(request);
            int statusCode = response.getStatusLine().getStatusCode();

            LogUtil.d(TAG, "http response,statusCode:" + statusCode);

            // a fresh download expects 200 OK, a resumed one 206 Partial Content
            boolean errorResponse = false;
            // The expected status depends on the mode: a resumed request that gets a full 200 body
            // is still treated as an error, because appending it would duplicate the bytes already
            // saved.
            if ((!continuingDownload && statusCode != 200)
                    || (continuingDownload && statusCode != 206)) {
                errorResponse = true;
                if (DownloadHelper.isStatusError(statusCode)) {
                } else if (continuingDownload && statusCode == 200) {
                }
            }

            if (errorResponse) {
                request.abort();
                // Statuses that DownloadHelper.isStatusError does not accept are reported as 491;
                // the status is also stored on the entry so the handler sees it in msg.obj.
                int errorStatus = DownloadHelper.isStatusError(statusCode) ? statusCode : 491;
                mDownloadEntry.mDownloadStatus = errorStatus;
                sendDownloadMessage(DownloadHelper.DOWNLOAD_MESSAGE_ERROR, errorStatus);
            } else {
                LogUtil.d(TAG, "+++received response for " + url + ",continuingDownload:"
                        + continuingDownload);
                if (!continuingDownload) {

                    // Only a fresh download reads Content-Length; a resumed one relies on the size
                    // stored earlier.
                    Header header = response.getFirstHeader("Content-Length");
                    if (header != null) {
                        contentLength = header.getValue();
                    }

                    // Without a Content-Length header the method returns without writing anything
                    // or sending a message; the finally block still runs.
                    if (contentLength == null) {
                        LogUtil.d(TAG, "content length is zero");
                        return;
                    } else {

                        // Integer.parseInt throws NumberFormatException on a non-numeric header,
                        // which lands in the RuntimeException handler below as status 491.
                        DownloadFileInfo downlaodFileInfo = generateSaveFile(savePath, saveName,
                                ".temp", contentLength != null ? Integer.parseInt(contentLength)
                                        : 0);

                        // An empty name is how generateSaveFile signals failure; mStatus then
                        // carries 498, 492 or 499.
                        if (TextUtil.isEmpty(downlaodFileInfo.mFileName)) {
                            finalStatus = downlaodFileInfo.mStatus;
                            request.abort();
                            LogUtil.d(TAG, "error: generateSaveFile,error,status:" + finalStatus);
                            sendDownloadMessage(DownloadHelper.DOWNLOAD_MESSAGE_ERROR, finalStatus);
                            return;
                        }
                        // The chosen name may carry a time suffix when the plain temp name already
                        // existed, so it replaces the one built above.
                        tempFile = downlaodFileInfo.mFileName;

                        out = downlaodFileInfo.mStream;
                        LogUtil.d(TAG, "writing " + url + " to " + tempFile);

                        // write the content length to db
                        updateDatabase(filename, postFix, updateUri, contentLength);
                    }
                }

                InputStream entityStream = response.getEntity().getContent();

                while (true) {

                    if (mIsCancel) {
                        break;
                    }

                    int bytesRead;
                    bytesRead = entityStream.read(data);
                    // read returns -1 only at end of stream, which is the only path that calls
                    // downloadSuccess.
                    if (bytesRead == -1) { // success,end of stream already
                                           // reached
                        downloadSuccess(postFix, tempFile, totalBytes);
                        break;
                    }

                    // a failed write, e.g. no space left on the device, ends the download
                    try {
                        if (out == null) {
                            // Opens the temp file in append mode if neither branch above opened a
                            // stream.
                            out = new FileOutputStream(tempFile, true);
                        }
                        out.write(data, 0, bytesRead);

                    } catch (IOException ex) {
                        String msg = ex.getMessage();
                        LogUtil.d(TAG, "write file error,ex:" + ex.toString());
                        finalStatus = 492;
                        // A full disk is recognised by the exception message and reported as 498,
                        // the same status generateSaveFile uses for too little space; any other
                        // write error is 492.
                        if ("No space left on device".equals(msg)) {
                            finalStatus = 498;
                        }
                        sendDownloadMessage(DownloadHelper.DOWNLOAD_MESSAGE_ERROR, finalStatus);
                        request.abort();
                        return;
                    }

                    // add the current download amount
                    totalBytes += bytesRead;
                    long now = System.currentTimeMillis();
                    // Progress is sent only when more than one buffer of bytes and more than
                    // MIN_PROGRESS_TIME ms have passed since the last message; since
                    // timeLastNotification starts at 0, the time test passes at the first check.
                    if (totalBytes - bytesNotified > bufferSize
                            && now - timeLastNotification > DownloadHelper.MIN_PROGRESS_TIME) {
                        LogUtil.d(TAG, "download process notify,downloaded " + totalBytes
                                + ", contentLength:" + contentLength);
                        bytesNotified = totalBytes;
                        timeLastNotification = now;
                        mDownloadEntry.mCurrentBytes = totalBytes;
                        sendDownloadMessage(DownloadHelper.DOWNLOAD_MESSAGE_PROGRESS_CHANGED, mDownloadEntry.getDownloadStatus());
                    }
                }

                LogUtil.d(TAG, "download thread has complete for path = "
                        + mDownloadEntry.mData);
                LogUtil.d(TAG, "download thread has complete  id = ("
                        + mDownloadEntry.mMusicId + "), currentbytes: "
                        + mDownloadEntry.mCurrentBytes + ", mTotalBytes："
                        + mDownloadEntry.mTotalBytes);

                // After downloadSuccess both counters hold the same total, so the finish message
                // goes out; a cancelled loop breaks with mCurrentBytes below mTotalBytes and sends
                // none.
                if (mDownloadEntry.mCurrentBytes >= mDownloadEntry.mTotalBytes) {
                    sendDownloadMessage(DownloadHelper.DOWNLOAD_MESSAGE_PROGRESS_FINISH, 200);
                }
            }
        } catch (FileNotFoundException ex) {
            LogUtil.d(TAG, "file error : FileNotFoundException for " + tempFile + " : " + ex);
            ex.printStackTrace();
            // FileNotFoundException is caught before IOException, which it extends, so file-open
            // failures get 492 while other I/O errors such as network failures get 495.
            mDownloadEntry.mDownloadStatus = 492;
            sendDownloadMessage(DownloadHelper.DOWNLOAD_MESSAGE_ERROR, 492);
            return;
        } catch (IOException ex) {
            LogUtil.d(TAG, " IOException : " + mDownloadEntry.mMusicId + "  ex : " + ex);
            ex.printStackTrace();
            mDownloadEntry.mDownloadStatus = 495;
            sendDownloadMessage(DownloadHelper.DOWNLOAD_MESSAGE_ERROR, 495);
        } catch (RuntimeException ex) {
            LogUtil.d(TAG, "+++Exception for id " + mDownloadEntry.mMusicId + ",ex:" + ex);
            ex.printStackTrace();
            mDownloadEntry.mDownloadStatus = 491;
            sendDownloadMessage(DownloadHelper.DOWNLOAD_MESSAGE_ERROR, 491);
        } finally {
            mDownloadEntry.isRunning = false;
            mDownloadEntry.mHasActiveThread = false;
            if (wakeLock != null) {
                wakeLock.release();
                wakeLock = null;
            }
            if (mHttpClient != null) {
                // Shutting down the connection manager ends the client created for this instance.
                mHttpClient.getConnectionManager().shutdown();
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                    LogUtil.d(TAG, "+++Exception when closing the file after download : " + ex);
                }
            }
        }
    }

    /**
     * Moves the finished temp file to its final name and marks the entry as complete with status
     * 200.
     */
    private void downloadSuccess(String postFix, String tmpFile, int totalBytes) {

        String _postFix;
        if (TextUtils.isEmpty(postFix)) {
            // An empty postfix defaults to "mp3".
            _postFix = "mp3";
        } else {
            _postFix = postFix;
        }

        String fileName = mDownloadEntry.mFileName;
        // The final file goes in the temp file's directory and is named from mFileName.
        File path = new File(tmpFile);
        // For example, temp "/music/song.temp" with mFileName "song" and an empty postfix gives
        // "/music/song.mp3".
        String realFile = path.getParent() + File.separator + fileName + "." + _postFix;
        File file = new File(realFile);

        LogUtil.d(TAG, "+++success,rename temp:" + tmpFile + ",to real:" + realFile);
        if (file.exists()) {
            // When the final file already exists the new download is dropped and the existing file
            // kept, but the entry still points at it.
            path.delete();
        } else {
            if (!path.renameTo(new File(realFile))) {
                // This IllegalStateException is a RuntimeException, so run reports it as status
                // 491.
                throw new IllegalStateException("rename failed: " + tmpFile + " to " + realFile);
            }
        }
        mDownloadEntry.mTotalBytes = totalBytes;
        mDownloadEntry.mCurrentBytes = totalBytes;
        mDownloadEntry.mData = realFile;
        mDownloadEntry.mDownloadStatus = 200;
    }

    /**
     * Writes the file name, postfix and total size of the download to the
     * database.
     * 
     * @param filename Name of the downloaded file.
     */
    private int updateDatabase(String filename, String postFix, Uri updateUri, String contentLength) {
        final ContentValues values = new ContentValues();
        values.put("_data", filename);
        values.put("postfix", postFix);
        // A non-numeric length throws NumberFormatException here before anything is written.
        int realTotalBytes = contentLength == null ? -1 : Integer.parseInt(contentLength);
        values.put("total_bytes", realTotalBytes);
        mDownloadDatabaseHelper.update(updateUri, values, null, null);
        mDownloadEntry.mTotalBytes = realTotalBytes;
        return realTotalBytes;
    }

    /**
     * Requests a reference to a wake lock for the app.
     * 
     * @return The wake lock.
     */
    private PowerManager.WakeLock requireWakeLock() {
        PowerManager pm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                "DownloadHelper");
        wakeLock.acquire();
        return wakeLock;
    }

    /**
     * Only sets the flag; the running download notices it before its next read, and no message is
     * sent for the cancel.
     */
    public void cancelTask() {
        this.mIsCancel = true;
        LogUtil.d(TAG, "cancelTask :  ");
    }

    /**
     * The message carries the entry id in arg1, a status in arg2 and the entry itself in obj;
     * nothing is sent when no handler was given.
     */
    private void sendDownloadMessage(int downloadMessage, int whatHttpStatus) {
        if (mHandler != null) {
            final Message msg = mHandler.obtainMessage(downloadMessage);
            msg.arg1 = mDownloadEntry.mId;
            msg.arg2 = whatHttpStatus;
            msg.obj = mDownloadEntry;
            LogUtil.d(TAG, "sendDownloadMessage :  what = " + downloadMessage + " status = "
                    + whatHttpStatus);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * Result of generateSaveFile: on success the file name and an open append stream, on failure
     * an empty name, a null stream and the error status.
     */
    class DownloadFileInfo {
        String mFileName; // the file name on success, empty on failure
        FileOutputStream mStream;
        int mStatus; // download status

        public DownloadFileInfo(String fileName, FileOutputStream fileOutputStream, int status) {
            super();
            mFileName = fileName;
            mStream = fileOutputStream;
            mStatus = status;
        }
    }

    /**
     * Checks external storage state and free space, makes the save directory and opens the output
     * file, reporting failures as 499 (not mounted), 498 (too little space) or 492 (file errors).
     */
    private DownloadFileInfo generateSaveFile(String savePath, String saveName, String postFix,
            long contentLength) {

        LogUtil.d(TAG, "+++generateSaveFile,savePath:" + savePath + ",saveName:" + saveName
                + ",postFix:" + postFix);

        int status = 0;
        DownloadFileInfo downlaodFileInfo;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // make sure there is enough space in the external storage
            String filepath = Environment.getExternalStorageDirectory().getPath();

            StatFs stat = new StatFs(filepath);
            long blockSize = stat.getBlockSize();
            // Four blocks are held back; with 1000 available blocks of 4096 bytes this gives 996 ×
            // 4096 = 4,079,616 bytes.
            long availableSpace = (stat.getAvailableBlocks() - 4) * blockSize;

            if (availableSpace < contentLength) {
                LogUtil.d(TAG, "+++download aborted - not enough free space");
                status = 498;
                downlaodFileInfo = new DownloadFileInfo("", null, status);
            } else {

                File base = new File(savePath);
                // mkdir creates only the last level, so this fails when savePath's parent is
                // missing too.
                if (!base.isDirectory() && !base.mkdir()) {
                    LogUtil.d(TAG, "file error :  can't create base directory " + base.getPath());
                    status = 492;
                    downlaodFileInfo = new DownloadFileInfo("", null, status);
                } else {

                    // generate download file name with path
                    String filename = base.getPath() + File.separator + saveName + postFix;
                    String fullname = filename;
                    File file = new File(filename);
                    if (file.exists()) {
                        // The local file already exists, renamed by adding
                        // the current local time
                        Long current = System.currentTimeMillis();
                        // An existing file is left alone and a "-<current millis>" suffix is added
                        // instead, giving a name like "song.temp-<millis>".
                        fullname += "-" + current;
                    } else {
                        try {
                            file.createNewFile();
                        } catch (IOException e) {
                            LogUtil.d(TAG, "file error: newFile.createNewFile");
                            status = 492;
                            return new DownloadFileInfo("", null, status);
                        }
                    }
                    try {
                        if (status == 0) {
                            // Append mode creates the file when it is missing, which covers the
                            // suffixed name that was not created above.
                            FileOutputStream out = new FileOutputStream(fullname, true);
                            downlaodFileInfo = new DownloadFileInfo(fullname, out, status);
                        } else {
                            downlaodFileInfo = new DownloadFileInfo("", null, status);
                        }
                    } catch (Exception e) {
                        LogUtil.d(TAG, "file error: FileOutputStream error");
                        status = 492;
                        downlaodFileInfo = new DownloadFileInfo("", null, status);
                    }
                }
            }
        } else {
            LogUtil.d(TAG, "+++download aborted - no external storage");
            status = 499;
            downlaodFileInfo = new DownloadFileInfo("", null, status);
        }

        return downlaodFileInfo;
    }

}
