/*
 * Stores the token's three strings under fixed keys in private preferences; commit writes
 * synchronously, so the call blocks until the disk write ends.
 */
package com.elvetec.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvetec.entities.EQQToken;

public class UtiQQToken {
	public static void writeAccessToken(Context context, EQQToken token) {
		SharedPreferences.Editor editor = context.getSharedPreferences("qq_token", Context.MODE_PRIVATE).edit();
		editor.putString("openid", token.getOpenid());
		editor.putString("access_token", token.getAccess_token());
		editor.putString("expires_in", token.getExpires_in());
		editor.commit();
	}
}
