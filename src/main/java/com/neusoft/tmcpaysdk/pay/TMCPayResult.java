package com.neusoft.tmcpaysdk.pay;

import com.neusoft.neutsplibforandroid.aliPay.PayResult;

import java.util.Map;

/**
 * The Alipay result, as the music recharge reads it.
 */
public class TMCPayResult extends PayResult {

    public TMCPayResult(Map<String, String> rawResult) {
        // All reading of rawResult is left to PayResult.
        super(rawResult);
    }
}
