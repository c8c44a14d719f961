/*
 * Memory entries are charged their bitmap size in KB against mMemCacheSizeKb (4096 by default),
 * and the LruCache evicts the least recently used drawables once that budget is passed. Disk
 * entries are PNG files named by the MD5 of the URL; they are removed only by clear().
 */
package com.baidu.music.image.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

import com.baidu.utils.FileUtil;
import com.baidu.utils.MD5Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Images kept in memory (an LruCache sized in KB) and on disk (one file per URL in the cache folder).
 */
public class ImageCache {

	public static class ImageCacheParams {
		final File mDiskCacheDir;
		int mMemCacheSizeKb = 4096;

		/** The disk cache goes to uniqueName under the app's cache folder. */
		public ImageCacheParams(Context context, String uniqueName) {
			mDiskCacheDir = new File(context.getCacheDir(), uniqueName);
		}

		public void setMemCacheSize(int sizeKb) {
			mMemCacheSizeKb = sizeKb;
		}
	}

	private final LruCache<String, BitmapDrawable> mMemCache;
	private final File mDiskCacheDir;

	ImageCache(ImageCacheParams params) {
		// Keeping the maximum at 1 or more means a zero or negative setting still builds a cache;
		// LruCache rejects a maximum of 0 or less.
		mMemCache = new LruCache<String, BitmapDrawable>(Math.max(1, params.mMemCacheSizeKb)) {
			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				// A 200×200 ARGB_8888 bitmap is 160000 bytes, which counts as 156; anything under
				// 1 KB still counts as 1.
				return Math.max(1, value.getBitmap().getByteCount() / 1024);
			}
		};
		mDiskCacheDir = params.mDiskCacheDir;
	}

	BitmapDrawable getFromMemory(String url) {
		return mMemCache.get(url);
	}

	void addToMemory(String url, BitmapDrawable drawable) {
		mMemCache.put(url, drawable);
	}

	private File diskFile(String url) {
		return new File(mDiskCacheDir, MD5Util.encode(url));
	}

	Bitmap getFromDisk(String url) {
		File file = diskFile(url);
		return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	void addToDisk(String url, Bitmap bitmap) {
		// If the folder can't be used, the image is kept in memory only.
		if (!FileUtil.checkDir(mDiskCacheDir.getPath())) {
			return;
		}
		try (FileOutputStream out = new FileOutputStream(diskFile(url))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			// A failed write removes the partial file so that getFromDisk does not find a
			// truncated image.
			diskFile(url).delete();
		}
	}

	void clear() {
		mMemCache.evictAll();
		FileUtil.clearDir(mDiskCacheDir.getPath());
	}
}
