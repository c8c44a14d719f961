package com.neusoft.nbweather.data;

import com.neusoft.neutsplibforandroid.getCitysBean.RetData;

/**
 * One city of the TSP city-list and search replies; the same bean as the TSP library's RetData.
 */
public class nb_RetDataCity extends RetData {
}
