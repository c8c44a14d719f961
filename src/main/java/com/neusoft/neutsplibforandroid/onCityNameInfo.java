package com.neusoft.neutsplibforandroid;

/**
 * 提供当前定位城市名称的接口；
 * <p>
 */
public interface onCityNameInfo {
    /**
     * 获取当前定位的城市；
     *
     * @return 当前的所在城市；
     */
    public String setCityNameInfo();
}
