/*
 * Wraps one Bitmap so that several views can show it, counting how many ImageViews currently
 * display it so that a recycle request is put off until the last of them lets go. renderTo tags an
 * ImageView with this object and raises the count, and the Image previously tagged on that view is
 * released. recycle marks the image for recycling and clears the bitmap only once the count is
 * zero, while release lowers the count and retries a pending recycle. The count and the flags are
 * read and changed under the object's lock, and the count, recycled flag and bitmap travel through
 * a Parcel in a fixed order.
 */
package com.baidu.music.manager;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;
import android.widget.ListView;

import com.baidu.music.R;
import com.baidu.music.util.ImageUtil;
import com.baidu.music.util.LogUtil;
import com.baidu.utils.TextUtil;

/*
 * 对Bitmap的一次封装，可以传递到android的多个界面上使用，封装可以自动统计到活动和被引用的次数，当被通知回收时，如果活动次数大于0，则延迟到活动次数等于0时再回收
 * 用一个boolean来表示是否正在活动，面向多线程操作，引入synchronized
 */
public class Image implements Parcelable {
    private static final String TAG = "ImageClass";
    private Bitmap mBitmap;
    private String mDigest;

    // 引用次数
    private int mReferenceCount;
    // 是否需要回收，默认否
    private boolean mNeedRecycle;
    // bitmap是否已经回收
    private boolean mRecycled;

    // 图片数据生成后被封装成数据类
    private Image(Bitmap bitmap, String digest) {
        this.mBitmap = bitmap;
        this.mDigest = digest;
    }

    private Image(Bitmap bitmap) {
        mBitmap = bitmap;
    }

