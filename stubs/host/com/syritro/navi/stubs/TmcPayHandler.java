/*
 * Stand-in for the TMC pay server that com.neusoft.tmcpaysdk.sdkmanger.TMCPaySDKManager posts to
 * (its address is not in the code; TMCPaySDKManager.SERVER_URL points here). Packages, support
 * contacts and cities come from stubs/data/tmcpay.json. Billing answers unpaid: an order gets a
 * trade number but nothing is ever paid, expireDate has no paid term, and the terminal auth code
 * is always refused (empty).
 */
package com.syritro.navi.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class TmcPayHandler implements HttpHandler {

    private final AtomicInteger tradeNo = new AtomicInteger(1000);

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String action = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> p = LocalServer.params(exchange);
        try {
            JSONObject data = new JSONObject(new String(LocalServer.data("tmcpay.json"), StandardCharsets.UTF_8));
            JSONObject result = new JSONObject();
            JSONObject msg = new JSONObject().put("status", "1").put("result", result);
            switch (action) {
                case "packagemeta":
                    if (empty(p.get("carid")) || empty(p.get("userid")) || empty(p.get("bizcode"))) {
                        msg.put("status", "0");
                        break;
                    }
                    result.put("inpourtime", data.getString("inpourtime")).put("services", data.getJSONArray("services"));
                    break;
                case "getSupport":
                    if (p.getOrDefault("projectinfo", "").split(",").length == 3) {
                        result.put("serviceinfo", data.getString("serviceinfo"));
                    }
                    break;
                case "supportCity":
                    JSONArray citys = data.getJSONArray("citys");
                    StringBuilder text = new StringBuilder();
                    for (int i = 0; i < citys.length(); i++) {
                        text.append(i == 0 ? "" : "、").append(citys.getString(i));
                    }
                    result.put("citys", text.toString());
                    break;
                case "generateTradeNO":
                    JSONObject service = find(data.getJSONArray("services"), p.get("refid"));
                    if (empty(p.get("carid")) || service == null || !service.getString("amount").equals(p.get("amount"))) {
                        msg.put("resCode", 1);
                        break;
                    }
                    msg.put("resCode", 0).put("resContent", new JSONObject().put("orderStr",
                            "out_trade_no=T" + tradeNo.incrementAndGet() + "&total_amount=" + p.get("amount")
                                    + "&subject=" + service.getString("servicename")));
                    break;
                case "expireDate":
                    result.put("expiredate", "");
                    break;
                case "requestAuthcode":
                    msg.put("status", "0");
                    result.put("temnlstatus", "0").put("authcode", "");
                    break;
                default:
                    LocalServer.reply(exchange, 404, "text/plain", new byte[0]);
                    return;
            }
            LocalServer.replyJson(exchange, new JSONObject().put("code", 0).put("msg", msg).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static JSONObject find(JSONArray services, String refid) throws JSONException {
        for (int i = 0; i < services.length(); i++) {
            if (services.getJSONObject(i).getString("refid").equals(refid)) {
                return services.getJSONObject(i);
            }
        }
        return null;
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }
}
