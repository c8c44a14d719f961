/*
 * Stand-in for the Ximalaya radio catalogue server that the radio SDK stand-in
 * (com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest, pointed here by its setServer)
 * reads. GET /xmly/<path>?params answers {"list":[...]} computed from stubs/data/xmly.json:
 *   categories; tags?category_id; albums?category_id&tag_name; browse?album_id (adds "album");
 *   radios?city_code | radio_id; ranks; rank_albums?rank_key; search_albums?q; search_tracks?q
 * (lists paged by page/count), plus the media: /xmly/audio/<id>.wav (silence as long as the
 * track), /xmly/live/<id>.wav (a minute of silence) and /xmly/cover/<id>.png (plain colour).
 */
package com.syritro.navi.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.syritro.navi.stubs.TspGateway.map;

/**
 * Answers every request from the fixed xmly.json file, which is read again on each call, so the
 * lists never change while it runs, unlike a live radio catalogue. Search is a case-sensitive
 * substring test on album title and intro, or on track title plus album title, and an empty q
 * finds nothing. Each rank lists every album, ordered by that rank's numeric field with the
 * largest first. An unknown path, or a browse of an album with no tracks, gets an empty 404.
 */
public final class XmlyCatalogue implements HttpHandler {
    private final Gson gson = new Gson();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/xmly".length());
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/xmly";
        if (path.startsWith("/audio/") || path.startsWith("/live/") || path.startsWith("/cover/")) {
            media(exchange, path);
            return;
        }
        Map<String, String> p = LocalServer.params(exchange);
        JsonObject data = JsonParser.parseString(new String(LocalServer.data("xmly.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        List<Map<String, Object>> albums = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("albums")) {
            JsonArray a = e.getAsJsonArray();
            albums.add(map("id", a.get(0).getAsLong(), "category_id", a.get(1).getAsString(), "tags", a.get(2),
                    "album_title", a.get(3).getAsString(), "album_intro", a.get(4).getAsString(),
                    "announcer", map("nickname", a.get(5).getAsString()), "plays", a.get(6).getAsLong(),
                    "cover_url_middle", base + "/cover/" + a.get(0) + ".png"));
        }
        List<Map<String, Object>> list = new ArrayList<>();
        Object album = null;
        String q = p.getOrDefault("q", "");
        switch (path) {
            case "/categories":
                for (JsonElement e : data.getAsJsonArray("categories")) {
                    list.add(map("id", e.getAsJsonArray().get(0).getAsLong(), "category_name", e.getAsJsonArray().get(1).getAsString()));
                }
                break;
            case "/tags":
                List<String> tags = new ArrayList<>();
                for (Map<String, Object> a : albums) {
                    for (JsonElement t : (JsonArray) a.get("tags")) {
                        if (a.get("category_id").equals(p.get("category_id")) && !tags.contains(t.getAsString())) {
                            tags.add(t.getAsString());
                            list.add(map("tag_name", t.getAsString()));
                        }
                    }
                }
                break;
            case "/albums":
                for (Map<String, Object> a : albums) {
                    if (a.get("category_id").equals(p.get("category_id"))
                            && ((JsonArray) a.get("tags")).contains(gson.toJsonTree(p.get("tag_name")))) {
                        list.add(a);
                    }
                }
                break;
            case "/search_albums":
                for (Map<String, Object> a : albums) {
                    if (!q.isEmpty() && (a.get("album_title") + " " + a.get("album_intro")).contains(q)) {
                        list.add(a);
                    }
                }
                break;
            case "/ranks":
                for (JsonElement e : data.getAsJsonArray("ranks")) {
                    JsonArray r = e.getAsJsonArray();
                    list.add(map("rank_key", r.get(0).getAsString(), "rank_title", r.get(1).getAsString(), "rank_sub_title", r.get(2).getAsString()));
                }
                break;
            case "/rank_albums":
                for (JsonElement e : data.getAsJsonArray("ranks")) {
                    final String field = e.getAsJsonArray().get(3).getAsString();
                    if (e.getAsJsonArray().get(0).getAsString().equals(p.get("rank_key"))) {
                        list.addAll(albums);
                        list.sort(Comparator.comparingLong((Map<String, Object> a) -> (Long) a.get(field)).reversed());
                    }
                }
                break;
            case "/browse":
            case "/search_tracks":
                for (JsonElement e : data.getAsJsonArray("tracks")) {
                    JsonArray t = e.getAsJsonArray();
                    Map<String, Object> of = null;
                    for (Map<String, Object> a : albums) {
                        if (a.get("id").equals(t.get(1).getAsLong())) {
                            of = a;
                        }
                    }
                    boolean hit = path.equals("/browse") ? t.get(1).getAsString().equals(p.get("album_id"))
                            : !q.isEmpty() && (t.get(2).getAsString() + " " + of.get("album_title")).contains(q);
                    if (hit) {
                        String cover = (String) of.get("cover_url_middle");
                        list.add(map("id", t.get(0).getAsLong(), "track_title", t.get(2).getAsString(), "track_intro", t.get(3).getAsString(),
                                "duration", t.get(4).getAsInt(), "announcer", of.get("announcer"),
                                "subordinated_album", map("id", of.get("id"), "album_title", of.get("album_title")),
                                "cover_url_small", cover, "cover_url_middle", cover, "cover_url_large", cover,
                                "play_url", base + "/audio/" + t.get(0) + ".wav"));
                        album = of;
                    }
                }
                if (path.equals("/browse") && album == null) {
                    LocalServer.reply(exchange, 404, "text/plain", new byte[0]);
                    return;
                }
                break;
            case "/radios":
                for (JsonElement e : data.getAsJsonArray("radios")) {
                    JsonArray r = e.getAsJsonArray();
                    if (r.get(1).getAsString().equals(p.get("city_code")) || r.get(0).getAsString().equals(p.get("radio_id"))) {
                        String cover = base + "/cover/" + r.get(0) + ".png";
                        list.add(map("id", r.get(0).getAsLong(), "radio_name", r.get(2).getAsString(), "program_name", r.get(3).getAsString(),
                                "cover_url_small", cover, "cover_url_large", cover, "play_url", base + "/live/" + r.get(0) + ".wav"));
                    }
                }
                break;
            default:
                LocalServer.reply(exchange, 404, "text/plain", new byte[0]);
                return;
        }
        int count = Integer.parseInt(p.getOrDefault("count", "1000"));
        int from = Math.max(0, (Integer.parseInt(p.getOrDefault("page", "1")) - 1) * count);
        Map<String, Object> reply = map("total_count", list.size(), "list", list.subList(Math.min(from, list.size()), Math.min(from + count, list.size())));
        if (path.equals("/browse")) {
            reply.put("album", album);
        }
        LocalServer.replyJson(exchange, gson.toJson(reply));
    }

    /** Silent 8 kHz 8-bit mono WAV as long as the track (a minute for a live radio), or a cover. */
    private static void media(HttpExchange exchange, String path) throws IOException {
        String id = path.replaceAll("\\D", "");
        if (path.startsWith("/cover/")) {
            TspGateway.png(exchange, 300, 300, id);
            return;
        }
        int seconds = 60;
        JsonObject data = JsonParser.parseString(new String(LocalServer.data("xmly.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("tracks")) {
            if (path.startsWith("/audio/") && e.getAsJsonArray().get(0).getAsString().equals(id)) {
                seconds = e.getAsJsonArray().get(4).getAsInt();
            }
        }
        int n = 8000 * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        byte[] silence = new byte[n];
        Arrays.fill(silence, (byte) 128);
        b.put(silence);
        LocalServer.reply(exchange, 200, "audio/wav", b.array());
    }
}
