// Stub: stands in for the QQ SDK's user info request; answers, on the main thread, the nickname
// and avatar of the account the QQ stand-in is signed into (JVM settings qq.nickname and
// qq.figureurl, plain defaults below).
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UserInfo {
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.token = token;
	}

	public void getUserInfo(final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (token == null) {
					listener.onError(new UiError("未登录"));
					return;
				}
				try {
					JSONObject response = new JSONObject();
					response.put("ret", 0);
					response.put("nickname", System.getProperty("qq.nickname", "QQ用户"));
					response.put("figureurl_1", System.getProperty("qq.figureurl", "http://127.0.0.1:18080/pic/qq_50x50.png"));
					listener.onComplete(response);
				} catch (Exception e) {
					listener.onError(new UiError(e.toString()));
				}
			}
		});
	}
}
