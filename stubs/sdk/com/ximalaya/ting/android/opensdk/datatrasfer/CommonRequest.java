/*
 * Stand-in for the Ximalaya open SDK's request layer: fetches one catalogue path (categories,
 * tags, albums, tracks, live radios, ranks, search) from the catalogue server as JSON. The server
 * is a setting; unset, every request fails as a network error.
 */
package com.ximalaya.ting.android.opensdk.datatrasfer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class CommonRequest {
	private static String server;

	/** Base URL of the catalogue server, e.g. http://127.0.0.1:8080/xmly */
	public static void setServer(String url) {
		server = url;
	}

	/** Blocking GET of server + path with the params; returns the reply body. */
	public static String get(String path, Map<String, String> params) throws IOException {
		if (server == null) {
			throw new IOException("no catalogue server set");
		}
		StringBuilder url = new StringBuilder(server).append(path).append('?');
		for (Map.Entry<String, String> e : params.entrySet()) {
			url.append(e.getKey()).append('=').append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8")).append('&');
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url.toString()).openConnection();
		conn.setConnectTimeout(10000);
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + conn.getResponseCode());
		}
		InputStream in = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}
}
