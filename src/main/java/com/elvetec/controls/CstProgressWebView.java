/*
 * Gives the page a loading bar by adding a horizontal ProgressBar as a child of the WebView and
 * updating it from the WebChromeClient set here, so a later setWebChromeClient call would replace
 * that client and leave the bar frozen.
 */
package com.elvetec.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * A web view with a thin progress bar along its top while a page loads.
 */
public class CstProgressWebView extends WebView {
	private ProgressBar mProgressBar;

	public CstProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// Full width, 6 pixels high, placed at the view's top-left corner.
		mProgressBar.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 6, 0, 0));
		addView(mProgressBar);
		setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				mProgressBar.setProgress(newProgress);
				mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
				super.onProgressChanged(view, newProgress);
			}
		});
	}
}
