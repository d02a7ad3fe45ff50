// Stub: the com.ppcodes loader configuration, built on the served Universal Image Loader's one.
package com.ppcodes.imageloader.core;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.ppcodes.imageloader.cache.disc.naming.Md5FileNameGenerator;
import com.ppcodes.imageloader.core.assist.QueueProcessingType;
import com.ppcodes.imageloader.core.download.URLConnectionImageDownloader;

/**
 * Each Builder call is passed to a served Universal Image Loader configuration builder, and build
 * wraps its result in real.
 */
public class ImageLoaderConfiguration {
	final com.nostra13.universalimageloader.core.ImageLoaderConfiguration real;

	private ImageLoaderConfiguration(com.nostra13.universalimageloader.core.ImageLoaderConfiguration real) {
		this.real = real;
	}

	public static class Builder {
		private final Context context;
		private final com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder real;

		public Builder(Context context) {
			this.context = context;
			real = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(context);
		}

		public Builder threadPriority(int priority) {
			real.threadPriority(priority);
			return this;
		}

		public Builder threadPoolSize(int size) {
			real.threadPoolSize(size);
			return this;
		}

		public Builder memoryCacheSize(int size) {
			real.memoryCacheSize(size);
			return this;
		}

		public Builder denyCacheImageMultipleSizesInMemory() {
			real.denyCacheImageMultipleSizesInMemory();
			return this;
		}

		public Builder discCacheFileNameGenerator(Md5FileNameGenerator generator) {
			real.diskCacheFileNameGenerator(generator);
			return this;
		}

		public Builder imageDownloader(URLConnectionImageDownloader downloader) {
			// Only the downloader's two timeouts carry over, into a new BaseImageDownloader of the
			// served loader.
			real.imageDownloader(new BaseImageDownloader(context, downloader.connectTimeout, downloader.readTimeout));
			return this;
		}

		public Builder tasksProcessingOrder(QueueProcessingType type) {
			real.tasksProcessingOrder(com.nostra13.universalimageloader.core.assist.QueueProcessingType.valueOf(type.name()));
			return this;
		}

		public ImageLoaderConfiguration build() {
			return new ImageLoaderConfiguration(real.build());
		}
	}
}
