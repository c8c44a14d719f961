/*
 * Stand-in for the outside servers the app talks to (map data, TSP gateway, music API, radio
 * catalogue, pay gateways): one small HTTP server on the loopback interface, built on the JDK's
 * own com.sun.net.httpserver. Each part registers its handler under its own path; tests and the
 * start command call start() and point the app's settings at url().
 */
package com.syritro.navi.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class LocalServer {

    private static HttpServer server;

    private LocalServer() {
    }

    /** Starts the server once on a free loopback port, with every part's handler registered. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.setExecutor(Executors.newCachedThreadPool());
            // Each part adds its handler here: server.createContext("/path", new Handler());
            server.createContext("/tmcpay", new TmcPayHandler());
            MusicPayGateway.register(server);
            TspGateway.register(server);
            server.createContext("/xmly", new XmlyCatalogue());
            server.createContext("/cgi-bin/", new MapDataHandler());
            server.createContext(MusicApiHandler.PREFIX, new MusicApiHandler());
            server.start();
        }
        return url();
    }

    /** http://127.0.0.1:port of the running server. */
    public static String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Host and port, for settings that take an address without a scheme. */
    public static String hostPort() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    /** Reads a file shipped in stubs/data. */
    public static byte[] data(String name) throws IOException {
        try (InputStream in = LocalServer.class.getResourceAsStream("/stubs-data/" + name)) {
            if (in == null) {
                throw new IOException("no data file " + name);
            }
            return readAll(in);
        }
    }

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** The query string and a form-encoded body of a request, as one map. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    public static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void replyJson(HttpExchange exchange, String json) throws IOException {
        reply(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }
}
