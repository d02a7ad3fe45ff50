package com.elvetec.utils;

import android.os.SystemClock;
import android.view.View;

public class UtiView {
	private static final int DOUBLE_CLICK_TIME = 300;

	public interface OnDoubleClickListener {
		public void OnSingleClick(View v);
		public void OnDoubleClick(View v);
	}

	/**
	 * A second click within DOUBLE_CLICK_TIME is a double click; a lone click is reported as a
	 * single click once that time has passed.
	 */
	public static void registerDoubleClickListener(View view, final OnDoubleClickListener listener) {
		view.setOnClickListener(new View.OnClickListener() {
			private long mLastClick = -DOUBLE_CLICK_TIME;
			private Runnable mSingle;

			@Override
			public void onClick(final View v) {
				long now = SystemClock.uptimeMillis();
				if (now - mLastClick < DOUBLE_CLICK_TIME) {
					v.removeCallbacks(mSingle);
					mLastClick = -DOUBLE_CLICK_TIME;
					listener.OnDoubleClick(v);
				} else {
					mLastClick = now;
					mSingle = new Runnable() {
						@Override
						public void run() {
							listener.OnSingleClick(v);
						}
					};
					v.postDelayed(mSingle, DOUBLE_CLICK_TIME);
				}
			}
		});
	}
}
