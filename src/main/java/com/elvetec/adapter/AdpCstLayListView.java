package com.elvetec.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;

import java.util.List;
import java.util.Map;

/**
 * Binds each map to its row like SimpleAdapter; the row's button carries the row's position as
 * its tag and calls the given listener.
 */
public class AdpCstLayListView extends SimpleAdapter {
	private int mButtonId;
	private View.OnClickListener mListener;

	public AdpCstLayListView(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to,
			int buttonId, View.OnClickListener listener) {
		super(context, data, resource, from, to);
		mButtonId = buttonId;
		mListener = listener;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		View button = view.findViewById(mButtonId);
		button.setTag(position);
		button.setOnClickListener(mListener);
		return view;
	}
}
