/*
 * A log URL is the pixel address plus the pairs from getCommonUrl, followed by "&"-joined pairs
 * from the small getters. Text values pass through getKeyAndValue and are URL-encoded; numbers and
 * flags are appended as they are. The listen type, tactics id and ad timings live on the singleton
 * and are read whenever URLs are built. sendLog runs as a JobManager job. A failed send is stored
 * in the "baidu_music_log" preferences, and a successful one is followed by a retry of every
 * stored log.
 */
package com.baidu.music.log;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.baidu.music.Config;
import com.baidu.music.manager.Job;
import com.baidu.music.manager.JobManager;
import com.baidu.music.net.HttpHelper;
import com.baidu.music.util.DeviceUtil;
import com.baidu.music.util.LogUtil;
import com.baidu.music.util.NetworkUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;

/**
 * Builds the SDK's statistics log URLs (key=value pairs on the log pixel) and sends them; a log
 * that can't go out now is kept and sent with the next one.
 */
public class LogHelper {

	private static final String TAG = "LogHelper";
	private static final String LOG_URL = "http://nsclick.baidu.com/v.gif?";
	private static final String SDK_VERSION = "3.2.1";
	private static final String PREFS = "baidu_music_log";
	/**
	 * This flag shares the preferences file with the queued logs; sendLog's retry skips it because
	 * its value is a Boolean, not a String.
	 */
	private static final String KEY_FIRST_LAUNCH = "first_launch";

	private static LogHelper sInstance;

	private final Context mContext;
	private final SharedPreferences mPrefs;
	private String mTacticsId = "";
	private String mListenType = "";
	private String mListenId = "";
	private long mAdTimeStamp;
	private long mAdS2L;
	private long mAdL2P;
	private int mAdBufferCount;

