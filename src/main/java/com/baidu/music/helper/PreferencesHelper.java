/*
 * Stores the app's settings in the application's default SharedPreferences through one lazily
 * created instance that getPreferences returns. Each setter writes through one shared Editor and
 * commits at once, so the write is synchronous. Each getter supplies its own default for a missing
 * key, so most reads of an unset key give "", 0, -1, false, true or a constant rather than null.
 * Lists such as search history and directory filters are kept as one delimited string and
 * converted by the static helpers covertArraysToString and covertStringToArrays. Several flow
 * values use keys with the current getFlowPhone value appended, so changing the stored phone
 * changes which entries those methods read and write.
 */
package com.baidu.music.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.baidu.music.util.NetworkUtil;
import com.baidu.utils.TextUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;

public class PreferencesHelper {

    // 是否使用stream
    public static final boolean USE_STREAM = false;

    /**
     * Each key string below names one entry in the default preferences file; renaming a key leaves
     * any value stored under the old name unreachable through these methods.
     */
    public static final String TOTAL_CACHE_SIZE = "total_cache_size";
    public static final String DOWNLOAD_DIRECTORY = "download_directory";
    public static final String BAIDU_MP3_VERSION = "baidu_mp3_version";
    public static final String AUTO_DOWNLOAD_LYRIC = "auto_download_lyric";
    public static final String AUTO_DOWNLOAD_IMAGE = "auto_download_image";
    public static final String AUTO_DOWNLOAD_PLAY = "auto_download_play";
    public static final String FIRST_LAUNCH = "first_launch";
    public static final String USER_LOGIN_STATUS = "user_login_status";
    public static final String USER_LOGIN_BDUSS = "user_login_bduss";
    public static final String USER_LOGIN_PTOKEN = "user_login_ptoken";
    public static final String USER_LOGIN_STOKEN = "user_login_stoken";
    public static final String USER_NAME = "user_name";
    public static final String USER_NICKNAME = "user_nickname";
    public static final String USER_PWD = "user_pwd";
    public static final String LATEST_VERSION = "latest_version";
    public static final String MUSIC_SIZE_FILTER = "music_size_filter";
    public static final String MUSIC_DIRECTORY_FILTER = "music_directory_filter";
    public static final String MUSIC_AUTOCLOSE_FILTER = "music_autoclose_filter";
    public static final String SEARCH_HISTORY = "search_history";
    /**
     * SEARCH_SPLIT_CHAR separates search history entries and SPLIT_CHAR separates filter paths;
     * String.split reads them as regular expressions, and neither contains a metacharacter, so
     * both match literally. A stored entry that itself contains its separator comes back as
     * several entries.
     */
    public static final String SEARCH_SPLIT_CHAR = ";\n";
    public static final String SPLIT_CHAR = ";";
    /**
     * Fallback that getAppVersion and getLatestVersion return while their keys are unset, so both
     * report the same version until one is written.
     */
    public static final String INIT_APP_VERSION = "1.6.0";
    /**
     * Evaluated once when the class is initialized and fixed for the rest of the process;
     * getDownloadDirectory returns it while no directory has been stored.
     */
    public static final String DEFAULT_DOWNLOAD_DIR = ConfigurationHelper.getDefaultDownloadPath();

    /**
     * Fallback for getFilterSize while MUSIC_SIZE_FILTER is unset.
     */
    public static final long DEFAULT_FILTER_SIZE = 500;

    public static final int ONLINE_LISTEN_STRATEGY_ONE = 0;
    public static final int ONLINE_LISTEN_STRATEGY_TWO = 1;
    public static final String RECENTLY_ADDED_DAYS = "recently_added_days";
    /**
     * Fallback for getRecentlyAddedDays, so the setting reads 14 until setRecentlyAddedDays stores
     * another value.
     */
    public static final int RECENTLY_ADDED_DAYS_LIMIT = 14;

