/*
 * Lists messages with a title, content and time, each row carrying Reply and Delete buttons.
 * Clicks on those buttons go to the OnClickEvent with the row's position. The caller's list is
 * held by reference. removeItem deletes from that list but leaves the redraw to the caller.
 * getView has no try/catch here, so any binding error propagates to the list.
 */
package com.elvetec.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.elvetec.app.R;
import com.elvetec.entities.EMessage;

import java.util.ArrayList;

public class AdpList_Message extends BaseAdapter{
	private LayoutInflater mInflater;
	private ArrayList<EMessage> mList;
	private OnClickEvent mEvent;
	public AdpList_Message(Context context,ArrayList<EMessage> list,OnClickEvent onClickEvent){
		this.mInflater=LayoutInflater.from(context);
		this.mList=list;
		this.mEvent=onClickEvent;
	}
	
	/**
	 * Looks up the element at position and removes it by object, so an equal message earlier in
	 * the list would be removed first. An out-of-range position throws IndexOutOfBoundsException,
	 * which is caught and logged with nothing removed; notifyDataSetChanged must follow for the
	 * list to update.
	 */
	public void removeItem(int position){
		try{
			mList.remove(mList.get(position));
		}catch(Exception e){
			Log.d("ERROR", "AdpList_Message_removeItem(position) "+e);
		}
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder ;
		if(convertView == null){
			// Inflated against the parent with attachToRoot false, so the row gets the list's
			// layout params without being added to it here.
			convertView = mInflater.inflate(R.layout.uimessage_item,parent,false);
			viewHolder = new ViewHolder();
			viewHolder.mTxtTitleF = (TextView)convertView.findViewById(R.id.uimessage_item_txt_title);
			viewHolder.mTxtContentF = (TextView)convertView.findViewById(R.id.uimessage_item_txt_content);
			viewHolder.mTxtTimeF = (TextView)convertView.findViewById(R.id.uimessage_item_txt_time);
			viewHolder.mBtnReplyB = (Button)convertView.findViewById(R.id.uimessage_item_btn_reply);
			viewHolder.mBtnDelB = (Button)convertView.findViewById(R.id.uimessage_item_btn_del);
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		viewHolder.mTxtTitleF.setText(mList.get(position).getTitle());
		viewHolder.mTxtContentF.setText(mList.get(position).getContent());
		viewHolder.mTxtTimeF.setText(mList.get(position).getTime());
		
		// Both buttons get the current position, since the holder's buttons are reused by other
		// rows.
		viewHolder.mBtnDelB.setTag(position);
		viewHolder.mBtnReplyB.setTag(position);
		// New listeners replace the earlier ones on each bind, and they read the position from the
		// tag only when clicked.
		viewHolder.mBtnReplyB.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				mEvent.Reply(Integer.valueOf(v.getTag().toString()),v);
			}
		});
		viewHolder.mBtnDelB.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mEvent.Delete(Integer.valueOf(v.getTag().toString()), v);
			}
		});
		return convertView;
	}
	
	static class ViewHolder{
		TextView mTxtTitleF;
		TextView mTxtContentF;
		TextView mTxtTimeF;
		Button mBtnReplyB;
		Button mBtnDelB;
	}
	
	/**
	 * Callbacks for the two row buttons; each receives the position stored when the row was bound.
	 */
	public interface OnClickEvent{
		public void Reply(int position,View v);
		public void Delete(int position,View v);
	}

}