	private LogHelper(Context context) {
		mContext = context;
		mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * The first call wins, and later contexts are ignored; the application context is kept when
	 * available rather than the caller's.
	 */
	public static synchronized LogHelper createInstance(Context context) {
		if (sInstance == null) {
			sInstance = new LogHelper(context.getApplicationContext() != null ? context.getApplicationContext() : context);
		}
		return sInstance;
	}

	/** "key=value", the value URL-encoded; a null value gives "key=". */
	public static String getKeyAndValue(String key, String value) {
		try {
			// Key "title" with value "a b" gives "title=a+b", since URLEncoder encodes a space as
			// "+".
			return key + "=" + (value == null ? "" : URLEncoder.encode(value, Config.ENCODING));
		} catch (UnsupportedEncodingException e) {
			return key + "=";
		}
	}

	public static String getKeyAndValue(String key, int value) {
		return key + "=" + value;
	}

	/** The log pixel with the device and product pairs every log carries. */
	public String getCommonUrl() {
		// Gives, for example, "…v.gif?pid=121&type=2&cuid=<id>&mod=<model>&sdkv=3.2.1", to which
		// callers append further "&key=value" pairs.
		return LOG_URL + getKeyAndValue("pid", 121) + "&type=2&" + getKeyAndValue("cuid", DeviceUtil.getDeviceId(mContext))
				+ "&" + getKeyAndValue("mod", Build.MODEL) + "&" + getSdkVersion();
	}

	public String getBehaviourUrl() {
		// lt and lid are whatever setListenTypeAndId last stored, and empty until it is called.
		return getCommonUrl() + "&" + getKeyAndValue("lt", mListenType) + "&" + getKeyAndValue("lid", mListenId);
	}

	public String getAdCommonUrl() {
		// Ad logs carry the tactics id from setCurrentTacticsId, which is empty until it is set.
		return getCommonUrl() + "&" + getKeyAndValue("tactics_id", mTacticsId);
	}

	public String getAction(int action) {
		return getKeyAndValue("action", action);
	}

	public String getSongUid(String uid) {
		return getKeyAndValue("suid", uid);
	}

	public String getSongVersion(String version) {
		return getKeyAndValue("svs", version);
	}

	public String getSinger(String singer) {
		return getKeyAndValue("singer", singer);
	}

	public String getSingerId(String id) {
		return getKeyAndValue("singerid", id);
	}

	public String getTrackTitle(String title) {
		return getKeyAndValue("title", title);
	}

	public String getAlbum(String album) {
		return getKeyAndValue("album", album);
	}

	public String getDuration(long duration) {
		// Numeric values are appended without encoding: 95000 gives "duration=95000".
		return "duration=" + duration;
	}

	public String getSuccess(boolean success) {
		return "success=" + (success ? 1 : 0);
	}

	public String getFrom(String from) {
		return getKeyAndValue("from", from);
	}

	public String getFrom2(String from2) {
		return getKeyAndValue("from2", from2);
	}

	public String getConnectTime(long ms) {
		return "ct=" + ms;
	}

	public String getBeginTime(long time) {
		return "bt=" + time;
	}

	public String getPlayTime(long seconds) {
		return "pt=" + seconds;
	}

	public String getTotalTime(long seconds) {
		return "tt=" + seconds;
	}

	public String isLossless(boolean lossless) {
		return "lossless=" + (lossless ? 1 : 0);
	}

	public String getFactory() {
		return getKeyAndValue("factory", Build.MANUFACTURER);
	}

	public String getSdkVersion() {
		return getKeyAndValue("sdkv", SDK_VERSION);
	}

	public String getSystemVersion() {
		return getKeyAndValue("os", Build.VERSION.RELEASE);
	}

	public String getCarrior() {
		TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
		// With no telephony service this gives "carri=".
		return getKeyAndValue("carri", tm == null ? "" : tm.getSimOperator());
	}

	public String getNetworkState() {
		return getKeyAndValue("ns", NetworkUtil.getNetworkState(mContext));
	}

	public String getMarketChannel() {
		return getKeyAndValue("mc", "sdk");
	}

	public String getFirstLauncher() {
		// The stored flag reads true, giving 1, until setFirstLaunch writes false.
		return "first=" + (isFirstLauch() ? 1 : 0);
	}

	/** Time from asking for the ad to having it, in ms. */
	public String getAdS2L() {
		return "s2l=" + mAdS2L;
	}

	public String getAdNet() {
		return getKeyAndValue("net", NetworkUtil.getNetworkState(mContext));
	}

	public String getAdBuffct() {
		return "buffct=" + mAdBufferCount;
	}

	/** Time from having the ad to playing it, in ms. */
	public String getAdL2P() {
		return "l2p=" + mAdL2P;
	}

	public void resetAdTimeStamp() {
		// Marks when the ad was asked for; resetAdvDatas measures s2l from this moment.
		mAdTimeStamp = System.currentTimeMillis();
	}

	/** Clears the ad measures once a log has carried them. */
	public void resetAdvDatas() {
		// s2l becomes the milliseconds since resetAdTimeStamp (stamped at 1000 and called at 1450
		// gives 450), or 0 if never stamped; l2p and the buffer count go to 0.
		mAdS2L = mAdTimeStamp == 0 ? 0 : System.currentTimeMillis() - mAdTimeStamp;
		mAdL2P = 0;
		mAdBufferCount = 0;
	}

	public void setCurrentTacticsId(String tacticsId) {
		mTacticsId = tacticsId;
	}

	/** What is being listened to ("4" a chart, ...) and its id. */
	public void setListenTypeAndId(String type, String id) {
		mListenType = type;
		mListenId = id;
	}

	public boolean isFirstLauch() {
		return mPrefs.getBoolean(KEY_FIRST_LAUNCH, true);
	}

	public void setFirstLaunch() {
		mPrefs.edit().putBoolean(KEY_FIRST_LAUNCH, false).apply();
	}

	/** Keeps a log to send later, under its kind and the time. */
	public void writeUrltoDb(int type, String url) {
		// Adding nanoTime keeps the keys apart, so two logs of the same kind, such as
		// "0_<nanoTime>" keys, do not overwrite each other.
		mPrefs.edit().putString(type + "_" + System.nanoTime(), url).apply();
	}

	/** Sends the log in the background, then the logs kept before; one that fails is kept. */
	public void sendLog(final String url, final String tag) {
		JobManager.submit(new Job() {
			@Override
			protected void run() {
				// Stored logs are retried only after a fresh send succeeds, so no retries run
				// while sends are failing.
				if (!send(url, tag)) {
					writeUrltoDb(0, url);
					return;
				}
				// Only String values are resent; a stored log that fails again stays for the next
				// successful send.
				for (Map.Entry<String, ?> kept : mPrefs.getAll().entrySet()) {
					if (kept.getValue() instanceof String && send((String) kept.getValue(), tag)) {
						mPrefs.edit().remove(kept.getKey()).apply();
					}
				}
			}
		});
	}

	private boolean send(String url, String tag) {
		// apiUrl replaces the nsclick host when sApiServer is set.
		HttpGet get = new HttpGet(Config.apiUrl(url));
		try {
			HttpResponse response = HttpHelper.createHttpClient().execute(get);
			// Consuming the entity releases the connection; any status other than 200 counts as a
			// failure, so the log is stored.
			EntityUtils.consume(response.getEntity());
			return response.getStatusLine().getStatusCode() == 200;
		} catch (Exception e) {
			LogUtil.d(TAG, "sendLog " + tag + " failed: " + e.getMessage());
			// Aborting the request after an exception frees its connection.
			get.abort();
			return false;
		}
	}
}
