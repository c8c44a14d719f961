/*
 * Wraps the list of RetDataCity entries that getCitysModel exposes through getRetData.
 */
package com.neusoft.nbweather.data;

import java.util.List;

public class CityList {
    private List<RetDataCity> cityList;


    public List<RetDataCity> getCityList() {
        return cityList;
    }

    public void setCityList(List<RetDataCity> cityList) {
        this.cityList = cityList;
    }

}
