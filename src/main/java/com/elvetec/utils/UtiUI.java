/*
 * Caches the screen size in an eagerly created singleton; both getters return 0 until init runs
 * with a context, as the tests do in their setup.
 */
package com.elvetec.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class UtiUI {
	private static UtiUI instance = new UtiUI();
	private int mScreenWidth;
	private int mScreenHeight;

	public static UtiUI getInstance() {
		return instance;
	}

	public static void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		instance.mScreenWidth = dm.widthPixels;
		instance.mScreenHeight = dm.heightPixels;
	}

	public int getScreenWidth() {
		return mScreenWidth;
	}

	public int getScreenHeight() {
		return mScreenHeight;
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5
		// + 0.5 = 5 px.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
