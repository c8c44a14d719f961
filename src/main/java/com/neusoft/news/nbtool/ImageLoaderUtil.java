package com.neusoft.news.nbtool;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * Shows an image from a uri (http://, drawable://, file://) in an ImageView through the image
 * loader that baseApplication sets up; res is shown while loading, for an empty uri and on failure
 * (0 = none).
 */
public class ImageLoaderUtil {

	public static void display(String uri, ImageView imageView, int res) {
		show(uri, imageView, res, new SimpleBitmapDisplayer());
	}

	/** Rounds the corners by radius pixels. */
	public static void displayRounded(String uri, ImageView imageView, int radius, int res) {
		show(uri, imageView, res, new RoundedBitmapDisplayer(radius));
	}

	/** Crops the image to a circle (the record disc of the radio home). */
	public static void displayCircle(String uri, ImageView imageView, int res) {
		show(uri, imageView, res, new CircleBitmapDisplayer());
	}

	private static void show(String uri, ImageView imageView, int res, BitmapDisplayer displayer) {
		// One res serves loading, empty uri and failure. A reused row therefore shows res rather
		// than its previous picture until its own image arrives.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(res).showImageForEmptyUri(res).showImageOnFail(res)
				.cacheInMemory(true).cacheOnDisk(true).displayer(displayer).build();
		// Both caches are on, so scrolling back to a row shows the image without downloading it
		// again. The loader must be initialised before the first call.
		ImageLoader.getInstance().displayImage(uri, imageView, options);
	}
}
