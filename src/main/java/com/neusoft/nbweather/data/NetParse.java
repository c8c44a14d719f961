/*
 * Turns JSON strings into typed response models, one method per response type, all sharing one
 * Gson instance. Callers get the lazily created singleton through getInstance and pass the raw
 * text. Each method returns Gson.fromJson's result directly, so null text yields null and
 * malformed text throws Gson's parse exception.
 */
package com.neusoft.nbweather.data;

import com.google.gson.Gson;
import com.neusoft.nbtool.RequestNewsModel;
import com.neusoft.news.nbtool.getNewsChannelsModel;

public class NetParse {
    private Gson gson;
    private static NetParse _parse;

    private NetParse() {
        gson = new Gson();
    }

    /**
     * Builds the parser on the first call and returns that same object afterwards.
     */
    public static NetParse getInstance() {
        if (_parse == null) {
            _parse = new NetParse();
        }
        return _parse;
    }

    public getCitysModel getCitys(String js) {
        getCitysModel test = gson.fromJson(js, getCitysModel.class);
        return test;
    }

    /**
     * Unlike getCitys, this parses into the getSearchModel of another package, not the one in this
     * package.
     */
    public com.neusoft.neutsplibforandroid.getCitysBean.getSearchModel getSearch(String js) {
        com.neusoft.neutsplibforandroid.getCitysBean.getSearchModel test = gson.fromJson(js,
                com.neusoft.neutsplibforandroid.getCitysBean.getSearchModel.class);
        return test;
    }

    public RequestNewsModel requestNews(String js) {
        RequestNewsModel test = gson.fromJson(js, RequestNewsModel.class);
        return test;
    }

    public getNewsChannelsModel getNewsChannels(String js) {
        getNewsChannelsModel test = gson.fromJson(js, getNewsChannelsModel.class);
        return test;
    }
    public nb_RequestWeatherModel requestWeather(String js) {
        nb_RequestWeatherModel test = gson.fromJson(js, nb_RequestWeatherModel.class);
        return test;
    }
}
