/*
 * Obtains, stores and checks OAuth 2.0 access tokens for the app and for a signed-in user.
 * Client-credentials tokens are fetched with a blocking HTTP GET: getOAuthCcResult builds the URL,
 * executeOAuthRequest reads the body, parseToken turns the JSON into an OAuthToken, and saveToken
 * writes it under PUBLIC_AUTHORITY. User tokens come from an implicit-grant WebviewDialog whose
 * redirect URL is parsed into a Bundle and saved under USER_AUTHORITY. Each authority string names
 * its own SharedPreferences file with the same key set, which retrieveToken, validate and
 * clearToken read back. The static REDIRECT_URI is shared state: requestImplicitGrantToken sets
 * it, and the authorize URL and the redirect check both read it.
 */
package com.baidu.music.oauth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.baidu.music.Config;
import com.baidu.music.interfaces.OAuthInterface;
import com.baidu.music.login.LoginManager;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.OAuthException;
import com.baidu.music.util.LogUtil;
import com.baidu.music.util.Util;
import com.baidu.music.util.WebviewDialog;
import com.baidu.utils.TextUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class OAuthHelper {
    /**
     * Not final: each requestImplicitGrantToken call overwrites it, and a dialog that is already
     * open compares its redirects against whatever value the field holds at that moment.
     */
    public static String REDIRECT_URI = "bdconnect://success";

    private static final String TAG = "OAuthHelper";
    /**
     * Both authority values also serve as SharedPreferences file names, so the app token and the
     * user token never share keys.
     */
    public static final String PUBLIC_AUTHORITY = "public_client_credentials_token";
    public static final String USER_AUTHORITY = "user_implicit_grant_token";

    /**
     * SAVE_TIME holds epoch seconds taken when the token is written, and EXPIRE_TIME holds the
     * lifetime in seconds taken from expires_in.
     */
    private static final String EXPIRE_TIME = "expire_time";
    private static final String ACCESS_TOKEN = "access_token";
    private static final String SESSION_KEY = "session_key";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String SESSION_SECRET = "session_secret";
    private static final String SCOPE = "scope";
    private static final String CLIENT_ID = "client_id";
    private static final String CLIENT_SECRET = "client_secret";
    private static final String SAVE_TIME = "save_time";
    private static final String CLIENT_BASE_INFO = "client_base_info";

    /**
     * The base URL ends in '?', so the grant_type parameter follows it directly and every later
     * parameter is appended with '&'.
     */
    private static final String OAUTH_URL = "https://openapi.baidu.com/oauth/2.0/token?";
    private static final String OAUTH_CC_URL = OAUTH_URL
            + "grant_type=client_credentials";
    private static final String OAUTH_RT_URL = OAUTH_URL
            + "grant_type=refresh_token";
    private static final String OAUTH_IG_URL = "https://openapi.baidu.com/oauth/2.0/authorize?response_type=token";

    /**
     * Also the default for missing long keys in validate, which is how it detects a token that was
     * never saved or was removed by clearToken.
     */
    public static final int INVALID_TOKEN = -1;

    /**
     * 返回TOKEN剩余的有效时间（秒）
     * 
     * @param context
     * @param authority
     *            PUBLIC_AUTHORITY、USER_AUTHORITY
     * @return 剩余秒数，未保存TOKEN时返回INVALID_TOKEN
     */
    public static long validate(Context context, String authority) {
        SharedPreferences sp = context.getSharedPreferences(authority,
                Context.MODE_PRIVATE);
        final long saveTime = sp.getLong(SAVE_TIME, INVALID_TOKEN);
        final long expires = sp.getLong(EXPIRE_TIME, INVALID_TOKEN);
        if (saveTime != INVALID_TOKEN && expires != INVALID_TOKEN) {
            // Both stored values are seconds, so the clock is divided by 1000. Example: saved at
            // 1000, lifetime 3600, now 2000 gives 2600 seconds left; once the lifetime has passed
            // the result goes negative instead of returning INVALID_TOKEN.
            return (saveTime + expires) - System.currentTimeMillis() / 1000L;
        }
        return INVALID_TOKEN;
    }

    /**
     * 认证方式1：Client Credentials Grant方式
     * 
     * 客户端模式（Client Credentials Grant）指的是以应用的名义，向“服务提供商”进行认证。
     * 
     * @param context
     * @param appkey
     * @param secretkey
     * @param scope
     * @throws OAuthException
     */
    public static void requestClientCredentialsToken(Context context,
            String appkey, String secretkey, String scope)
            throws OAuthException {
        LogUtil.d(TAG, "requestClientCredentialsToken appkey : " + appkey);

        String jsonString = null;
        try {
            // Returns null without any request when appkey or secretkey is empty, so that case
            // ends in the empty-body exception below.
            jsonString = getOAuthCcResult(appkey, secretkey, scope);
        } catch (SSLPeerUnverifiedException e) {
            // An SSL peer failure is the only transport error that reaches this point as an
            // exception; it is reported with error code 17.
            throw new OAuthException(17, e.getMessage());
        }

        // An empty body means a transport failure or a status other than 200/400; the existing
        // stored token is left untouched and the failure is reported.
        if (TextUtil.isEmpty(jsonString)) {
            LogUtil.d(TAG, "getClientCredentialsToken json is empty.");
            throw new OAuthException(OAuthException.ERROR_UNKNOWN, "no token response");
        }

        // Throws OAuthException when the body carries an "error" field and returns null for
        // malformed JSON or missing fields; in the null case this method returns quietly and
        // stores nothing.
        OAuthToken token = parseToken(jsonString);
        if (token == null) {
            return;
        }
        // The token response has no client credentials, so they are copied from the arguments
        // before saving, and retrieveToken can hand them back later.
        token.setClientId(appkey);
        token.setClientSecret(secretkey);

        // No clearToken is needed first, because saveToken writes every key that clearToken
        // removes.
        saveToken(context, PUBLIC_AUTHORITY, token);
    }

    /**
     * 认证方式2：Implicit Grant方式
     * 
     * 隐式授权模式（implicit grant type）省略授权码这个步骤，在网页对话框中完成授权。
     * 
     * @param context
     * @param appkey
     * @param secretkey
     * @param scope
     * @param redirectUri
     * @param loginListener
     */
    public static void requestImplicitGrantToken(Activity context,
            String appkey, String secretkey, String scope, String redirectUri,
            LoginManager.LoginInterface loginListener) {
        LogUtil.d(TAG, "getClientCredentialsToken appkey : " + appkey);
        REDIRECT_URI = redirectUri;
        // Returns as soon as the dialog is shown; the outcome arrives later through loginListener.
        getOAuthIGResult(context, appkey, secretkey, scope, loginListener);
    }

    /**
     * Any authority other than the two constants returns null. For a known authority the result is
     * never null: with nothing saved, the string fields read as empty and the expiry as 0, so use
     * validate to tell whether a token exists.
     */
    public static OAuthToken getToken(Context context, String authority) {
        OAuthToken token = null;
        if (authority.equals(USER_AUTHORITY)) {
            token = retrieveToken(context, USER_AUTHORITY);
        } else if (authority.equals(PUBLIC_AUTHORITY)) {
            token = retrieveToken(context, PUBLIC_AUTHORITY);
        }
        return token;
    }

    /**
     * Asynchronous form of the client-credentials request: the blocking call runs on
     * DataRequestThreadPool and the result code reaches the listener in onPostRun, so this method
     * never throws.
     */
    public static void requestClientCredentialsToken(final Context context,
            final String appkey, final String secretkey, final String scope,
            final OAuthInterface.onAuthorizeFinishListener listener) {
        Job job = new Job() {
            // Zero means success; it stays zero when the body cannot be parsed, so listeners
            // cannot tell that apart from a stored token.
            private int status = 0;

            @Override
            public void run() {
                try {
                    requestClientCredentialsToken(context, appkey, secretkey,
                            scope);
                } catch (OAuthException e) {
                    // The exception's code becomes the reported status; for example, an SSL peer
                    // failure reports 17.
                    status = e.getErrorCode();
                }
            }

            @Override
            protected void onPostRun() {
                // A null listener is allowed; the request and the save still happen.
                if (listener != null)
                    listener.onAuthorizeFinish(status);
            }
        };
        DataRequestThreadPool.submit(job);
    }

    private static String getOAuthCcResult(String clientId, String clientSecret,
            String scope) throws SSLPeerUnverifiedException {
        // Without credentials no request is made and null is returned, so the caller saves
        // nothing and reports a failure.
        if (TextUtil.isEmpty(clientId) || TextUtil.isEmpty(clientSecret)) {
            return null;
        }
        // Example result: OAUTH_CC_URL followed by "&client_id=k&client_secret=s&scope=basic".
        // Only the scope is URL-encoded; the id and secret are appended as given.
        StringBuilder url = new StringBuilder();
        url.append(OAUTH_CC_URL);
        url.append("&client_id=").append(clientId);
        url.append("&client_secret=").append(clientSecret);
        if (!TextUtil.isEmpty(scope)) {
            url.append("&scope=");
            try {
                url.append(URLEncoder.encode(scope, Config.ENCODING));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return executeOAuthRequest(url.toString());
    }

    /**
     * Builds the authorize URL and opens a WebviewDialog. The token is delivered as parameters on
     * the redirect URL, so no HTTP token exchange happens here.
     */
    private static void getOAuthIGResult(final Activity context,
            final String clientId, final String clientSecret, String scope,
            final LoginManager.LoginInterface loginListener) {
        StringBuilder url = new StringBuilder();
        url.append(OAUTH_IG_URL);
        url.append("&client_id=").append(clientId);
        url.append("&redirect_uri=").append(REDIRECT_URI);
        url.append("&display=").append("mobile");
        if (!TextUtil.isEmpty(scope)) {
            // the requested scope is always replaced by the basic music scope
            url.append("&scope=").append("music_userdata_basic");
        }
        url.append("&confirm_login=").append("1");

        final WebviewDialog dialog = new WebviewDialog(context, url.toString(),
                REDIRECT_URI, new WebviewDialog.RedirectListener() {

                    @Override
                    public void onCancel() {
                        // loginListener is called without a null check in every callback, so
                        // callers must pass a non-null listener.
                        loginListener.onCancel();
                    }

                    @Override
                    public void onLoad(String redirectUri) {
                        LogUtil.d(TAG, "redirectUri = " + redirectUri);
                        // Any page load whose URL does not begin with REDIRECT_URI counts as a
                        // failed login.
                        if (redirectUri.startsWith(REDIRECT_URI)) {
                            Bundle values = Util.parseUrl(redirectUri);
                            // An unparseable or empty redirect returns without calling
                            // loginListener at all.
                            if (values == null || values.isEmpty()) {
                                return;
                            }
                            String error = values.getString("error");
                            String errorDesp = values
                                    .getString("error_description");
                            // The login succeeds only when both error and error_description are
                            // absent from the redirect parameters.
                            if (error == null && errorDesp == null) {
                                // Implicit grant responses may lack expires_in, in which case
                                // Long.parseLong throws NumberFormatException and the login fails.
                                OAuthToken token;
                                try {
                                    token = parseToken(values);
                                } catch (NumberFormatException e) {
                                    loginListener.onLoginFailed();
                                    return;
                                }
                                token.setClientId(clientId);
                                token.setClientSecret(clientSecret);

                                // Replaces any earlier user token in the USER_AUTHORITY file
                                // before the listener is told of success.
                                clearToken(context, USER_AUTHORITY);
                                saveToken(context, USER_AUTHORITY, token);

                                loginListener.onLoginSuccess();
                            } else {
                                loginListener.onLoginFailed();
                            }
                        } else {
                            LogUtil.d(TAG, " authorize failed");
                            loginListener.onLoginFailed();
                        }
                    }

                });
        dialog.show();
    }

    /**
     * Stores a user token from a redirect URL obtained elsewhere. Client id and secret are not
     * set, and a missing expires_in makes Long.parseLong throw NumberFormatException out of this
     * method.
     */
    public static void saveToken(Context context, String url) {
        Bundle values = Util.parseUrl(url);
        if (values == null || values.isEmpty()) {
            return;
        }

        OAuthToken token = parseToken(values);
        clearToken(context, USER_AUTHORITY);
        saveToken(context, USER_AUTHORITY, token);
    }

    public static void saveToken(Context context, String clientId,
            String clientSecret, String accessToken, String refreshToken,
            String scope, long expiresIn) {

        // This overload writes neither session key nor session secret, so clearing first ensures
        // none remain from an earlier login.
        clearToken(context, USER_AUTHORITY);

        SharedPreferences sp = context.getSharedPreferences(USER_AUTHORITY,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putString(CLIENT_ID, clientId);
        e.putString(CLIENT_SECRET, clientSecret);
        e.putString(SCOPE, scope);
        e.putString(ACCESS_TOKEN, accessToken);
        e.putString(REFRESH_TOKEN, refreshToken);

        long systemCurrentTimeMillis = System.currentTimeMillis();
        e.putLong(SAVE_TIME, systemCurrentTimeMillis / 1000L);
        e.putLong(EXPIRE_TIME, expiresIn);
        e.commit();
    }

    /**
     * A null token leaves the stored user token in place, because the clear happens only inside
     * the null check.
     */
    public static void saveToken(Context context, OAuthToken token) {
        if (token != null) {

            clearToken(context, USER_AUTHORITY);

            saveToken(context, USER_AUTHORITY, token);
        }
    }

    /**
     * "local" is the preferences file name, normally PUBLIC_AUTHORITY or USER_AUTHORITY. The save
     * time is stamped here, so validate counts the lifetime from the moment of saving, not from
     * when the server issued the token.
     */
    private static void saveToken(Context context, String local, OAuthToken token) {
        if (token != null) {
            SharedPreferences sp = context.getSharedPreferences(local,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor e = sp.edit();
            e.putString(CLIENT_ID, token.getClientId());
            e.putString(CLIENT_SECRET, token.getClientSecret());
            e.putString(SCOPE, token.getScope());
            e.putString(ACCESS_TOKEN, token.getAccessToken());
            e.putString(REFRESH_TOKEN, token.getRefreshToken());
            e.putString(SESSION_KEY, token.getSessionKey());
            e.putString(SESSION_SECRET, token.getSessionSecret());

            long systemCurrentTimeMillis = System.currentTimeMillis();
            e.putLong(SAVE_TIME, systemCurrentTimeMillis / 1000L);
            e.putLong(EXPIRE_TIME, token.getExpiresTime());

            // commit writes synchronously, so an immediately following retrieveToken or validate
            // sees the new values.
            e.commit();
        }
    }

    /**
     * Kept in its own CLIENT_BASE_INFO file; clearToken on either authority does not touch it.
     */
    public static void saveClientBaseinfo(Context context, String clientId,
            String clientSecret, String scope) {
        SharedPreferences sp = context.getSharedPreferences(CLIENT_BASE_INFO,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.putString(CLIENT_ID, clientId);
        e.putString(CLIENT_SECRET, clientSecret);
        e.putString(SCOPE, scope);

        e.commit();
    }

    private static OAuthToken retrieveToken(Context context, String authority) {
        OAuthToken token = new OAuthToken();
        SharedPreferences sp = context.getSharedPreferences(authority,
                Context.MODE_PRIVATE);
        token.setAccessToken(sp.getString(ACCESS_TOKEN, ""));
        token.setClientId(sp.getString(CLIENT_ID, ""));
        token.setClientSecret(sp.getString(CLIENT_SECRET, ""));
        token.setRefreshToken(sp.getString(REFRESH_TOKEN, ""));
        token.setScope(sp.getString(SCOPE, ""));
        token.setSessionKey(sp.getString(SESSION_KEY, ""));
        token.setSessionSecret(sp.getString(SESSION_SECRET, ""));
        // EXPIRE_TIME is the full lifetime, not the time remaining; SAVE_TIME is not read here, so
        // remaining time comes only from validate.
        token.setExpiresTime(sp.getLong(EXPIRE_TIME, 0));
        return token;
    }

    public static void clearToken(Context context, String authority) {
        SharedPreferences sp = context.getSharedPreferences(authority,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor e = sp.edit();
        e.remove(CLIENT_ID);
        e.remove(CLIENT_SECRET);
        e.remove(SCOPE);

        e.remove(ACCESS_TOKEN);
        e.remove(REFRESH_TOKEN);
        e.remove(SESSION_KEY);
        e.remove(SESSION_SECRET);
        e.remove(SAVE_TIME);
        e.remove(EXPIRE_TIME);
        e.commit();
    }

    private static OAuthToken parseToken(String jsonString) throws OAuthException {
        if (TextUtil.isEmpty(jsonString)) {
            return null;
        }

        OAuthToken returnValue = new OAuthToken();
        try {

            JSONObject json = new JSONObject(jsonString);

            // An error body becomes an OAuthException carrying the server's error string and
            // description; if error_description is missing, getString throws JSONException and the
            // result is null instead.
            if (json.has("error")) {
                String errorNo = json.getString("error");
                String errorMessage = json.getString("error_description");
                throw new OAuthException(errorNo, errorMessage);
            } else {
                // expires_in is read as a string and parsed, for example "2592000" becomes
                // 2592000. Every field read here must be present, otherwise JSONException yields
                // null.
                returnValue.setExpiresTime(Long.parseLong(json
                        .getString("expires_in")));
                returnValue.setAccessToken(json.getString("access_token"));
                returnValue.setRefreshToken(json.getString("refresh_token"));

                returnValue
                        .setSessionSecret(json.getString("session_secret"));
                returnValue.setSessionKey(json.getString("session_key"));
                returnValue.setScope(json.getString("scope"));

            }
        } catch (JSONException ex) {
            ex.printStackTrace();
            returnValue = null;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            returnValue = null;
        }
        return returnValue;
    }

    /**
     * Missing string fields simply come back null, but a missing or non-numeric expires_in throws
     * NumberFormatException, which is not caught here; the dialog path catches it, while
     * saveToken(Context, String) lets it propagate.
     */
    private static OAuthToken parseToken(Bundle keyValues) {
        if (keyValues == null) {
            return null;
        }

        OAuthToken returnValue = new OAuthToken();

        returnValue
                .setExpiresTime(Long.parseLong(keyValues.getString("expires_in")));
        returnValue.setAccessToken(keyValues.getString("access_token"));
        returnValue.setRefreshToken(keyValues.getString("refresh_token"));

        returnValue.setSessionSecret(keyValues.getString("session_secret"));
        returnValue.setSessionKey(keyValues.getString("session_key"));
        returnValue.setScope(keyValues.getString("scope"));

        return returnValue;
    }

    /**
     * Same URL pattern as the client-credentials builder plus the refresh token; it returns null
     * without a request if any of the three credentials is empty.
     */
    private static String getOAuthRtResult(String refreshToken, String appkey,
            String secretkey, String scope) throws SSLPeerUnverifiedException {
        if (TextUtil.isEmpty(refreshToken) || TextUtil.isEmpty(appkey)
                || TextUtil.isEmpty(secretkey)) {
            return null;
        }

        StringBuilder url = new StringBuilder();
        url.append(OAUTH_RT_URL);
        url.append("&refresh_token=").append(refreshToken);
        url.append("&client_id=").append(appkey);
        url.append("&client_secret=").append(secretkey);
        if (!TextUtil.isEmpty(scope)) {
            url.append("&scope=");
            try {
                url.append(URLEncoder.encode(scope, Config.ENCODING));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return executeOAuthRequest(url.toString());
    }

    private static String executeOAuthRequest(String url)
            throws SSLPeerUnverifiedException {
        // the query carries client secrets and tokens, so only the path is logged
        int queryStart = url.indexOf('?');
        String logUrl = queryStart >= 0 ? url.substring(0, queryStart) : url;
        LogUtil.d(TAG, logUrl);
        HttpResponse response;
        // A new DefaultHttpClient is created for each call, and the URL passes through
        // Config.apiUrl before the GET is sent.
        HttpClient httphost = new DefaultHttpClient();
        HttpGet httpget = new HttpGet(Config.apiUrl(url));
        String returnString = null;

        try {
            LogUtil.d("ExecuteOAuthRequest", "ExecuteOAuthRequest url : " + logUrl);
            response = httphost.execute(httpget);
            int status_code = response.getStatusLine().getStatusCode();
            LogUtil.d("ExecuteOAuthRequest",
                    "response.getStatusLine().getStatusCode() : "
                            + status_code);
            // A 400 body is read as well, because the token endpoint reports OAuth errors as JSON
            // with an "error" field, which parseToken turns into an OAuthException. Other statuses
            // and I/O failures yield null, which callers report as a failure without saving.
            if (status_code == HttpStatus.SC_OK || status_code == HttpStatus.SC_BAD_REQUEST) {
                returnString = EntityUtils.toString(response.getEntity());
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            LogUtil.d(TAG, "NumberFormatException : " + e.getMessage().toString());
        } catch (SSLPeerUnverifiedException e) {
            e.printStackTrace();
            // Rethrown so the caller can report SSL failures with their own code; every other
            // failure is logged and ends as a null return.
            throw e;
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (returnString != null) {
            // Only the length is logged, which keeps token values in the body out of the log.
            LogUtil.d(TAG, "response length : " + returnString.length());
        }
        return returnString;
    }
}
