// Stub: the com.ppcodes image loader API the app calls, handed on to the served Universal Image Loader.
package com.ppcodes.imageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ppcodes.imageloader.core.assist.FailReason;
import com.ppcodes.imageloader.core.assist.ImageLoadingListener;

public class ImageLoader {
	private static final ImageLoader instance = new ImageLoader();
	private final com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

	public static ImageLoader getInstance() {
		return instance;
	}

	public void init(ImageLoaderConfiguration config) {
		// Universal Image Loader ignores a second init and keeps its first configuration. This
		// stub destroys the loader and re-initializes it with the new configuration.
		if (loader.isInited())
			loader.destroy();
		loader.init(config.real);
	}

	public void displayImage(String url, ImageView imageView, DisplayImageOptions options) {
		loader.displayImage(url, imageView, options.real);
	}

	public void loadImage(Context context, String url, ImageLoadingListener listener) {
		loadImage(context, url, new DisplayImageOptions.Builder().build(), listener);
	}

	public void loadImage(Context context, String url, DisplayImageOptions options, final ImageLoadingListener listener) {
		loader.loadImage(url, options.real, new SimpleImageLoadingListener() {
			public void onLoadingStarted(String imageUri, View view) {
				listener.onLoadingStarted();
			}

			public void onLoadingFailed(String imageUri, View view, com.nostra13.universalimageloader.core.assist.FailReason reason) {
				listener.onLoadingFailed(new FailReason(reason.getCause()));
			}

			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				listener.onLoadingComplete(loadedImage);
			}

			public void onLoadingCancelled(String imageUri, View view) {
				listener.onLoadingCancelled();
			}
		});
	}

	public void clearDiscCache() {
		loader.clearDiskCache();
	}
}
