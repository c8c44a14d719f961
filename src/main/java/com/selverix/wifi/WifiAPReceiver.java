/*
 * Tracks the Wi-Fi hotspot: on each hotspot state broadcast it records the connection kind in
 * Depot, then enables or disables the native Wi-Fi service to match.
 */
package com.selverix.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selverix.common.CLog;
import com.selverix.common.Depot;
import com.selverix.jni.NaviWifi;

public class WifiAPReceiver extends BroadcastReceiver {

    private static final String TAG = "WifiAPReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        if ("android.net.wifi.WIFI_AP_STATE_CHANGED".equals(intent.getAction())) {
            // A missing extra reads as 0, and every state except 13, transitional ones included,
            // is treated as the hotspot being off.
            int state = intent.getIntExtra("wifi_state", 0);
            // 13: 热点已开启
            if (state == 13) {
                Depot.getInstance().getSvcConnKind();
                Depot.getInstance().setSvcConnKind(Depot.SVC_CONN_KIND_WIFI);

                CLog.i(TAG, "------svcWifiApEnable ");
                NaviWifi.getInstance().svcWifiApEnable();
            } else {
                Depot.getInstance().getSvcConnKind();
                Depot.getInstance().setSvcConnKind(Depot.SVC_CONN_KIND_NULL);

                CLog.i(TAG, "------svcWifiApDisable ");
                NaviWifi.getInstance().svcWifiApDisable();
            }
        }
    }
}
