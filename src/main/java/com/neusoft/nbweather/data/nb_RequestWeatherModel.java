/*
 * Mirrors a weather reply: resCode and resMsg, then resContent with the current conditions and
 * weatherlist, a list of WeatherDay forecasts. Every weather value is a String, so callers must
 * parse temperatures and indexes, and fields missing from the reply stay null.
 */
package com.neusoft.nbweather.data;

import java.util.List;

/**
 * 天气查询返回的数据
 */
public class nb_RequestWeatherModel {
    private int resCode;
    private String resMsg;
    private ResContent resContent;

    public int getResCode() {
        return resCode;
    }

    public String getResMsg() {
        return resMsg;
    }

    public ResContent getResContent() {
        return resContent;
    }

    /** 当前天气 */
    public static class ResContent {
        private String city;
        private String temp;
        private String weather;
        private String weather_id;
        private String h_tmp;
        private String l_tmp;
        private String wind_direct;
        private String wind_power;
        private String air_quality;
        private String aqi;
        /**
         * weatherlist may be null or empty, so callers must check it before indexing.
         */
        private List<WeatherDay> weatherlist;

        public String getCity() {
            return city;
        }

        public String getTemp() {
            return temp;
        }

        public String getWeather() {
            return weather;
        }

        public String getWeather_id() {
            return weather_id;
        }

        public String getH_tmp() {
            return h_tmp;
        }

        public String getL_tmp() {
            return l_tmp;
        }

        public String getWind_direct() {
            return wind_direct;
        }

        public String getWind_power() {
            return wind_power;
        }

        public String getAir_quality() {
            return air_quality;
        }

        public String getAqi() {
            return aqi;
        }

        /**
         * Returns the list itself, so changes a caller makes to it show in this object.
         */
        public List<WeatherDay> getWeatherlist() {
            return weatherlist;
        }
    }

    /** 一天的预报 */
    public static class WeatherDay {
        /**
         * One forecast day. Its max and min are text like the current temperatures, so comparing
         * them as numbers needs parsing first.
         */
        private String date;
        private String code_d;
        private String txt_d;
        private String max;
        private String min;

        public String getDate() {
            return date;
        }

        public String getCode_d() {
            return code_d;
        }

        public String getTxt_d() {
            return txt_d;
        }

        public String getMax() {
            return max;
        }

        public String getMin() {
            return min;
        }
    }
}
