/*
 * Builds the HCI cloud init config from AccountInfo's keys, adds the app's files folder as the
 * auth path, and passes it to HciCloudSys.hciInit, whose code init returns unchanged.
 */
package com.selverix.hci;

import android.content.Context;

import com.sinovoice.hcicloudsdk.api.HciCloudSys;
import com.sinovoice.hcicloudsdk.common.HciConfig;

/**
 * 灵云系统初始化辅助类
 */
public class HciCloudSysHelper {

    private static HciCloudSysHelper mInstance = null;

    private HciCloudSysHelper() {
    }

    public static HciCloudSysHelper getInstance() {
        if (null == mInstance) {
            mInstance = new HciCloudSysHelper();
        }
        return mInstance;
    }

    /**
     * 初始化灵云系统, 0 为成功
     */
    public int init(Context context) {
        // AccountInfo.loadAccountInfo must have run before this call, or the three keys added
        // below are still null.
        AccountInfo accountInfo = AccountInfo.getInstance();
        HciConfig initConfig = new HciConfig();
        initConfig.addParam("appKey", accountInfo.getAppKey());
        initConfig.addParam("developerKey", accountInfo.getDeveloperKey());
        initConfig.addParam("cloudUrl", accountInfo.getCloudUrl());
        // 授权文件所在路径
        initConfig.addParam("authPath", context.getFilesDir().getAbsolutePath());
        return HciCloudSys.hciInit(initConfig.getStringConfig(), context);
    }
}
