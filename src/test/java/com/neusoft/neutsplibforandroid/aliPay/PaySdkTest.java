/*
 * Drives the Alipay and WeChat payment SDKs against a local server from LocalServer. Each
 * callback's JSON is recorded in a two-slot array, and LocalApi.await polls until the slot the
 * case should fill is set. The Alipay test points TspUrl at the server and clears the static
 * carId. It then places one order that is accepted and a second, at another cost, that is refused.
 * The WeChat test sets the static gateway url and expects only a refusal. tearDown clears the
 * TspUrl server so the setting does not carry into other tests.
 */
package com.neusoft.neutsplibforandroid.aliPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.music.LocalApi;
import com.neusoft.neutsplibforandroid.utils.TspUrl;
import com.neusoft.neutsplibforandroid.wechatPayment.WeChatPaymentSdk;
import com.syritro.navi.stubs.LocalServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The Alipay order and the WeChat gateway, called as their callers do. */
@RunWith(RobolectricTestRunner.class)
public class PaySdkTest {

    /**
     * Slot 0 holds the latest success JSON and slot 1 the latest failure JSON; each test waits on
     * whichever slot its case should fill.
     */
    private final String[] result = new String[2];

    @After
    public void tearDown() {
        TspUrl.setServer(null);
    }

    @Test
    public void orderWithoutCarIdIsMadeAndWrongCostRefused() throws Exception {
        TspUrl.setServer(LocalServer.start().substring("http://".length()));
        // carId is static; clearing it sends the order with no car id, whatever an earlier test
        // left there.
        ReflectionHelpers.setStaticField(AliPaySdk.class, "carId", null);
        AliPaySdk sdk = new AliPaySdk();
        sdk.setAliPayCallBack(new AliPaySdk.AliPayCallBack() {
            public void onSuccessed(int taskId, String retjson) { result[0] = retjson; }
            public void onFail(int taskId, String retjson) { result[1] = retjson; }
        });
        sdk.CreateOrder(1, "p10", "1", "1.00");
        LocalApi.await(() -> result[0] != null);
        JSONObject order = new JSONObject(result[0]).getJSONObject("resContent");
        // The signed order string must embed the trade number given back in the same reply.
        assertTrue(order.getString("orderStr").contains(order.getString("out_trade_no")));

        // Only the cost differs from the accepted order, so the refusal with resCode 101 can be
        // pinned on the amount.
        sdk.CreateOrder(1, "p10", "1", "0.01");
        LocalApi.await(() -> result[1] != null);
        assertEquals("101", new JSONObject(result[1]).getString("resCode"));
    }

    @Test
    public void weChatOrderIsRefused() throws Exception {
        // url is static and takes the whole gateway address, with scheme, host and path, unlike
        // TspUrl.
        WeChatPaymentSdk.url = LocalServer.start() + "/cp-gateway/microMsgPay";
        WeChatPaymentSdk sdk = new WeChatPaymentSdk();
        sdk.setWeChatCallback(new WeChatPaymentSdk.WeChatCallback() {
            public void onSuccessed(int taskId, String retjson) { result[0] = retjson; }
            public void onFail(int taskId, String retjson) { result[1] = retjson; }
        });
        sdk.generateOrders(3, "p10", "1", "1.00");
        LocalApi.await(() -> result[1] != null);
        assertEquals("FAIL", new JSONObject(result[1]).getString("return_code"));
        // A refused order must not also report success.
        assertEquals(null, result[0]);
    }
}
