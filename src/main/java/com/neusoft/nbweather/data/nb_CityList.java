/*
 * Wraps the list of nb_RetDataCity entries that nb_GetCitysModel exposes through getRetData.
 */
package com.neusoft.nbweather.data;

import java.util.List;

public class nb_CityList {
    private List<nb_RetDataCity> cityList;


    public List<nb_RetDataCity> getCityList() {
        return cityList;
    }

    public void setCityList(List<nb_RetDataCity> cityList) {
        this.cityList = cityList;
    }

}
