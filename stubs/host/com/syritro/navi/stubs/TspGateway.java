/*
 * Stand-in for the TSP gateway the discovery library talks to (TspUrl; the given fixed addresses
 * 203.0.113.10:8080 / 203.0.113.20:8800 stay the app's defaults, TspUrl.setServer points it here).
 * Every call is a POST whose body is req=<json>; the answer is computed from stubs/data/tsp.json:
 *   weatherApi: requestCitys (all, or ishot), requestWeather (a few days from today per city)
 *   newsApi:    requestNewsChannels, requestNews (pages of two articles; images served below)
 *   musicApi:   requestPlay / requestPlaySuccess, the billing gate: unpaid (usable 0) unless a
 *               test's own call to setUsable grants plays; each requestPlaySuccess uses one up
 *   CarModeUpdate/api: VersionCheckCar (compares versions, size and md5 of the package file),
 *               VersionDownload (the package bytes)
 *   /cp-gateway/img/<w>x<h>/<name>.png: a plain one-colour placeholder image of that size.
 */
package com.syritro.navi.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

public final class TspGateway implements HttpHandler {
    private static final int PAGE = 2;
    private static int usable = 0;
    private final Gson gson = new Gson();

    /** Plays the billing gate grants; only a test sets it. */
    public static synchronized void setUsable(int plays) {
        usable = plays;
    }

