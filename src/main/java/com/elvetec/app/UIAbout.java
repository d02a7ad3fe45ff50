/*
 * Shows the about screen: it sets the layout, runs the top-bar base setup, then sets the title.
 */
package com.elvetec.app;

import android.os.Bundle;

import com.elvetec.base.BaseUITopBar;

/**
 * 关于我们
 * 
 */
public class UIAbout extends BaseUITopBar {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.uiabout);
		super.onCreate(savedInstanceState);
		this.setTitle("关于我们");
	}
}
