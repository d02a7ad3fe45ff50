package com.elvetec.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * A list laid out as plain rows of a LinearLayout, one per adapter item, so it can sit inside a
 * ScrollView.
 */
public class CstLayoutListView extends LinearLayout {

	public CstLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(Adapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}

	public void cleanData() {
		removeAllViews();
	}
}