    public static Image create(Bitmap bitmap, String digest) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        return new Image(bitmap, digest);
    }

    public static Image create(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        return new Image(bitmap);
    }

    public String getDigest() {
        return mDigest;
    }

    public synchronized void renderTo(ImageView iv) {
        renderTo(iv, R.id.img_tag);
    }

    // 显示到iv上，这个由外界来处理，当这个可显示到多个界面的类被用在某个界面时，调用此方法，统计种种计数
    // iv是初次显示的地方，即封装起来的Bitmap数据第一次渲染在哪个ImageView上
    public synchronized void renderTo(ImageView iv, int id) {
        LogUtil.d(TAG, " iv == null : " + (iv == null));
        LogUtil.d(TAG, " mReferenceCount < 0 : " + (mReferenceCount < 0));
        LogUtil.d(TAG, " mRecycled : " + mRecycled);
        if (iv != null && mReferenceCount >= 0 && !mRecycled) {
            Image another = getTagImage(iv, id);
            LogUtil.d(TAG, mBitmap + " renderTo : " + iv);
            if (another == this) {
                LogUtil.d(TAG, "already rendered : " + another);
                iv.setImageBitmap(mBitmap);
            } else {
                // 这部分相当于一个原子操作，要加锁，而且要确保原来的要release，现在的要render
                if (another != null) {
                    another.release();
                }
                iv.setImageBitmap(mBitmap);
                iv.setTag(id, this);
                mReferenceCount++;
                LogUtil.d(TAG, "render mReferenceCount = " + mReferenceCount + " " + mBitmap);
            }
        }
    }

    /**
     * Finds the row view whose plain tag equals tag; if the row now carries another request's key,
     * findViewWithTag gives null and renderTo does nothing.
     */
    public synchronized void renderToListView(final ListView lv, final Object tag, final int id) {
        if (lv != null && tag != null) {
            ImageView iv = getImageViewByTag(lv, tag);
            renderTo(iv, id);
        }
    }

    // 生成指定大小的图片
    public Image revise(int width, int height, int radius, boolean needCrop, boolean needScale,
            boolean recycleSource) {
        LogUtil.d(TAG, "revise (mBitmap == null) : " + (mBitmap == null));
        if (mBitmap != null) {
            LogUtil.d(TAG, "revise mBitmap.isRecycled() : " + mBitmap.isRecycled());
        }

        if (mBitmap == null || mBitmap.isRecycled()) {
            return null;
        }
        LogUtil.d(TAG, "revise to width : " + width + " height : " + height);
        // When recycleSource is true the helper receives that flag along with this Image's own
        // bitmap.
        Bitmap bitmap = ImageUtil.revise(mBitmap, width, height, radius, needCrop, needScale, recycleSource);
        // If the helper hands back the source bitmap unchanged it is copied, so the new Image
        // never shares a Bitmap with this one and recycling either cannot clear the other. The
        // result has no digest.
        if (bitmap == mBitmap) {
            bitmap = ImageUtil.copy(mBitmap);
        }
        return Image.create(bitmap);
    }

    /**
     * Gives 0 for a missing or recycled bitmap, and getHeight does the same.
     */
    public int getWidth() {
        if (mBitmap == null || mBitmap.isRecycled()) {
            return 0;
        }

        return mBitmap.getWidth();
    }

    public int getHeight() {
        if (mBitmap == null || mBitmap.isRecycled()) {
            return 0;
        }

        return mBitmap.getHeight();
    }

    // 保存到文件
    public void save(String filepath) {
        if (mBitmap == null || mBitmap.isRecycled() || TextUtil.isEmpty(filepath)) {
            return;
        }

        ImageUtil.writeToFile(mBitmap, filepath, 80, false);
    }

    // 外界制动减少引用数量
    public synchronized void release() {
        if (mReferenceCount > 0) {
            --mReferenceCount;
        }

        // A recycle requested while the image was still shown is carried out here once the last
        // view releases it.
        if (mNeedRecycle) {
            recycle();
        }
        LogUtil.d(TAG, "release mReferenceCount = " + mReferenceCount + " " + mBitmap);
    }

    // 当被通知回收，如果引用为0，则立即回收
    public synchronized void recycle() {
        mNeedRecycle = true;
        // While any view still holds the image, only the mNeedRecycle flag is recorded.
        if (mReferenceCount <= 0 && mBitmap != null) {
            ImageUtil.clear(mBitmap);

            if (mBitmap.isRecycled()) {
                mRecycled = true;
            }
        }
        LogUtil.d(TAG, " recycle mReferenceCount = " + mReferenceCount + " " + mBitmap);
    }

    // Return null if not Image subclass or no setTag
    private Image getTagImage(ImageView iv, int id) {
        Object obj = null;
        if (iv != null) {
            obj = iv.getTag(id);
        }

        Image image = null;
        if (obj != null) {
            try {
                image = (Image) obj;
            } catch (ClassCastException e) {
                e.printStackTrace();
                image = null;
            } catch (Exception e) {
                e.printStackTrace();
                image = null;
            }
        }

        return image;
    }

    private ImageView getImageViewByTag(final ListView lv, final Object tag) {
        ImageView iv = null;
        try {
            if (lv != null && tag != null) {
                iv = (ImageView) lv.findViewWithTag(tag);
            }
        } catch (ClassCastException e) {
            e.printStackTrace();
            iv = null;
        } catch (Exception e) {
            e.printStackTrace();
            iv = null;
        }

        return iv;
    }

    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        // Fields are read in the order writeToParcel writes them. An int of 1 restores mRecycled,
        // mNeedRecycle is not carried, and a null or recycled bitmap makes create give null, so
        // the whole Image comes back null.
        public Image createFromParcel(Parcel in) {
            String digest = in.readString();

            int referenceCount = in.readInt();

            int needRecycle = in.readInt();
            boolean recycled = false;
            if (needRecycle == 1) {
                recycled = true;
            }

            Bitmap bitmap = in.readParcelable(Image.class.getClassLoader());
            Image img = Image.create(bitmap, digest);

            if (img != null) {
                img.mReferenceCount = referenceCount;
                img.mRecycled = recycled;
            }

            return img;
        }

        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDigest);

        dest.writeInt(mReferenceCount);

        // The int written here holds mRecycled: 1 if recycled, otherwise 0.
        int needRecycle = 0;
        if (mRecycled) {
            needRecycle = 1;
        }
        dest.writeInt(needRecycle);

        dest.writeParcelable(mBitmap, flags);
    }

    @Override
    protected void finalize() throws Throwable {
        // The count of -1 and the recycled flag make any renderTo on this object a no-op.
        ImageUtil.clear(mBitmap);
        mReferenceCount = -1;
        mRecycled = true;
        super.finalize();
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    public boolean isRecycled() {
        return mRecycled;
    }
}
