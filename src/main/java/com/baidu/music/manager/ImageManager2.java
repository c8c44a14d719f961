/*
 * Gives each caller its own ImageFetcher with an ImageCache built from a cache directory and a
 * memory cache size, with fade-in turned off. Loading, pausing, early exit and the cache's clear,
 * flush and close calls are passed straight to that fetcher. cancelTask is static and works on the
 * view alone, whichever instance started the load.
 */
package com.baidu.music.manager;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.baidu.music.image.component.ImageCache;
import com.baidu.music.image.component.ImageFetcher;
import com.baidu.music.image.component.ImageWorker;

public class ImageManager2 {
    private ImageCache.ImageCacheParams cacheParams;
    private ImageFetcher mImageFetcher;

    private ImageManager2(Context context, String imageCacheDir, int memCacheSize) {
        mImageFetcher = new ImageFetcher(context);
        cacheParams = new ImageCache.ImageCacheParams(context, imageCacheDir);
        cacheParams.setMemCacheSize(memCacheSize);
        mImageFetcher.addImageCache(cacheParams);
        mImageFetcher.setImageFadeIn(false);
    }

    public static ImageManager2 newInstance(Context context, String imageCacheDir, int memCacheSize) {
        return new ImageManager2(context, imageCacheDir, memCacheSize);
    }

    public void loadImage(String mImageUrl, ImageView mImageView) {
        mImageFetcher.loadImage(mImageUrl, mImageView);
    }

    public void loadImage(String mImageUrl, ImageView mImageView, int defaultResId) {
        // The loading image is set on this instance's fetcher before the load starts.
        mImageFetcher.setLoadingImage(defaultResId);
        mImageFetcher.loadImage(mImageUrl, mImageView);
    }

    public static void cancelTask(ImageView imageView) {
        ImageWorker.cancelWork(imageView);
    }

    public void setPauseWork(boolean pauseWork) {
        mImageFetcher.setPauseWork(pauseWork);
    }

    public void setExitTasksEarly(boolean exitTasksEarly) {
        mImageFetcher.setExitTasksEarly(exitTasksEarly);
    }

    public void clearCache() {
        mImageFetcher.clearCache();
    }

    public void flushCache() {
        mImageFetcher.flushCache();
    }

    public void closeCache() {
        mImageFetcher.closeCache();
    }

    public BitmapDrawable getDrawableFromCache(String imageUrl) {
        return mImageFetcher.getBitmapDrawableCache(imageUrl);
    }
}
