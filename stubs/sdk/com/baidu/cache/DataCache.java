/* Stand-in for com.baidu.cache.DataCache of the Baidu cache jar (not served): an in-memory cache with a time to
 * live, on android.util.LruCache. */
package com.baidu.cache;

import android.content.Context;
import android.util.LruCache;

import com.baidu.music.model.BaseObject;

public class DataCache {

	private static DataCache sInstance;

	private final LruCache<String, Object[]> mCache = new LruCache<String, Object[]>(100);

	public static synchronized DataCache getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new DataCache();
		}
		return sInstance;
	}

	/** Keeps the object under key for validTime ms; a null key or a time of 0 or less keeps nothing. */
	public void put(String key, BaseObject object, long validTime) {
		if (key != null && object != null && validTime > 0) {
			mCache.put(key, new Object[] {object, System.currentTimeMillis() + validTime});
		}
	}

}
