/*
 * Stand-in for the Sinovoice HCI SDK (not served): system init. The licence stays in force: init
 * succeeds only when the licence file the account's authorisation left in authPath is there; this
 * stand-in writes none and fetches none, so without one every capability stays unavailable.
 */
package com.sinovoice.hcicloudsdk.api;

import android.content.Context;

import com.sinovoice.hcicloudsdk.common.HciConfig;

import java.io.File;
import java.util.Map;

public class HciCloudSys {

    public static final int HCI_ERR_NONE = 0;
    public static final int HCI_ERR_PARAM_INVALID = 1;
    public static final int HCI_ERR_SYS_NOT_INIT = 2;
    public static final int HCI_ERR_LICENSE = 3;

    public static final String LICENSE_FILE = "hci_license";

    private static boolean sInit = false;

    public static synchronized int hciInit(String config, Context context) {
        Map<String, String> params = HciConfig.parse(config);
        String appKey = params.get("appKey");
        String authPath = params.get("authPath");
        if (context == null || appKey == null || appKey.length() == 0 || authPath == null) {
            return HCI_ERR_PARAM_INVALID;
        }
        if (!new File(authPath, LICENSE_FILE).isFile()) {
            return HCI_ERR_LICENSE;
        }
        sInit = true;
        return HCI_ERR_NONE;
    }

    public static synchronized boolean isInit() {
        return sInit;
    }
}
