/*
 * Parses JSON strings into response models with one shared Gson instance, reached through the
 * lazily built singleton from getInstance. getCitys and getSearch return this package's nb_
 * models, while the news methods return classes from other packages. Each method returns
 * Gson.fromJson's result directly, so null text gives null and malformed text throws.
 */
package com.neusoft.nbweather.data;

import com.google.gson.Gson;

public class nb_NetParse {
    private Gson gson;
    private static nb_NetParse _parse;

    private nb_NetParse() {
        gson = new Gson();
    }

    /**
     * Creates the parser on first use and returns that same object on later calls.
     */
    public static nb_NetParse getInstance() {
        if (_parse == null) {
            _parse = new nb_NetParse();
        }
        return _parse;
    }

    public nb_GetCitysModel getCitys(String js) {
        nb_GetCitysModel test = gson.fromJson(js, nb_GetCitysModel.class);
        return test;
    }

    public nb_GetSearchModel getSearch(String js) {
        nb_GetSearchModel test = gson.fromJson(js, nb_GetSearchModel.class);
        return test;
    }

    public com.neusoft.nbtool.RequestNewsModel requestNews(String js) {
        com.neusoft.nbtool.RequestNewsModel test = gson.fromJson(js, com.neusoft.nbtool.RequestNewsModel.class);
        return test;
    }

    public com.neusoft.news.nbtool.getNewsChannelsModel getNewsChannels(String js) {
        com.neusoft.news.nbtool.getNewsChannelsModel test = gson.fromJson(js, com.neusoft.news.nbtool.getNewsChannelsModel.class);
        return test;
    }
    public nb_RequestWeatherModel requestWeather(String js) {
        nb_RequestWeatherModel test = gson.fromJson(js, nb_RequestWeatherModel.class);
        return test;
    }
}