    public static void register(HttpServer server) {
        TspGateway gateway = new TspGateway();
        server.createContext("/cp-gateway/", gateway);
        server.createContext("/CarModeUpdate/api/", gateway);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/cp-gateway/img/")) {
            image(exchange, path);
            return;
        }
        JsonObject data = JsonParser.parseString(new String(LocalServer.data("tsp.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        String req = LocalServer.params(exchange).get("req");
        JsonObject request = req == null ? new JsonObject() : JsonParser.parseString(req).getAsJsonObject();
        JsonObject content = request.has("reqContent") ? request.getAsJsonObject("reqContent") : new JsonObject();
        if (path.endsWith("/VersionDownload")) {
            JsonArray pkg = data.getAsJsonObject("update").getAsJsonArray(str(content, "carModelType"));
            if (pkg == null || !pkg.get(1).getAsString().equals(str(content, "packgeName"))) {
                LocalServer.reply(exchange, 404, "text/plain", new byte[0]);
            } else {
                LocalServer.reply(exchange, 200, "application/octet-stream", LocalServer.data(pkg.get(1).getAsString()));
            }
            return;
        }
        Map<String, Object> reply;
        if (path.endsWith("/VersionCheckCar")) {
            reply = check(data, content);
        } else {
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
            reply = answer(data, content, base);
            reply.put("requestID", request.get("requestId"));
            reply.put("requestId", request.get("requestId"));
        }
        LocalServer.replyJson(exchange, gson.toJson(reply));
    }

    private Map<String, Object> answer(JsonObject data, JsonObject c, String base) {
        String action = str(c, "action");
        Object content;
        if ("requestCitys".equals(action)) {
            List<Object> citys = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("citys")) {
                JsonArray a = e.getAsJsonArray();
                if (!"true".equals(str(c, "ishot")) || a.get(5).getAsBoolean()) {
                    citys.add(map("city", a.get(0), "area_code", a.get(1), "prov", a.get(2), "first_pinyin", a.get(3), "all_pinyin", a.get(4)));
                }
            }
            content = map("cityList", citys);
        } else if ("requestWeather".equals(action)) {
            content = weather(data, str(c, "cityCode"));
        } else if ("requestNewsChannels".equals(action)) {
            List<Object> channels = new ArrayList<>();
            for (JsonElement e : data.getAsJsonArray("news")) {
                channels.add(map("channelId", e.getAsJsonObject().get("channelId"), "name", e.getAsJsonObject().get("name")));
            }
            content = map("totalNum", channels.size(), "channelList", channels);
        } else if ("requestNews".equals(action)) {
            content = news(data, str(c, "channelId"), c.has("pageNum") ? c.get("pageNum").getAsInt() : 1, base);
        } else if ("requestPlay".equals(action)) {
            synchronized (TspGateway.class) {
                content = map("usable", usable);
            }
        } else if ("requestPlaySuccess".equals(action)) {
            synchronized (TspGateway.class) {
                usable = Math.max(0, usable - 1);
                content = map("usable", usable);
            }
        } else {
            content = MusicPayGateway.musicApi(action);
        }
        if (content == null) {
            return map("resCode", 300209, "resMsg", "unknown " + action);
        }
        return map("resCode", 0, "resMsg", "success", "resContent", content);
    }

    private Map<String, Object> weather(JsonObject data, String code) {
        JsonArray w = code == null ? null : data.getAsJsonObject("weather").getAsJsonArray(code);
        if (w == null) {
            return null;
        }
        String city = code;
        for (JsonElement e : data.getAsJsonArray("citys")) {
            if (e.getAsJsonArray().get(1).getAsString().equals(code)) {
                city = e.getAsJsonArray().get(0).getAsString();
            }
        }
        List<Object> days = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        for (JsonElement e : w.get(4).getAsJsonArray()) {
            JsonArray d = e.getAsJsonArray();
            days.add(map("date", new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(day.getTime()),
                    "code_d", d.get(0), "txt_d", d.get(1), "max", d.get(2), "min", d.get(3)));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        JsonArray today = w.get(4).getAsJsonArray().get(0).getAsJsonArray();
        int aqi = w.get(3).getAsInt();
        String[] levels = {"优", "良", "轻度污染", "中度污染", "重度污染", "重度污染", "严重污染"};
        return map("city", city, "temp", w.get(0), "weather", today.get(1), "weather_id", today.get(0),
                "h_tmp", today.get(2), "l_tmp", today.get(3), "wind_direct", w.get(1), "wind_power", w.get(2),
                "aqi", String.valueOf(aqi), "air_quality", levels[Math.min((Math.max(aqi, 1) - 1) / 50, 6)], "weatherlist", days);
    }

    private Map<String, Object> news(JsonObject data, String channelId, int pageNum, String base) {
        for (JsonElement ch : data.getAsJsonArray("news")) {
            if (!ch.getAsJsonObject().get("channelId").getAsString().equals(channelId)) {
                continue;
            }
            JsonArray all = ch.getAsJsonObject().getAsJsonArray("list");
            List<Object> page = new ArrayList<>();
            for (int i = (pageNum - 1) * PAGE; i >= 0 && i < Math.min(all.size(), pageNum * PAGE); i++) {
                JsonObject a = all.get(i).getAsJsonObject();
                List<Object> allList = new ArrayList<>();
                List<Object> images = new ArrayList<>();
                for (JsonElement part : a.getAsJsonArray("allList")) {
                    if (part.isJsonArray()) {
                        JsonArray img = part.getAsJsonArray();
                        Object o = map("url", base + "/cp-gateway/img/" + img.get(1) + "x" + img.get(2) + "/" + img.get(0).getAsString() + ".png",
                                "width", img.get(1), "height", img.get(2));
                        images.add(o);
                        allList.add(o);
                    } else {
                        allList.add(part);
                    }
                }
                page.add(map("title", a.get("title"), "desc", a.get("desc"), "source", a.get("source"),
                        "pubDate", a.get("pubDate"), "imageurls", images, "allList", allList));
            }
            return map("page", map("currentPage", pageNum, "allPages", (all.size() + PAGE - 1) / PAGE,
                    "allNum", all.size(), "maxResult", PAGE, "contentlist", page));
        }
        return null;
    }

    private Map<String, Object> check(JsonObject data, JsonObject c) throws IOException {
        String model = str(c, "carModelType");
        JsonArray pkg = model == null ? null : data.getAsJsonObject("update").getAsJsonArray(model);
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new java.util.Date());
        if (pkg == null) {
            return map("status", "400", "msg", "no update for " + model, "resTime", time, "versionstate", "0");
        }
        String latest = pkg.get(0).getAsString();
        byte[] bytes = LocalServer.data(pkg.get(1).getAsString());
        return map("status", "200", "msg", "success", "resTime", time,
                "versionstate", newer(latest, str(c, "carmodelversion")) ? "1" : "0",
                "carmodelversion", latest, "oldCarmodelversion", str(c, "carmodelversion"),
                "phoneVersion", str(c, "phoneVersion"), "packgeSize", String.valueOf(bytes.length), "md5", md5(bytes),
                "carModelType", model, "packgeName", pkg.get(1).getAsString());
    }

    /** a > b, comparing dotted numbers; a part that is not a number counts as 0. */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(num(x, i), num(y, i));
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }

    private static int num(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** /cp-gateway/img/<w>x<h>/<name>.png */
    private static void image(HttpExchange exchange, String path) throws IOException {
        String[] parts = path.substring("/cp-gateway/img/".length()).split("[x/]");
        png(exchange, Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), parts[2]);
    }

    /** A plain PNG of one colour, picked from the name. */
    static void png(HttpExchange exchange, int w, int h, String name) throws IOException {
        BufferedImage img = new BufferedImage(Math.min(w, 1024), Math.min(h, 1024), BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = img.getGraphics();
        g.setColor(Color.getHSBColor((name.hashCode() & 0xff) / 255f, 0.4f, 0.8f));
        g.fillRect(0, 0, img.getWidth(), img.getHeight());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        LocalServer.reply(exchange, 200, "image/png", out.toByteArray());
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
