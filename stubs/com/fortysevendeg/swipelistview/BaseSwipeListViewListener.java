// Stub: the SwipeListView listener base, with the callbacks the app overrides.
package com.fortysevendeg.swipelistview;

public class BaseSwipeListViewListener {
	public void onClickFrontView(int position) {
	}

	public void onDismiss(int[] reverseSortedPositions) {
	}
}
