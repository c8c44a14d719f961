/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app, not served by any registry): no
 * payment can be made here, so every payV2 answers unpaid (resultStatus 4000, "order payment
 * failed"), never 9000.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * orderInfo and showLoading are ignored here; unlike Alipay's payV2, no payment page ever
     * opens.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "unpaid");
        return result;
    }

    public String getVersion() {
        return "stand-in";
    }
}
