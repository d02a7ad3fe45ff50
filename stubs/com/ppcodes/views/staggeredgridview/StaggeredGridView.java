// Stub: a small working replacement for the staggered grid view. Items are laid out in
// setColumnCount columns, each added to the shortest column with its own height. Scrolling or
// dragging on at the end calls onLoadmore with the footer showing, until onLoadComplete or the
// adapter's new data.
package com.ppcodes.views.staggeredgridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

public class StaggeredGridView extends ScrollView {

	public interface OnLoadmoreListener {
		void onLoadmore();
	}

	private final LinearLayout mBody;
	private final LinearLayout mColumns;
	private View mFooter;
	private int mColumnCount = 2;
	private ListAdapter mAdapter;
	private OnLoadmoreListener mLoadmoreListener;
	private boolean mLoading;
	private float mLastY;
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			onLoadComplete();
			fill();
		}
	};

	public StaggeredGridView(Context context) {
		super(context);
		mBody = new LinearLayout(context);
		mBody.setOrientation(LinearLayout.VERTICAL);
		mColumns = new LinearLayout(context);
		mBody.addView(mColumns, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(mBody, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setColumnCount(int count) {
		mColumnCount = count;
		fill();
	}

	public void setFooterView(View footer) {
		if (mFooter != null)
			mBody.removeView(mFooter);
		mFooter = footer;
		mFooter.setVisibility(View.GONE);
		mBody.addView(footer);
	}

	public void setOnLoadmoreListener(OnLoadmoreListener listener) {
		mLoadmoreListener = listener;
	}

	public void setAdapter(ListAdapter adapter) {
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mObserver);
		mAdapter = adapter;
		if (adapter != null)
			adapter.registerDataSetObserver(mObserver);
		fill();
	}

	public void onLoadComplete() {
		mLoading = false;
		if (mFooter != null)
			mFooter.setVisibility(View.GONE);
	}

	private void fill() {
		mColumns.removeAllViews();
		if (mAdapter == null)
			return;
		LinearLayout[] columns = new LinearLayout[mColumnCount];
		int[] heights = new int[mColumnCount];
		int columnWidth = getWidth() / mColumnCount;
		for (int c = 0; c < mColumnCount; c++) {
			columns[c] = new LinearLayout(getContext());
			columns[c].setOrientation(LinearLayout.VERTICAL);
			mColumns.addView(columns[c], new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			int shortest = 0;
			for (int c = 1; c < mColumnCount; c++) {
				if (heights[c] < heights[shortest])
					shortest = c;
			}
			// Each fill builds every item anew with a null convertView, so adapters never get a
			// recycled view here. A staggered grid library reuses scrapped item views instead.
			View item = mAdapter.getView(i, null, columns[shortest]);
			columns[shortest].addView(item, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			item.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			heights[shortest] += Math.max(item.getMeasuredHeight(), 1);
		}
	}

	private void loadMore() {
		if (!mLoading && mLoadmoreListener != null && mAdapter != null) {
			mLoading = true;
			if (mFooter != null)
				mFooter.setVisibility(View.VISIBLE);
			mLoadmoreListener.onLoadmore();
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (t > oldt && !canScrollVertically(1))
			loadMore();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE && ev.getY() < mLastY && !canScrollVertically(1))
			loadMore();
		mLastY = ev.getY();
		return super.dispatchTouchEvent(ev);
	}
}
