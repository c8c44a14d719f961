/*
 * Stand-in for the map-data download server (DownloadList.cgi and DownloadFile.cgi at the fixed
 * address MapDataCityList names): the city list and the data packages are computed from
 * stubs/data/mapdata-cities.txt. Each package is a zip built from its region's line (a data file
 * per package), so its size in the list and the bytes served agree; downloads resume from
 * startLocation.
 */
package com.syritro.navi.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class MapDataHandler implements HttpHandler {

    private static final String[] FILE_KIND = {"man", "natol", "map", "nav"};

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.endsWith("/DownloadList.cgi")) {
                list(exchange);
            } else if (path.endsWith("/DownloadFile.cgi")) {
                file(exchange);
            } else {
                LocalServer.reply(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (JSONException e) {
            LocalServer.reply(exchange, 400, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** POST {"appVersion","dataVersion","reqTime"} -> {"status", "result":{"topVersion","cityList":[...]}}. */
    private void list(HttpExchange exchange) throws IOException, JSONException {
        JSONObject req = new JSONObject(new String(LocalServer.readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        JSONObject reply = new JSONObject();
        if (req.optString("appVersion").isEmpty() || !req.has("dataVersion") || req.optString("reqTime").isEmpty()) {
            reply.put("status", 400);
        } else {
            JSONArray cities = new JSONArray();
            for (String[] region : regions()) {
                for (String kind : region[4].split(",")) {
                    int mapKind = Integer.parseInt(kind);
                    cities.put(new JSONObject()
                            .put("nameCn", region[0])
                            .put("namePinyinFirst", region[1])
                            .put("distCode", Integer.parseInt(region[2]))
                            .put("id", new JSONObject().put("mapKind", mapKind).put("zoneCode", Integer.parseInt(region[3])))
                            .put("sz", new JSONObject().put("zipSize", pack(region, mapKind).length)));
                }
            }
            reply.put("status", 200).put("result", new JSONObject().put("topVersion", version()).put("cityList", cities));
        }
        LocalServer.replyJson(exchange, reply.toString());
    }

    /** GET ?filename=man|natol|z_%03d&type=0..3&startLocation=n -> the package's bytes from n on. */
    private void file(HttpExchange exchange) throws IOException {
        Map<String, String> params = LocalServer.params(exchange);
        String filename = params.get("filename");
        int type = Integer.parseInt(params.get("type"));
        int start = Integer.parseInt(params.get("startLocation"));
        for (String[] region : regions()) {
            boolean hasKind = Arrays.asList(region[4].split(",")).contains(String.valueOf(type));
            if (hasKind && fileName(region, type).equals(filename)) {
                byte[] zip = pack(region, type);
                start = Math.min(Math.max(start, 0), zip.length);
                LocalServer.reply(exchange, 200, "application/zip", Arrays.copyOfRange(zip, start, zip.length));
                return;
            }
        }
        LocalServer.reply(exchange, 404, "text/plain", new byte[0]);
    }

    private static String fileName(String[] region, int type) {
        return type < 2 ? FILE_KIND[type] : String.format("z_%03d", Integer.parseInt(region[3]));
    }

    /** The package of one region and kind: a zip holding its data file, with a fixed time so every build is the same. */
    private static byte[] pack(String[] region, int type) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            ZipEntry entry = new ZipEntry(fileName(region, type) + "/" + FILE_KIND[type] + ".dat");
            entry.setTime(0);
            zip.putNextEntry(entry);
            String data = "version=" + version() + "\nkind=" + FILE_KIND[type] + "\nname=" + region[0]
                    + "\ndistCode=" + region[2] + "\nzoneCode=" + region[3] + "\n";
            zip.write(data.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    private static String version() throws IOException {
        for (String line : lines()) {
            if (line.startsWith("version\t")) {
                return line.substring("version\t".length());
            }
        }
        return "";
    }

    private static List<String[]> regions() throws IOException {
        List<String[]> regions = new ArrayList<>();
        for (String line : lines()) {
            String[] fields = line.split("\t");
            if (fields.length == 5) {
                regions.add(fields);
            }
        }
        return regions;
    }

    private static List<String> lines() throws IOException {
        List<String> lines = new ArrayList<>();
        for (String line : new String(LocalServer.data("mapdata-cities.txt"), StandardCharsets.UTF_8).split("\n")) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                lines.add(line);
            }
        }
        return lines;
    }
}
