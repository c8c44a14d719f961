/*
 * Each loadImage submits a runnable to a shared pool and stores its Future in the view's img_tag.
 * The result is posted to the main looper and shown only if the tag still holds that same Future,
 * so a view reused for another URL keeps its new image. Workers block on mPauseLock while
 * mPauseWork is set. mExitTasksEarly makes workers skip the fetch and drop their results. With no
 * cache added, every load goes to processBitmap.
 */
package com.baidu.music.image.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Loads images into ImageViews off the main thread: memory cache first, then disk, then
 * processBitmap; shows the loading image meanwhile. A view's earlier load is cancelled by a new one.
 */
public abstract class ImageWorker {

	/**
	 * This executor is static, so all ImageWorker instances share its two threads.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	protected final Context mContext;
	private ImageCache mImageCache;
	private int mLoadingImage;
	private boolean mFadeIn = true;
	private volatile boolean mExitTasksEarly;
	private final Object mPauseLock = new Object();
	private boolean mPauseWork;

	protected ImageWorker(Context context) {
		mContext = context;
	}

	/** The bitmap for data (e.g. a URL), or null. */
	protected abstract Bitmap processBitmap(Object data);

	public void addImageCache(ImageCache.ImageCacheParams params) {
		mImageCache = new ImageCache(params);
	}

	public void setLoadingImage(int resId) {
		mLoadingImage = resId;
	}

	public void setImageFadeIn(boolean fadeIn) {
		mFadeIn = fadeIn;
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		mExitTasksEarly = exitTasksEarly;
		// Unpausing wakes any waiting workers so they see the exit flag and return.
		setPauseWork(false);
	}

	/** While paused (e.g. a list flinging), loads wait before decoding. */
	public void setPauseWork(boolean pauseWork) {
		synchronized (mPauseLock) {
			mPauseWork = pauseWork;
			if (!pauseWork) {
				mPauseLock.notifyAll();
			}
		}
	}

	public BitmapDrawable getBitmapDrawableCache(String url) {
		return mImageCache == null ? null : mImageCache.getFromMemory(url);
	}

	public void loadImage(final String url, final ImageView imageView) {
		if (url == null || imageView == null) {
			return;
		}
		// The view's earlier load is cancelled even when the memory cache answers at once.
		cancelWork(imageView);
		BitmapDrawable cached = getBitmapDrawableCache(url);
		if (cached != null) {
			imageView.setImageDrawable(cached);
			return;
		}
		if (mLoadingImage != 0) {
			imageView.setImageResource(mLoadingImage);
		}
		// The one-element array lets the inner runnables refer to their own Future, which is
		// stored only after submit returns.
		final Object[] task = new Object[1];
		task[0] = EXECUTOR.submit(new Runnable() {
			@Override
			public void run() {
				synchronized (mPauseLock) {
					// With mExitTasksEarly set, the wait ends even while paused.
					while (mPauseWork && !mExitTasksEarly) {
						try {
							mPauseLock.wait();
						} catch (InterruptedException e) {
							return;
						}
					}
				}
				// A disk hit skips processBitmap and is not written again, but it is still put in
				// memory below.
				Bitmap bitmap = mImageCache == null ? null : mImageCache.getFromDisk(url);
				if (bitmap == null && !mExitTasksEarly) {
					bitmap = processBitmap(url);
					if (bitmap != null && mImageCache != null) {
						mImageCache.addToDisk(url, bitmap);
					}
				}
				if (bitmap == null || mExitTasksEarly) {
					return;
				}
				final BitmapDrawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);
				if (mImageCache != null) {
					mImageCache.addToMemory(url, drawable);
				}
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						// This identity check against the Future drops the drawable if the view
						// was cancelled or given another load meanwhile; the drawable remains in
						// the memory cache.
						if (imageView.getTag(com.baidu.music.R.id.img_tag) == task[0]) {
							imageView.setTag(com.baidu.music.R.id.img_tag, null);
							imageView.setImageDrawable(drawable);
							if (mFadeIn) {
								imageView.setAlpha(0f);
								imageView.animate().alpha(1f).setDuration(200);
							}
						}
					}
				});
			}
		});
		imageView.setTag(com.baidu.music.R.id.img_tag, task[0]);
	}

	/** Stops the load running for the view, if any. */
	public static void cancelWork(ImageView imageView) {
		Object task = imageView.getTag(com.baidu.music.R.id.img_tag);
		if (task instanceof Future) {
			((Future<?>) task).cancel(true);
			imageView.setTag(com.baidu.music.R.id.img_tag, null);
		}
	}

	public void clearCache() {
		if (mImageCache != null) {
			mImageCache.clear();
		}
	}

	/** Disk entries are written as they come, so there is nothing left to flush. */
	public void flushCache() {
	}

	public void closeCache() {
		// Only the reference is dropped: disk files remain, and later loads run without any cache.
		mImageCache = null;
	}
}
