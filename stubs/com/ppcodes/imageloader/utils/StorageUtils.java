// Stub: the com.ppcodes cache folder lookup, handed on to the served loader's.
package com.ppcodes.imageloader.utils;

import android.content.Context;

import java.io.File;

public final class StorageUtils {
	public static File getCacheDirectory(Context context) {
		return com.nostra13.universalimageloader.utils.StorageUtils.getCacheDirectory(context);
	}
}
