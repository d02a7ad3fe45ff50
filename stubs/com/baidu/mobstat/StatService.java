// Stub: stands in for the Baidu usage statistics SDK. Each call is logged under the tag
// "StatService" and nothing is sent anywhere.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
	private static final String TAG = "StatService";

	public static void setAppKey(String appKey) {
		Log.d(TAG, "setAppKey " + appKey);
	}

	public static void setAppChannel(Context context, String channel, boolean withPreferences) {
		Log.d(TAG, "setAppChannel " + channel);
	}

	public static void setOn(Context context, int flags) {
		Log.d(TAG, "setOn " + flags);
	}

	public static void setDebugOn(boolean debug) {
		Log.d(TAG, "setDebugOn " + debug);
	}

	public static void onResume(Context context) {
		Log.d(TAG, "onResume " + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		Log.d(TAG, "onPause " + context.getClass().getSimpleName());
	}

	public static void onEvent(Context context, String eventId, String label) {
		Log.d(TAG, "onEvent " + eventId + " " + label);
	}
}
