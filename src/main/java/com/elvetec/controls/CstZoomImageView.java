/*
 * Passes every touch to both a pinch detector and a double-tap detector; each works out a target
 * scale, and setZoom clamps it and applies it to the whole view's scaleX and scaleY around its
 * pivot, with mScale holding the current value.
 */
package com.elvetec.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that zooms with a pinch (1x to 4x) or a double tap (1x and 2x in turn).
 */
public class CstZoomImageView extends ImageView {
	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 4f;
	private float mScale = MIN_SCALE;
	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mGestureDetector;

	public CstZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				setZoom(mScale * detector.getScaleFactor());
				return true;
			}
		});
		mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Any zoom above 1x, such as 3.2 after a pinch, returns to 1x; only at 1x does a
				// double tap go to 2x.
				setZoom(mScale > MIN_SCALE ? MIN_SCALE : 2f);
				return true;
			}
		});
	}

	private void setZoom(float scale) {
		// Example: 3 times a pinch factor of 1.5 gives 4.5, which is clamped to 4; 1.2 times 0.5
		// gives 0.6, which is clamped to 1.
		mScale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale));
		setScaleX(mScale);
		setScaleY(mScale);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		mGestureDetector.onTouchEvent(event);
		// Returning true claims the gesture, so the move and up events keep reaching both
		// detectors.
		return true;
	}
}
