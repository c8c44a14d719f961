/*
 * Builds signed request URLs for an HTTP API, sends them through Apache HttpClient with device
 * proxy settings, and turns HTTP status codes and server result codes into error codes on a
 * BaseObject. The public string-returning execute builds a GET through createHttpGet and
 * buildUrlWithSign, then runs it through the BaseObject-taking execute, which checks connectivity,
 * sends through the core execute and reads the body in getContent. executeAndParse and parse form
 * a second path that hands the body to the entity and then translates its code with
 * parseSeverError. No state is shared between calls; each request gets its own newly created
 * client.
 */
package com.baidu.music.net;

import android.content.Context;

import com.baidu.music.Config;
import com.baidu.music.SDKEngine;
import com.baidu.music.model.BaseObject;
import com.baidu.music.oauth.OAuthHelper;
import com.baidu.music.util.Base64;
import com.baidu.music.util.EntityUtil;
import com.baidu.music.util.LogUtil;
import com.baidu.music.util.NetworkUtil;
import com.baidu.utils.MD5Util;
import com.baidu.utils.TextUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 发送Http请求
 */
public class HttpHelper {

    private static final String TAG = "HttpHelper";

    private static final String CLIENT_VERSION_HEADER = "User-Agent";

    /**
     * Seconds, not milliseconds; createHttpClient multiplies by 1000, so 30 becomes 30000 ms for
     * both the connect and the read timeout.
     */
    private static final int TIMEOUT = 30;

    private static final String USER_AGENT = "1";

    /**
     * Core sender used by both result paths. It creates a new client per call, adds the
     * PreemptiveAuthorizer interceptor at index 0 when asked, applies proxy settings, and
     * executes. On IOException it aborts the request so its connection is released, then rethrows
     * for the caller to map into an error code.
     */
    private static HttpResponse execute(Context context, HttpRequestBase httprequest, boolean isAddAuthenInfo)
            throws IOException {
        try {
            // only the path is logged, the query carries tokens and signatures
            LogUtil.d(TAG, "request : " + httprequest.getURI().getPath());
            httprequest.addHeader("Accept-Encoding", "gzip");
            DefaultHttpClient httpclient = createHttpClient();
            if (isAddAuthenInfo) {
                httpclient.addRequestInterceptor(new PreemptiveAuthorizer(), 0);
            }
            //get proxy
            NetworkUtil.fillProxy(context, httpclient.getParams());
            //try to get unicom wap proxy
            HttpHost proxy = NetworkUtil.getUnicomProxy(context);
            // The proxy found here is set as the default route on this client only, after
            // fillProxy has run on the same params.
            if(proxy != null) {
                httprequest.addHeader("Authorization",
                        "Basic " + Base64.encode("".getBytes()));
                httpclient.getParams().setParameter("http.route.default-proxy",proxy);
            }
            return httpclient.execute(httprequest);
        } catch (IOException e) {
            LogUtil.e(TAG, "execute IOException : " + e.getMessage());
            httprequest.abort();
            throw e;
        }
    }

    /**
     * Same as the core sender but without the PreemptiveAuthorizer interceptor.
     */
    private static HttpResponse execute(Context context, HttpRequestBase httprequest)
            throws IOException {
        return execute(context, httprequest, false);
    }

    /**
     * The signed URL is built first and then passed through Config.apiUrl before the GET is
     * created.
     */
    private static HttpGet createHttpGet(Context context,
            String baseurl,
            int auth,
            HashMap<String, String> paramMap) {
        String url = Config.apiUrl(buildUrlWithSign(context, baseurl, auth, paramMap));
        HttpGet httpGet = new HttpGet(url);
        httpGet.addHeader(CLIENT_VERSION_HEADER, USER_AGENT);
        return httpGet;
    }

    /**
     * Adds parameters to the caller's map in place when one is given; a null map is replaced by a
     * new one. HTTPS_IG_TYPE sends only an access token. Every other auth value adds a timestamp,
     * a session key and a sign.
     */
    private static String buildUrlWithSign(Context context,
            String url,
            int auth,
            HashMap<String, String> paramMap) {
        if (paramMap == null) {
            paramMap = new HashMap<String, String>();
        }
        int resource = SDKEngine.getInstance().getAllResource();
        // all_resource is only sent when the engine reports a positive value; zero or negative
        // leaves it out.
        if (resource > 0) {
            paramMap.put("all_resource", String.valueOf(resource));
        }
        if (auth == HTTPS_IG_TYPE) {
            String access_token = OAuthHelper.getToken(context,
                    "user_implicit_grant_token").getAccessToken();
            paramMap.put("access_token", access_token);
        } else {
            // Formats the current time in the default time zone; this timestamp is part of the
            // signed parameters.
            SimpleDateFormat sm = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String timestamp = sm.format(new Date());
            paramMap.put("timestamp", timestamp);
            String session_secret;
            // Only HTTP_CC_TYPE uses the client-credentials token; any other value, HTTP_IG_TYPE
            // included, falls to the implicit-grant token.
            if (auth == HTTP_CC_TYPE) {
                paramMap.put("session_key", OAuthHelper.getToken(context,
                        "public_client_credentials_token").getSessionKey());
                session_secret = OAuthHelper.getToken(context,
                        "public_client_credentials_token").getSessionSecret();
            } else {
                paramMap.put("session_key", OAuthHelper.getToken(context,
                        "user_implicit_grant_token").getSessionKey());
                session_secret = OAuthHelper.getToken(context,
                        "user_implicit_grant_token").getSessionSecret();
            }
            // The signature is computed after every other parameter is in the map, so it covers
            // them all, and before sign is added, so it does not cover itself.
            String sign = getSignature(paramMap, session_secret);
            paramMap.put("sign", sign);
        }
        // The query string is appended directly, with no '?' or '&' inserted here; a null url
        // becomes the text "null".
        StringBuilder buidler = new StringBuilder(String.valueOf(url));
        buidler.append(buildParamsString(paramMap));
        return buidler.toString();
    }

