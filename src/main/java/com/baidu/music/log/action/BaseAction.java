/*
 * Builds the URLs that report user actions to the logging endpoint. getUrl joins the fixed base
 * address, the common parameters from getCommonUrl and the subclass's own getActionParams string.
 * Each common piece comes from LogHelper.getKeyAndValue, given a tag constant and a value. The
 * values for market channel, encoded channel, app version and uid sit in static fields, so every
 * action instance reports the same ones. Subclasses supply getActionCode (from ILogAction) and
 * getActionParams, and getAction places the code under the "action" tag for them.
 */
package com.baidu.music.log.action;

import com.baidu.algorithm.aes.AES;
import com.baidu.music.log.LogHelper;

public abstract class BaseAction implements ILogAction {

    private static final String PRODUCT_TING = "2";
    private static final String BASE_URL = "http://nsclick.baidu.com/v.gif?";

    public static final String GALAXY_UID = "cuid";
    public static final String TAG_USER_ID = "luid";
    public static final String TAG_IS_LOGIN = "islogin";
    public static final String TAG_PUSH_USER_ID = "token";
    public static final String TAG_PUSH_CHANNEL_ID = "tuid";
    public static final String TAG_MARKET_CHANNEL = "mc";
    public static final String TAG_SOFTWARE_VERSION = "v";

    private static final String TAG_PRODUCT = "type";
    protected static final String TAG_PID = "pid";
    private static final String TAG_UID = "uid";
    private static final String TAG_URL = "url";
    private static final String TAG_DEVICE = "mod";
    private static final String TAG = "BaseAction";
    protected static final String TAG_ACTION = "action";
    private static final String TAG_CALLAPP = "callapp";
    private static final String TAG_FLOW_PNUM = "pnum";
    private static final String TAG_MISPUSH_FOR_RECTIME = "frommispush";
    private static final String TAG_PUSH_FOR_RECTIME = "frompush";

    private static final String mDefaultUrl = "";
    private static final String mDefaultProd = "2";
    private static final String mDefaultDev = "android";
    /**
     * These values are static and shared by every action. mUid and mDeviceModel start as empty
     * strings, while mMc, mEncodedMc and mAppVersion start as null until assigned.
     */
    private static String mUid = "";
    private static String mDeviceModel = "";
    private static String mMc;// 市场渠道
    private static String mEncodedMc;// 市场渠道加密
    private static String mAppVersion;// 版本号（字串）
    private static final String TAG_MARKET_CHANNEL_ENCODE = "mcs";

    private static final String TAG_DEVICE_MODEL = "dm";
    private static final String TAG_CARRIOR = "carri";

    public static String mDefaultCallapp = "";

    private static final String TAG_NETWORK_STATE = "ns";
    private static final String PARAM_IMEI = "IMEI";
    private static final String PARAM_MEID = "MEID";

    /**
     * This pid is per instance and holds 121; getPid reports it unless a subclass overrides
     * getPid.
     */
    private int mDefaultPid = 121;

    /**
     * Encrypts src through AES.encrypt under a fixed seed. On any exception it prints the stack
     * trace and returns an empty string, so callers never receive null from here.
     */
    private static String encodeString(String src) {
        String seed = "AES_KEY_PLACEHOLDER";
        String result = "";
        try {
            result = AES.encrypt(seed, src);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取通用的日志参数
     */
    protected String getCommonUrl() {
        // The pieces come in a fixed order: pid, the product block (type, mc, mcs), url, mod, v
        // and uid, each followed by "&".
        return getPid() + "&" + getProduct() + "&" + getProductUrl() + "&" + getDevice() + "&" + getSoftwareVersion()
                + "&" + getDeviceUID() + "&";
    }

    protected String getPid() {
        return LogHelper.getKeyAndValue(TAG_PID, mDefaultPid);
    }

    private String getMCEncode() {
        return LogHelper.getKeyAndValue(TAG_MARKET_CHANNEL_ENCODE, mEncodedMc);
    }

    private String getProduct() {
        // The product type is written directly as "type=2", not through LogHelper. The plain and
        // then the encoded market channel follow it.
        return TAG_PRODUCT + "=" + PRODUCT_TING + "&" + getMarketChannel() + "&" + getMCEncode();
    }

    protected String getMarketChannel() {
        return LogHelper.getKeyAndValue(TAG_MARKET_CHANNEL, mMc);
    }

    private String getProductUrl() {
        return LogHelper.getKeyAndValue(TAG_URL, mDefaultUrl);
    }

    protected String getDevice() {
        return LogHelper.getKeyAndValue(TAG_DEVICE, mDefaultDev);
    }

    protected String getSoftwareVersion() {
        return LogHelper.getKeyAndValue(TAG_SOFTWARE_VERSION, mAppVersion);
    }

    protected String getDeviceUID() {
        return LogHelper.getKeyAndValue(TAG_UID, mUid);
    }

    protected String getAction() {
        return LogHelper.getKeyAndValue(TAG_ACTION, getActionCode());
    }

    /**
     * 获取与不同的日志操作对应的字串参数
     */
    protected abstract String getActionParams();

    @Override
    public String getUrl() {
        // getActionParams is appended last, so a subclass's parameters always come after every
        // common parameter.
        return BASE_URL + getCommonUrl() + "&" + getActionParams();
    }
}
