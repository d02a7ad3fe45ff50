/*
 * Reports whether the Session context sees a connected active network; a missing service and no
 * active network both give false.
 */
package com.elvetec.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elvetec.comm.Session;

public class UtiNet {
	public static boolean isConnectingToInternet() {
		ConnectivityManager cm = (ConnectivityManager) Session.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
