// Stub: the com.ppcodes display options, built on the served Universal Image Loader's ones.
package com.ppcodes.imageloader.core;

import android.graphics.Bitmap;

import com.ppcodes.imageloader.core.display.RoundedBitmapDisplayer;

/**
 * Each Builder call sets the matching option on a served Universal Image Loader builder, and build
 * wraps that loader's options in real.
 */
public class DisplayImageOptions {
	final com.nostra13.universalimageloader.core.DisplayImageOptions real;

	private DisplayImageOptions(com.nostra13.universalimageloader.core.DisplayImageOptions real) {
		this.real = real;
	}

	public static class Builder {
		private final com.nostra13.universalimageloader.core.DisplayImageOptions.Builder real = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder();

		public Builder cacheInMemory() {
			real.cacheInMemory(true);
			return this;
		}

		public Builder cacheOnDisc() {
			real.cacheOnDisk(true);
			return this;
		}

		public Builder showStubImage(int resId) {
			real.showImageOnLoading(resId);
			return this;
		}

		public Builder showImageForEmptyUri(int resId) {
			real.showImageForEmptyUri(resId);
			return this;
		}

		public Builder bitmapConfig(Bitmap.Config config) {
			real.bitmapConfig(config);
			return this;
		}

		public Builder displayer(RoundedBitmapDisplayer displayer) {
			real.displayer(displayer);
			return this;
		}

		public DisplayImageOptions build() {
			return new DisplayImageOptions(real.build());
		}
	}
}
