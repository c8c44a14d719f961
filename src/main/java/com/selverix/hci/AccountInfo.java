package com.selverix.hci;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 灵云账号信息: appKey, developerKey, cloudUrl and the TTS capKey, read from the account file
 * the device ships in its assets. Without that file every value stays null and HCI init refuses.
 */
public class AccountInfo {

    private static final String ACCOUNT_FILE = "AccountInfo.txt";

    /**
     * Created lazily without locking, so getInstance is meant for one thread.
     */
    private static AccountInfo mInstance = null;

    private String mAppKey = null;
    private String mDeveloperKey = null;
    private String mCloudUrl = null;
    private String mTtsCapKey = null;

    private AccountInfo() {
    }

    public static AccountInfo getInstance() {
        if (null == mInstance) {
            mInstance = new AccountInfo();
        }
        return mInstance;
    }

    /**
     * 加载账号信息
     */
    public void loadAccountInfo(Context context) {
        Properties props = new Properties();
        // The file is in java.util.Properties form, key=value per line; try-with-resources closes
        // the stream on every path.
        try (InputStream in = context.getAssets().open(ACCOUNT_FILE)) {
            props.load(in);
        } catch (IOException e) {
            // A missing or unreadable file leaves the earlier values in place, all null on the
            // first load.
            return;
        }
        // A key absent from the file gives null for that value.
        mAppKey = props.getProperty("appKey");
        mDeveloperKey = props.getProperty("developerKey");
        mCloudUrl = props.getProperty("cloudUrl");
        mTtsCapKey = props.getProperty("ttsCapKey");
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getDeveloperKey() {
        return mDeveloperKey;
    }

    public String getCloudUrl() {
        return mCloudUrl;
    }

    public String getTTSCapKey() {
        return mTtsCapKey;
    }
}
