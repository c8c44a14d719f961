/*
 * Downloads one URL over HTTP into a local file and reports start, progress, completion, failure
 * and cancellation to a listener. run() lets a task body run only when it is neither running nor
 * finished, then calls download(). download() issues a GET, adding a Range header after resume()
 * so the transfer continues from mDownloadSize. It copies the body in 10240-byte chunks through a
 * RandomAccessFile, seeking to the running offset before each write. The cancel flag is checked
 * between chunks, and the temp file is deleted whenever download() ends with that flag set.
 */
package com.baidu.music.player;

import android.os.Process;

import com.baidu.music.net.HttpHelper;
import com.baidu.music.util.LogUtil;
import com.baidu.utils.FileUtil;
import com.baidu.utils.TextUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class MusicDownloadTask implements Runnable {
    private static final String TAG = "MusicDownloadTask";
    public static final String TAG_RANGE = "RANGE";
    private static final int TIMEOUT = 60;
    private static final int BUFFER_SIZE = 10240;
    protected boolean mIsCanceled;
    private boolean mIsResume = false;
    protected int priority = 0;
    protected long timeStamp;
    protected boolean mIsRunning;
    protected boolean mIsFinished;
    private String mTempFile;
    private String mDownloadUrl;
    protected MusicDownloadTaskListener listener;
    /**
     * Length of the current response body only, not of the whole file.
     */
    private long mContentSize;
    /**
     * Expected final file size: bytes already written before this request plus mContentSize.
     */
    private long mSongSize;
    /**
     * Bytes written so far and the offset of the next write; it survives between runs so a resumed
     * task continues from here.
     */
    private long mDownloadSize;
    private DefaultHttpClient mHttpClient;

    public static interface MusicDownloadTaskListener {
        public void taskStarted(MusicDownloadTask task);

        public void taskProgress(MusicDownloadTask task, long position, long total);

        public void taskCompleted(MusicDownloadTask task, Object result);

        public void taskFailed(MusicDownloadTask task, Throwable error);

        public void taskCancelled(MusicDownloadTask task, Object result);
    }

    public MusicDownloadTask(String downloadUrl, String downloadFile, MusicDownloadTaskListener listener) {
        mDownloadUrl = downloadUrl;
        this.listener = listener;
        mTempFile = downloadFile;
        mIsCanceled = false;
    }

    public void startTask() {
        mIsCanceled = false;
    }

    /**
     * Sets the flag the copy loop checks between chunks and removes the partial file at once; the
     * result is always true.
     */
    public boolean cancelTask() {
        mIsCanceled = true;
        FileUtil.deleteFile(mTempFile);
        return true;
    }

    public boolean isCancel() {
        return mIsCanceled;
    }

    public void setListener(MusicDownloadTaskListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Locking on the class object makes the check-and-set of mIsRunning atomic across every
        // task instance, so a repeated run() on the same task returns early.
        synchronized (MusicDownloadTask.class) {
            if (mIsRunning || mIsFinished) {
                return;
            }
            mIsRunning = true;
        }

        Process.setThreadPriority(Process.THREAD_PRIORITY_AUDIO);

        if (TextUtil.isEmpty(mDownloadUrl)) {
            if (listener != null && !mIsCanceled) {
                listener.taskFailed(MusicDownloadTask.this, new Exception(" url is null "));
            }
        } else {
            try {
                mIsFinished = false;
                download();
            } catch (Throwable e) {
                if (listener != null) {
                    if (mIsCanceled) {
                        listener.taskCancelled(MusicDownloadTask.this, e);
                    } else {
                        listener.taskFailed(MusicDownloadTask.this, e);
                    }
                }
            }
            mIsRunning = false;
        }
    }

    public boolean isFinished() {
        return mIsFinished;
    }

    /**
     * The next download() sends a Range header instead of restarting and skips taskStarted.
     */
    public void resume() {
        mIsResume = true;
        mIsCanceled = false;
    }

    private void download() throws Exception {
        LogUtil.v("MusicDownloadTask", "download() ---> begin");
        HttpGet resumeGet = new HttpGet(mDownloadUrl);
        // With 5000 bytes already written the header becomes "bytes=5000-"; if the temp file has
        // vanished the offset falls back to 0 and the whole body is requested.
        if (mIsResume) {
            if (!new File(mTempFile).exists()) {
                mDownloadSize = 0;
            }
            String range = "bytes=" + mDownloadSize + "-";
            resumeGet.setHeader(TAG_RANGE, range);
        } else {
            if (listener != null)
                listener.taskStarted(MusicDownloadTask.this);
        }
        InputStream is = null;
        RandomAccessFile file = null;
        try {
            mHttpClient = HttpHelper.createHttpClient(TIMEOUT, true);
            HttpResponse response = mHttpClient.execute(resumeGet);
            HttpEntity resEntity = response.getEntity();
            int code = response.getStatusLine().getStatusCode();
            long len = resEntity.getContentLength();
            // A body length that is zero or unknown (-1) ends the task without any listener
            // callback.
            if (len <= 0) {
                return;
            }
            mContentSize = len;
            // A full response starts the file over from the first byte.
            if (code == 200) {
                mDownloadSize = 0;
            }
            // For example, 5000 bytes on disk plus a 206 body of 3000 gives 8000; a 200 reply
            // resets the offset first, giving just the body length.
            mSongSize = mDownloadSize + mContentSize;

            // Forbidden and not-allowed replies set the cancel flag, so the finally block deletes
            // the temp file.
            if (code == 403) {
                resumeGet.abort();
                if (listener != null) {
                    listener.taskFailed(MusicDownloadTask.this, new Throwable("get forbidden url,can't get content!!"));
                }
                mIsCanceled = true;
                return;
            } else if (code == 405) {
                resumeGet.abort();
                if (listener != null) {
                    listener.taskFailed(MusicDownloadTask.this, new Throwable("get unvailable url,can't get content!!"));
                }
                mIsCanceled = true;
                return;
            } else if (code != 200 && code != 206) {
                resumeGet.abort();
                onError(new Throwable("unexpected response code " + code));
                return;
            } else {
                is = response.getEntity().getContent();
            }
            if (mIsCanceled) {
                if (listener != null) {
                    listener.taskCancelled(MusicDownloadTask.this, null);
                }
                return;
            }
            File downloadFile = new File(mTempFile);
            // A fresh download discards any old file and presizes the new one to the body length;
            // a resumed one keeps the bytes already written.
            if (downloadFile.exists() && !mIsResume) {
                downloadFile.delete();
            }
            file = new RandomAccessFile(this.mTempFile, "rw");
            if (!mIsResume && file != null) {
                file.setLength(mContentSize);
            }
            int size = 0;
            byte[] buf = new byte[BUFFER_SIZE];
            LogUtil.v("MusicDownloadTask", "download() ---> writeFile");
            synchronized (this) {
                // The instance monitor is held for the whole copy. Seeking to mDownloadSize before
                // each write keeps chunks contiguous even on a presized file.
                while (!mIsCanceled && mSongSize >= mDownloadSize) {
                    size = is.read(buf);
                    // read returns -1 once the stream ends, which is the only path that reports
                    // completion.
                    if (size >= 0) {
                        file.seek(mDownloadSize);
                        file.write(buf, 0, size);
                        mDownloadSize += size;
                        if (listener != null) {
                            listener.taskProgress(MusicDownloadTask.this, mDownloadSize, mSongSize);
                        }
                    } else {
                        // 读取完毕
                        if (listener != null) {
                            listener.taskCompleted(MusicDownloadTask.this, null);
                        }
                        break;
                    }
                }
                // A non-negative size means the loop ended because of the cancel flag rather than
                // end of stream.
                if (mIsCanceled && size >= 0 && listener != null) {
                    listener.taskCancelled(MusicDownloadTask.this, null);
                }
            }

        } catch (SocketTimeoutException ex) {
            ex.printStackTrace();
            resumeGet.abort();
            onError(ex);
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            resumeGet.abort();
            onError(ex);
        } catch (IOException ex) {
            ex.printStackTrace();
            resumeGet.abort();
            onError(ex);
        } catch (Exception ex) {
            ex.printStackTrace();
            resumeGet.abort();
            onError(ex);
        } finally {
            if (file != null) {
                file.close();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // For example, 8000 written against an expected 8000 marks the task finished. Because
            // both values start at zero, an early return on a fresh task also lands here as
            // finished.
            if (mDownloadSize >= mSongSize) {
                mIsFinished = true;
            }
            // The partial file is removed on any cancellation, so a later resume finds no file and
            // restarts from byte 0.
            if (isCancel()) {
                FileUtil.deleteFile(mTempFile);
            }
        }
        LogUtil.v("MusicDownloadTask", "download() ---> end");
    }

    /**
     * The same error is reported as a cancellation when the cancel flag is already set.
     */
    private void onError(Throwable ex) {
        if (listener != null) {
            if (mIsCanceled) {
                listener.taskCancelled(MusicDownloadTask.this, ex);
            } else {
                listener.taskFailed(MusicDownloadTask.this, ex);
            }
        }
    }
}