    public static final String CREDIT_CARD_ACTIVE_URL = "credit_card_active_url";
    public static final String CREDIT_CARD_BANNER_URL = "credit_card_banner_url";
    /**
     * Of these flow keys, FLOW_ALLFLOW, FLOW_SONGNUM, FLOW_PHONE_SIGN, FLOW_START_TIME and
     * FLOW_MOBILE_RATE serve as prefixes with the stored phone string appended; the shown methods
     * use the others exactly as written.
     */
    public static final String FLOW_ALLFLOW = "flow_all_flow";
    public static final String FLOW_APP_DOWNLOAD_FIRST_TIP = "flow_app_download_first_tip";
    public static final String FLOW_BANNER_URL = "flow_banner_url";
    public static final String FLOW_DIALOG_TIME = "flow_dialog_time";
    public static final String FLOW_DISPLAY = "flow_display";
    public static final String FLOW_DOWNLOAD_ALARM_TIME = "flow_download_alarm_time";
    public static final String FLOW_DOWNLOAD_ALARM_TIP = "flow_download_alarm_tip";
    public static final String FLOW_FIRST_LIMIT_TIPS = "flow_first_limit";
    public static final String FLOW_FIRST_MOBILE_TIP = "flow_first_mobile";
    public static final String FLOW_LISTEN_ALARM_TIME = "flow_listen_alarm_time";
    public static final String FLOW_LISTEN_ALARM_TIP = "flow_listen_alarm_tip";
    public static final String FLOW_MEMBERSHIP = "flow_membership";
    public static final String FLOW_MOBILE_RATE = "flow_mobile_rate";
    public static final String FLOW_MV_FIRST_TIP = "flow_mv_first_tip";
    public static final String FLOW_MYMUSIC_FIRST_TIP = "flow_mymusic_first_tip";
    public static final String FLOW_MYMUSIC_SECOND_TIP = "flow_mymusic_second_tip";
    public static final String FLOW_ONLYWIFI_FIRST_TIP = "flow_onlywifi_first_tip";
    public static final String FLOW_PHONE_NO = "flow_phone_no";
    public static final String FLOW_PHONE_SIGN = "flow_phone_sign";
    public static final String FLOW_PROXY_PORT = "flow_proxy_port";
    public static final String FLOW_PROXY_URL = "flow_proxy_url";
    public static final String FLOW_PROXY_WAP_PORT = "flow_proxy_wap_port";
    public static final String FLOW_PROXY_WAP_URL = "flow_proxy_wap_url";
    public static final String FLOW_RECOMMEND_FIRST_TIP = "flow_recommend_first_tip";
    public static final String FLOW_SAVE_MONTH = "flow_save_month";
    public static final String FLOW_SERVICE_OPEN = "flow_service_open";
    public static final String FLOW_SERVICE_TIME = "flow_service_time";
    public static final String FLOW_SERVICE_TIME_MONTH = "flow_service_time_month";
    public static final String FLOW_SETTINGS_CHECK_TIME = "flow_settings_check_time";
    public static final String FLOW_SET_CHR_FIRST_TIP = "flow_set_chr_first_tip";
    public static final String FLOW_SHARE_FIRST_TIP = "flow_share_first_tip";
    public static final String FLOW_SONGNUM = "flow_song_num";
    public static final String FLOW_START_TIME = "flow_start_time";
    public static final String FLOW_USERSTATUS = "flow_user_status";
    public static final String FLOW_WEB_SEARCH_FIRST_TIP = "flow_web_search_first_tip";

    /**
     * The single instance that getPreferences creates on first call, under the class lock of that
     * synchronized method.
     */
    private static PreferencesHelper mPreferences;
    private SharedPreferences mSharedPreferences;
    /**
     * Every setter shares this one editor, and each commit writes every change pending on it at
     * that moment.
     */
    private SharedPreferences.Editor mEditor;
    /**
     * The context passed to the first getPreferences call, kept for the instance's lifetime;
     * isFlowFree passes it to NetworkUtil.
     */
    private Context mContext;
    /**
     * Holds listeners through WeakReference, so this list by itself does not keep a listener
     * reachable.
     */
    private ArrayList<WeakReference<SharedPreferences.OnSharedPreferenceChangeListener>> mListeners = new ArrayList<WeakReference<SharedPreferences.OnSharedPreferenceChangeListener>>();

    /**
     * Private so that getPreferences is the only way to obtain an instance.
     */
    private PreferencesHelper(Context context) {
        mContext = context;
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        mEditor = mSharedPreferences.edit();
    }

