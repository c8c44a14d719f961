/*
 * Carries the state of one download: the track's metadata, the save location, byte progress,
 * status codes, the owning DownloadThread and flags for the current run. The full constructor
 * fills the stored fields in one call, update refreshes most of them on an existing entry, and the
 * getters expose them. Every field is also public and can be written directly.
 */
package com.baidu.music.model;

import com.baidu.music.download.DownloadThread;

public class DownloadEntry {
    public int mId;
    public String mUrl;
    public String mUrlDigest;
    public String mTrackTitle;
    public String mArtist;
    public String mAlbum;
    public String mArtistAvatar;
    public String mLyricUrl;
    public String mSavePath;
    public String mFileName;
    public String mSaveName;
    public String mPostFix; //文件后缀
    public long mLastMod;
    public long mAddedTime;
    public int mVisibility;
    public int mUserAction; //用户操作
    public int mDownloadStatus;
    public long mTotalBytes; //所要下载的字节量
    public long mCurrentBytes; //已下载字节量
    public boolean mMediaScanned;

    public boolean isExist;
    /**
     * Declared volatile, so a write on one thread is visible to reads on other threads without a
     * lock.
     */
    public volatile boolean mHasActiveThread = false; //是否有活动的下载线程
    /**
     * Starts at 700, unlike mDownloadStatus, which starts at 0.
     */
    public int mNotifiedStatus = 700;

    /**
     * Held alongside mHasActiveThread; neither the constructor nor update assigns it.
     */
    public DownloadThread mDownloadThread = null;

    public boolean isPending = false;
    public boolean isRunning = false;
    public long mMusicId;
    public String mMusicVersion;
    public Music mMusic;
    /**
     * Returned by getFullPath; neither the constructor nor update sets it.
     */
    public String mData;
    public String bitrate;
    public boolean mIsHD;
    public boolean mIsLossless;


    /**
     * Leaves every field at its default, so callers fill what they need directly.
     */
    public DownloadEntry() {}

    /**
     * The control argument goes to mUserAction, singerAvatar to mArtistAvatar, postName to
     * mPostFix and bitr to bitrate; mMusicVersion, mMusic, mData, mIsHD, mIsLossless and isExist
     * keep their defaults.
     */
    public DownloadEntry(int id, String url, String urlDigest, String trackTitle, String artist,
                         String album, String singerAvatar, String lyricUrl, String savePath,String fileName,
                         String saveName, String postName, long addedTime, long lastMod, int visibility,
                         int control, int status, long totalBytes, long currBytes,
                         boolean mediaScanned, long musicId, String bitr) {
        mId = id;
        mUrl = url;
        mUrlDigest = urlDigest;
        mTrackTitle = trackTitle;
        mArtist = artist;
        mAlbum = album;
        mArtistAvatar = singerAvatar;
        mLyricUrl = lyricUrl;
        mSavePath = savePath;
        mFileName = fileName;
        mSaveName = saveName;
        mPostFix = postName;
        mLastMod = lastMod;
        mAddedTime = addedTime;
        mVisibility = visibility;
        mUserAction = control;
        mDownloadStatus = status;
        mTotalBytes = totalBytes;
        mCurrentBytes = currBytes;
        mMediaScanned = mediaScanned;
        mMusicId = musicId;
        bitrate = bitr;
    }

    @Override
    public String toString() {
        // The label reads "DownloadInfo" and some keys differ from the field names (mControl for
        // mUserAction, mSongId for mMusicId), which matters when searching logs.
        return "DownloadInfo [mId=" + mId + ", mUrl=" + mUrl + ", mUrlDigest=" + mUrlDigest + ", mTrackTitle=" + mTrackTitle
                + ", mAlbum=" + mAlbum + ", mArtist=" + mArtist + ", mSingerImg=" + mArtistAvatar + ", mLyricUrl=" + mLyricUrl
                + ", mFileName=" + mFileName + ", mSavePath=" + mSavePath + ", mSaveName=" + mSaveName + ", mPostFix=" + mPostFix
                + ", isExist=" + isExist + ", mAddedTime=" + mAddedTime + ", mLastMod=" + mLastMod + ", mVisibility=" + mVisibility +
                ", mControl=" + mUserAction + ", mStatus=" + mDownloadStatus + ", mTotalBytes=" + mTotalBytes + ", mCurrentBytes=" +
                mCurrentBytes + ", mMediaScanned=" + mMediaScanned +", mHasActiveThread=" + mHasActiveThread + ", mData=" + mData +
                ", mSongId=" + mMusicId + ", mSongVersion=" + mMusicVersion + ", mDownloadThread=" + mDownloadThread +"]";
    }

    /**
     * Assigns every field the constructor sets except mUrl, mUrlDigest and bitrate, which keep
     * their current values; the url and urlDigest arguments are not stored.
     */
    public void update(int id, String url, String urlDigest, String trackTitle, String artist,
                       String album, String singerAvatar, String lyricUrl,
                       String savePath,String fileName, String saveName, String postName, long addedTime,
                       long lastMod, int visibility, int control, int status,
                       long totalBytes, long currBytes, boolean mediaScanned, long musicId) {
        mId = id;
        mTrackTitle = trackTitle;
        mArtist = artist;
        mAlbum = album;
        mArtistAvatar = singerAvatar;
        mLyricUrl = lyricUrl;
        mSavePath = savePath;
        mFileName = fileName;
        mSaveName = saveName;
        mPostFix = postName;
        mLastMod = lastMod;
        mAddedTime = addedTime;
        mVisibility = visibility;
        mUserAction = control;
        mDownloadStatus = status;
        mTotalBytes = totalBytes;
        mCurrentBytes = currBytes;
        mMusicId = musicId;
        mMediaScanned = mediaScanned;
    }

    public String getTrackTitle() {
        return mTrackTitle;
    }

    public String getAlbum() {
        return mAlbum;
    }

    public String getArtist() {
        return mArtist;
    }

    public String getFileName() {
        return mFileName;
    }

    public String getSavePath() {
        return mSavePath;
    }

    /**
     * Returns mData as stored, not a path built from mSavePath and mFileName.
     */
    public String getFullPath() {
        return mData;
    }

    public String getPostFix() {
        return mPostFix;
    }

    public int getDownloadStatus() {
        return mDownloadStatus;
    }

    public long getMusicId() {
        return mMusicId;
    }

    public boolean isHD() {
        return mIsHD;
    }

    public boolean isLossless() {
        return mIsLossless;
    }

    public String getMusicVersion() {
        return mMusicVersion;
    }

    public String getLyricUrl() {
        return mLyricUrl;
    }

    public long getTotalBytes() {
        return mTotalBytes;
    }

    public long getCurrentBytes() {
        return mCurrentBytes;
    }

    public String getBitrate() {
        return bitrate;
    }

    public String getArtistAvatar() {
        return mArtistAvatar;
    }
}
