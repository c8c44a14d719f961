/*
 * Loads images by URL on a thread pool and delivers them either to an ImageView or ListView row or
 * to a caller's callback. The static render and request methods reach setImage only after init has
 * created the singleton. setImage stores a callback under a per-request key and submits a Job. The
 * Job's load tries a soft-reference memory cache keyed by an MD5 digest of the URL and the shaping
 * options, then a file in the disk cache directory, then a download to that file. The result goes
 * back through a static Handler that looks up the key, runs the callback and removes it. validate
 * trims the disk directory to a byte budget, and an OOM broadcast trims the memory cache.
 */
package com.baidu.music.manager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.java.LruCache2;
import com.baidu.music.R;
import com.baidu.music.net.MIMEException;
import com.baidu.music.net.NetClient;
import com.baidu.music.util.ImageUtil;
import com.baidu.music.util.LogUtil;
import com.baidu.music.util.OutOfMemoryHandler;
import com.baidu.utils.FileUtil;
import com.baidu.utils.MD5Util;
import com.baidu.utils.TextUtil;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.MalformedURLException;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ImageManager {
    public interface IImageLoadCallback {
        public void onLoad(String url, Image image);
    }

    /**
     * The constructor registers a receiver for this action, and receiving it trims mCache.
     */
    public static final String ACTION_OOM_OCCURRED = "com.baidu.travel.OOM_OCCURRED";
    public static final String POSTFIX_JPG = ".jpg";
    public static final String POSTFIX_PNG = ".png";

    private static final String TAG = "ImageManager";
    /**
     * SEPARATOR joins the parts hashed by getDigest. URL, IMAGE and IMAGE_DIGEST are the Bundle
     * keys shared by onImageLoad and the handler, and IMAGE is also passed to NetClient as the
     * request type.
     */
    private static final String SEPARATOR = "-";
    private static final String URL = "url";
    private static final String IMAGE = "image";
    private static final String IMAGE_DIGEST = "image_digest";

    private String mPostfix = POSTFIX_JPG;
    private Context mContext;

    private static ImageManager instance;

    // in-memory image cache, eldest entries are recycled on eviction
    protected LruCache2<String, SoftReference<Image>> mCache = new LruCache2<String, SoftReference<Image>>(30, 10) {

        @Override
        public void recycleEldestEntry(SoftReference<Image> eldest) {
            if (eldest != null) {
                Image img = eldest.get();
                if (img != null) {
                    LogUtil.d(TAG, "remove from cache digest : " + img.getDigest());
                    img.recycle();
                }
            }
        }
    };

    // cache image budget
    private static long sMaxSpaceSize = (long) (50 * 1024 * 1024);
    /**
     * Null until the constructor sets it from the app's files directory; getFilePath falls back to
     * it whenever sCacheDir fails checkDir.
     */
    private static String CACHE_DIR = null;
    private static String sCacheDir = CACHE_DIR;
    private OutOfMemoryBroadcastReceiver mOutOfMemoryBroadcastReceiver;

    class OutOfMemoryBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtil.d(TAG, "OutOfMemoryBroadcastReceiver :onReceive");
            if (null != mCache)
                mCache.trim();
        }
    }

    private ImageManager(Context context) {
        this.mContext = context;
        // This replaces any earlier sCacheDir. The init overloads without a directory pass
        // sCacheDir as read before this constructor ran, so a value from an earlier setCacheDir is
        // applied again right after.
        CACHE_DIR = context.getFilesDir().getAbsolutePath() + "/baidu/music_sdk/cache";
        sCacheDir = CACHE_DIR;
        registerOutOfMemoryBroadcastReceiver();
    }

    /**
     * Returns singleton class instance
     */
    private static ImageManager getInstance(Context context) {
        // Only the first call creates the manager and keeps its Context; later calls ignore the
        // context they pass.
        if (instance != null) {
            return instance;
        }
        OutOfMemoryHandler.setContext(context);
        synchronized (ImageManager.class) {
            if (instance == null) {
                instance = new ImageManager(context);
            }
        }
        return instance;
    }

    public static void setCacheDir(String cacheDir) {
        sCacheDir = cacheDir;
        // Changing the directory or the budget trims the directory at once.
        validate();
    }

    public static void setMaxSpaceSize(long maxSpaceSize) {
        sMaxSpaceSize = maxSpaceSize;
        validate();
    }

    /**
     * 
     * @param context
     *            Context of application
     * @param postfix
     *            extension of image files
     * @param cacheDir
     *            permenant image directory
     * @param maxSpaceSize
     *            maximum permenant image directory size
     */
    public static void init(final Context context, final String postfix, final String cacheDir, long maxSpaceSize) {
        // A single init sets the postfix and budget and trims the directory; further init calls
        // reuse the first manager but still apply their postfix, directory and budget.
        getInstance(context);
        if (instance == null) {
            return;
        }
        instance.mPostfix = postfix;
        if (!TextUtil.isEmpty(cacheDir)) {
            sCacheDir = cacheDir;
        }
        sMaxSpaceSize = maxSpaceSize;
        validate();
    }

    /**
     * default cache direcotry
     * 
     * @param context
     *            Context of application
     * @param postfix
     *            extension of image files
     * @param maxSpaceSize
     *            maximum permenant image directory size
     */
    public static void init(final Context context, final String postfix, long maxSpaceSize) {
        init(context, postfix, sCacheDir, maxSpaceSize);
    }

    /**
     * default cache direcotry and cache size
     * 
     * @param context
     *            Context of application
     * @param postfix
     *            extension of image files
     */
    public static void init(final Context context, final String postfix) {
        init(context, postfix, sCacheDir, sMaxSpaceSize);
    }

    /**
     * default jpg cache direcotry and cache size
     * 
     * @param context
     *            Context of application
     */
    public static void init(final Context context) {
        init(context, POSTFIX_JPG, sCacheDir, sMaxSpaceSize);
    }

    private static void validate() {
        LogUtil.d(TAG, "validate()");
        boolean isAvailable = FileUtil.checkDir(sCacheDir);
        int n = 0;
        if (isAvailable) {
            long length = FileUtil.getDirLength(sCacheDir);
            LogUtil.d(TAG, "dir length of " + sCacheDir + " is : " + length);

            // Example: a 60 MiB directory with the 50 MiB budget asks removeOldFiles for
            // 10,485,760 bytes; a directory within budget removes nothing.
            if (length > sMaxSpaceSize) {
                n = FileUtil.removeOldFiles(sCacheDir, length - sMaxSpaceSize);
            }
            LogUtil.d(TAG, "number of files removed : " + n);
        }
    }

    /**
     * Like every render and request overload, it does nothing until init has set instance.
     */
    public static void render(final String url, ImageView iv, int width, int height, int radius, boolean needCrop,
            boolean needScale) {
        if (instance != null) {
            instance.setImage(url, null, iv, null, width, height, radius, needCrop, needScale);
        }
    }

    public static void render(final String url, ListView lv, ImageView iv, int width, int height, int radius,
            boolean needCrop, boolean needScale) {
        if (instance != null) {
            instance.setImage(url, lv, iv, null, width, height, radius, needCrop, needScale);
        }
    }

    public static void request(final String url, IImageLoadCallback callback, int width, int height, int radius,
            boolean needCrop, boolean needScale) {
        if (instance != null) {
            instance.setImage(url, null, null, callback, width, height, radius, needCrop, needScale);
        }
    }

    public static void render(final String url, ImageView iv, int width, int height, int radius, boolean needCrop,
            boolean needScale, int defaultImageResId) {
        if (instance != null) {
            if (iv != null) {
                // The default resource shows at once and stays until the loaded image replaces it;
                // a null result leaves it in place.
                iv.setImageResource(defaultImageResId);
            }
            instance.setImage(url, null, iv, null, width, height, radius, needCrop, needScale);
        }
    }

    public static void render(final String url, ListView lv, ImageView iv, int width, int height, int radius,
            boolean needCrop, boolean needScale, int defaultImageResId) {
        if (instance != null) {
            if (iv != null) {
                iv.setImageResource(defaultImageResId);
            }
            instance.setImage(url, lv, iv, null, width, height, radius, needCrop, needScale);
        }
    }

    public static void request(final String url, IImageLoadCallback callback, int width, int height, int radius,
            boolean needCrop, boolean needScale, int defaultImageResId) {
        if (instance != null) {
            instance.setImage(url, null, null, callback, width, height, radius, needCrop, needScale);
        }
    }

    /**
     * evicts the in-memory cache and unregisters the OOM receiver
     */
    public void clear() {
        // The OOM receiver is unregistered only on this branch, when the cache held entries.
        if (mCache != null && !mCache.isEmpty()) {
            LogUtil.d(TAG, mCache.toString());
            mCache.evictAll();
            unRegisterOutOfMemoryBroadcastReceiver();
        }
    }

    /**
     * clears the singleton instance's in-memory cache
     */
    public static void finish() {
        if (instance != null) {
            instance.clear();
        }
    }

    /**
     * The caller's needCrop and needScale arrive here as isRounded and needReflection and are
     * passed on unchanged to getDigest and load.
     */
    private void setImage(final String url, final ListView listView, final ImageView imageView,
            IImageLoadCallback callback, final int width, final int height, final int radius, final boolean isRounded,
            final boolean needReflection) {
        // Gives up when there is neither a view nor a callback to receive the result, or when the
        // URL is empty.
        if (imageView == null && callback == null || TextUtil.isEmpty(url)) {
            return;
        }

        String digest = getDigest(url, width, height, radius, isRounded, needReflection);
        // Adding a random UUID makes each request key unique, so two requests for the same
        // image don't overwrite each other's callback.
        final String digestWithTime = digest + UUID.randomUUID().toString();
        if (imageView != null) {
            // The view's plain tag becomes this request's key, so a later request on the same view
            // replaces it and the ListView lookup for the older key finds nothing.
            imageView.setTag(digestWithTime);
        }

        // A caller's callback wins; otherwise a default one renders into the ListView when one is
        // given, else into the ImageView.
        callbacks.put(digestWithTime,
                callback != null ? callback : getCallback((listView != null ? listView : imageView), digestWithTime));

        // generate and put image
        Job job = new Job() {

            @Override
            public void run() {
                // Runs on a pool thread, so the memory, disk and network work of load never runs
                // on the handler's thread.
                Image image = ImageManager.this.load(url, width, height, radius, isRounded, needReflection);
                this.onImageLoad(image);
            }

            @Override
            public int getMaxTime() {
                // The Job's time limit value; onTimeOut reports a null image under the same key.
                return 10 * 1000;
            }

            @Override
            public void onTimeOut() {
                this.onImageLoad(null);
            }

            private void onImageLoad(Image image) {
                if (image != null) {
                    LogUtil.d("Job", "onImageLoad image " + image + " loaded, digest : " + image.getDigest());
                }

                // The message carries the per-request key rather than the plain digest, which is
                // how the handler finds this request's callback.
                Message msg = handler.obtainMessage();
                Bundle bd = msg.getData();
                bd.putString(URL, url);
                bd.putString(IMAGE_DIGEST, digestWithTime);
                bd.putParcelable(IMAGE, image);
                handler.sendMessage(msg);
            }
        };

        ImageThreadPool.submits(job);
    }

    /**
     * Bound to the Looper of the thread that first initialises this class, so every callback and
     * render runs there. The key is removed even when no callback was found, so any later message
     * with the same key does nothing.
     */
    protected static Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle bd = msg.getData();
            String url = bd.getString(URL);
            String digest = bd.getString(IMAGE_DIGEST);
            Image image = bd.getParcelable(IMAGE);

            IImageLoadCallback callback = callbacks.get(digest);
            if (callback != null) {
                callback.onLoad(url, image);
            }

            callbacks.remove(digest);
        };
    };

    public void clearCache() {
        // Deletes the disk files only; the memory cache is not touched.
        FileUtil.clearDir(sCacheDir);
    }

    private String getDigest(String url, int width, int height, int radius, boolean isRounded, boolean needReflection) {
        if (TextUtil.isEmpty(url)) {
            return null;
        }

        StringBuilder builder = new StringBuilder(url);
        builder.append(SEPARATOR).append(String.valueOf(width));
        builder.append(SEPARATOR).append(String.valueOf(height));
        builder.append(SEPARATOR).append(String.valueOf(radius));
        builder.append(SEPARATOR).append(String.valueOf(isRounded));
        builder.append(SEPARATOR).append(String.valueOf(needReflection));

        return MD5Util.encode(builder.toString());
    }

    /**
     * Static and shared by every request; each entry lives from setImage until its message is
     * handled.
     */
    protected static ConcurrentHashMap<String, IImageLoadCallback> callbacks = new ConcurrentHashMap<String, IImageLoadCallback>();

    /**
     * A null image is ignored, leaving whatever the view shows. For a ListView the digest argument
     * is the per-request key, used to find the row still tagged with it.
     */
    protected IImageLoadCallback getCallback(final View view, final String digest) {

        return new IImageLoadCallback() {

            @Override
            public void onLoad(String url, Image image) {
                if (view == null || image == null) {
                    return;
                }

                if (view instanceof ImageView) {
                    ImageView iv = (ImageView) view;
                    image.renderTo(iv, R.id.img_tag);
                }

                if (view instanceof ListView) {
                    ListView lv = (ListView) view;
                    image.renderToListView(lv, digest, R.id.img_tag);
                }
            }
        };
    }

    private Image load(String url, int width, int height, int radius, boolean isRounded, boolean needReflection) {
        if (TextUtil.isEmpty(url)) {
            return null;
        }

        // A zero side copies the other: width 0, height 120 becomes 120 x 120, while 0 x 0 stays
        // as it is.
        if (width == 0) {
            width = height;
        }
        if (height == 0) {
            height = width;
        }

        // The digest is computed after the zero-size adjustment, so it may differ from the one
        // setImage computed from the raw sizes.
        String digest = getDigest(url, width, height, radius, isRounded, needReflection);
        Image image = null;

        SoftReference<Image> softRef = mCache.get(digest);
        if (softRef != null) {
            image = softRef.get();
        }
        if (image == null) {
            LogUtil.d(TAG, "image not found in cache : " + digest);
        }

        if (image != null) {
            LogUtil.d(TAG, "load from memory : " + digest);
            LogUtil.d(TAG, "mImages.size() : " + mCache.size());
            // A recycled image is dropped from the cache and rebuilt from disk or network.
            if (!image.isRecycled()) {
                return image;
            } else {
                mCache.remove(digest);
                LogUtil.d(TAG, "img recycled! digest: " + digest);
            }
        }

        Bitmap targetBitmap = null;
        // get image from file
        boolean isDirAvailable = FileUtil.checkDir(sCacheDir);
        String filepath = getFilePath(url);
        // A null result here sends the request on to the network.
        targetBitmap = ImageUtil.revise(filepath, width, height, radius, isRounded, needReflection);
        if (targetBitmap != null) {
            LogUtil.d(TAG, "load from file : " + digest + " filepath : " + filepath);
        }

        // get image from network and save to file
        if (targetBitmap == null) {
            try {
                LogUtil.d(TAG, "load from net : " + digest);
                download(url, filepath);
                targetBitmap = ImageUtil.revise(filepath, width, height, radius, isRounded, needReflection);

                if (!isDirAvailable) {
                    FileUtil.deleteFile(filepath);
                }
            } catch (Exception e) {
                LogUtil.d(TAG, "load() Exception : " + e.getMessage());
            }
        }

        if (targetBitmap == null) {
            image = null;
        } else {
            // The cache key is the plain digest without the UUID, so later requests with the same
            // options hit this entry.
            image = Image.create(targetBitmap, digest);
            put(image);
        }
        return image;
    }

    private void put(Image image) {
        // Images without a digest, such as those from Image.revise, are never cached.
        if (image != null && mCache != null && !TextUtil.isEmpty(image.getDigest())) {
            LogUtil.d(TAG, "put into cache digest : " + image.getDigest());
            mCache.put(image.getDigest(), new SoftReference<Image>(image));
        }
    }

    private String download(final String url, final String filepath) throws MalformedURLException, IOException {
        if (TextUtil.isEmpty(url)) {
            return null;
        }

        InputStream is = null;
        try {
            is = NetClient.getStreamFromUrl(mContext, url, IMAGE);
        } catch (MIMEException e) {
            e.printStackTrace();
        }
        return FileUtil.writeToFile(is, filepath);
    }

    private String getFilePath(String url) {
        boolean result = FileUtil.checkDir(sCacheDir);
        // The file name comes from the URL and is followed by mPostfix, for example ".jpg"; the
        // fallback path has no postfix.
        String filepath = sCacheDir + File.separator + ImageUtil.getImageNameFromUrl(url, mPostfix) + mPostfix;
        if (!result) {
            filepath = CACHE_DIR + File.separator + UUID.randomUUID();
        }
        return filepath;
    }

    private void registerOutOfMemoryBroadcastReceiver() {
        IntentFilter intentFilter = new IntentFilter(ACTION_OOM_OCCURRED);
        mOutOfMemoryBroadcastReceiver = new OutOfMemoryBroadcastReceiver();
        // Registered with the Context kept from the first getInstance call.
        mContext.registerReceiver(mOutOfMemoryBroadcastReceiver, intentFilter);
        LogUtil.d(TAG, "registerOutOfMemoryBroadcastReceiver ");
    }

    private void unRegisterOutOfMemoryBroadcastReceiver() {
        if (mOutOfMemoryBroadcastReceiver != null) {
            mContext.unregisterReceiver(mOutOfMemoryBroadcastReceiver);
        }
        LogUtil.d(TAG, "unRegisterOutOfMemoryBroadcastReceiver ");
        // Clearing the field makes a second call skip unregisterReceiver.
        mOutOfMemoryBroadcastReceiver = null;
    }
}
