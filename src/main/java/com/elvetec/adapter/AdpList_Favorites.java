/*
 * Shows photos in a list, each cell a thumbnail with the photo's date as text beneath or beside
 * it. Photos are appended in batches by addItem into a list created on first use, and cleanData
 * discards it so getCount falls back to 0. Each photo's thumbnail width and height are copied onto
 * the custom image view. Taps go to the OnClickEvent passed at construction with the cell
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
import com.elvetec.entities.EPhoto;
import com.ppcodes.imageloader.core.DisplayImageOptions;
import com.ppcodes.imageloader.core.ImageLoader;

import java.util.ArrayList;

public class AdpList_Favorites extends BaseAdapter {
	private Context mContext;
	private ArrayList<EPhoto> mList;
	private LayoutInflater mInflater;
	private OnClickEvent mClickEvent;
	private DisplayImageOptions imgConfig = new DisplayImageOptions.Builder()
														.cacheInMemory()
														.cacheOnDisc()
														.showStubImage(R.drawable.image_loading_meddle)
														.showImageForEmptyUri(R.drawable.image_loading_meddle)
														.bitmapConfig(Bitmap.Config.RGB_565)
														.build();
	
	public AdpList_Favorites(Context context,OnClickEvent iClickEvent){
		this.mContext=context;
		mInflater = LayoutInflater.from(mContext);
		this.mClickEvent=iClickEvent;
	}
	
	/**
	 * Adds each photo to the end in order; a null list throws, which is caught and logged. Calling
	 * notifyDataSetChanged is left to the caller.
	 */
	public void addItem(ArrayList<EPhoto> _list){
		try{
			if(mList==null){
				mList=new ArrayList<EPhoto>();
			}
			for(EPhoto item:_list){
				mList.add(item);
			}
		}catch(Exception e){
			Log.d("ERROR", "AdpList_Favorites_addItem(_list) " +e);
		}
	}
	
	public void cleanData(){
		mList=null;
	}

	@Override
	public int getCount() {
		// The null check lets the adapter be attached before any data arrives or after cleanData.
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
				convertView = mInflater.inflate(R.layout.uifav_item, null);
				vh=new ViewHolder();
				vh.img=(CstSetHeightWidthImageView)convertView.findViewById(R.id.uifav_item_thumbnail);
				vh.txt=(TextView)convertView.findViewById(R.id.uifav_item_txt);
				convertView.setTag(vh);
			}else{
				vh=(ViewHolder)convertView.getTag();
			}
			// String.valueOf turns the value returned by getDate into text for the TextView.
			vh.txt.setText(String.valueOf(mList.get(position).getDate()));
			ImageLoader.getInstance().displayImage(mList.get(position).getThumbnailUrl(), vh.img, imgConfig);
			// Set on each bind because recycled views keep the size of whichever photo they last
			// showed.
			vh.img.mHeight=mList.get(position).getThumbnailHeight();
			vh.img.mWidth=mList.get(position).getThumbnailWidth();
			// The position is stored as the tag so a click reports the row the view currently
			// shows, not the one it was created for.
			vh.img.setTag(position);
			vh.img.setOnClickListener(new View.OnClickListener() {								
				@Override
				public void onClick(View v) {
					// Integer.valueOf parses the stored position back from the tag's string form
					// when the click happens.
					mClickEvent.Do(Integer.valueOf(v.getTag().toString()), v);
				}
			});
			
			rv=convertView;
		}catch(Exception e){
			Log.d("ERROR", "AdpList_Favorites_getView(position, convertView, parent) " + e);
			rv=new View(mContext);
		}
		return rv;
	}
	
	static class ViewHolder{
		CstSetHeightWidthImageView img;
		TextView txt;
	}
	
	public interface OnClickEvent{
		public void Do(int position,View v);
	}
}
