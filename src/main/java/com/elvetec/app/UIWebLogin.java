package com.elvetec.app;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvetec.base.BaseUITopBar;
import com.elvetec.comm.Session;
import com.elvetec.controls.CstProgressWebView;
import com.elvetec.entities.EUser;
import com.elvetec.utils.UtiDialog;

import java.net.URLDecoder;

import org.json.JSONObject;

public class UIWebLogin extends BaseUITopBar {

	private CstProgressWebView webView;
	private int mLoginType;

	private void init() {
		webView = (CstProgressWebView) findViewById(R.id.uiweblogin_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.setWebViewClient(new WeiboWebViewClient());

		switch (mLoginType) {
		case 100001:
			webView.loadUrl("https://api.gallery.example/api/home/login/wblogin");
			break;

		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.uiweblogin);
		super.onCreate(savedInstanceState);
		setTitle("登录");
		// A missing extra yields 1, which falls into the default branch and leaves the WebView
		// empty.
		mLoginType = getIntent().getIntExtra("LoginType", 1);
		init();
	}

	private class WeiboWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// the login page reports the user as JSON in a "login://" URL
			if (url.indexOf("login") == 0) {
				try {
					String data = URLDecoder.decode(url, "UTF-8").replace(
							"login://", "");
					JSONObject json = new JSONObject(data);
					EUser user = new EUser();
					user.setNickName(json.optString("nickname"));
					user.setPassWord(json.optString("passwd"));
					user.setUserId(json.optString("uid"));
					user.setUserName(json.optString("username"));
					// optInt gives 0 and optString gives "" for missing keys, so absent fields do
					// not throw.
					user.setNewsCount(json.optInt("msgCount"));
					user.setHeadImage(json.optString("avatars"));
					Session.getInstance().setUser(user);
					UtiDialog.getInstance().ShowToastInfoShort(mContext,"登陆成功");
					setResult(RESULT_OK);
					finish();
				} catch (Exception e) {
					Log.d("ERROR",
							"UIWebLogin.WeiboWebViewClient_shouldOverrideUrlLoading(view, url) "
									+ e);
				}
				// True is returned even when parsing failed, so the WebView never tries to load
				// the login URL itself.
				return true;
			} else {
				return super.shouldOverrideUrlLoading(view, url);
			}
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Every SSL error cancels the load, so a page with a certificate problem is never
			// shown.
			handler.cancel();
		}
	}
}
