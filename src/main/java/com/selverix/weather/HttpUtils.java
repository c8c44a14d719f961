package com.selverix.weather;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Fetches the weather JSON (results[0].weather_data[day]) and its icons.
 */
public class HttpUtils {

    /** The weather service's address: a setting (the code names no host). */
    public static String sWeatherUrl;

    public static String getURl(String area) {
        try {
            // The area is URL-encoded as UTF-8, so 北京 becomes %E5%8C%97%E4%BA%AC.
            return sWeatherUrl + "?location=" + URLEncoder.encode(area, "UTF-8") + "&output=json";
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * @return the reply body, or null when the request fails
     */
    public static String getJsonStr(String url) {
        byte[] body = get(url);
        // The body is decoded as UTF-8 whatever charset the server names.
        return body == null ? null : new String(body, java.nio.charset.StandardCharsets.UTF_8);
    }

    public static Weather fromJson(String json) {
        // Gson fills private fields by their names, so field names must match the JSON keys as
        // they stand, e.g. weather_data.
        return new Gson().fromJson(json, Weather.class);
    }

    public static Bitmap getImage(String url) {
        byte[] body = get(url);
        return body == null ? null : BitmapFactory.decodeByteArray(body, 0, body.length);
    }

    private static byte[] get(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            // Any status other than 200, a 5 s connect or read timeout, or any exception gives
            // null. Callers cannot tell these cases apart.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // read returns -1 at the end of the stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            in.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
