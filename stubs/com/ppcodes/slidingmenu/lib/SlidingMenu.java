// Stub: a small working replacement for the SlidingMenu library. attachToActivity puts the
// activity's content inside this view; the menu (setMenu's layout) lies over it from the left,
// leaving the behind offset of the content showing, and showMenu / showContent show or hide it.
// The mode, touch mode and fade setters are accepted and have no effect here.
package com.ppcodes.slidingmenu.lib;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	private final FrameLayout mContent;
	private final FrameLayout mMenu;

	public SlidingMenu(Activity activity) {
		super(activity);
		mContent = new FrameLayout(activity);
		mMenu = new FrameLayout(activity);
		mMenu.setVisibility(View.GONE);
		mMenu.setClickable(true);
		addView(mContent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(mMenu, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMode(int mode) {
	}

	public void setTouchModeAbove(int touchMode) {
	}

	public void setFadeDegree(float degree) {
	}

	public void setBehindOffsetRes(int resId) {
		((LayoutParams) mMenu.getLayoutParams()).rightMargin = getResources().getDimensionPixelSize(resId);
	}

	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
		while (root.getChildCount() > 0) {
			View child = root.getChildAt(0);
			root.removeViewAt(0);
			mContent.addView(child);
		}
		root.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenu(int layoutId) {
		mMenu.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutId, mMenu, true);
	}

	public void showMenu() {
		mMenu.setVisibility(View.VISIBLE);
	}

	public void showContent() {
		mMenu.setVisibility(View.GONE);
	}

	public boolean isMenuShowing() {
		return mMenu.getVisibility() == View.VISIBLE;
	}
}