    /**
     * Joins entries as key=value with '&' in HashMap iteration order, which is unspecified. Only
     * values are URL-encoded; keys go in as they are. A null value becomes empty. For example
     * {a=1, b=x y} gives "a=1&b=x+y". A null or empty map gives "".
     */
    public static String buildParamsString(HashMap<String, String> parms) {
        StringBuilder sb = new StringBuilder();
        if (parms == null || parms.isEmpty()) {
            return "";
        }

        String value = null;
        for (Map.Entry<String, String> _entry : parms.entrySet()) {
            value = _entry.getValue();
            if (value == null) {
                value = "";
            }
            try {
                // If the encoding is unsupported the stack trace is printed and the raw value is
                // used.
                value = URLEncoder.encode(value, Config.ENCODING);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            sb.append("&").append(_entry.getKey()).append("=").append(value);
        }
        // Drops the leading '&' added before the first pair.
        return sb.substring(1);
    }

    /**
     * The TreeMap sorts keys so the signature does not depend on HashMap order. Pairs are
     * concatenated with no separator and the secret is appended before hashing. For example {b=2,
     * a=1} with secret s hashes "a=1b=2s". A null value is appended as "null", and values are
     * unencoded here, unlike in the URL.
     */
    private static String getSignature(HashMap<String, String> param, String seconKey) {
        Map<String, String> sortParams = new TreeMap<String, String>(param);
        Set<String> keys = sortParams.keySet();
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(key).append("=").append(sortParams.get(key));
        }
        sb.append(seconKey);
        return MD5Util.encode(sb.toString());
    }

    /**
     * Parameters go into the URL unsigned. The file at filepath is attached as the multipart part
     * "upload" with type audio/x-mpeg.
     */
    private static HttpPost createHttpPostMultiPart(Context context,
            String url,
            HashMap<String, String> paramMap,
            String filepath) {
        StringBuilder buidler = new StringBuilder(String.valueOf(url));
        buidler.append(buildParamsString(paramMap));
        url = buidler.toString();
        HttpPost httpPost = new HttpPost(url);
        MultipartEntity postEntity = new MultipartEntity();
        File file = new File(filepath);
        ContentBody cbFileData = new FileBody(file, "audio/x-mpeg");
        postEntity.addPart("upload", cbFileData);
        httpPost.setEntity(postEntity);
        return httpPost;
    }

    public static final DefaultHttpClient createHttpClient() {
        return createHttpClient(TIMEOUT, true);
    }

