/*
 * Supplies album covers to a list, each cell a custom image view whose mHeight and mWidth come
 * from the album's cover size. Data arrive in pages through addItem, which appends to a list
 * created on first use. cleanData drops that list, so the adapter reports zero items until the
 * next addItem. Taps on a cover go to the OnClickEvent given at construction, with that cell's
 * position.
 */
package com.elvetec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elvetec.app.R;
import com.elvetec.controls.CstSetHeightWidthImageView;
import com.elvetec.entities.EAlbum;
import com.ppcodes.imageloader.core.DisplayImageOptions;
import com.ppcodes.imageloader.core.ImageLoader;

import java.util.ArrayList;

public class AdpList_EveryDay extends BaseAdapter {
	private Context mContext;
	private ArrayList<EAlbum> mList;
	private LayoutInflater mInflater;
	private OnClickEvent mClickEvent;
	private DisplayImageOptions imgConfig = new DisplayImageOptions.Builder()
														.cacheInMemory()
														.cacheOnDisc()
														.showStubImage(R.drawable.image_loading_meddle)
														.showImageForEmptyUri(R.drawable.image_loading_meddle)
														.bitmapConfig(Bitmap.Config.RGB_565)
														.build();
	
	public AdpList_EveryDay(Context context ,OnClickEvent onClickEvent){
		this.mContext=context;
		mInflater = LayoutInflater.from(mContext);
		this.mClickEvent=onClickEvent;
	}
	
	/**
	 * Appends rather than replaces, so successive pages pile up, and the caller must call
	 * notifyDataSetChanged afterwards. A null argument throws inside the loop and is only logged.
	 */
	public void addItem(ArrayList<EAlbum> _list){
		try{
			if(mList==null){
				mList=new ArrayList<EAlbum>();
			}
			for(EAlbum item:_list){
				mList.add(item);
			}
		}catch(Exception e){
			Log.d("ERROR", "AdpList_EveryDay_addItem(_list) " +e);
		}
	}
	
	public void cleanData(){
		// Nulling the list rather than clearing it makes getCount return 0 through its null check,
		// and the next addItem starts a fresh list.
		mList=null;
	}

	@Override
	public int getCount() {
		return mList==null?0:mList.size();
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
				convertView = mInflater.inflate(R.layout.uieveryday_item, null);
				vh=new ViewHolder();
				vh.img=(CstSetHeightWidthImageView)convertView.findViewById(R.id.uieveryday_item_thumbnail);
				vh.txt=(TextView)convertView.findViewById(R.id.uieveryday_item_txt_num);
				convertView.setTag(vh);
			}else{
				vh=(ViewHolder)convertView.getTag();
			}
			ImageLoader.getInstance().displayImage(mList.get(position).getCoverUrl(), vh.img, imgConfig);
			// Assigned on every bind because a recycled view still carries the previous album's
			// dimensions.
			vh.img.mHeight=mList.get(position).getCoverHeight();
			vh.img.mWidth=mList.get(position).getCoverWidth();
			// The position travels in the tag and is parsed back at click time, since views and
			// their listeners are reused across positions.
			vh.img.setTag(position);
			vh.img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Skips the callback if the adapter was emptied by cleanData after this cell
					// was bound.
					if(mList!=null&&mList.size()>0){
						mClickEvent.Do(Integer.valueOf(v.getTag().toString()), v);
					}
				}
			});
			
			rv=convertView;
		}catch(Exception e){
			Log.d("ERROR", "AdpList_EveryDay_getView(position, convertView, parent) " + e);
			rv=new View(mContext);
		}
		return rv;
	}
	
	static class ViewHolder{
		CstSetHeightWidthImageView img;
		TextView txt;
	}
	
	/**
	 * Callback for cover taps, given the adapter position and the tapped image view.
	 */
	public interface OnClickEvent{
		public void Do(int position,View v);
	}
}
