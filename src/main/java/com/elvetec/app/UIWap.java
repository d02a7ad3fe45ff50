/*
 * Loads the url_wap string resource into the layout's CstProgressWebView with JavaScript enabled;
 * setContentView runs before super.onCreate, and a plain WebViewClient keeps followed links
 * loading inside this view.
 */
package com.elvetec.app;

import android.os.Bundle;
import android.webkit.WebViewClient;

import com.elvetec.base.BaseUITopBar;
import com.elvetec.controls.CstProgressWebView;

/**
 * 手机网站
 */
public class UIWap extends BaseUITopBar {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.uiweblogin);
		super.onCreate(savedInstanceState);
		setTitle("手机网站");
		CstProgressWebView webView = (CstProgressWebView) findViewById(R.id.uiweblogin_webview);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getString(R.string.url_wap));
	}
}
