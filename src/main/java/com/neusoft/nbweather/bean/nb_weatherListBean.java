/*
 * Carries one weather entry as four strings: weekday, weather code, temperature and text
 * description. The only constructor assigns all four at once, so there is no empty instance to
 * fill piecemeal, and the setters change single fields afterwards.
 */
package com.neusoft.nbweather.bean;

/**
 * 天气的实体信息;
 *
 */
public class nb_weatherListBean {
    /* 星期*/
    private String week;

    /*天气的编号*/
    private String weatherCode;


    /*天气的温度*/
    private String gree;

    /*文字天气*/
    private String weatherStr;

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getWeatherCode() {
        return weatherCode;
    }

    public void setWeatherCode(String weatherCode) {
        this.weatherCode = weatherCode;
    }

    public String getGree() {
        return gree;
    }

    /**
     * The temperature stays text, so it is stored exactly as the caller passes it.
     */
    public void setGree(String gree) {
        this.gree = gree;
    }

    public String getWeatherStr() {
        return weatherStr;
    }

    public void setWeatherStr(String weatherStr) {
        this.weatherStr = weatherStr;
    }

    public nb_weatherListBean(String week, String weatherCode, String gree, String weatherStr) {
        this.week = week;
        this.weatherCode = weatherCode;
        this.gree = gree;
        this.weatherStr = weatherStr;
    }
}
