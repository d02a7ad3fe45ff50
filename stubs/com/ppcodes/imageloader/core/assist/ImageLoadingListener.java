// Stub: the com.ppcodes image loader's listener, in the older form the app implements.
package com.ppcodes.imageloader.core.assist;

import android.graphics.Bitmap;

public interface ImageLoadingListener {
	void onLoadingStarted();

	void onLoadingFailed(FailReason failReason);

	void onLoadingComplete(Bitmap loadedImage);

	void onLoadingCancelled();
}