    /**
     * Stale checking is off, the socket buffer is 8192 bytes, Expect: 100-continue is on, and
     * TcpNoDelay false leaves Nagle's algorithm enabled.
     */
    public static final DefaultHttpClient createHttpClient(int timeout, boolean allowRedirect) {
        DefaultHttpClient httpclient = new DefaultHttpClient();
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setConnectionTimeout(params, timeout * 1000);
        HttpConnectionParams.setSoTimeout(params, timeout * 1000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpClientParams.setRedirecting(params, allowRedirect);
        HttpProtocolParams.setUseExpectContinue(params, true);
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setTcpNoDelay(params, false);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        httpclient.setParams(params);
        return httpclient;
    }

    /**
     * Returns the entity with an error code set, or the result of parse. No network gives -900
     * without sending anything. An IOException gives -901 when its message ends with "timed out",
     * otherwise -907.
     */
    private static BaseObject executeAndParse(Context context,
            HttpRequestBase httpRequest,
            BaseObject entity) {
        if (!NetworkUtil.isNetworkConnected(context)) {
            entity.setErrorCode(-900);
        } else {
            HttpResponse response;
            try {
                response = execute(context, httpRequest, true);
                entity = parse(entity, response);
            } catch (IOException e) {
                String err = e.getMessage();
                LogUtil.e(TAG, "executeAndParse IOException : " + err);
                if (null != entity) {
                    if (!TextUtil.isEmpty(err) && err.endsWith("timed out")) {
                        entity.setErrorCode(-901);
                    } else {
                        entity.setErrorCode(-907);
                    }
                }
            }
        }
        return entity;
    }

    /**
     * Like executeAndParse but returns the raw body text. Every failure returns "" and records the
     * reason on the entity, so the entity must not be null.
     */
    private static String execute(Context context, HttpRequestBase httpRequest, BaseObject entity) {
        String result = "";
        if (!NetworkUtil.isNetworkConnected(context)) {
            entity.setErrorCode(-900);
        } else {
            HttpResponse response = null;
            try {
                response = execute(context, httpRequest, true);
                result = getContent(entity, response);
            } catch (IOException e) {
                String err = e.getMessage();
                LogUtil.e(TAG, "executeAndParse IOException : " + err);
                if (!TextUtil.isEmpty(err) && err.endsWith("timed out")) {
                    entity.setErrorCode(-901);
                } else {
                    entity.setErrorCode(-907);
                }
            }
        }
        return result;
    }

    /**
     * A 200 returns the body. A read failure on a 200 sets -907 and returns null rather than "".
     * 401, 408 and 400 map to -905, -901 and -904. Other statuses get -907 and have their body
     * consumed so the connection can be reused. Every non-200 status returns "".
     */
    private static String getContent(BaseObject entity, HttpResponse response) {
        String content = null;
        int code = response.getStatusLine().getStatusCode();
        LogUtil.d(TAG, "statusCode: " + code);
        switch (code) {
            case 200:
                try {
                    content = EntityUtil.toString(response.getEntity());
                    LogUtil.d(TAG, "response: " + content);
                } catch (IOException e) {
                    if (null != entity)
                        entity.setErrorCode(-907);
                }
                return content;
            case 401:
                entity.setErrorCode(-905);
                break;
            case 408:
                entity.setErrorCode(-901);
                break;
            case 400:
                entity.setErrorCode(-904);
                break;
            default:
                entity.setErrorCode(-907);
                try {
                    response.getEntity().consumeContent();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
        return "";
    }

    /**
     * Uses the same status mapping as getContent, but on 200 the body is parsed into the entity.
     * The server code that parse leaves behind is then translated by parseSeverError. A read
     * failure breaks out before that translation.
     */
    private static BaseObject parse(BaseObject entity, HttpResponse response) {
        int code = response.getStatusLine().getStatusCode();
        LogUtil.d(TAG, "statusCode: " + code);
        switch (code) {
            case 200:
                try {
                    String content = EntityUtil.toString(response.getEntity());
                    LogUtil.d(TAG, "response: " + content);
                    entity.parse(content);
                } catch (IOException e) {
                    if (null != entity) {
                        entity.setErrorCode(-907);
                    }
                    break;
                }
                HttpHelper.parseSeverError(entity);
                break;
            case 400:
                entity.setErrorCode(-904);
                break;
            case 401:
                entity.setErrorCode(-905);
                break;
            case 408:
                entity.setErrorCode(-901);
                break;
            default:
                entity.setErrorCode(-907);
                try {
                    response.getEntity().consumeContent();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;
        }
        return entity;
    }

    /**
     * Translates a server code into the SDK's codes. -800 and 22000 become SUCCESS; 100, 101, 102,
     * 104, 110, 111 and 112 become -905; 22005 becomes -904; 22331 becomes 22001; 22900 to 22904
     * become -903; 22905 becomes -906. Any other code is left unchanged, and a null entity is
     * ignored.
     */
    public static void parseSeverError(BaseObject entity) {
        if (entity != null) {
            switch (entity.getErrorCode()) {
                case -800:
                case 22000:
                  entity.setErrorCode(BaseObject.SUCCESS);
                  break;
                case 100:
                case 101:
                case 102:
                case 104:
                case 110:
                case 111:
                case 112:
                    entity.setErrorCode(-905);
                    break;
                case 22005:
                    entity.setErrorCode(-904);
                    break;
                case 22331:
                    entity.setErrorCode(22001);
                    break;
                case 22900:
                case 22901:
                case 22902:
                case 22903:
                case 22904:
                    entity.setErrorCode(-903);
                    break;
                case 22905:
                    entity.setErrorCode(-906);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * Public entry for a signed GET. It returns the body text, or "" or null on failure, with the
     * reason stored on entity.
     */
    public static String execute(Context context,
            String httpgetUrl,
            int auth,
            HashMap<String, String> stringHashMap,
            BaseObject entity) {
        HttpGet httpGet = createHttpGet(context, httpgetUrl, auth, stringHashMap);
        return HttpHelper.execute(context, httpGet, entity);
    }

    /**
     * Auth selectors read only by buildUrlWithSign, which compares against HTTPS_IG_TYPE and
     * HTTP_CC_TYPE; HTTP_IG_TYPE reaches the implicit-grant branch through the else.
     */
    public static final int HTTP_CC_TYPE = 1;//http 开放平台鉴权

    public static final int HTTP_IG_TYPE = 2;//http 开放平台鉴权

    public static final int HTTPS_IG_TYPE = 3;//https开放平台
}
