// Stub: the pull-to-refresh wrapper around the staggered grid view.
package com.ppcodes.views.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

import com.ppcodes.views.staggeredgridview.StaggeredGridView;

/**
 * Its refreshable view is a new StaggeredGridView, which gets each load-more, adapter and
 * load-complete call.
 */
public class PullToRefreshStaggeredGridView extends PullToRefreshBase<StaggeredGridView> {

	public PullToRefreshStaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected StaggeredGridView createRefreshableView(Context context) {
		return new StaggeredGridView(context);
	}

	public void setOnLoadmoreListener(StaggeredGridView.OnLoadmoreListener listener) {
		getRefreshableView().setOnLoadmoreListener(listener);
	}

	public void onLoadComplete() {
		getRefreshableView().onLoadComplete();
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}
}
