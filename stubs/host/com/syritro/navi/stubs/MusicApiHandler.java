/*
 * Stand-in for the music open API the music SDK (com.baidu.music) talks to: its token endpoint, the
 * music REST calls, the fingerprint upload, the log pixel and the songs' play and lyric links. Every
 * answer is computed from the catalogue in stubs/data/music-catalogue.json (artists, albums, songs
 * with tags, playlists, charts, scenes); favourites and cloud song lists are kept in memory. Sign-in
 * grants a token, payment always ends unpaid, no ads are booked. Served under /baidu: point
 * Config.sApiServer at LocalServer.url() + "/baidu".
 */
package com.syritro.navi.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicApiHandler implements HttpHandler {

    public static final String PREFIX = "/baidu";

    private final JSONObject catalogue;
    private final List<JSONObject> songs = new ArrayList<>();
    /** Session secrets of the tokens granted, by session key. */
    private final Map<String, String> sessions = new ConcurrentHashMap<>();
    private final Set<String> favourites = new LinkedHashSet<>();
    /** The user's cloud song lists: id to {title, songs}. */
    private final Map<String, JSONObject> songLists = new LinkedHashMap<>();
    /** Play actions (radio/playAction) received, as "channel:song:action". */
    public final List<String> playActions = new ArrayList<>();

    public MusicApiHandler() throws IOException {
        try {
            catalogue = new JSONObject(new String(LocalServer.data("music-catalogue.json"), StandardCharsets.UTF_8));
            JSONArray list = catalogue.getJSONArray("songs");
            for (int i = 0; i < list.length(); i++) {
                songs.add(list.getJSONObject(i));
                // the song's artist and date are its album's
                JSONObject album = albumOf(list.getJSONObject(i));
                list.getJSONObject(i).put("artist", album.getString("artist")).put("date", album.getString("date"));
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(PREFIX.length());
        try {
            if (path.startsWith("/file/2.0/music/song/afp")) {
                // multipart upload: the query holds the fingerprint, the body the sample
                Map<String, String> q = LocalServer.params(exchange);
                LocalServer.readAll(exchange.getRequestBody());
                reply(exchange, fingerprint(q));
                return;
            }
            Map<String, String> p = LocalServer.params(exchange);
            if (path.equals("/oauth/2.0/token")) {
                reply(exchange, token(p));
            } else if (path.equals("/v.gif")) {
                LocalServer.reply(exchange, 200, "image/gif", new byte[0]);
            } else if (path.startsWith("/files/")) {
                file(exchange, path.substring("/files/".length()));
            } else if (!authorized(p)) {
                LocalServer.reply(exchange, 401, "application/json", "{\"error_code\":110}".getBytes(StandardCharsets.UTF_8));
            } else {
                reply(exchange, api(path.substring(path.indexOf("/2.0/") + 5), p, "http://" + exchange.getRequestHeaders().getFirst("Host") + PREFIX));
            }
        } catch (JSONException e) {
            LocalServer.reply(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void reply(HttpExchange exchange, JSONObject body) throws IOException {
        if (!body.has("error_code")) {
            try {
                body.put("error_code", 22000);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        }
        LocalServer.replyJson(exchange, body.toString());
    }

    // ---- sign-in ----

    private JSONObject token(Map<String, String> p) throws JSONException {
        if (!"client_credentials".equals(p.get("grant_type")) || isEmpty(p.get("client_id")) || isEmpty(p.get("client_secret"))) {
            return new JSONObject().put("error", "invalid_client").put("error_description", "unknown client");
        }
        String key = UUID.randomUUID().toString();
        String secret = UUID.randomUUID().toString().replace("-", "");
        sessions.put(key, secret);
        return new JSONObject().put("expires_in", 2592000).put("access_token", "token-" + key).put("refresh_token", "refresh-" + key)
                .put("session_key", key).put("session_secret", secret).put("scope", p.containsKey("scope") ? p.get("scope") : "");
    }

    /** A user call carries an access token; an app call the signature of a granted session. */
    private boolean authorized(Map<String, String> p) {
        if (p.containsKey("access_token")) {
            return !isEmpty(p.get("access_token"));
        }
        String secret = p.get("session_key") == null ? null : sessions.get(p.get("session_key"));
        if (secret == null || p.get("sign") == null) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().equals("sign")) {
                sb.append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return md5(sb.append(secret).toString()).equals(p.get("sign"));
    }

    // ---- the music calls ----

    private JSONObject api(String call, Map<String, String> p, String base) throws JSONException {
        int pageNo = Math.max(1, intOf(p.get("page_no"), 1));
        int size = intOf(p.get("page_size"), 10);
        switch (call) {
            case "music/search/common": {
                List<JSONObject> found = new ArrayList<>();
                String query = lower(p.get("query")).replace("$$$", " ");
                for (JSONObject s : songs) {
                    String text = lower(s.getString("title") + " " + artistOf(s).getString("name") + " " + albumOf(s).getString("title"));
                    boolean all = true;
                    for (String word : query.split("\\s+")) {
                        all &= text.contains(word);
                    }
                    if (all) {
                        found.add(s);
                    }
                }
                return new JSONObject().put("songnums", found.size()).put("song_list", songArray(page(found, pageNo, size), base));
            }
            case "music/search/suggestion": {
                JSONArray words = new JSONArray();
                for (JSONObject s : songs) {
                    if (lower(s.getString("title")).startsWith(lower(p.get("query")))) {
                        words.put(s.getString("title"));
                    }
                }
                return new JSONObject().put("suggestion_list", words);
            }
            case "music/search/photo": {
                JSONArray hits = new JSONArray();
                for (JSONObject s : songs) {
                    String name = "0".equals(p.get("type")) ? artistOf(s).getString("name") : albumOf(s).getString("title");
                    if (hits.length() == 0 && lower(p.get("query")).contains(lower(name))) {
                        hits.put(new JSONObject().put("url", base + "/files/" + ("0".equals(p.get("type")) ? "artist-" + s.getString("artist") : "album-" + s.getString("album")) + ".png"));
                    }
                }
                return new JSONObject().put("result", hits);
            }
            case "music/search/lrcpic": {
                JSONArray infos = new JSONArray();
                for (JSONObject s : songs) {
                    if (lower(p.get("query")).startsWith(lower(s.getString("title")))) {
                        JSONObject m = song(s, base);
                        infos.put(m.put("pic_s500", m.getString("pic_big")).put("avatar_s500", base + "/files/artist-" + s.getString("artist") + ".png"));
                    }
                }
                return new JSONObject().put("result", new JSONObject().put("songinfo", infos));
            }
            case "music/plaza/newarrival": {
                List<JSONObject> sorted = new ArrayList<>(songs);
                sorted.sort(Comparator.comparing((JSONObject s) -> s.optString("date")).reversed());
                return new JSONObject().put("song_list", songArray(page(sorted, 1, size), base));
            }
            case "music/plaza/getFocusPic": {
                JSONArray pics = new JSONArray();
                for (JSONObject l : list("playlists")) {
                    pics.put(new JSONObject().put("randpic", base + "/files/list-" + l.getString("id") + ".png").put("code", l.getString("id"))
                            .put("type", "7").put("randpic_desc", l.getString("title")));
                }
                return new JSONObject().put("pic", pics);
            }
            case "music/song/baseInfo":
            case "music/song/getInfos":
            case "music/song/down":
            case "music/song/higherInfo":
            case "music/lossless/playinfo": {
                JSONObject s = songById(p.containsKey("songid") ? p.get("songid") : p.get("song_id"));
                if (s == null) {
                    return new JSONObject().put("error_code", 22001).put("error_message", "no such song");
                }
                boolean lossless = call.contains("higherInfo") || call.contains("lossless") || "1000".equals(p.get("bit"));
                if (lossless && !s.optBoolean("lossless")) {
                    return new JSONObject().put("error_code", 22009).put("error_message", "no lossless file");
                }
                return new JSONObject().put("songinfo", song(s, base)).put("songurl", new JSONObject().put("url", new JSONArray().put(file(s, lossless ? "1000" : p.containsKey("bit") ? p.get("bit") : "128", base))));
            }
            case "music/song/songBitrate": {
                JSONObject s = songById(p.get("songid"));
                JSONArray files = new JSONArray().put(file(s, "128", base)).put(file(s, "320", base));
                if (s.optBoolean("lossless")) {
                    files.put(file(s, "1000", base));
                }
                return new JSONObject().put("bitrate", files);
            }
            case "music/song/getRecommandSongList": {
                JSONObject seed = songById(p.get("songid"));
                List<JSONObject> similar = new ArrayList<>();
                for (JSONObject s : songs) {
                    if (seed != null && s != seed && shareTag(s, seed)) {
                        similar.add(s);
                    }
                }
                List<JSONObject> top = page(similar, 1, 5);
                return new JSONObject().put("result", new JSONObject().put("count", top.size()).put("list", songArray(top, base)));
            }
            case "music/billboard/catalog": {
                JSONArray content = new JSONArray();
                for (JSONObject c : list("charts")) {
                    content.put(new JSONObject().put("type", c.getString("type")).put("name", c.getString("name"))
                            .put("comment", "The " + c.getString("order") + "est songs").put("pic_s192", base + "/files/chart-" + c.getString("type") + ".png"));
                }
                return new JSONObject().put("content", content);
            }
            case "music/billboard/billlist": {
                JSONObject chart = find("charts", "type", p.get("type"));
                if (chart == null) {
                    return new JSONObject().put("error_code", 22001).put("error_message", "no such chart");
                }
                List<JSONObject> sorted = new ArrayList<>(songs);
                sorted.sort("hot".equals(chart.getString("order")) ? Comparator.comparingInt((JSONObject s) -> -s.optInt("hot"))
                        : Comparator.comparing((JSONObject s) -> s.optString("date")).reversed());
                return new JSONObject().put("songnums", sorted.size()).put("billboard", new JSONObject().put("name", chart.getString("name")))
                        .put("song_list", songArray(page(sorted, pageNo, size), base));
            }
            case "music/tag/catalog": {
                Map<String, Integer> counts = new TreeMap<>();
                for (JSONObject s : songs) {
                    for (String t : tags(s)) {
                        counts.merge(t, 1, Integer::sum);
                    }
                }
                JSONArray tags = new JSONArray();
                for (Map.Entry<String, Integer> e : counts.entrySet()) {
                    tags.put(new JSONObject().put("title", e.getKey()).put("count", e.getValue()));
                }
                return new JSONObject().put("taglist", tags);
            }
            case "music/tag/songlist": {
                List<JSONObject> tagged = withTag(p.get("tagname"));
                return new JSONObject().put("taginfo", new JSONObject().put("count", tagged.size()).put("songlist", songArray(page(tagged, pageNo, size), base)));
            }
            case "music/officialdiy/getGeDanCategory": {
                Set<String> tags = new LinkedHashSet<>();
                for (JSONObject l : list("playlists")) {
                    tags.add(l.getString("tag"));
                }
                return new JSONObject().put("result", new JSONArray(page(new ArrayList<>(tags), 1, intOf(p.get("num"), tags.size()))));
            }
            case "music/officialdiy/getGeDanList": {
                List<JSONObject> lists = new ArrayList<>();
                for (JSONObject l : list("playlists")) {
                    if (isEmpty(p.get("tag")) || l.getString("tag").equals(p.get("tag"))) {
                        lists.add(l);
                    }
                }
                JSONArray content = new JSONArray();
                for (JSONObject l : page(lists, pageNo, size)) {
                    content.put(playlist(l, base));
                }
                return new JSONObject().put("result", new JSONObject().put("total", lists.size())
                        .put("havemore", pageNo * size < lists.size() ? 1 : 0).put("content", content));
            }
            case "music/officialdiy/getGeDanInfo": {
                JSONObject l = find("playlists", "id", p.get("listid"));
                if (l == null) {
                    return new JSONObject().put("error_code", 22001).put("error_message", "no such playlist");
                }
                return new JSONObject().put("result", playlist(l, base).put("desc", l.getString("title"))
                        .put("content", songArray(page(songsOf(l.getJSONArray("songs")), pageNo, size), base)));
            }
            case "music/officialdiy/diylist": {
                JSONArray content = new JSONArray();
                for (JSONObject l : page(list("playlists"), pageNo, size)) {
                    content.put(new JSONObject().put("code", l.getString("id")).put("name", l.getString("title"))
                            .put("pic", base + "/files/list-" + l.getString("id") + ".png"));
                }
                return new JSONObject().put("total", list("playlists").size()).put("content", content);
            }
            case "music/officialdiy/songlist": {
                JSONObject l = find("playlists", "id", p.get("code"));
                List<JSONObject> in = l == null ? new ArrayList<>() : songsOf(l.getJSONArray("songs"));
                return new JSONObject().put("code", p.get("code")).put("name", l == null ? "" : l.getString("title"))
                        .put("songnums", in.size()).put("songlist", songArray(page(in, pageNo, size), base));
            }
            case "music/album/albumlist":
            case "music/plaza/recommendalbum": {
                List<JSONObject> albums = new ArrayList<>();
                for (JSONObject a : list("albums")) {
                    if (!"1".equals(p.get("lossless")) || hasLossless(a)) {
                        albums.add(a);
                    }
                }
                albums.sort(Comparator.comparing((JSONObject a) -> a.optString("date")).reversed());
                JSONArray items = new JSONArray();
                for (JSONObject a : page(albums, pageNo, size)) {
                    items.put(album(a, base));
                }
                return new JSONObject().put("total", albums.size()).put("albumlist", items);
            }
            case "music/album/info": {
                JSONObject a = find("albums", "id", p.get("albumid"));
                if (a == null) {
                    return new JSONObject().put("error_code", 22001).put("error_message", "no such album");
                }
                List<JSONObject> in = new ArrayList<>();
                for (JSONObject s : songs) {
                    if (s.getString("album").equals(a.getString("id")) && (!"1".equals(p.get("lossless")) || s.optBoolean("lossless"))) {
                        in.add(s);
                    }
                }
                return new JSONObject().put("albumInfo", album(a, base)).put("total", in.size()).put("songlist", songArray(page(in, pageNo, size), base));
            }
            case "music/artist/getList": {
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject a : list("artists")) {
                    if (("0".equals(p.get("area")) || a.getString("area").equals(p.get("area"))) && ("0".equals(p.get("sex")) || a.getString("sex").equals(p.get("sex")))) {
                        found.add(a);
                    }
                }
                int offset = intOf(p.get("offset"), 0);
                JSONArray items = new JSONArray();
                for (JSONObject a : found.subList(Math.min(offset, found.size()), Math.min(offset + intOf(p.get("limit"), 20), found.size()))) {
                    items.put(artist(a, base));
                }
                return new JSONObject().put("nums", found.size()).put("artist", items);
            }
            case "music/artist/getSongList": {
                List<JSONObject> by = new ArrayList<>();
                for (JSONObject s : songs) {
                    if (s.getString("artist").equals(p.get("artistid"))) {
                        by.add(s);
                    }
                }
                int offset = intOf(p.get("offset"), 0);
                return new JSONObject().put("songnums", by.size()).put("songlist", songArray(by.subList(Math.min(offset, by.size()),
                        Math.min(offset + intOf(p.get("limits"), 20), by.size())), base));
            }
            case "music/radio/catalog": {
                JSONArray channels = new JSONArray();
                for (String t : allTags()) {
                    channels.put(new JSONObject().put("channelid", t).put("name", t + " radio").put("count", withTag(t).size())
                            .put("thumb", base + "/files/radio-" + t + ".png"));
                }
                return new JSONObject().put("channellist", channels);
            }
            case "music/radio/songlist":
            case "music/radio/artistsonglist": {
                boolean byArtist = call.endsWith("artistsonglist");
                List<JSONObject> in = new ArrayList<>();
                for (JSONObject s : songs) {
                    if (byArtist ? s.getString("artist").equals(p.get("artist_id")) : tags(s).contains(p.get("channelid"))) {
                        in.add(s);
                    }
                }
                return new JSONObject().put("result", new JSONObject().put("channelid", byArtist ? p.get("artist_id") : p.get("channelid"))
                        .put("artistid", byArtist ? p.get("artist_id") : "").put("name", byArtist ? "" : p.get("channelid") + " radio")
                        .put("count", in.size()).put("songlist", songArray(page(in, pageNo, size), base)));
            }
            case "music/radio/serv":
            case "music/radio/getFavoriteSong": {
                List<JSONObject> picked = call.endsWith("serv") ? page(songsByHot(), 1, 10) : songsOf(new JSONArray(favourites));
                return new JSONObject().put("result", new JSONObject().put("songlist", songArray(picked, base)));
            }
            case "music/radio/playAction":
                playActions.add(p.get("ch_name") + ":" + p.get("item_id") + ":" + p.get("action_no"));
                return new JSONObject();
            case "music/hot/highsonglist":
            case "music/hot/highsong": {
                List<JSONObject> picked = new ArrayList<>();
                for (JSONObject s : songsByHot()) {
                    if (call.endsWith("highsonglist") || s.optBoolean("lossless")) {
                        picked.add(s);
                    }
                }
                return new JSONObject().put("songnums", picked.size()).put("song_list", songArray(page(picked, pageNo, size), base));
            }
            case "music/lossless/usersonglist":
                return new JSONObject().put("songnums", 0).put("song_list", new JSONArray());
            case "music/scene/getCategorySceneList": {
                JSONArray ids = new JSONArray();
                for (JSONObject sc : list("scenes")) {
                    ids.put(Integer.parseInt(sc.getString("id")));
                }
                return new JSONObject().put("result", ids);
            }
            case "music/scene/smartMatch":
            case "music/song/getSmartSongList": {
                JSONObject sc = call.endsWith("smartMatch") ? list("scenes").get(0) : find("scenes", "id", p.get("scene_id"));
                List<JSONObject> in = sc == null ? new ArrayList<>() : withTag(sc.getString("tag"));
                if (call.endsWith("smartMatch")) {
                    JSONArray matched = new JSONArray();
                    for (JSONObject s : in) {
                        matched.put(new JSONObject().put("songid", s.getString("id")).put("song", s.getString("title"))
                                .put("singer", artistOf(s).getString("name")).put("attrs", sc.getString("name")));
                    }
                    return new JSONObject().put("result", matched);
                }
                return new JSONObject().put("result", new JSONObject().put("songlist", songArray(page(in, pageNo, size), base)));
            }
            case "music/search/scene": {
                String text = lower(p.get("raw_text"));
                JSONArray scenes = new JSONArray(), albums = new JSONArray(), artists = new JSONArray(), hits = new JSONArray();
                for (JSONObject sc : list("scenes")) {
                    if (text.contains(lower(sc.getString("name")))) {
                        scenes.put(new JSONObject().put("scene_id", sc.getString("id")).put("scene_name", sc.getString("name")));
                    }
                }
                for (JSONObject a : list("albums")) {
                    if (text.contains(lower(a.getString("title")))) {
                        albums.put(album(a, base));
                    }
                }
                for (JSONObject a : list("artists")) {
                    if (text.contains(lower(a.getString("name")))) {
                        artists.put(artist(a, base));
                    }
                }
                for (JSONObject s : songs) {
                    if (text.contains(lower(s.getString("title")))) {
                        hits.put(song(s, base));
                    }
                }
                return new JSONObject().put("result", new JSONObject().put("scene", scenes).put("album", albums).put("artist", artists).put("song", hits));
            }
            case "music/favorite/addSongFavorite":
            case "music/favorite/delSongFavorite":
                for (String id : p.get("songId").split(",")) {
                    if (call.endsWith("addSongFavorite")) {
                        favourites.add(id);
                    } else {
                        favourites.remove(id);
                    }
                }
                return new JSONObject();
            case "music/favorite/isFavorite":
                return new JSONObject().put("result", new JSONObject().put("is_fav", favourites.contains(p.get("item")) ? 1 : 0));
            case "music/favorite/getFavoriteSong":
            case "music/favorite/getcollectsong": {
                List<JSONObject> fav = songsOf(new JSONArray(favourites));
                return new JSONObject().put("songnums", fav.size()).put("songlist", songArray(page(fav, pageNo, size), base));
            }
            case "music/favorite/addList": {
                String id = String.valueOf(6001 + songLists.size());
                songLists.put(id, new JSONObject().put("title", p.get("title")).put("songs", new JSONArray()));
                return new JSONObject().put("result", new JSONObject().put("listid", id));
            }
            case "music/favorite/delList":
                return songLists.remove(p.get("id")) == null ? noList() : new JSONObject();
            case "music/favorite/upList": {
                JSONObject l = songLists.get(p.get("id"));
                return l == null ? noList() : new JSONObject().put("result", new JSONObject().put("id", p.get("id")).put("title", l.put("title", p.get("title")).getString("title")));
            }
            case "music/favorite/addListSong":
            case "music/favorite/delListSong": {
                JSONObject l = songLists.get(p.get("id"));
                if (l == null) {
                    return noList();
                }
                Set<String> in = new LinkedHashSet<>();
                JSONArray ids = l.getJSONArray("songs");
                for (int i = 0; i < ids.length(); i++) {
                    in.add(ids.getString(i));
                }
                for (String id : p.get("songId").split(",")) {
                    if (call.endsWith("addListSong")) {
                        in.add(id);
                    } else {
                        in.remove(id);
                    }
                }
                l.put("songs", new JSONArray(in));
                return new JSONObject();
            }
            case "music/favorite/getList": {
                JSONArray items = new JSONArray();
                for (Map.Entry<String, JSONObject> e : songLists.entrySet()) {
                    items.put(new JSONObject().put("listid", e.getKey()).put("title", e.getValue().getString("title")).put("total", e.getValue().getJSONArray("songs").length()));
                }
                return new JSONObject().put("total", items.length()).put("result", items);
            }
            case "music/favorite/getListInfo": {
                JSONObject l = songLists.get(p.get("id"));
                if (l == null) {
                    return noList();
                }
                List<JSONObject> in = songsOf(l.getJSONArray("songs"));
                return new JSONObject().put("result", new JSONObject().put("listid", p.get("id")).put("title", l.getString("title"))
                        .put("total", in.size()).put("songlist", songArray(page(in, pageNo, size), base)));
            }
            case "music/user/getUserBaseInfo":
                return new JSONObject().put("uid", "9001").put("portrait", base + "/files/user.png");
            case "passport/users/getLoggedInUser":
                return new JSONObject().put("uid", "9001").put("uname", "driver");
            case "music/vip/uservipinfo":
            case "music/user/userProduct":
                // nothing bought
                return new JSONObject().put("vip_level", 0);
            case "music/user/buyvipcheck":
            case "music/pay/product":
                return new JSONObject().put("result", new JSONObject().put("product", new JSONObject().put("name", "VIP").put("type", "1").put("desc", "Music VIP")
                        .put("detail", new JSONArray().put(new JSONObject().put("month", "1").put("money", "15").put("info", "1 month")))));
            case "music/pay/trade":
            case "music/lossless/buysong":
                return new JSONObject().put("result", new JSONObject().put("order_info", "partner=\"music\"&out_trade_no=\"" + UUID.randomUUID() + "\""));
            case "music/pay/callback":
            case "music/lossless/paycallback":
                // no payment is ever confirmed
                return new JSONObject().put("error_code", 22452).put("error_message", "unpaid");
            case "music/flow/checkProduct":
                return new JSONObject().put("result", new JSONObject().put("user_status", 0).put("status", "0"));
            case "music/cube/tactics":
                return new JSONObject().put("tactics_id", "0").put("enable", 0);
            case "music/cube/material":
                return new JSONObject().put("material", new JSONArray());
            case "music/cube/action":
            case "music/cube/start":
                return new JSONObject();
            case "music/song/audio":
                return new JSONObject().put("error_code", 22001).put("error_message", "no match by title");
            default:
                return new JSONObject().put("error_code", 22005).put("error_message", "unknown call " + call);
        }
    }

    private static JSONObject noList() throws JSONException {
        return new JSONObject().put("error_code", 22001).put("error_message", "no such song list");
    }

    /** Names the song whose play file begins as the recording does (the digest of its first 4096 bytes). */
    private JSONObject fingerprint(Map<String, String> q) throws JSONException, IOException {
        for (JSONObject s : songs) {
            byte[] wav = wav(s);
            if (md5(java.util.Arrays.copyOf(wav, Math.min(wav.length, 4096))).equals(q.get("frontmd5"))) {
                return new JSONObject().put("song", new JSONObject().put("song_id", s.getString("id")).put("title", s.getString("title"))
                        .put("author", artistOf(s).getString("name")));
            }
        }
        return new JSONObject().put("error_code", 22001).put("error_message", "no match");
    }

    // ---- play and lyric links, pictures ----

    private void file(HttpExchange exchange, String name) throws IOException, JSONException {
        if (name.endsWith(".lrc")) {
            JSONObject s = songById(name.substring(0, name.length() - 4));
            if (s != null) {
                String lrc = "[ti:" + s.getString("title") + "]\n[00:00.00]" + s.getString("title") + "\n[00:05.50]" + artistOf(s).getString("name") + "\n";
                LocalServer.reply(exchange, 200, "text/plain; charset=utf-8", lrc.getBytes(StandardCharsets.UTF_8));
                return;
            }
        } else if (name.endsWith(".wav") && songById(name.substring(0, name.indexOf('-'))) != null) {
            LocalServer.reply(exchange, 200, "audio/wav", wav(songById(name.substring(0, name.indexOf('-')))));
            return;
        }
        LocalServer.reply(exchange, 404, "text/plain", new byte[0]);
    }

    /** A tenth of a second of a level that tells the songs apart: 8 kHz, 8-bit, mono WAV. */
    private static byte[] wav(JSONObject s) throws IOException, JSONException {
        int samples = 800;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write("RIFF".getBytes(StandardCharsets.US_ASCII));
        writeInt(out, 36 + samples, 4);
        out.write("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        writeInt(out, 16, 4);
        writeInt(out, 1, 2);
        writeInt(out, 1, 2);
        writeInt(out, 8000, 4);
        writeInt(out, 8000, 4);
        writeInt(out, 1, 2);
        writeInt(out, 8, 2);
        out.write("data".getBytes(StandardCharsets.US_ASCII));
        writeInt(out, samples, 4);
        for (int i = 0; i < samples; i++) {
            out.write(28 + Integer.parseInt(s.getString("id")) % 200);
        }
        return out.toByteArray();
    }

    private static void writeInt(ByteArrayOutputStream out, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            out.write((value >> (8 * i)) & 0xff);
        }
    }

    // ---- catalogue ----

    private List<JSONObject> list(String name) throws JSONException {
        JSONArray array = catalogue.getJSONArray(name);
        List<JSONObject> result = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            result.add(array.getJSONObject(i));
        }
        return result;
    }

    private JSONObject find(String list, String key, String value) throws JSONException {
        for (JSONObject o : list(list)) {
            if (o.getString(key).equals(value)) {
                return o;
            }
        }
        return null;
    }

    private JSONObject songById(String id) {
        for (JSONObject s : songs) {
            if (s.optString("id").equals(id)) {
                return s;
            }
        }
        return null;
    }

    private List<JSONObject> songsOf(JSONArray ids) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        for (int i = 0; i < ids.length(); i++) {
            JSONObject s = songById(ids.getString(i));
            if (s != null) {
                result.add(s);
            }
        }
        return result;
    }

    private List<JSONObject> songsByHot() {
        List<JSONObject> sorted = new ArrayList<>(songs);
        sorted.sort(Comparator.comparingInt((JSONObject s) -> -s.optInt("hot")));
        return sorted;
    }

    private List<JSONObject> withTag(String tag) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject s : songs) {
            if (tags(s).contains(tag)) {
                result.add(s);
            }
        }
        return result;
    }

    private Set<String> allTags() {
        Set<String> all = new java.util.TreeSet<>();
        for (JSONObject s : songs) {
            all.addAll(tags(s));
        }
        return all;
    }

    private static List<String> tags(JSONObject s) {
        List<String> result = new ArrayList<>();
        JSONArray tags = s.optJSONArray("tags");
        for (int i = 0; tags != null && i < tags.length(); i++) {
            result.add(tags.optString(i));
        }
        return result;
    }

    private static boolean shareTag(JSONObject a, JSONObject b) {
        for (String t : tags(a)) {
            if (tags(b).contains(t)) {
                return true;
            }
        }
        return false;
    }

    private boolean hasLossless(JSONObject album) {
        for (JSONObject s : songs) {
            if (s.optString("album").equals(album.optString("id")) && s.optBoolean("lossless")) {
                return true;
            }
        }
        return false;
    }

    private JSONObject albumOf(JSONObject song) throws JSONException {
        return find("albums", "id", song.getString("album"));
    }

    private JSONObject artistOf(JSONObject song) throws JSONException {
        return find("artists", "id", song.getString("artist"));
    }

    private JSONObject song(JSONObject s, String base) throws JSONException {
        JSONObject album = albumOf(s), artist = artistOf(s);
        String id = s.getString("id");
        return new JSONObject().put("song_id", id).put("title", s.getString("title")).put("author", artist.getString("name"))
                .put("artist_id", artist.getString("id")).put("album_id", album.getString("id")).put("album_title", album.getString("title"))
                .put("pic_small", base + "/files/album-" + album.getString("id") + ".png").put("pic_big", base + "/files/album-" + album.getString("id") + ".png")
                .put("lrclink", base + "/files/" + id + ".lrc").put("publishtime", album.getString("date")).put("file_duration", s.getInt("duration"))
                .put("copy_type", "1").put("resource_type", "0").put("rank", 100 - s.optInt("hot"))
                .put("lyricist", s.optString("lyricist")).put("compose", s.optString("composer")).put("info", s.optString("info"));
    }

    private JSONArray songArray(List<JSONObject> list, String base) throws JSONException {
        JSONArray array = new JSONArray();
        for (JSONObject s : list) {
            array.put(song(s, base));
        }
        return array;
    }

    private static JSONObject file(JSONObject s, String bitrate, String base) throws JSONException {
        String link = base + "/files/" + s.getString("id") + "-" + bitrate + ".wav";
        return new JSONObject().put("file_link", link).put("file_size", s.getInt("duration") * 16 * Integer.parseInt(bitrate))
                .put("file_extension", "wav").put("show_link", link).put("file_bitrate", bitrate);
    }

    private JSONObject album(JSONObject a, String base) throws JSONException {
        return new JSONObject().put("album_id", a.getString("id")).put("title", a.getString("title"))
                .put("author", find("artists", "id", a.getString("artist")).getString("name"))
                .put("pic_big", base + "/files/album-" + a.getString("id") + ".png").put("publishtime", a.getString("date"));
    }

    private JSONObject artist(JSONObject a, String base) throws JSONException {
        int count = 0;
        for (JSONObject s : songs) {
            count += s.getString("artist").equals(a.getString("id")) ? 1 : 0;
        }
        return new JSONObject().put("artist_id", a.getString("id")).put("name", a.getString("name")).put("country", a.getString("country"))
                .put("avatar_big", base + "/files/artist-" + a.getString("id") + ".png").put("songs_total", count);
    }

    private static JSONObject playlist(JSONObject l, String base) throws JSONException {
        return new JSONObject().put("listid", l.getString("id")).put("title", l.getString("title")).put("tag", l.getString("tag"))
                .put("listenum", 1000 + l.getJSONArray("songs").length()).put("collectnum", 10).put("pic_300", base + "/files/list-" + l.getString("id") + ".png")
                .put("width", 300).put("height", 300);
    }

    private static <T> List<T> page(List<T> list, int pageNo, int size) {
        int from = Math.min((pageNo - 1) * size, list.size());
        return new ArrayList<>(list.subList(from, Math.min(from + size, list.size())));
    }

    // ---- text ----

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase().trim();
    }

    private static int intOf(String s, int otherwise) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static String md5(String s) {
        return md5(s.getBytes(StandardCharsets.UTF_8));
    }

    static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
