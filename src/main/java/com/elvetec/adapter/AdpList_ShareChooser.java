/*
 * Adapts a list of maps, each holding an "AppIcon" drawable and an "AppLabel" text, into
 * icon-and-label rows. getView inflates a fresh row on every call without reusing convertView,
 * then fills it from the map at that position.
 */
package com.elvetec.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvetec.app.R;

import java.util.HashMap;
import java.util.List;

public class AdpList_ShareChooser extends ArrayAdapter<HashMap<String, Object>>{
	
	private int mResource = R.layout.comm_module_chooser_list_item;
	private List<HashMap<String, Object>> mChooserList;
	private Context mContext;
	
	public AdpList_ShareChooser(Context context, List<HashMap<String, Object>> chooserList) {
		// Resource id 0 goes to ArrayAdapter because getView inflates mResource itself.
		super(context, 0, chooserList);
		mChooserList = chooserList;
		mContext = context;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(mResource, null);
		ImageView imgAppIcon = (ImageView) view.findViewById(R.id.imgIcon);
		TextView tvAppLabel = (TextView) view.findViewById(R.id.tvLabel);
		
		// The size and null checks leave the row with its layout defaults when the position is
		// past the list or its map is null. The values are cast, so an entry of another type
		// throws ClassCastException.
		if (mChooserList.size() > position) {
			HashMap<String, Object> share = mChooserList.get(position);
			if (share != null) {
				imgAppIcon.setImageDrawable((Drawable)share.get("AppIcon"));
				tvAppLabel.setText((CharSequence)share.get("AppLabel"));
			}
		}
		
		return view;
	}

}
