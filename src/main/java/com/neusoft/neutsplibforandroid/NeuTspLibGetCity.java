/*
 * Supplies the current city name from a registered onCityNameInfo provider, held by a lazily
 * created singleton. getLocationCity strips a trailing "市" from the provider's answer. A provider
 * must be set before getLocationCity is called, and ishasonCityNameInfo reports whether one is
 * set.
 */
package com.neusoft.neutsplibforandroid;

import android.util.Log;

/**
 * 根据定位信息获取城市名称；
 * <p>
 */
public class NeuTspLibGetCity {
    private static NeuTspLibGetCity mCity;
    onCityNameInfo mCityNameInfo;

    private NeuTspLibGetCity() {
    }

    public static NeuTspLibGetCity getInstans() {
        if (mCity == null)
            mCity = new NeuTspLibGetCity();
        return mCity;
    }


    /**
     * 设置当前城市的接口；
     */
    public void setonCityNameInfo(onCityNameInfo mCity) {
        this.mCityNameInfo = mCity;

    }

    public boolean ishasonCityNameInfo() {
        return mCityNameInfo != null;
    }

    /**
     * 获取当前城市的接口；
     *
     * @return 当前城市名称的字符串，去掉末尾的"市"；
     */
    public String getLocationCity() {
        String city = mCityNameInfo.setCityNameInfo();
        // Returns null or empty names as they are, before the code below reads the last character,
        // which an empty string does not have.
        if (city == null || city.length() == 0) {
            return city;
        }
        Log.v("NeuTspLibGetCity", "getLocationCity:" + city);
        int length = city.length();
        // Takes the last character: "北京市" has length 3, so substring(2, 3) is "市" and the result
        // is "北京". A name without that suffix comes back unchanged.
        String substring = city.substring(length - 1, length);
        if (substring.equals("市")) {
            city = city.substring(0, length - 1);
        }
        return city;

    }
}
