/*
 * Lazily created shared helper for HTTP access. openConnection builds an HttpURLConnection for a
 * URL and goes through a fixed HTTP proxy only when the debug flag is set. readInputStream drains
 * a response stream into one string and closes it. With debug on, every openConnection call also
 * installs a new process-wide default Authenticator before returning the connection.
 */
package com.neusoft.neutsplibforandroid.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.Proxy;
import java.net.URL;

public class TspLibNetworkUtil {
    private static TspLibNetworkUtil instance;
    boolean isDebug = false;

    /**
     * Creates the single instance on the first call and returns that same object on every later
     * call.
     */
    public static TspLibNetworkUtil getInstance() {
        if (instance == null) {
            instance = new TspLibNetworkUtil();
        }
        return instance;
    }

    /**
     * Decodes as UTF-8 and appends line by line without separators, so line breaks are dropped:
     * "a\nb" yields "ab"; an empty stream yields "".
     */
    public String readInputStream(InputStream inStream) throws IOException {
        StringBuffer resultBuffer = new StringBuffer();

        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        try {
            inputStreamReader = new InputStreamReader(inStream, "UTF-8");
            reader = new BufferedReader(inputStreamReader);

            String tempLine;
            while ((tempLine = reader.readLine()) != null) {
                resultBuffer.append(tempLine);
            }
        } finally {
            // Runs even when reading throws, closing the reader chain and then the original stream
            // so none is left open.
            if (reader != null) {
                reader.close();
            }
            if (inputStreamReader != null) {
                inputStreamReader.close();
            }
            if (inStream != null) {
                inStream.close();
            }
        }
        return resultBuffer.toString();
    }

    public HttpURLConnection openConnection(String url)
            throws IOException, MalformedURLException {
        return isDebug ? (HttpURLConnection) new URL(url)
                .openConnection(getProxy()) : (HttpURLConnection) new URL(url)
                .openConnection();
    }

    private Proxy getProxy() {
        // Returns the same empty user name and password for every authentication challenge.
        Authenticator auth = new Authenticator() {
            private PasswordAuthentication pa = new PasswordAuthentication("",
                    "".toCharArray());

            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return pa;
            }

        };
        // setDefault replaces the authenticator for the whole process, so it affects every later
        // connection, not only proxied ones.
        Authenticator.setDefault(auth);

        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(
                "proxy.corp.example", 8080));

        return proxy;
    }

    /**
     * Package-private, so only classes in this package can read or switch the debug flag.
     */
    boolean isDebug() {
        return isDebug;
    }

    void setDebug(boolean isDebug) {
        this.isDebug = isDebug;
    }
}
