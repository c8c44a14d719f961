/*
 * Shared singleton that converts objects to and from JSON with one Gson instance, logging the JSON
 * text through TspLog. It also maps a city id to a weather code by scanning the weather list held
 * by TspLibCache.
 */
package com.neusoft.neutsplibforandroid.utils;

import com.google.gson.Gson;
import com.neusoft.neutsplibforandroid.cache.TspLibCache;
import com.neusoft.neutsplibforandroid.models.TspLibDataModel;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TspLibParser {
    private static TspLibParser instance;

    TspLibCache mTspLibCache = TspLibCache.getInstance();

    private Gson gson = new Gson();

    public TspLibDataModel mTspDataModel = new TspLibDataModel();
    /**
     * The pattern gives the short weekday name in Chinese-locale form, then year-month-day.
     */
    public SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("E yyyy-MM-dd", Locale.CHINA);

    private TspLibParser() {

    }

    public static TspLibParser getInstance() {
        if (instance == null) {
            instance = new TspLibParser();
        }
        return instance;
    }

    /**
     * Linear scan of the cached list; returns the weather_code of the first entry whose area_code
     * equals cityId, or "" when nothing matches.
     */
    String convertWeatherId(String cityId) throws IllegalStateException,
            IOException {
        String ret = "";
        TspLog.d("CityId:" + cityId);

        for (TspLibDataModel.EXT_WEATHER_LIST_ONE_MODEL one_list : mTspLibCache
                .getWeatherList()) {

            if (one_list.area_code.equals(cityId)) {
                TspLog.d("tWeatherId:" + one_list.weather_code);
                ret = one_list.weather_code;
                break;
            }
        }

        return ret;

    }

    /**
     * The type parameter named Object hides java.lang.Object here, so the result is returned as
     * whatever type the caller assigns it to.
     */
    public <Object> Object fromJsonWithLog(String json, Type classOfT) {
        TspLog.d(json);
        return gson.fromJson(json, classOfT);
    }

    public String toJsonWithLog(Object obj) {
        // TspLog.d returns its message, so the logged JSON is also the return value.
        return TspLog.d(gson.toJson(obj));
    }

    public String toJson(Object obj) {

        return gson.toJson(obj);
    }

}
