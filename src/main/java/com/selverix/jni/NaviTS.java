/*
 * Bridges a native traffic-information layer to Java. The static native methods send requests and
 * settings down. The static Notify methods record authentication and registration outcomes in
 * static fields and pass them to every registered ITmcNotifyListener. requestAuth and
 * requestRegist mark their status as in progress before calling into native code, so the getters
 * report the pending state until a Notify call overwrites it. reqTMCData and reqMD5 do Java-side
 * work, an HTTP download and an MD5 hex digest, and hand the result down through setTMCData and
 * setMD5Str; phoneTmcAuthcode asks TMCPaySDKManager for an authcode and forwards a valid one
 * through setTermToken.
 */
package com.selverix.jni;

import android.text.TextUtils;

import com.neusoft.tmcpaysdk.sdkmanger.TMCPaySDKManager;
import com.neusoft.tmcpaysdk.sdkmanger.listener.OnFinish;
import com.selverix.common.CLog;
import com.selverix.domain.GeoLocation;
import com.selverix.itface.ITmcNotifyListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class NaviTS {

    private static final String TAG = "NaviTS";

    private static NaviTS mInstance = null;

    /**
     * Lazily creates the single instance; synchronized so that concurrent first calls build only
     * one, and it logs on every call, not just the first.
     */
    public static synchronized NaviTS getInstance() {
        if (mInstance == null) {
            mInstance = new NaviTS();
        }

        CLog.i("TMC", "NaviTS getInstance()");

        return mInstance;
    }

    public static native void setTMCData(String tmcString, int length);
    public static native void reqAuthenticate();

    public static native void setTermToken(String token);
    public static native void setUserInfo(String userInfo);
    public static native void reqRegiste();
    public static native void reqDataByCity(int cityCode);
    public static native void reqDataByRect(GeoLocation topLeft, GeoLocation bottomRight);
    public static native void reqDataByRectByPos(GeoLocation centerPos);
    public static native void reqDataByRectByCar();
    public static native void setTSEnable(boolean status);
    public static native void setTSRefreshFrequency(int freq);
    public static native void setMD5Str(String md5_str);


    /**
     * Public, non-final fields read by phoneTmcAuthcode when it builds its request, so values
     * assigned here beforehand change what is sent.
     */
    public static String PHONE_USERID = "YOUR_USER_ID";
    public static String PHONE_ID = "YOUR_PHONE_ID";
    public static String PHONE_BIZCODE = "Phone_HC";
    public static String PHONE_TRRMTYPE = "1";
    public static int PHONE_REQID = -15;

    public static final int TS_AUTHENTICATE_STATUS_SUCCESS = 1;    //成功
    public static final int TS_AUTHENTICATE_STATUS_FAILURE = 0;    //失败
    public static final int TS_AUTHENTICATE_STATUS_INVALID = -1;    //未验证
    public static final int TS_AUTHENTICATE_STATUS_DOING = -2;    //验证中
    public static final int TS_AUTHENTICATE_STATUS_NOT_REGISTED = 2;    //未注册
    public static final int TS_AUTHENTICATE_STATUS_EXPIRED = 3;    //过期

    public static final int TS_REGISTE_STATUS_SUCCESS = 1;    //成功
    public static final int TS_REGISTE_STATUS_FAILURE = 0;    //失败
    public static final int TS_REGISTE_STATUS_INVALID = -1;    //未验证
    public static final int TS_REGISTE_STATUS_DOING = -2;    //验证中


    /**
     * Starts at TS_AUTHENTICATE_STATUS_INVALID and changes only in requestAuth and
     * AuthenticateNotify; mRegStatus works the same way with requestRegist and RegisteNotify.
     */
    private static int mAuthStatus = -1;
    private static String mCurrCity;
    private static String mTmcAllCity;
    private static String mExpirDate;
    private static int mRegStatus = -1;
    private static String mFailReason;

    /**
     * Static but created in the private constructor, so until getInstance has run it stays null
     * and the Notify methods update state without telling any listener.
     */
    public static List<ITmcNotifyListener> mTmcNotifyListener = null;

    private NaviTS() {
        mTmcNotifyListener = new ArrayList<ITmcNotifyListener>();
    }

    /**
     * Adds the listener only if no entry is equal to it, so registering the same listener twice
     * still yields one callback per notification.
     */
    public void registerTmcNotifyListener(ITmcNotifyListener tmcNotifyListener) {
        if (mTmcNotifyListener != null) {
            boolean find = false;

            for (ITmcNotifyListener tmcListener : mTmcNotifyListener) {
                if (tmcListener.equals(tmcNotifyListener)) {
                    find = true;
                    break;
                }
            }

            if (!find) {
                mTmcNotifyListener.add(tmcNotifyListener);
            }
        }
    }

    /**
     * Removes the first equal entry; the break right after remove ends the loop before the
     * iterator is used again on the changed list.
     */
    public void unregisterTmcNotifyListener(ITmcNotifyListener tmcNotifyListener) {
        if (mTmcNotifyListener != null) {
            for (ITmcNotifyListener tmcListener : mTmcNotifyListener) {
                if (tmcListener.equals(tmcNotifyListener)) {
                    mTmcNotifyListener.remove(tmcNotifyListener);
                    break;
                }
            }
        }
    }

    public static int getAuthStatus() {
        return mAuthStatus;
    }

    public static String getCurrCity() {
        return mCurrCity;
    }

    public static String getTmcAllCity() {
        return mTmcAllCity;
    }

    public static String getExpirDate() {
        return mExpirDate;
    }

    // TS认证接口
    public static void AuthenticateNotify(int ret, String currCity, String tmcCity, String expir) {
        // Stores all four values before notifying, so a listener that calls the static getters
        // during authFinish sees the new results.
        CLog.i("NaviTS", "AuthenticateNotify--1");
        mAuthStatus = ret;
        mCurrCity = currCity;
        mTmcAllCity = tmcCity;
        mExpirDate = expir;

        if (mTmcNotifyListener != null) {
            CLog.i("NaviTS", "AuthenticateNotify--2");
            for (ITmcNotifyListener tmcListener : mTmcNotifyListener) {
                tmcListener.authFinish(ret, currCity, tmcCity, expir);
            }
        }
    }

    public static int getRegStatus() {
        return mRegStatus;
    }

    public static String getFailReason() {
        return mFailReason;
    }

    /**
     * Same pattern as AuthenticateNotify for registration: store ret and reason, then call
     * registFinish on each listener in registration order.
     */
    public static void RegisteNotify(int ret, String reason) {
        mRegStatus = ret;
        mFailReason = reason;

        if (mTmcNotifyListener != null) {
            CLog.i("NaviTS", reason);
            for (ITmcNotifyListener tmcListener : mTmcNotifyListener) {
                tmcListener.registFinish(ret, reason);
            }
        }
    }

    /**
     * Sets the status to DOING (-2) before the native request, so a caller polling getAuthStatus
     * sees in-progress until AuthenticateNotify delivers the real code.
     */
    public static void requestAuth() {
        mAuthStatus = TS_AUTHENTICATE_STATUS_DOING;
        reqAuthenticate();
    }

    public static void requestRegist() {
        mRegStatus = TS_REGISTE_STATUS_DOING;
        reqRegiste();
    }

    /**
     * Downloads reqUrl with a GET and passes the whole body to setTMCData; a non-200 response or
     * any exception ends the call without passing anything down.
     */
    public static void reqTMCData(String reqUrl) {
        try {
            URL url = new URL(reqUrl);
            URLConnection rulConnection = url.openConnection();
            HttpURLConnection httpUrlConnection = (HttpURLConnection) rulConnection;

            // Waits at most 5 s to connect and 20 s between reads.
            httpUrlConnection.setConnectTimeout(5 * 1000);
            httpUrlConnection.setReadTimeout(20 * 1000);
            httpUrlConnection.setDoOutput(false);
            httpUrlConnection.setDoInput(true);
            httpUrlConnection.setUseCaches(false);
            httpUrlConnection.setRequestMethod("GET");
            httpUrlConnection.connect();

            if (httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream in = httpUrlConnection.getInputStream();
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Reads in 50 KB chunks into memory; total_len sums the bytes read, so a
                // 120000-byte body gives total_len 120000 even if decoding changes the character
                // count.
                byte[] data = new byte[50 * 1024];
                int len = 0;
                int total_len = 0;
                while ((len = in.read(data)) != -1) {
                    bos.write(data, 0, len);
                    total_len += len;
                }
                httpUrlConnection.disconnect();
                in.close();
                bos.close();

                // Decodes with the platform default charset; the length passed alongside is the
                // raw byte count, not DataStr.length().
                String DataStr = new String(bos.toByteArray());
                setTMCData(DataStr, total_len);
            } else {
                httpUrlConnection.disconnect();
            }
        } catch (MalformedURLException e) {

        } catch (IOException e) {

        } catch (Exception e) {

        }
    }

    /**
     * Hashes str with MD5 and passes the 32-character lowercase hex form to setMD5Str; the input
     * bytes come from getBytes, so they follow the platform default charset.
     */
    public static void reqMD5(String str) {
        CLog.i("TMC", "[@@@] reqMD5() source[" + str + "]");
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
            md5.update((str).getBytes());
            byte[] m = md5.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < m.length; i++) {
                // Masking with 0xff turns a negative byte such as -1 into 255 before formatting.
                int val = m[i] & 0xff;

                // Pads single-digit values so every byte gives two characters, e.g. 10 becomes
                // "0a" rather than "a".
                if (val < 16)
                    sb.append("0");
                sb.append(Integer.toHexString(val));

            }

            String dest = sb.toString();

            CLog.i("TMC", "[@@@] reqMD5() dest [" + dest + "]");

            setMD5Str(dest);
        } catch (NoSuchAlgorithmException e) {
            CLog.i("TMC", "[@@@]reqMD5 Exception 1!!!!!!");
            e.printStackTrace();
        } catch (Exception e) {
            CLog.i("TMC", "[@@@]reqMD5 Exception 2!!!!!!");
            e.printStackTrace();
        }
    }

    /**
     * Requests an authcode from TMCPaySDKManager with PHONE_REQID and a comma-separated field
     * string; the answer arrives asynchronously in onFinish.
     */
    public void phoneTmcAuthcode() {
        // Five fields in order: PHONE_USERID, the literal text null, PHONE_BIZCODE, a fixed code
        // and PHONE_TRRMTYPE.
        String authcode = PHONE_USERID + "," + "null" + "," + PHONE_BIZCODE + "," + "110000" + "," + PHONE_TRRMTYPE;
        TMCPaySDKManager.requestAuthcode(PHONE_REQID, authcode, new OnFinish() {
            @Override
            public void onFinish(int reqid, String result) {
                CLog.i(TAG, result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        // The response nests JSON inside strings: msg holds a JSON object as text,
                        // and its result field holds another; any missing key or unparseable text
                        // throws JSONException, which is only printed.
                        JSONObject authobject = new JSONObject(result);
                        int code = authobject.getInt("code");
                        String msg = authobject.getString("msg");
                        // msg is parsed before the code check, so an unparseable msg aborts the
                        // callback even when code is not 0.
                        JSONObject msgobject = new JSONObject(msg);
                        if (code == 0) {
                            String status = msgobject.getString("status");
                            String rst = msgobject.getString("result");
                            JSONObject rstobject = new JSONObject(rst);
                            String temnlstatus = rstobject.getString("temnlstatus");
                            String authcode = rstobject.getString("authcode");
                            // Only a non-empty authcode of exactly 32 characters reaches
                            // setTermToken; for any other value nothing is sent to native code.
                            if (!TextUtils.isEmpty(authcode) && authcode.length() == 32) {
                                NaviTS.setTermToken(authcode);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
