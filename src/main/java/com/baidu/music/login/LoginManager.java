/*
 * Wraps OAuth implicit-grant login for the SDK and fetches user data with the stored token. login
 * hands the activity, the SDKEngine app key, secret and scope, and the redirect URL to
 * OAuthHelper. logout clears the token stored under "user_implicit_grant_token", and validate
 * checks that same token. The fetch methods return null when validate is negative; otherwise they
 * call DataAcquirer over HTTPS with a cache time of 0. The listener variants run those fetches as
 * Jobs on DataRequestThreadPool and pass the result to the listener in onPostRun.
 */
package com.baidu.music.login;

import android.app.Activity;
import android.content.Context;

import com.baidu.music.SDKEngine;
import com.baidu.music.helper.DataAcquirer;
import com.baidu.music.manager.DataRequestThreadPool;
import com.baidu.music.manager.Job;
import com.baidu.music.model.User;
import com.baidu.music.net.HttpHelper;
import com.baidu.music.oauth.OAuthHelper;
import com.baidu.music.oauth.OAuthToken;
import com.baidu.music.util.LogUtil;

import java.util.HashMap;

public class LoginManager {

    public static final int USER_WRONG_PHONE = 23202;
    public static final int USER_NO_BIND_BAIDU = 23201;
    public static final int USER_NORMALIZE_HAS_BIND = 23200;
    public static final int USER_PHONE_USED = 23203;
    public static final int USER_EMAIL_USED = 23204;
    public static final int USER_WRONG_EMAIL = 23205;
    public static final int USER_NORMALIZE_WRONG_CAPTCHA = 23206;
    public static final int USER_NORMALIZE_WEAK_PASSWORD = 23207;

    public static final int CHECKUSER_CODE_OK = 0;
    public static final int CHECKUSER_CODE_ERROR = 8;

    private static String TAG = "LoginManager";
    private static LoginManager instance;
    private Context mContext;

    /**
     * Keeps the context from the first getInstance call; contexts passed on later calls are
     * ignored.
     */
    private LoginManager(Context context) {
        mContext = context;
    }

    /**
     * Double-checked singleton: the lock is taken only while no instance exists yet.
     */
    public static LoginManager getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        synchronized (LoginManager.class) {
            if (instance == null) {
                instance = new LoginManager(context);
            }
        }
        return instance;
    }

    public void login(Activity activity, String redirectUrl, LoginInterface loginInterface) {
        LogUtil.d(TAG, "login");
        OAuthHelper.requestImplicitGrantToken(activity, SDKEngine.getInstance().getAppkey(), SDKEngine.getInstance()
                .getSecretKey(), SDKEngine.getInstance().getScope(), redirectUrl, loginInterface);
    }

    public void logout() {
        LogUtil.d(TAG, "logout");
        OAuthHelper.clearToken(mContext, "user_implicit_grant_token");
    }

    public User getUser(Context context) {
        // When the stored token is expired or absent (validate below zero), returns null without
        // any network call.
        if (validate() < 0) {
            return null;
        }
        User user = new User();

        String baiduUrl = "https://openapi.baidu.com/rest/2.0/music/user/getUserBaseInfo?";
        String thirdUrl = "https://openapi.baidu.com/rest/2.0/passport/users/getLoggedInUser?";
        HashMap<String, String> paramList = new HashMap<String, String>();
        User thirdUser = new User();
        // The two requests run in sequence. The music user-info result becomes the target object
        // of the passport logged-in-user request, and only that second result is returned.
        thirdUser = new DataAcquirer<User>().acquire(context, baiduUrl, paramList, user, 0,
                HttpHelper.HTTPS_IG_TYPE);
        thirdUser = new DataAcquirer<User>().acquire(context, thirdUrl, paramList, thirdUser, 0,
                HttpHelper.HTTPS_IG_TYPE);

        return thirdUser;
    }

    /**
     * Uses the same token guard as getUser but makes only the passport logged-in-user request.
     */
    private User getThirdUser(Context context) {
        if (validate() < 0) {
            return null;
        }

        User user = new User();

        String thirdUrl = "https://openapi.baidu.com/rest/2.0/passport/users/getLoggedInUser?";
        HashMap<String, String> paramList = new HashMap<String, String>();

        User thirdUser = new User();
        thirdUser = new DataAcquirer<User>().acquire(context, thirdUrl, paramList, user, 0,
                HttpHelper.HTTPS_IG_TYPE);

        return thirdUser;
    }

    /**
     * Asynchronous form of getUser(Context): the fetch runs in the Job's run, and a null listener
     * simply drops the result.
     */
    public void getUser(final Context context, final LoginInterface.onGetUserListener listener) {
        Job job = new Job() {
            User user;

            @Override
            protected void run() {
                user = getUser(context);
            }

            @Override
            protected void onPostRun() {
                if (listener != null)
                    listener.onGetUser(user);
            }
        };

        DataRequestThreadPool.submit(job);
    }

    private User getUserVipLevelImp(Context context) {
        if (validate() < 0) {
            return null;
        }

        User user = new User();

        String baiduUrl = "https://openapi.baidu.com/rest/2.0/music/vip/uservipinfo?";
        HashMap<String, String> paramList = new HashMap<String, String>();
        User thirdUser = new User();
        thirdUser = new DataAcquirer<User>().acquire(context, baiduUrl, paramList, user, 0,
                HttpHelper.HTTPS_IG_TYPE);
        return thirdUser;
    }

    public User getUserVipLevel(Context context) {

        return getUserVipLevelImp(context);
    }

    public interface UserBindListener {
        public void onSendBindCode(int result);

        public void onBindCode(int result);

        public void onCheckUserInfo(int result);
    }

    /**
     * Submits getUserVipLevel as a Job and reports the result through onGetUserLevel rather than
     * onGetUser. A null listener skips the callback.
     */
    public void getUserVipLevelSync(final Context context, final LoginInterface.onGetUserListener listener) {
        Job job = new Job() {
            User user;

            @Override
            protected void run() {
                user = getUserVipLevel(context);
            }

            @Override
            protected void onPostRun() {
                if (listener != null)
                    listener.onGetUserLevel(user);
            }
        };

        DataRequestThreadPool.submit(job);
    }

    /**
     * Reads the client id from the stored implicit-grant token, or returns null when no token is
     * stored.
     */
    private String getClientId(Context context) {
        String clientId = null;
        OAuthToken token = OAuthHelper.getToken(context, "user_implicit_grant_token");
        if (token != null) {
            clientId = token.getClientId();
        }
        return clientId;
    }

    /**
     * @return token过期，返回负时长 没过期，返回正时长
     */
    public long validate() {
        // Every fetch method in this class treats a negative value as not logged in.
        return OAuthHelper.validate(mContext, "user_implicit_grant_token");
    }

    public interface LoginInterface {
        void onLoginSuccess();

        void onLoginFailed();

        void onCancel();

        interface onGetUserListener {
            public void onGetUser(User user);

            public void onGetUserLevel(User user);
        }
    }
}
