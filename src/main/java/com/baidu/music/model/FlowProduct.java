/*
 * Holds one user's data-plan record: phone details, order status, validity times, proxy addresses
 * for normal and WAP access, and server time. parse copies these from the top-level JSON object or
 * from its "result" object. calculateMemSize estimates the size from the string lengths. The
 * static constants give status codes and default proxy settings.
 */
package com.baidu.music.model;

import org.json.JSONObject;

public class FlowProduct extends BaseObject {
    /**
     * Strings start empty and ints start at 0, so fields read before parse are empty rather than
     * null.
     */
    public String mPhoneNo = "";
    public int mUserStatus = 0;
    public String mProductId = "";
    public String mStatus = "";
    public String mStartTime = "";
    public String mEndTime = "";
    public int mMemberShip = 0;
    public String mAgentUrl = "";
    public String mAgentPort = "";
    public String mTotalData = "";
    public String mAgentWapUrl = "";
    public String mAgentWapPort = "";
    public String mPhoneSign = "";
    public String mServiceTime = "";// 服务器时间
    /**
     * Read by FlowObject.toString but not set by parse, so it stays "" unless assigned directly.
     */
    public String mImsi = "";
    /**
     * The values overlap: INT_TRY_NOT_CANCEL equals INT_ORDER (1) and INT_TRY_CANCEL equals
     * INT_NOT_ORDER (0), so a bare number only has meaning together with the field it came from.
     */
    public static final int INT_NOT_ORDER = 0; // 未定购
    public static final int INT_ORDER = 1; // 已定购
    public static final int INT_CANCEL_ORDER = 2; // 已退订
    public static final int INT_TRY = 3; // 试用
    public static final int INT_TRY_NOT_CANCEL = 1; // 不能退订
    public static final int INT_TRY_CANCEL = 0; // 可以退订
    public static final int INT_TRY_INVALIDE = 4; // 该用户未在试用期

    /**
     * 流量包服务器域名
     */
    public static final String DEFAULT_PROXY_URL = "flow-proxy.example";
    /***
     * 流量包端口
     */
    public static final String DEFAULT_PROXY_PORT = "8080";

    public static final String DEFAULT_WAP_PROXY_URL = "10.123.254.46";

    /***
     * 流量包端口
     */
    public static final String DEFAULT_WAP_PROXY_PORT = "8080";

    @Override
    public String toString() {
        return "Channel [mErrorCode=" + mErrorCode + ", mErrorDescription="
                + mErrorDescription + ", mPhoneNo=" + mPhoneNo
                + ", mUserStatus=" + mUserStatus + "mProductId="
                + mProductId + "mStatus=" + mStatus + ", mStartTime="
                + mStartTime + ", mEndTime=" + mEndTime + ", mMemberShip="
                + mMemberShip + ", mAgentUrl=" + mAgentUrl + ", mAgentPort="
                + mAgentPort + ", mAgentWapUrl=" + mAgentWapUrl
                + ", mAgentWapPort=" + mAgentWapPort + ", mPhoneSign=" + mPhoneSign
                + ", mServiceTime=" + mServiceTime + "]";
    }

    @Override
    public long calculateMemSize() {
        long result = 0;
        // Adds a fixed 4 on top of each of the phone and status lengths; with every string at its
        // empty default the total is 4 + 4 = 8.
        result += (mPhoneNo == null ? 0 : mPhoneNo.length()) + 4;
        result += mStartTime == null ? 0 : mStartTime.length();
        result += mEndTime == null ? 0 : mEndTime.length();
        result += mProductId == null ? 0 : mProductId.length();
        result += (mStatus == null ? 0 : mStatus.length()) + 4;
        result += mAgentUrl == null ? 0 : mAgentUrl.length();
        result += mAgentPort == null ? 0 : mAgentPort.length();
        result += mTotalData == null ? 0 : mTotalData.length();
        result += mAgentWapUrl == null ? 0 : mAgentWapUrl.length();
        result += mAgentWapPort == null ? 0 : mAgentWapPort.length();
        result += mPhoneSign == null ? 0 : mPhoneSign.length();
        result += mServiceTime == null ? 0 : mServiceTime.length();

        return result;
    }

    @Override
    protected void parse(final JSONObject jsonObj) {
        // the data may sit at the top level or under "result"
        JSONObject channel = jsonObj;
        // If "result" exists but is not an object, optJSONObject gives null and every field keeps
        // its previous value.
        if (jsonObj.has("result"))
        {
            channel = jsonObj.optJSONObject("result");
        }
        if (null != channel) {
            mPhoneNo = channel.optString("phone_no");
            // optInt gives 0 for a missing or non-numeric value, which equals INT_NOT_ORDER.
            mUserStatus = channel.optInt("user_status");
            mProductId = channel.optString("product_id");
            mStatus = channel.optString("status");
            mStartTime = channel.optString("start_time");
            mEndTime = channel.optString("end_time");
            mMemberShip = channel.optInt("membership");
            mAgentUrl = channel.optString("agent_url");
            mAgentPort = channel.optString("agent_port");
            mTotalData = channel.optString("data_save_total");
            mAgentWapUrl = channel.optString("agent_url_wap");
            mAgentWapPort = channel.optString("agent_port_wap");
            mPhoneSign = channel.optString("phone_no_sign");
            mServiceTime = channel.optString("nowtime");
        }
    }
}
