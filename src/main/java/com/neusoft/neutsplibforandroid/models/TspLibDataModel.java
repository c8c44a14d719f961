/*
 * Plain data shapes for news and weather responses, grouped as inner classes of one holder. The
 * BaseModel subclasses pair request id, error code and message with a retData object that starts
 * pre-built, so its fields can be read without a null check until it is replaced. The EXT_ classes
 * mirror a nested reply of showapi_res_code, showapi_res_error and showapi_res_body. The weather
 * detail classes form a tree rooted at EXT_WEATHER_DETAILS_ONE_MODEL.
 */
package com.neusoft.neutsplibforandroid.models;

import java.util.ArrayList;
import java.util.List;

/**
 * The inner classes are non-static, so creating one with new needs an enclosing TspLibDataModel
 * instance, as in outer.new CHANNELLIST().
 */
public class TspLibDataModel {
    /**
     * 返回基础Model
     */
    class BaseModel {
        public int requestID;
        public int errCode;
        public String errMsg;
    }

    /**
     * 频道Model
     */
    public class CHANNELLIST {
        public String name;
        public String channelId;
    }

    /**
     * 频道列表
     */
    public class RET_NEWS_LIST_MODEL {
        public int totalNum;
        /**
         * Starts as an empty list rather than null, so iterating it is valid before any channels
         * are added.
         */
        public List<CHANNELLIST> channelList = new ArrayList<CHANNELLIST>();
    }

    /**
     * 频道Model
     */
    public class NEWS_LIST_MODEL extends BaseModel {
        public RET_NEWS_LIST_MODEL retData = new RET_NEWS_LIST_MODEL();
    }

    /**
     * 新闻图片对象
     */
    public class EXT_IMAGEURL {
        public String url;
        public int width;
        public int height;
    }

    /**
     * 新闻详情Model
     */
    public class EXT_NEWS_CONTENT {
        public String channelId;
        public String channelName;
        public String title;
        public String desc;
        public String source;
        public String pubDate;
        /**
         * Unlike contentlist in the page models, this list has no initializer and stays null until
         * assigned.
         */
        public List<EXT_IMAGEURL> imageurls;
        public String content;
    }

    /**
     * 新闻详情列表
     */
    public class RET_NEWS_DETAILS_PAGE_MODEL {
        public int allNum;
        public int allPages;
        public List<EXT_NEWS_CONTENT> contentlist = new ArrayList<EXT_NEWS_CONTENT>();
    }

    /**
     * 新闻详情列表Model
     */
    public class RET_NEWS_DETAILS_MODEL {
        public int currentPage;
        /**
         * Page is pre-built, so retData.page.contentlist of a new NEWS_DETAIL_MODEL is already an
         * empty list.
         */
        public RET_NEWS_DETAILS_PAGE_MODEL page = new RET_NEWS_DETAILS_PAGE_MODEL();
    }

    /**
     * 新闻详情列表Model
     */
    public class NEWS_DETAIL_MODEL extends BaseModel {
        public RET_NEWS_DETAILS_MODEL retData = new RET_NEWS_DETAILS_MODEL();
    }


    /**
     * 扩展：获取新闻列表返回对象
     */
    public class EXT_SHOWAPI_RES_BODY_CHANNEL {
        public int ret_code;
        public int totalNum;
        /**
         * Holds the same CHANNELLIST entries as RET_NEWS_LIST_MODEL but has no default, so it is
         * null until assigned.
         */
        public List<CHANNELLIST> channelList;
    }

    /**
     * 扩展：获取新闻列表返回所有数据对象
     */
    public class EXT_NEWS_LIST_ONE_MODEL {
        public int showapi_res_code;
        public String showapi_res_error;
        public EXT_SHOWAPI_RES_BODY_CHANNEL showapi_res_body;
    }

    /**
     * 扩展：获取新闻详情返回对象
     */
    public class EXT_SHOWAPI_RES_BODY_DETAL {
        public int ret_code;
        /**
         * The detail reply nests one level deeper than the channel reply: the paging numbers and
         * contentlist sit inside pagebean, not on the body.
         */
        public EXT_PAGEBEAN_DETAL pagebean;
    }

    /**
     * 扩展：获取新闻详情分页数据对象
     */
    public class EXT_PAGEBEAN_DETAL {
        public int allNum;
        public int currentPage;
        public int allPages;
        public int maxResult;
        public List<EXT_NEWS_CONTENT> contentlist;
    }

    /**
     * 扩展：获取新闻详情返回所有数据对象
     */
    public class EXT_NEWS_DETAILS_ONE_MODEL {
        public int showapi_res_code;
        public String showapi_res_error;
        public EXT_SHOWAPI_RES_BODY_DETAL showapi_res_body;
    }



