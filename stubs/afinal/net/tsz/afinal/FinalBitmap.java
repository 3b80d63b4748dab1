/*
 * Stand-in for afinal's FinalBitmap (net.tsz.afinal), which no repository serves: it hands the
 * loading of an image URL into an ImageView on to Universal Image Loader 1.8.6. The config calls
 * set what UIL takes; UIL is set up once, by the first display or clear, if nothing else set it up.
 */
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;

public class FinalBitmap {
	/** The URL each view is still loading; a view's entry goes when its display ends. */
	private static final Map<View, String> loading = new WeakHashMap<View, String>();
	private Context mContext;
	private DisplayImageOptions.Builder options = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisc(true);
	private int threadSize;
	private int memoryCacheSize;
	private int diskCacheSize;
	private String diskCachePath;

	private FinalBitmap(Context context) {
		mContext = context.getApplicationContext();
	}

	public static FinalBitmap create(Context context) {
		return new FinalBitmap(context);
	}

	public FinalBitmap configLoadingImage(Bitmap bitmap) {
		// UIL 1.8 takes a placeholder resource only, so a bitmap placeholder shows none.
		options.showStubImage(0);
		return this;
	}

	public FinalBitmap configLoadingImage(int resId) {
		options.showStubImage(resId);
		return this;
	}

	public FinalBitmap configBitmapLoadThreadSize(int size) {
		threadSize = size;
		return this;
	}

	public FinalBitmap configMemoryCacheSize(int size) {
		memoryCacheSize = size;
		return this;
	}

	public FinalBitmap configDiskCacheSize(int size) {
		diskCacheSize = size;
		return this;
	}

	public FinalBitmap configDiskCachePath(String path) {
		diskCachePath = path;
		return this;
	}

	public void display(ImageView imageView, String uri) {
		loading.put(imageView, uri);
		loader().displayImage(uri, imageView, options.build(), new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				loading.remove(view, imageUri);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				loading.remove(view, imageUri);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				loading.remove(view, imageUri);
			}
		});
	}

	/**
	 * True unless a display of this uri into this view is still loading.
	 */
	public static boolean checkImageTask(Object uri, View imageView) {
		return !uri.equals(loading.get(imageView));
	}

	public void clearDiskCache() {
		loader().clearDiscCache();
	}

	private ImageLoader loader() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (!imageLoader.isInited()) {
			ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(mContext);
			if (threadSize > 0)
				builder.threadPoolSize(threadSize);
			if (memoryCacheSize > 0)
				builder.memoryCacheSize(memoryCacheSize);
			if (diskCachePath != null) {
				builder.discCache(new TotalSizeLimitedDiscCache(new File(diskCachePath), diskCacheSize));
			} else if (diskCacheSize > 0) {
				builder.discCacheSize(diskCacheSize);
			}
			imageLoader.init(builder.build());
		}
		return imageLoader;
	}
}
