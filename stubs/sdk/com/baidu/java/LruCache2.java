/* Stand-in for com.baidu.java.LruCache2 of the Baidu SDK jar (not served): an access-ordered LinkedHashMap that
 * hands each entry it evicts to recycleEldestEntry. */
package com.baidu.java;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class LruCache2<K, V> {

	private final int mMaxSize;
	private final int mTrimSize;
	private final LinkedHashMap<K, V> mMap = new LinkedHashMap<K, V>(16, 0.75f, true);

	/** Holds at most maxSize entries; trim() drops the trimSize least recently used. */
	public LruCache2(int maxSize, int trimSize) {
		mMaxSize = maxSize;
		mTrimSize = trimSize;
	}

	/** Called with each entry the cache drops. */
	public void recycleEldestEntry(V eldest) {
	}

	public synchronized V get(K key) {
		return mMap.get(key);
	}

	public synchronized V put(K key, V value) {
		V old = mMap.put(key, value);
		removeEldest(mMap.size() - mMaxSize);
		return old;
	}

	public synchronized V remove(K key) {
		return mMap.remove(key);
	}

	public synchronized int size() {
		return mMap.size();
	}

	public synchronized boolean isEmpty() {
		return mMap.isEmpty();
	}

	public synchronized void trim() {
		removeEldest(mTrimSize);
	}

	public synchronized void evictAll() {
		removeEldest(mMap.size());
	}

	private void removeEldest(int count) {
		Iterator<Map.Entry<K, V>> it = mMap.entrySet().iterator();
		while (count-- > 0 && it.hasNext()) {
			V eldest = it.next().getValue();
			it.remove();
			recycleEldestEntry(eldest);
		}
	}

	@Override
	public synchronized String toString() {
		return "LruCache2[maxSize=" + mMaxSize + ", size=" + mMap.size() + "]";
	}
}
