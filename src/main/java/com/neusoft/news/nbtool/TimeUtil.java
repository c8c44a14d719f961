/*
 * Formats a duration in seconds as m:ss below one hour, else as h:mm:ss.
 */
package com.neusoft.news.nbtool;

public class TimeUtil {
    private static final int MINUTE_SECONDS = 60;
    private static final int HOUR_SECONDS = 60 * 60;

    public static String time(int i_max) {
        String time;
        // Below 3600 the minutes stay unpadded, e.g. 125 gives "2:05".
        if (i_max < HOUR_SECONDS) {
            int fen = i_max / MINUTE_SECONDS;
            int miao = i_max %MINUTE_SECONDS;
            String smiao = "" + miao;
            if (miao < 10) {
                smiao = "0" + miao;
            }
            time = fen + ":" + smiao;
        }else {
            // For 3725: hour is 1, the remainder 125 gives 2 minutes padded to "02", and 3725 % 60
            // gives 5 padded to "05", so the result is "1:02:05".
            int hour=i_max/HOUR_SECONDS;
            int Remainingfen=i_max%HOUR_SECONDS;
            int fen = Remainingfen / MINUTE_SECONDS;
            String sfen = "" + fen;
            if (fen < 10) {
            	sfen = "0" + fen;
            }
            int miao = i_max %MINUTE_SECONDS;
            String smiao = "" + miao;
            if (miao < 10) {
                smiao = "0" + miao;
            }
            time=hour+":"+sfen+":"+smiao;
        }
        return time;
    }

}
