package com.baidu.music.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.baidu.utils.MD5Util;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap work for the image cache: fit to a size, round the corners, mirror below, save and free.
 */
public class ImageUtil {

	/**
	 * Fits the bitmap to width x height (cropping the middle when needCrop, else scaling the whole), rounds its
	 * corners by radius; returns the source itself when nothing changes.
	 */
	public static Bitmap revise(Bitmap src, int width, int height, int radius, boolean needCrop, boolean needScale,
			boolean recycleSource) {
		if (src == null) {
			return null;
		}
		Bitmap result = src;
		try {
			// Scales only for a positive target size that differs from the source; otherwise
			// result stays the source.
			if (needScale && width > 0 && height > 0 && (src.getWidth() != width || src.getHeight() != height)) {
				int sx = 0, sy = 0, sw = src.getWidth(), sh = src.getHeight();
				if (needCrop) {
					// Crop takes the largest centred region with the target's aspect ratio, e.g.
					// 400x300 to 100x100: ratio 3, a 300x300 region from x=50, y=0, then scaled by
					// 1/3.
					float ratio = Math.min((float) sw / width, (float) sh / height);
					sx = (int) ((sw - width * ratio) / 2);
					sy = (int) ((sh - height * ratio) / 2);
					// At least one pixel, so the scale below never divides by zero.
					sw = Math.max(1, (int) (width * ratio));
					sh = Math.max(1, (int) (height * ratio));
				}
				Matrix m = new Matrix();
				m.setScale((float) width / sw, (float) height / sh);
				result = Bitmap.createBitmap(src, sx, sy, sw, sh, m, true);
			}
			if (radius > 0) {
				Bitmap rounded = Bitmap.createBitmap(result.getWidth(), result.getHeight(), Bitmap.Config.ARGB_8888);
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setShader(new BitmapShader(result, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
				new Canvas(rounded).drawRoundRect(new RectF(0, 0, result.getWidth(), result.getHeight()), radius, radius, paint);
				// Frees only the intermediate bitmap made here; the source is left to
				// recycleSource.
				if (result != src) {
					result.recycle();
				}
				result = rounded;
			}
		} catch (OutOfMemoryError e) {
			OutOfMemoryHandler.handle();
			return null;
		}
		// The source is recycled only when a new bitmap replaces it, so a returned source stays
		// usable.
		if (recycleSource && result != src) {
			src.recycle();
		}
		return result;
	}

	/** Decodes the file and fits it; rounded uses a tenth of the width as the radius; reflection adds a mirrored lower third. */
	public static Bitmap revise(String path, int width, int height, int radius, boolean isRounded, boolean needReflection) {
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeFile(path);
		} catch (OutOfMemoryError e) {
			OutOfMemoryHandler.handle();
			return null;
		}
		if (bitmap == null) {
			return null;
		}
		if (isRounded && radius <= 0) {
			// Default radius is a tenth of the width, counting the width as at least 10: width 200
			// gives 20, width 0 gives 1.
			radius = Math.max(width, 10) / 10;
		}
		// The decoded bitmap belongs to this method, so it is recycled once revised.
		bitmap = revise(bitmap, width, height, isRounded ? radius : 0, true, true, true);
		if (bitmap != null && needReflection) {
			// The mirror is the bottom third flipped, e.g. 300 pixels high gives a 100-pixel
			// mirror and a 400-pixel result.
			int h = bitmap.getHeight() / 3;
			Bitmap withReflection = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight() + h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(withReflection);
			canvas.drawBitmap(bitmap, 0, 0, null);
			Matrix flip = new Matrix();
			flip.preScale(1, -1);
			canvas.drawBitmap(Bitmap.createBitmap(bitmap, 0, bitmap.getHeight() - h, bitmap.getWidth(), h, flip, false),
					0, bitmap.getHeight(), null);
			bitmap.recycle();
			bitmap = withReflection;
		}
		return bitmap;
	}

	public static Bitmap copy(Bitmap src) {
		return src == null ? null : src.copy(src.getConfig(), true);
	}

	public static void writeToFile(Bitmap bitmap, String path, int quality, boolean png) {
		try (FileOutputStream out = new FileOutputStream(path)) {
			// PNG ignores quality.
			bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, quality, out);
		} catch (IOException e) {
			LogUtil.e("ImageUtil", "writeToFile " + e.getMessage());
		}
	}

	public static void clear(Bitmap bitmap) {
		// Does nothing for null or an already recycled bitmap.
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
	}

	/** A file name for the image at url: the MD5 of the URL without the postfix. */
	public static String getImageNameFromUrl(String url, String postfix) {
		return MD5Util.encode(url);
	}
}
