// Stub: a small working replacement for SwipeListView. A row's last child is its front view and
// the views under it are its back; a left swipe slides the front left so that only offsetLeft of
// it stays, revealing the back's buttons. closeAnimate slides it back; dismiss closes the row so
// that the caller can take the item out of the adapter. Rows open by swiping only, so
// setSwipeOpenOnLongPress has no effect here.
package com.fortysevendeg.swipelistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class SwipeListView extends ListView {
	public static final int SWIPE_MODE_LEFT = 3;
	public static final int SWIPE_ACTION_REVEAL = 0;

	private static final int SWIPE_DISTANCE = 50;
	private int mSwipeMode = SWIPE_MODE_LEFT;
	private int mSwipeActionLeft = SWIPE_ACTION_REVEAL;
	private float mOffsetLeft;
	private long mAnimationTime;
	private float mDownX;
	private int mDownPosition = INVALID_POSITION;
	private boolean mSwiped;

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSwipeMode(int mode) {
		mSwipeMode = mode;
	}

	public void setSwipeActionLeft(int action) {
		mSwipeActionLeft = action;
	}

	public void setOffsetLeft(float offset) {
		mOffsetLeft = offset;
	}

	public void setAnimationTime(long time) {
		mAnimationTime = time;
	}

	public void setSwipeOpenOnLongPress(boolean open) {
	}

	private View frontView(int position) {
		View row = getChildAt(position - getFirstVisiblePosition());
		if (!(row instanceof ViewGroup) || ((ViewGroup) row).getChildCount() == 0)
			return null;
		return ((ViewGroup) row).getChildAt(((ViewGroup) row).getChildCount() - 1);
	}

	private void slide(int position, float x) {
		View front = frontView(position);
		if (front != null)
			front.animate().translationX(x).setDuration(mAnimationTime);
	}

	public void closeAnimate(int position) {
		slide(position, 0);
	}

	public void dismiss(int position) {
		closeAnimate(position);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownPosition = pointToPosition((int) ev.getX(), (int) ev.getY());
			mSwiped = false;
		} else if (mSwiped) {
			return true;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && mSwipeMode == SWIPE_MODE_LEFT && mSwipeActionLeft == SWIPE_ACTION_REVEAL
				&& mDownPosition != INVALID_POSITION && mDownX - ev.getX() > SWIPE_DISTANCE) {
			View row = getChildAt(mDownPosition - getFirstVisiblePosition());
			slide(mDownPosition, -(row.getWidth() - mOffsetLeft));
			mSwiped = true;
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
