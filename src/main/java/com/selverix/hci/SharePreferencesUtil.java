package com.selverix.hci;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 首选项
 */
public class SharePreferencesUtil {
    /**
     * All values live in one private preferences file shared by every key.
     */
    public static final String SP_SETTING_FILE = "hwr_setting_file";

    /**
     * 写入字符串
     * @param context
     * @param key 键
     * @param value 值
     */
    public static void writeString(Context context, String key, String value) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTING_FILE,
                Context.MODE_PRIVATE);
        // commit writes synchronously and blocks the calling thread until the file is saved.
        sp.edit().putString(key, value).commit();
    }

    /**
     * 写入整型数据
     * @param context
     * @param key 键
     * @param index value值
     */
    public static void writeInt(Context context, String key, int index) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTING_FILE,
                Context.MODE_PRIVATE);
        sp.edit().putInt(key, index).commit();
    }

    /**
     * 读取整型数据
     * @param context
     * @param key 键
     * @return
     */
    public static int readInt(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SP_SETTING_FILE,
                Context.MODE_PRIVATE);
        // A missing key reads as 0, the same as a stored 0.
        return sp.getInt(key, 0);
    }

    /**
     * 读取字符串数据
     * @param context
     * @param key 键
     * @return
     */
    public static String readString(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(
                SharePreferencesUtil.SP_SETTING_FILE, Context.MODE_PRIVATE);
        // A missing key reads as an empty string.
        return preferences.getString(key, "");
    }

}
