/*
 * Feeds subscription tiles to a grid, showing each ESubscribe as its name and cover image, or as
 * an "add" background when its id is "-3". A delete-mode flag, set by either setIsDeleteMode
 * overload, shows a remove icon on tiles whose CanDelete() is true. Tapping that icon removes the
 * entry from the list and redraws. The constructor's list is held by reference, so these removals
 * change the caller's list too.
 */
package com.elvetec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvetec.app.R;
import com.elvetec.entities.ESubscribe;
import com.ppcodes.imageloader.core.DisplayImageOptions;
import com.ppcodes.imageloader.core.ImageLoader;

import java.util.ArrayList;

public class AdpGrid_Subscribe extends BaseAdapter {
	private Context mContext;
	private ArrayList<ESubscribe> mList;
	private LayoutInflater mInflater;
	/**
	 * Options shared by all tiles: memory and disc caching, a loading drawable while fetching or
	 * for an empty URI, and RGB_565 decoding at two bytes per pixel.
	 */
	private DisplayImageOptions imgConfig = new DisplayImageOptions.Builder()
	.cacheInMemory()
	.cacheOnDisc()
	.showStubImage(R.drawable.image_loading)
	.showImageForEmptyUri(R.drawable.image_loading)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
	
	private boolean IsDeleteMode=false;
	
	public AdpGrid_Subscribe(ArrayList<ESubscribe> list,Context context){
		this.mList=list;
		this.mContext=context;
		mInflater = LayoutInflater.from(mContext);
	}
	public boolean IsDeleteMode(){
		return IsDeleteMode;
	}
	/**
	 * Toggles the flag, so true becomes false and false becomes true.
	 */
	public void setIsDeleteMode(){
		this.IsDeleteMode=!this.IsDeleteMode;
		this.notifyDataSetChanged();
	}
	public void setIsDeleteMode(boolean isDelete){
		this.IsDeleteMode=isDelete;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rv=null;
		try{
			ViewHolder vh;
			if (convertView == null){
				convertView = mInflater.inflate(R.layout.uimain_gridview_item, null);
				vh=new ViewHolder();
				vh.lay=(LinearLayout)convertView.findViewById(R.id.uimain_item_lay);
				vh.txt=(TextView)convertView.findViewById(R.id.uimain_item_text);
				vh.img=(ImageView)convertView.findViewById(R.id.uimain_item_thumbnail);
				vh.del=(ImageView)convertView.findViewById(R.id.uimain_item_del);
				convertView.setTag(vh);
			}else{
				vh=(ViewHolder)convertView.getTag();
			}
			// "-3" marks the "add subscription" placeholder tile
			if("-3".equals(mList.get(position).getId())){
				vh.lay.setBackgroundResource(R.drawable.uimain_gditem_add);
				vh.txt.setVisibility(View.GONE);
				vh.img.setVisibility(View.GONE);
			}else{
				// A recycled cell may last have shown the "add" tile, so its background is cleared
				// and the text and image are shown again.
				vh.lay.setBackgroundResource(0);
				vh.txt.setVisibility(View.VISIBLE);
				vh.img.setVisibility(View.VISIBLE);
				vh.txt.setText(mList.get(position).getName());
				ImageLoader.getInstance().displayImage(mList.get(position).getCover(), vh.img,imgConfig);
			}
			
			if(IsDeleteMode){
				if(mList.get(position).CanDelete()){
					vh.del.setVisibility(View.VISIBLE);
					// The position goes in the tag because the view is rebound to other positions,
					// and the listener reads the tag only when clicked.
					vh.del.setTag(position);
					vh.del.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							mList.remove(mList.get(Integer.valueOf(v.getTag().toString())));
							notifyDataSetChanged();
						}
					});
				}else{
					// INVISIBLE keeps the icon's space, so tiles keep one size with or without
					// delete mode.
					vh.del.setVisibility(View.INVISIBLE);
				}
			}else{
				vh.del.setVisibility(View.INVISIBLE);
			}
			
			rv=convertView;
		}catch(Exception e){
			e.printStackTrace();
			// Any binding error yields an empty View instead of escaping into the grid.
			rv=new View(mContext);
		}
		return rv;
	}
	
	static class ViewHolder{
		LinearLayout lay;
		ImageView img;
		TextView txt;
		ImageView del;
	}
}
