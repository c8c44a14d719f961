/*
 * Holds a lazily created, unsynchronized singleton exposing two native methods that each return an
 * int; it keeps no state.
 */
package com.selverix.jni;

public class NaviWifi {

    private static NaviWifi mInstance = null;

    public static NaviWifi getInstance() {
        if (mInstance == null) {
            mInstance = new NaviWifi();
        }

        return mInstance;
    }

    public native int svcWifiApEnable();

    public native int svcWifiApDisable();
}
