package com.neusoft.nbdiscovery;

import android.app.Application;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * Application of the discovery library: sets up the image loader once for every screen and keeps
 * the price of the recharge package the user picked (music recharge screen and its popup).
 */
public class baseApplication extends Application {

	/**
	 * Held only in memory, so it is lost when the process ends.
	 */
	private String cost;

	@Override
	public void onCreate() {
		super.onCreate();
		// Memory and disk caching become the default for every display call that passes no options
		// of its own.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(options).build();
		// Runs in onCreate so the loader is set up before any screen loads an image.
		ImageLoader.getInstance().init(config);
	}

	public String getCost() {
		return cost;
	}

	public void setCost(String cost) {
		this.cost = cost;
	}
}
