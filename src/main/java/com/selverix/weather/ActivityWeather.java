/*
 * Weather view that fetches a forecast off the UI thread and publishes the first day's date line.
 * The background step downloads and parses the JSON for the area it is given, then attaches day
 * and night icons to the first three forecast entries. The UI step copies the first entry's date
 * into AppInfo.strWeatherInfo and trims it for display.
 */
package com.selverix.weather;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selverix.common.AppInfo;
import com.selverix.common.NetUtils;

public class ActivityWeather extends LinearLayout {

    private String area = "上海";

    private TextView txt;

    public ActivityWeather(Context context) {
        super(context);
    }

    public ActivityWeather(Context context, AttributeSet attrs) {
        super(context, attrs);
        NetUtils.isConnect(context);
    }


    // 异步处理
    class WeatherAsyncTask extends AsyncTask<String, Void, Weather> {

        @Override
        protected Weather doInBackground(String... params) {
            String url = HttpUtils.getURl(params[0]);
            String jsonStr = HttpUtils.getJsonStr(url);
            // A failed download ends the task with null, which onPostExecute skips.
            if (jsonStr == null)
                return null;

            Weather weather = HttpUtils.fromJson(jsonStr);
            com.selverix.weather.Result r = weather.getResults().get(0);
            // Needs at least three forecast entries in the first result; fewer makes get(i) throw.
            for (int i = 0; i < 3; i++) {
                Weather_data w = r.getWeather_data().get(i);
                // 将图片设置给Wearher_data的dayPicture和nightPicture
                Bitmap dayBitmap = HttpUtils.getImage(w.getDayPictureUrl());
                w.setDayPicture(dayBitmap);
                Bitmap nightBitmap = HttpUtils.getImage(w.getNightPictureUrl());
                w.setNightPicture(nightBitmap);
            }
            return weather;
        }

        @Override
        protected void onPostExecute(Weather result) {
            if (result != null) {
                com.selverix.weather.Result res = result.getResults().get(
                        0);
                Weather_data wa = res.getWeather_data().get(0);
                System.out.println(res.getWeather_data());
                String str = wa.getDate();
                AppInfo.strWeatherInfo = str;
                // Keeps characters from index 14 up to the one before last, e.g. a 20-character
                // date yields indexes 14 to 18, so the date must be at least 15 characters long.
                System.out.println(str.substring(14, str.length() - 1));
                // txt is never assigned.
                if (txt != null)
                    txt.setText(str.substring(14, str.length() - 1));
            }


        }
    }


}
