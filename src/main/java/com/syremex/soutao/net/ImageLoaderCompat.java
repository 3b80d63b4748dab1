package com.syremex.soutao.net;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The app's one Universal Image Loader, set up on first use with the application context; pictures
 * are kept in the memory and disk caches.
 */
public class ImageLoaderCompat {

	public static ImageLoader getInstance(Context context) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Only the first call sets the loader up. Later calls return it as it was set up, whatever
		// context they pass.
		if (!imageLoader.isInited()) {
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true)
					.build();
			// The application context, so the shared loader holds no activity.
			imageLoader.init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
					.defaultDisplayImageOptions(options).build());
		}
		return imageLoader;
	}

	/**
	 * Options that show the placeholder while loading, for an empty url and on failure.
	 */
	public static DisplayImageOptions getOptions(int placeholderRes) {
		// A new options object on each call, with the one placeholder for all three states.
		return new DisplayImageOptions.Builder().showStubImage(placeholderRes)
				.showImageForEmptyUri(placeholderRes).showImageOnFail(placeholderRes).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

}
