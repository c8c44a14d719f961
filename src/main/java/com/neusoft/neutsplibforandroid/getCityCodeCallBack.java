package com.neusoft.neutsplibforandroid;

/**
 * 获取天气的区域码的接口；
 * <p>
 */
public interface getCityCodeCallBack {
    /**
     * 天气用的城市码；
     *
     * @return 城市码
     */
    public String getCityCode();
}
