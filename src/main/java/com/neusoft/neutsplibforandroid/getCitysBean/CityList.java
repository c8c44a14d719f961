/*
 * Wrapper for the RetData list carried in the resContent field of getCitysModel.
 */
package com.neusoft.neutsplibforandroid.getCitysBean;

import java.util.List;

public class CityList {

    private List<RetData> cityList;
    public List<RetData> getCityList() {
        return cityList;
    }
    public void setCityList(List<RetData> cityList) {
        this.cityList = cityList;
    }

}
