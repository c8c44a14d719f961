package com.selverix.weather;

import java.util.List;

/**
 * One area of a weather reply: weather_data holds one entry per day, today first.
 */
public class Result {

    /**
     * Named like the JSON key for Gson. It stays null when the key is missing.
     */
    private List<Weather_data> weather_data;

    public List<Weather_data> getWeather_data() {
        return weather_data;
    }
}
