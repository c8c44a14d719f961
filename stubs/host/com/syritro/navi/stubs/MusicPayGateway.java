/*
 * Stand-in for the music pay side of the gateway: the music packages (musicApi requestPackage,
 * from stubs/data/music-pay.json), the new-song list (musicApi requestNewSongPlaylists, computed
 * from the music catalogue stubs/data/music-catalogue.json, newest album first), the Alipay order
 * gateway (/cp-gateway/aliPay: requestTradeOrder, requestPayResult) and the WeChat pay gateway
 * (/cp-gateway/microMsgPay, given at the fixed address WeChatPaymentSdk.url; requestShopInfo,
 * requestTradeOrder). Billing answers unpaid: an Alipay order gets a trade number but its trade is
 * never paid, and WeChat refuses every order (return_code FAIL, NOTPAY).
 */
package com.syritro.navi.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MusicPayGateway implements HttpHandler {

    private static final int NEW_SONGS = 20;
    private final AtomicInteger tradeNo = new AtomicInteger(5000);

    public static void register(HttpServer server) {
        MusicPayGateway gateway = new MusicPayGateway();
        server.createContext("/cp-gateway/aliPay", gateway);
        server.createContext("/cp-gateway/microMsgPay", gateway);
    }

    private static JSONObject data(String name) throws IOException, JSONException {
        return new JSONObject(new String(LocalServer.data(name), StandardCharsets.UTF_8));
    }

    /** resContent of the musicApi actions this part answers (TspGateway asks); null for others. */
    public static Object musicApi(String action) {
        try {
            if ("requestPackage".equals(action)) {
                JSONObject pay = data("music-pay.json");
                pay.remove("shop");
                return com.google.gson.JsonParser.parseString(pay.toString());
            }
            if ("requestNewSongPlaylists".equals(action)) {
                return com.google.gson.JsonParser.parseString(new JSONObject().put("newSongsList", newSongs()).toString());
            }
            return null;
        } catch (JSONException | IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONArray newSongs() throws IOException, JSONException {
        JSONObject cat = data("music-catalogue.json");
        JSONObject albums = new JSONObject();
        for (int i = 0; i < cat.getJSONArray("albums").length(); i++) {
            albums.put(cat.getJSONArray("albums").getJSONObject(i).getString("id"), cat.getJSONArray("albums").getJSONObject(i));
        }
        JSONObject artists = new JSONObject();
        for (int i = 0; i < cat.getJSONArray("artists").length(); i++) {
            artists.put(cat.getJSONArray("artists").getJSONObject(i).getString("id"), cat.getJSONArray("artists").getJSONObject(i).getString("name"));
        }
        List<JSONObject> songs = new ArrayList<>();
        for (int i = 0; i < cat.getJSONArray("songs").length(); i++) {
            JSONObject s = cat.getJSONArray("songs").getJSONObject(i);
            JSONObject album = albums.getJSONObject(s.getString("album"));
            songs.add(new JSONObject().put("mId", s.getString("id")).put("mTitle", s.getString("title"))
                    .put("mArtist", artists.getString(album.getString("artist"))).put("mArtistId", album.getString("artist"))
                    .put("mAlbumId", album.getString("id")).put("mAlbumTitle", album.getString("title"))
                    .put("mPublishTime", album.getString("date")).put("mFileDuration", String.valueOf(s.getInt("duration")))
                    .put("mPicBig", "").put("mLyricist", s.optString("lyricist")).put("mCompose", s.optString("composer")).put("mDescription", ""));
        }
        songs.sort(Comparator.comparing((JSONObject s) -> s.optString("mPublishTime")).reversed());
        JSONArray list = new JSONArray();
        for (int i = 0; i < Math.min(NEW_SONGS, songs.size()); i++) {
            list.put(songs.get(i));
        }
        return list;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        boolean weChat = exchange.getRequestURI().getPath().endsWith("/microMsgPay");
        try {
            String req = LocalServer.params(exchange).get("req");
            JSONObject c = req == null ? new JSONObject() : new JSONObject(req).optJSONObject("reqContent");
            String action = c == null ? "" : c.optString("action");
            JSONObject pay = data("music-pay.json");
            JSONObject reply = new JSONObject().put("resCode", "0").put("resMsg", "success");
            JSONObject content = new JSONObject();
            if ("requestShopInfo".equals(action) && weChat) {
                content = pay.getJSONObject("shop");
            } else if ("requestTradeOrder".equals(action) && weChat) {
                content.put("return_code", "FAIL").put("return_msg", "NOTPAY");
            } else if ("requestTradeOrder".equals(action) && matches(pay.getJSONArray("packageList"), c)) {
                String no = "M" + tradeNo.incrementAndGet();
                content.put("out_trade_no", no).put("orderStr", "out_trade_no=" + no + "&total_amount=" + c.getString("totalCost")
                        + "&package_id=" + c.getString("packageId"));
            } else if ("requestPayResult".equals(action) && !weChat) {
                content.put("out_trade_no", c.optString("out_trade_no")).put("trade_status", "WAIT_BUYER_PAY");
            } else {
                reply.put("resCode", "101").put("resMsg", "failed");
            }
            LocalServer.replyJson(exchange, reply.put("resContent", content).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    /** The order names a package and its price. */
    private static boolean matches(JSONArray packages, JSONObject c) throws JSONException {
        for (int i = 0; i < packages.length(); i++) {
            JSONObject p = packages.getJSONObject(i);
            if (p.getString("packageId").equals(c.optString("packageId")) && p.getString("cost").equals(c.optString("totalCost"))) {
                return true;
            }
        }
        return false;
    }
}