    /**
     * 天气列表Model
     */
    public class EXT_WEATHER_LIST_ONE_MODEL {
        /**
         * Element type of the weather list held by TspLibCache; the area and weather codes are
         * kept as strings.
         */
        public String area_code;
        public String city;
        public String weather_code;
    }

    /**
     * 天气详情Model
     */
    public class RET_WEATNER_DETAILS_MODEL {
        public String weather_id;
        public String city;
        public String temp;
        public String date;
        public String weather;
        public String wind_direct;
        public String air_quality;
        public String car_wash;
        public String wind_power;
        public String l_tmp;
        public String h_tmp;
        public String time;
    }

    /**
     * 天气详情Model
     */
    public class WEATNER_DETAIL_MODEL extends BaseModel {
        public RET_WEATNER_DETAILS_MODEL retData = new RET_WEATNER_DETAILS_MODEL();
    }

    public class EXT_WEATHER_DETAILS_ONE_RETDATA_NOW_COND_MODEL {
        public String code;
        public String txt;
    }

    public class EXT_WEATHER_DETAILS_ONE_RETDATA_NOW_WIND_MODEL {
        public String sc;
        public String spd;
        public String dir;
        public String deg;
    }

    /**
     * Current conditions; cond and wind point to the small classes above and are null until
     * assigned.
     */
    public class EXT_WEATHER_DETAILS_ONE_RETDATA_NOW_MODEL {
        public EXT_WEATHER_DETAILS_ONE_RETDATA_NOW_COND_MODEL cond;
        public String pres;
        public String tmp;
        public EXT_WEATHER_DETAILS_ONE_RETDATA_NOW_WIND_MODEL wind;
        public String fl;
        public String vis;
        public String pcpn;
        public String hum;
    }

    public class EXT_WEATHER_DETAILS_ONE_RETDATA_SUGGESTION_CW_MODEL {
        public String brf;
    }

    public class EXT_WEATHER_DETAILS_ONE_RETDATA_SUGGESTION_MODEL {
        public EXT_WEATHER_DETAILS_ONE_RETDATA_SUGGESTION_CW_MODEL cw;
    }

    public class EXT_WEATHER_DETAILS_ONE_RETDATA_BASE_UPDATA_MODEL {
        public String utc;
        public String loc;
    }

    public class EXT_WEATHER_DETAILS_ONE_RETDATA_BASE_MODEL {
        public String cnty;
        public String city;
        public String id;
        public String lat;
        public String lon;
        public EXT_WEATHER_DETAILS_ONE_RETDATA_BASE_UPDATA_MODEL update;
    }

    public class EXT_WEATHER_DETAILS_ONE_RETDATA_DAILY_FORECAST_TMP_MODEL {
        public String max;
        public String min;
    }

    public class EXT_WEATHER_DETAILS_ONE_RETDATA_DAILY_FORECAST_MODEL {
        public EXT_WEATHER_DETAILS_ONE_RETDATA_DAILY_FORECAST_TMP_MODEL tmp;
    }

    public class EXT_WEATHER_DETAILS_ONE_RETDATA_AQI_CITY_MODEL {
        public String qlty;
    }

    public class EXT_WEATHER_DETAILS_ONE_RETDATA_AQI_MODEL {
        public EXT_WEATHER_DETAILS_ONE_RETDATA_AQI_CITY_MODEL city;
    }

    /**
     * One result in the weather tree: basic holds city, coordinates and update times, now the
     * current readings, daily_forecast the per-day max and min, aqi.city.qlty a quality string,
     * and suggestion.cw.brf a single brf string.
     */
    public class EXT_WEATHER_DETAILS_ONE_RETDATA_MODEL {
        public String status;
        public EXT_WEATHER_DETAILS_ONE_RETDATA_BASE_MODEL basic;
        public EXT_WEATHER_DETAILS_ONE_RETDATA_NOW_MODEL now;
        public List<EXT_WEATHER_DETAILS_ONE_RETDATA_DAILY_FORECAST_MODEL> daily_forecast;
        public EXT_WEATHER_DETAILS_ONE_RETDATA_AQI_MODEL aqi;
        public EXT_WEATHER_DETAILS_ONE_RETDATA_SUGGESTION_MODEL suggestion;
    }

    public class EXT_WEATHER_DETAILS_ONE_MODEL {
        /**
         * Root of the weather detail tree; retData is a list with no default, so check it for null
         * before indexing.
         */
        public List<EXT_WEATHER_DETAILS_ONE_RETDATA_MODEL> retData;
    }


}
