package com.selverix.weather;

import android.graphics.Bitmap;

/**
 * One day of a weather reply, with the day and night icons once fetched.
 */
public class Weather_data {

    private String date;
    private String dayPictureUrl;
    private String nightPictureUrl;
    /**
     * transient keeps Gson from reading or writing the bitmaps. They stay null until set from the
     * picture URLs.
     */
    private transient Bitmap dayPicture;
    private transient Bitmap nightPicture;

    public String getDate() {
        return date;
    }

    public String getDayPictureUrl() {
        return dayPictureUrl;
    }

    public String getNightPictureUrl() {
        return nightPictureUrl;
    }

    public void setDayPicture(Bitmap dayPicture) {
        this.dayPicture = dayPicture;
    }

    public void setNightPicture(Bitmap nightPicture) {
        this.nightPicture = nightPicture;
    }
}
