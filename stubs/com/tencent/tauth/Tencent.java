// Stub: stands in for QQ sign-in, a service that can't be had here; no network. The device is
// taken as signed into one QQ account, read from the JVM settings qq.openid, qq.access_token and
// qq.expires_in (plain defaults below): login completes for it on the main thread, after which
// the session is valid until logout.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

public class Tencent {
	private static QQToken session;

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public boolean isSessionValid() {
		return session != null;
	}

	public QQToken getQQToken() {
		return session;
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		final String openId = System.getProperty("qq.openid", "qq-openid-local");
		final String accessToken = System.getProperty("qq.access_token", "qq-token-local");
		final String expiresIn = System.getProperty("qq.expires_in", "7776000");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject response = new JSONObject();
					response.put("ret", 0);
					response.put("openid", openId);
					response.put("access_token", accessToken);
					response.put("expires_in", expiresIn);
					session = new QQToken(openId);
					listener.onComplete(response);
				} catch (Exception e) {
					listener.onError(new UiError(e.toString()));
				}
			}
		});
		return 0;
	}

	public void logout(Context context) {
		session = null;
	}
}
