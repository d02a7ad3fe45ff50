// Stub: a small working replacement for the pull-to-refresh library. A downward drag while the
// refreshable view is at its top shows the header and calls onRefresh; onRefreshComplete hides it.
package com.ppcodes.views.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<V extends View> extends LinearLayout {

	/**
	 * Only two of the library's modes exist in this stub; the pull-to-refresh library also offers
	 * others, such as pulling from the end or from both ends.
	 */
	public enum Mode {
		DISABLED, PULL_FROM_START
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final int PULL_DISTANCE = 80;
	private final TextView mHeader;
	private final V mRefreshableView;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<V> mListener;
	private boolean mRefreshing;
	private boolean mPulling;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeader = new TextView(context);
		mHeader.setText("刷新中...");
		mHeader.setPadding(0, 16, 0, 16);
		mHeader.setVisibility(View.GONE);
		addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mRefreshableView = createRefreshableView(context);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract V createRefreshableView(Context context);

	public V getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<V> listener) {
		mListener = listener;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		mHeader.setVisibility(View.GONE);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPulling = false;
		} else if (ev.getAction() == MotionEvent.ACTION_MOVE && mMode == Mode.PULL_FROM_START && !mRefreshing
				&& ev.getY() - mDownY > PULL_DISTANCE && !mRefreshableView.canScrollVertically(-1)) {
			// The pull-to-refresh library starts a refresh only when the finger is lifted past the
			// threshold. This stub starts it mid-drag, once the pull passes PULL_DISTANCE pixels,
			// and its header shows one fixed text.
			mRefreshing = true;
			mPulling = true;
			mHeader.setVisibility(View.VISIBLE);
			if (mListener != null)
				mListener.onRefresh(this);
		}
		return super.dispatchTouchEvent(ev);
	}

	/** A pull takes the rest of the gesture from the view under the finger. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return mPulling;
	}
}
