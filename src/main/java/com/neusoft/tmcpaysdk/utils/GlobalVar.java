package com.neusoft.tmcpaysdk.utils;

/**
 * Pay information of the connected car (set by TMCPaySDKManager.setPayInfo) and the cached
 * support contacts.
 */
public class GlobalVar {

    /**
     * These stay null until setPayInfo succeeds. onDisconnected clears only CARID and TOKENFLAG.
     */
    public static String CARID = null;
    public static String USERID = null;
    public static String BIZCODE = null;
    public static String TOKENFLAG = null;

    public static String SUPPORT_MAIL = null;
    public static String SUPPORT_PHONE = null;
}
