package com.elvetec.utils;

import android.content.Context;
import android.content.Intent;

import com.elvetec.app.UIShareChooser;

public class UtiShare {
	/**
	 * Shares the picture's url as text through the app's own chooser.
	 */
	public static void share(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, url);
		context.startActivity(UIShareChooser.createChooser(context, intent, null));
	}
}
