/*
 * Presents a review thread as a flat list. The constructor copies the given reviews into mList
 * depth-first, each review directly followed by its replies and theirs. Rows alternate between two
 * background selectors by position. A reply row shows an extra line with the nickname of the
 * review it answers, found by scanning mList for the parent id. Avatars load through the shared
 * image loader with memory caching only.
 */
package com.elvetec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvetec.app.R;
import com.elvetec.entities.EReview;
import com.ppcodes.imageloader.core.DisplayImageOptions;
import com.ppcodes.imageloader.core.ImageLoader;

import java.util.ArrayList;

public class AdpList_Reviews extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<EReview> mList;
	/**
	 * Indexed by position%2, so even rows get the first selector and odd rows the second.
	 */
	private int[] mBackColors={R.drawable.bg_selector_listitem_white_cyan,R.drawable.bg_selector_listitem_brown_cyan};
	/**
	 * Only memory caching, and no stub or empty-URI image, so an avatar view shows nothing until
	 * its image loads.
	 */
	private DisplayImageOptions imgConfig = new DisplayImageOptions.Builder()
	.cacheInMemory()
	.bitmapConfig(Bitmap.Config.RGB_565)
	.build();
	
	public AdpList_Reviews(Context iContext,ArrayList<EReview> list){
		mContext=iContext;
		mInflater = LayoutInflater.from(mContext);
		// The caller's list is not kept; mList is a new list filled once here, so later changes to
		// the argument are not seen.
		mList=new ArrayList<EReview>();
		getData(list);
	}
	
	// Flattens the review tree into mList, each review followed by its replies
	private void getData(ArrayList<EReview> list){
		try{
			if(list!=null){
				// Example: for [A with replies [B with replies [C]], D], mList becomes A, B, C, D.
				// An exception is caught at the level where it occurs, skipping that level's
				// remaining siblings while outer levels carry on.
				for(int i=0;i<list.size();i++){
					mList.add(list.get(i));
					if(list.get(i).getSonList()!=null){
						getData(list.get(i).getSonList());
					}
				}
			}
		}catch(Exception e){
			Log.d("ERROR", "AdpList_Reviews_getData(list) "+e);
		}
	}
	
	/**
	 * Linear search of the flattened list for the first review whose id equals the parent id.
	 * Returns null when the review has no parent or the parent is not in mList.
	 */
	public String getParentName(EReview review){
		if(review.hasParent()){
			for(int i=0;i<mList.size();i++){
				if(mList.get(i).getReviewId().equals(review.getParentId())){
					return mList.get(i).getNickName();
				}
			}
		}
		return null;
	}
	

	@Override
	public int getCount() {
		return mList!=null?mList.size():0;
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
				convertView = mInflater.inflate(R.layout.uipictalk_item, null);
				vh=new ViewHolder();
				vh.layRepeat=(LinearLayout)convertView.findViewById(R.id.uipictalk_item_lay_repeat);
				vh.imgFace=(ImageView)convertView.findViewById(R.id.uipictalk_item_img_face);
				vh.txtNickName=(TextView)convertView.findViewById(R.id.uipictalk_item_txt_name);
				vh.txtToNickName=(TextView)convertView.findViewById(R.id.uipictalk_item_txt_name_repeat);
				vh.txtContent=(TextView)convertView.findViewById(R.id.uipictalk_item_txt_content);
				convertView.setTag(vh);
			}else{
				vh=(ViewHolder)convertView.getTag();
			}
			// Set on every bind since a recycled row may come from a position of the other parity.
			convertView.setBackgroundResource(mBackColors[position%2]);
			
			ImageLoader.getInstance().displayImage(mList.get(position).getAvatars(), vh.imgFace, imgConfig);
			if(mList.get(position).hasParent()){
				vh.layRepeat.setVisibility(View.VISIBLE);
				// Runs a full scan of mList on each bind. A null name leaves the TextView empty,
				// because TextView treats null text as empty.
				vh.txtToNickName.setText(getParentName(mList.get(position)));
			}else{
				// GONE removes the reply line's space for top-level reviews and resets recycled
				// rows that last showed a reply.
				vh.layRepeat.setVisibility(View.GONE);
			}
			vh.txtNickName.setText(mList.get(position).getNickName());
			vh.txtContent.setText(mList.get(position).getContent());
			
			rv=convertView;
		}catch(Exception e){
			Log.d("ERROR", "AdpList_Reviews_getView(position, convertView, parent) " + e);
			rv=new View(mContext);
		}
		return rv;
	}
	
	static class ViewHolder{
		LinearLayout layRepeat;
		ImageView imgFace;
		TextView txtNickName;
		TextView txtToNickName;
		TextView txtContent;
	}

}
