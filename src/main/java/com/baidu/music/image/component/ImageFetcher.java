/*
 * Opens the stream for the URL through NetClient and decodes it into a bitmap. An IOException
 * gives null, which ImageWorker treats as no image, and try-with-resources closes the stream
 * either way.
 */
package com.baidu.music.image.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.music.net.NetClient;

import java.io.IOException;
import java.io.InputStream;

/**
 * An ImageWorker that fetches images from their URLs.
 */
public class ImageFetcher extends ImageWorker {

	public ImageFetcher(Context context) {
		super(context);
	}

	@Override
	protected Bitmap processBitmap(Object data) {
		try (InputStream in = NetClient.getStreamFromUrl(mContext, String.valueOf(data), "image")) {
			return BitmapFactory.decodeStream(in);
		} catch (IOException e) {
			return null;
		}
	}
}