    /**
     * The list removal is skipped for a null listener, but
     * unregisterOnSharedPreferenceChangeListener is still called with it. The return value
     * reflects only the result of the list removal.
     */
    public synchronized boolean removeListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        boolean ret = false;
        if (listener != null) {
            WeakReference<SharedPreferences.OnSharedPreferenceChangeListener> ref = new WeakReference<SharedPreferences.OnSharedPreferenceChangeListener>(
                    listener);
            ret = mListeners.remove(ref);
        }
        mSharedPreferences.unregisterOnSharedPreferenceChangeListener(listener);
        return ret;
    }

    /**
     * A null listener returns false and registers nothing. A non-null listener is registered with
     * SharedPreferences on every call, whatever the list check decides; true is returned only when
     * a new reference was added to mListeners.
     */
    public synchronized boolean addListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        boolean ret = false;
        if (listener != null) {
            WeakReference<SharedPreferences.OnSharedPreferenceChangeListener> ref = new WeakReference<SharedPreferences.OnSharedPreferenceChangeListener>(
                    listener);
            if (!mListeners.contains(ref)) {
                ret = mListeners.add(ref);
            }
            mSharedPreferences.registerOnSharedPreferenceChangeListener(listener);
        }
        return ret;
    }

    /**
     * Only the first call's context is kept; a later call with a different context gets back the
     * instance built from the first one.
     */
    public static synchronized PreferencesHelper getPreferences(Context context) {
        if (null == mPreferences) {
            mPreferences = new PreferencesHelper(context);
        }
        return mPreferences;
    }

    /**
     * Registers directly with SharedPreferences without touching mListeners;
     * delPreferencesListener undoes it in the same way.
     */
    public void setSharePreferencesListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        mSharedPreferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void delPreferencesListener(SharedPreferences.OnSharedPreferenceChangeListener listener) {
        mSharedPreferences.unregisterOnSharedPreferenceChangeListener(listener);
    }

    /**
     * commit writes to storage synchronously on the calling thread; its boolean result is
     * discarded, so a failed write goes unreported.
     */
    public void setString(String key, String value) {
        mEditor.putString(key, value);
        mEditor.commit();
    }

    /**
     * A missing key yields "" rather than null.
     */
    public String getString(String key) {
        return mSharedPreferences.getString(key, "");
    }

    public void setInt(String key, int value) {
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    /**
     * A missing key yields -1, so a stored -1 cannot be told apart from an unset key.
     */
    public int getInt(String key) {
        return mSharedPreferences.getInt(key, -1);
    }

    public void setBoolean(String key, boolean value) {
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    /**
     * A missing key yields false.
     */
    public boolean getBoolean(String key) {
        return mSharedPreferences.getBoolean(key, false);
    }

    /**
     * Reads 0 until setTotalCacheSize has stored a value.
     */
    public long getTotalCacheSize() {
        return mSharedPreferences.getLong(TOTAL_CACHE_SIZE, 0);
    }

    public void setTotalCacheSize(long size) {
        mEditor.putLong(TOTAL_CACHE_SIZE, size);
        mEditor.commit();
    }

    public int getRecentlyAddedDays() {
        return mSharedPreferences.getInt(RECENTLY_ADDED_DAYS, RECENTLY_ADDED_DAYS_LIMIT);
    }

    public void setRecentlyAddedDays(int limitDays) {
        mEditor.putInt(RECENTLY_ADDED_DAYS, limitDays);
        mEditor.commit();
    }

    /**
     * Kept as an int; an absent key reads as 1, so this stays true until setFirstLaunch stores 0,
     * and nothing shown stores 1 again.
     */
    public boolean isFirstLaunch() {
        return mSharedPreferences.getInt(FIRST_LAUNCH, 1) == 1;
    }

    public void setFirstLaunch() {
        mEditor.putInt(FIRST_LAUNCH, 0);
        mEditor.commit();
    }

    public void setDownloadDirectory(String path) {
        // When TextUtil.isEmpty reports the path empty, nothing is written and the previous
        // directory, or the default, stays in effect.
        if (!TextUtil.isEmpty(path)) {
            mEditor.putString(DOWNLOAD_DIRECTORY, path);
            mEditor.commit();
        }
    }

    public String getDownloadDirectory() {
        // Falls back to DEFAULT_DOWNLOAD_DIR, which was fixed when the class loaded.
        return mSharedPreferences.getString(DOWNLOAD_DIRECTORY, DEFAULT_DOWNLOAD_DIR);
    }

    public String getAppVersion() {
        // Returns INIT_APP_VERSION until setAppVersion stores a non-empty value.
        return mSharedPreferences.getString(BAIDU_MP3_VERSION, INIT_APP_VERSION);
    }

    public void setAppVersion(String appVersion) {
        // A null or empty version is ignored, so the stored value is never cleared through this
        // method.
        if (appVersion != null && appVersion.length() != 0) {
            mEditor.putString(BAIDU_MP3_VERSION, appVersion);
            mEditor.commit();
        }
    }

    /**
     * 0 when no level has been stored.
     */
    public int getLoginLevel() {
        return mSharedPreferences.getInt(USER_LOGIN_STATUS, 0);
    }

    public void setLoginLevel(int level) {
        mEditor.putInt(USER_LOGIN_STATUS, level);
        mEditor.commit();
    }

    public void setUserBduss(String bduss) {
        mEditor.putString(USER_LOGIN_BDUSS, bduss);
        mEditor.commit();
    }

    /**
     * All three tokens are put before a single commit, so they reach storage in the same write.
     */
    public void setUserBduss(String bduss, String ptoken, String stoken) {
        mEditor.putString(USER_LOGIN_BDUSS, bduss);
        mEditor.putString(USER_LOGIN_PTOKEN, ptoken);
        mEditor.putString(USER_LOGIN_STOKEN, stoken);
        mEditor.commit();
    }

    public void setUserName(String uname) {
        mEditor.putString(USER_NAME, uname);
        mEditor.commit();
    }

    /**
     * The user token getters return "" when nothing has been stored.
     */
    public String getUserBduss() {
        return mSharedPreferences.getString(USER_LOGIN_BDUSS, "");
    }

    public String getUserPtoken() {
        return mSharedPreferences.getString(USER_LOGIN_PTOKEN, "");
    }

    public String getUserStoken() {
        return mSharedPreferences.getString(USER_LOGIN_STOKEN, "");
    }

    public String getUserName() {
        return mSharedPreferences.getString(USER_NAME, "");
    }

    public String getUserNickname() {
        return mSharedPreferences.getString(USER_NICKNAME, "");
    }

    /**
     * Read with an empty-string default, like the other user fields.
     */
    public String getUserPwd() {
        return mSharedPreferences.getString(USER_PWD, "");
    }

    /**
     * Defaults to the same INIT_APP_VERSION as getAppVersion, so the two compare equal until
     * either is set.
     */
    public String getLatestVersion() {
        return mSharedPreferences.getString(LATEST_VERSION, INIT_APP_VERSION);
    }

    /**
     * A null or empty version leaves the stored value unchanged.
     */
    public void setLatestVersion(String appVersion) {
        if (appVersion != null && appVersion.length() != 0) {
            mEditor.putString(LATEST_VERSION, appVersion);
            mEditor.commit();
        }
    }

    /**
     * true:download false:not download
     */
    public boolean getDownLoadLyric() {
        // Defaults to true, so lyrics count as enabled until set to false.
        return mSharedPreferences.getBoolean(AUTO_DOWNLOAD_LYRIC, true);
    }

    public void setDownLoadLyric(boolean value) {
        mEditor.putBoolean(AUTO_DOWNLOAD_LYRIC, value);
        mEditor.commit();
    }

    /**
     * true:download false:not download
     */
    public boolean getDownLoadImage() {
        // Defaults to true, like getDownLoadLyric.
        return mSharedPreferences.getBoolean(AUTO_DOWNLOAD_IMAGE, true);
    }

    public void setDownLoadImage(boolean value) {
        mEditor.putBoolean(AUTO_DOWNLOAD_IMAGE, value);
        mEditor.commit();
    }

    public boolean getOnlineListenStrategy() {
        // Backed by the AUTO_DOWNLOAD_PLAY key and defaults to false; the ONLINE_LISTEN_STRATEGY
        // int constants play no part here.
        return mSharedPreferences.getBoolean(AUTO_DOWNLOAD_PLAY, false);
    }

    public void setOnlineListenStrategy(boolean value) {
        mEditor.putBoolean(AUTO_DOWNLOAD_PLAY, value);
        mEditor.commit();
    }

    public long getFilterSize() {
        // Returns DEFAULT_FILTER_SIZE, 500, until setFilterSize stores a value.
        return mSharedPreferences.getLong(MUSIC_SIZE_FILTER, DEFAULT_FILTER_SIZE);
    }

    public void setFilterSize(long value) {
        mEditor.putLong(MUSIC_SIZE_FILTER, value);
        mEditor.commit();
    }

    public void clearSearchHistory() {
        // Stores "" rather than removing the key; getSearchHistory then returns null, not an empty
        // list.
        mEditor.putString(SEARCH_HISTORY, "");
        mEditor.commit();
    }

    public void setSearchHistory(ArrayList<String> s) {
        // A null or empty list becomes "", so a later getSearchHistory returns null.
        String value = covertArraysToString(s, SEARCH_SPLIT_CHAR);
        mEditor.putString(SEARCH_HISTORY, value);
        mEditor.commit();
    }

    public ArrayList<String> getSearchHistory() {
        // Can return null when no history is stored, so callers must check before iterating.
        return covertStringToArrays(mSharedPreferences.getString(SEARCH_HISTORY, ""), SEARCH_SPLIT_CHAR);
    }

    public ArrayList<String> getFilterPaths() {
        // Returns null when no filter paths are stored.
        return covertStringToArrays(mSharedPreferences.getString(MUSIC_DIRECTORY_FILTER, ""), SPLIT_CHAR);
    }

    public ArrayList<String> getFilterPaths(ArrayList<String> currentPaths) {
        // Returns the stored filter paths that also appear in currentPaths, in stored order, or
        // null when either side is empty or nothing matches.
        return findOverLapString(currentPaths,
                covertStringToArrays(mSharedPreferences.getString(MUSIC_DIRECTORY_FILTER, ""), SPLIT_CHAR));
    }

    public void setFilterPaths(ArrayList<String> s) {
        String value = covertArraysToString(s, SPLIT_CHAR);
        mEditor.putString(MUSIC_DIRECTORY_FILTER, value);
        mEditor.commit();
    }

    /**
     * Appends the separator after every element, including the last. For example ["a", "b"] with
     * ";" gives "a;b;", and a null element is written as the text "null" by StringBuilder.
     */
    public static String covertArraysToString(ArrayList<String> srcArrays, String split) {
        if (srcArrays == null || srcArrays.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String src : srcArrays) {
            sb.append(src);
            sb.append(split);
        }
        return sb.toString();
    }

    /**
     * Returns null for a null or empty string or separator. Otherwise String.split drops trailing
     * empty tokens and the loop skips any other empty ones. For example "a;;b;" with ";" splits to
     * ["a", "", "b"] and returns ["a", "b"], while ";" splits to an empty array and returns null.
     */
    public static ArrayList<String> covertStringToArrays(String srcString, String split) {
        ArrayList<String> destList = null;
        if (srcString == null || srcString.length() == 0 || split == null || split.length() == 0) {
            return destList;
        }
        String[] srcList = srcString.split(split);
        if (srcString == null || srcList.length == 0) {
            return destList;
        }
        destList = new ArrayList<String>();
        String temp = null;
        for (int i = 0; i < srcList.length; i++) {
            temp = srcList[i];
            if (temp != null && temp.length() != 0) {
                destList.add(temp);
            }
        }
        return destList;
    }

    /**
     * find over lap string
     */
    public static ArrayList<String> findOverLapString(ArrayList<String> dest, ArrayList<String> src) {
        // Collects each non-empty element of src that dest contains, in src order and keeping
        // duplicates from src. For example dest ["/x", "/y"] and src ["/y", "/z"] give ["/y"]. A
        // null or empty input on either side returns null.
        if (dest == null || dest.size() == 0) {
            return null;
        }
        if (src == null || src.size() == 0) {
            return null;
        }
        ArrayList<String> findList = new ArrayList<String>();
        String temp = null;
        for (String s : src) {
            if (s == null || s.length() == 0) {
                continue;
            }
            temp = s;
            if (dest.contains(temp)) {
                findList.add(temp);
            }
        }
        // An empty result is reported as null, matching the empty-input cases above.
        if (findList.size() == 0) {
            findList = null;
        }
        return findList;
    }

    /**
     * dest = ["aaa", "bbb", "ccc"];<br/>
     * src = ["aaa", "ccc"]; <br/>
     * flags = [true, false, true];
     * 
     * @param dest
     * @param src
     */
    public static boolean[] getCheckItems(ArrayList<String> dest, ArrayList<String> src) {
        // The result runs parallel to dest, index for index. A null dest or an empty one returns
        // null, while a null src gives an all-false array of dest's length.
        if (dest == null || dest.size() == 0) {
            return null;
        }
        int length = dest.size();
        boolean[] checkItems = new boolean[length];
        String temp = null;
        for (int i = 0; i < length; i++) {
            temp = dest.get(i);
            if (src == null || !src.contains(temp)) {
                checkItems[i] = false;
            } else {
                checkItems[i] = true;
            }
        }
        return checkItems;
    }

    /**
     * set flow user status
     * 
     * @param status
     */
    public void setFlowUserStatus(int status) {
        // isFlowFree reads this status, and only the values 1, 2 and 3 count there.
        mEditor.putInt(FLOW_USERSTATUS, status);
        mEditor.commit();
    }

    /**
     * get flow user status
     */
    public int getFlowUserStatus() {
        // 0 when unset, which isFlowFree treats as not free.
        return mSharedPreferences.getInt(FLOW_USERSTATUS, 0);
    }

    /**
     * add flow song num
     */
    public void addFlowSongNum() {
        // Reads the count and writes it back under FLOW_SONGNUM plus the current phone. With phone
        // "" the key is "flow_song_num"; with phone "X" it is "flow_song_numX", so each phone
        // keeps its own count.
        int num = getFlowSongNum();
        mEditor.putInt(FLOW_SONGNUM + getFlowPhone(), num + 1);
        mEditor.commit();
    }

    /**
     * get flow song num
     */
    public int getFlowSongNum() {
        // Each phone has its own counter, and it starts at 0.
        return mSharedPreferences.getInt(FLOW_SONGNUM + getFlowPhone(), 0);
    }

    /**
     * save current month
     */
    public void setFlowSaveMonth() {
        // Calendar.MONTH is zero-based, 0 for January through 11 for December, in the default time
        // zone, so a stored 0 reads back the same as the unset default of getFlowSaveMonth.
        mEditor.putInt(FLOW_SAVE_MONTH, Calendar.getInstance().get(Calendar.MONTH));
        mEditor.commit();
    }

    /**
     * get saved month
     */
    public int getFlowSaveMonth() {
        return mSharedPreferences.getInt(FLOW_SAVE_MONTH, 0);
    }

    /**
     * clear all the flow
     */
    public void clearFlowAllFlow() {
        // Clears only the total for the current phone; totals kept under other phone suffixes are
        // untouched.
        mEditor.putLong(FLOW_ALLFLOW + getFlowPhone(), 0);
        mEditor.commit();
    }

    /**
     * save user flow if it is larger than the stored value
     */
    public void setFlowAllFlow(long flow) {
        // The month is stamped before the comparison, so it is updated even when the value is not.
        // The stored total only grows: with 300 stored, a call with 200 leaves 300, and a call
        // with 450 stores 450.
        setFlowSaveMonth();
        long size = getFlowAllFlow();
        if (flow > size) {
            mEditor.putLong(FLOW_ALLFLOW + getFlowPhone(), flow);
            mEditor.commit();
        }
    }

    /**
     * get stored flow
     */
    public long getFlowAllFlow() {
        // Read per phone, with 0 when unset.
        return mSharedPreferences.getLong(FLOW_ALLFLOW + getFlowPhone(), 0);
    }

    /**
     * set flow phone sign
     */
    public void setFlowPhoneSign(String sign) {
        // Stored per phone, like the other suffixed flow values.
        mEditor.putString(FLOW_PHONE_SIGN + getFlowPhone(), sign);
        mEditor.commit();
    }

    /**
     * get flow phone sign
     */
    public String getFlowPhoneSign() {
        // Defaults to null, unlike most string getters here, which default to "".
        return mSharedPreferences.getString(FLOW_PHONE_SIGN + getFlowPhone(), null);
    }

    /**
     * set flow user membership
     * 
     * @param status
     */
    public void setFlowMemberShip(int status) {
        mEditor.putInt(FLOW_MEMBERSHIP, status);
        mEditor.commit();
    }

    /**
     * get flow user membership
     */
    public int getFlowMemberShip() {
        return mSharedPreferences.getInt(FLOW_MEMBERSHIP, 0);
    }

    /**
     * set checking the phone number
     * 
     * @param value
     */
    public void setFlowCheckPhone(boolean value) {
        // Uses the FLOW_DISPLAY key even though the method names speak of checking the phone.
        mEditor.putBoolean(FLOW_DISPLAY, value);
        mEditor.commit();
    }

    /**
     * get status of checking phone
     */
    public boolean getFlowCheckPhone() {
        // false until setFlowCheckPhone stores true.
        return mSharedPreferences.getBoolean(FLOW_DISPLAY, false);
    }

    /**
     * set first time checking user status
     * 
     * @param value
     */
    public void setFlowFirstLimit(boolean value) {
        mEditor.putBoolean(FLOW_FIRST_LIMIT_TIPS, value);
        mEditor.commit();
    }

    /**
     * get first time checking user status
     */
    public boolean getFlowFirstLimit() {
        // false until setFlowFirstLimit stores true.
        return mSharedPreferences.getBoolean(FLOW_FIRST_LIMIT_TIPS, false);
    }

    /**
     * set flow proxy wap url
     * 
     * @param url
     */
    public void setFlowProxyWapUrl(String url) {
        mEditor.putString(FLOW_PROXY_WAP_URL, url);
        mEditor.commit();
    }

    /**
     * get flow proxy wap url
     */
    public String getFlowProxyWapUrl() {
        // A fixed host string is returned while no value is stored; any other value comes only
        // from setFlowProxyWapUrl.
        return mSharedPreferences.getString(FLOW_PROXY_WAP_URL, "10.123.254.46");
    }

    /**
     * set flow proxy wap port
     * 
     * @param url
     */
    public void setFlowProxyWapPort(String url) {
        mEditor.putString(FLOW_PROXY_WAP_PORT, url);
        mEditor.commit();

    }

    /**
     * get flow proxy wap port
     */
    public String getFlowProxyWapPort() {
        // The port is kept as a String, so any caller that needs a number must parse it.
        return mSharedPreferences.getString(FLOW_PROXY_WAP_PORT, "8080");
    }

    /**
     * set flow proxy url
     * 
     * @param url
     */
    public void setFlowProxyUrl(String url) {
        mEditor.putString(FLOW_PROXY_URL, url);
        mEditor.commit();
    }

    /**
     * get flow proxy url
     */
    public String getFlowProxyUrl() {
        // A fixed host string is returned until setFlowProxyUrl stores one.
        return mSharedPreferences.getString(FLOW_PROXY_URL, "flow-gateway.example");
    }

    /**
     * set flow proxy port
     * 
     * @param url
     */
    public void setFlowProxyPort(String url) {
        mEditor.putString(FLOW_PROXY_PORT, url);
        mEditor.commit();
    }

    /**
     * get flow proxy port
     */
    public String getFlowProxyPort() {
        // The port is kept as a String with a fixed default, like the WAP port.
        return mSharedPreferences.getString(FLOW_PROXY_PORT, "8080");
    }

    /**
     * set flow phone
     * 
     * @param no
     */
    public void setFlowPhone(String no) {
        // Changes the suffix that every per-phone key uses. Values stored for the previous phone
        // stay under their old keys and become visible again if that phone is stored once more.
        mEditor.putString(FLOW_PHONE_NO, no);
        mEditor.commit();
    }

    /**
     * get flow phone
     */
    public String getFlowPhone() {
        // The "" default means per-phone keys have no suffix until a phone is stored.
        return mSharedPreferences.getString(FLOW_PHONE_NO, "");
    }

    /**
     * get flow free or not
     */
    public boolean isFlowFree() {
        // The status is read first, then NetworkUtil.isUniomSim(mContext) is called; the status is
        // compared only when that call returns true, and the result is true only for status 1, 2
        // or 3. The unset status 0 always gives false.
        int userStatus = getFlowUserStatus();
        return NetworkUtil.isUniomSim(mContext)
                && (userStatus == 2 || userStatus == 1 || userStatus == 3);
    }

    /**
     * set flow start time
     * 
     * @param time
     */
    public void setFlowStartTime(String time) {
        // Stored per phone, with "" returned when absent.
        mEditor.putString(FLOW_START_TIME + getFlowPhone(), time);
        mEditor.commit();
    }

    /**
     * get flow start time
     */
    public String getFlowStartTime() {
        return mSharedPreferences.getString(FLOW_START_TIME + getFlowPhone(), "");
    }

    /**
     * set mobile rate
     * 
     * @param rate
     */
    public void setFlowMobileRate(long rate) {
        // Stored per phone as a long.
        mEditor.putLong(FLOW_MOBILE_RATE + getFlowPhone(), rate);
        mEditor.commit();
    }

    /**
     * get mobile rate
     */
    public long getFlowMobileRate() {
        // 0 for a phone that has no stored rate.
        return mSharedPreferences.getLong(FLOW_MOBILE_RATE + getFlowPhone(), 0);
    }

    /**
     * set open flow service
     * 
     * @param open
     */
    public void setFlowService(boolean open) {
        mEditor.putBoolean(FLOW_SERVICE_OPEN, open);
        mEditor.commit();
    }

    /**
     * get flow service
     */
    public boolean getFlowService() {
        // Defaults to true, so the service counts as open until setFlowService(false) is called.
        return mSharedPreferences.getBoolean(FLOW_SERVICE_OPEN, true);
    }

    /**
     * set flow share first tip
     * 
     * @param open
     */
    public void setFlowShareFirstTip(boolean open) {
        mEditor.putBoolean(FLOW_SHARE_FIRST_TIP, open);
        mEditor.commit();
    }

    /**
     * get flow share first tip
     */
    public boolean getFlowShareFirstTip() {
        // Like most first-tip getters here, this defaults to true and stays true until its setter
        // stores false; the two myMusic tips default to false instead.
        return mSharedPreferences.getBoolean(FLOW_SHARE_FIRST_TIP, true);
    }

    /**
     * set flow web search first tip
     * 
     * @param open
     */
    public void setFlowWebSearchFirstTip(boolean open) {
        mEditor.putBoolean(FLOW_WEB_SEARCH_FIRST_TIP, open);
        mEditor.commit();
    }

    /**
     * get flow web search first tip
     */
    public boolean getFlowWebSearchFirstTip() {
        // Defaults to true until set to false.
        return mSharedPreferences.getBoolean(FLOW_WEB_SEARCH_FIRST_TIP, true);
    }

    /**
     * set flow listen alarm first tip
     * 
     * @param open
     */
    public void setFlowListenFirstTip(boolean open) {
        mEditor.putBoolean(FLOW_LISTEN_ALARM_TIP, open);
        mEditor.commit();
    }

    /**
     * get flow listen alarm first tip
     */
    public boolean getFlowListenFirstTip() {
        // Defaults to true until set to false.
        return mSharedPreferences.getBoolean(FLOW_LISTEN_ALARM_TIP, true);
    }

    /**
     * set flow download alarm first tip
     * 
     * @param open
     */
    public void setFlowDownloadFirstTip(boolean open) {
        mEditor.putBoolean(FLOW_DOWNLOAD_ALARM_TIP, open);
        mEditor.commit();
    }

    /**
     * get flow download alarm first tip
     */
    public boolean getFlowDownloadFirstTip() {
        // Defaults to true until set to false.
        return mSharedPreferences.getBoolean(FLOW_DOWNLOAD_ALARM_TIP, true);
    }

    /**
     * set flow only wifi first tip
     * 
     * @param open
     */
    public void setFlowOnlywifiFirstTip(boolean open) {
        mEditor.putBoolean(FLOW_ONLYWIFI_FIRST_TIP, open);
        mEditor.commit();
    }

    /**
     * get flow only wifi first tip
     */
    public boolean getFlowOnlywifiFirstTip() {
        // Defaults to true until set to false.
        return mSharedPreferences.getBoolean(FLOW_ONLYWIFI_FIRST_TIP, true);
    }

    /**
     * set flow set chr first tip
     * 
     * @param open
     */
    public void setFlowSetChrFirstTip(boolean open) {
        mEditor.putBoolean(FLOW_SET_CHR_FIRST_TIP, open);
        mEditor.commit();
    }

    /**
     * get flow set chr first tip
     */
    public boolean getFlowSetChrFirstTip() {
        // Defaults to true until set to false.
        return mSharedPreferences.getBoolean(FLOW_SET_CHR_FIRST_TIP, true);
    }

    /**
     * set flow download alarm time
     * 
     * @param time
     */
    public void setFlowDownloadAlarmTime(long time) {
        mEditor.putLong(FLOW_DOWNLOAD_ALARM_TIME, time);
        mEditor.commit();
    }

    /**
     * get flow download alarm time
     */
    public long getFlowDownloadAlarmTime() {
        // 0 when no alarm time has been stored.
        return mSharedPreferences.getLong(FLOW_DOWNLOAD_ALARM_TIME, 0);
    }

    /**
     * get flow settings service checking time
     */
    public int getFlowSettingsCheckTime() {
        // 0 when unset.
        return mSharedPreferences.getInt(FLOW_SETTINGS_CHECK_TIME, 0);
    }

    /**
     * set flow settings service checking time
     */
    public void setFlowSettingsCheckTime(int time) {
        mEditor.putInt(FLOW_SETTINGS_CHECK_TIME, time);
        mEditor.commit();
    }

    /**
     * set flow recommend first tip
     * 
     * @param open
     */
    public void setFlowRecommendFirstTip(boolean open) {
        mEditor.putBoolean(FLOW_RECOMMEND_FIRST_TIP, open);
        mEditor.commit();
    }

    /**
     * set flow banner url
     */
    public void setFlowBannerUrl(String url) {
        mEditor.putString(FLOW_BANNER_URL, url);
        mEditor.commit();
    }

    /**
     * get flow banner url
     */
    public String getFlowBannerUrl() {
        // null when unset, so callers must check before using it.
        return mSharedPreferences.getString(FLOW_BANNER_URL, null);
    }

    /**
     * set credit card banner url
     * 
     * @param url
     */
    public void setCreditCardBannerUrl(String url) {
        mEditor.putString(CREDIT_CARD_BANNER_URL, url);
        mEditor.commit();
    }

    /**
     * get credit card banner url
     */
    public String getCreditCardBannerUrl() {
        // null when unset, like the flow banner URL.
        return mSharedPreferences.getString(CREDIT_CARD_BANNER_URL, null);
    }

    /**
     * set credit card active url
     * 
     * @param url
     */
    public void setCreditCardActiveUrl(String url) {
        mEditor.putString(CREDIT_CARD_ACTIVE_URL, url);
        mEditor.commit();
    }

    /**
     * get credit card active url
     */
    public String getCreditCardActiveUrl() {
        // Defaults to "", unlike getCreditCardBannerUrl, which defaults to null.
        return mSharedPreferences.getString(CREDIT_CARD_ACTIVE_URL, "");
    }

    /**
     * get flow service time
     */
    public String getFlowServiceTime() {
        // null when no time has been stored.
        return mSharedPreferences.getString(FLOW_SERVICE_TIME, null);
    }

    /**
     * set flow service time
     */
    public void setFlowServiceTime(String time) {
        mEditor.putString(FLOW_SERVICE_TIME, time);
        mEditor.commit();
    }

    /**
     * get flow tip month
     */
    public int getFlowTipMonth() {
        // -1 when unset, so an unset value can be told apart from a stored 0.
        return mSharedPreferences.getInt(FLOW_SERVICE_TIME_MONTH, -1);
    }

    /**
     * set flow tip month
     */
    public void setFlowTipMonth(int time) {
        mEditor.putInt(FLOW_SERVICE_TIME_MONTH, time);
        mEditor.commit();
    }

    /**
     * get flow myMusic first tip
     */
    public boolean getFlowMyMusicFirstTip() {
        // Defaults to false, unlike most other first-tip flags here.
        return mSharedPreferences.getBoolean(FLOW_MYMUSIC_FIRST_TIP, false);
    }

    /**
     * set flow myMusic first tip
     */
    public void setFlowMyMusicFirstTip(boolean tip) {
        mEditor.putBoolean(FLOW_MYMUSIC_FIRST_TIP, tip);
        mEditor.commit();
    }

    /**
     * set flow mymusic second tip
     */
    public void setFlowMyMusicSecondTip(boolean tip) {
        mEditor.putBoolean(FLOW_MYMUSIC_SECOND_TIP, tip);
        mEditor.commit();
    }

    /**
     * get flow mymusic second tip
     */
    public boolean getFlowMyMusicSecondTip() {
        // Defaults to false, like the first myMusic tip.
        return mSharedPreferences.getBoolean(FLOW_MYMUSIC_SECOND_TIP, false);
    }

    /**
     * get flow recommend first tip
     */
    public boolean getFlowRecommendFirstTip() {
        // Defaults to true; it pairs with setFlowRecommendFirstTip, which is declared further up.
        return mSharedPreferences.getBoolean(FLOW_RECOMMEND_FIRST_TIP, true);
    }

}
