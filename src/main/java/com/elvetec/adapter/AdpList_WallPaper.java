/*
 * Feeds a grid or list with wallpaper thumbnails held as EPhoto items, which addItem appends page
 * by page and cleanData drops. getView inflates or reuses a row and loads its thumbnail through
 * the shared ImageLoader. It then passes the thumbnail's height and width to the custom image view
 * and reports taps to the OnClickEvent given at construction, along with the row's position.
 */
package com.elvetec.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elvetec.app.R;
import com.elvetec.controls.CstSetHeightWidthImageView;
import com.elvetec.entities.EPhoto;
import com.ppcodes.imageloader.core.DisplayImageOptions;
import com.ppcodes.imageloader.core.ImageLoader;

import java.util.ArrayList;

public class AdpList_WallPaper extends BaseAdapter {
	/**
	 * Thumbnails are cached in memory and on disk, and the loading drawable shows while a
	 * thumbnail is pending or when its URL is empty. They decode as RGB_565, at two bytes per
	 * pixel.
	 */
	private DisplayImageOptions imgConfig = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
			.showStubImage(R.drawable.image_loading_meddle).showImageForEmptyUri(R.drawable.image_loading_meddle)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	private Context mContext;
	private LayoutInflater mInflater;
	private OnClickEvent mClickEvent;
	private ArrayList<EPhoto> mList;

	public AdpList_WallPaper(Context _context, OnClickEvent _clickEvent) {
		mContext = _context;
		mInflater = LayoutInflater.from(_context);
		mClickEvent = _clickEvent;
	}

	/**
	 * Appends rather than replaces, so successive pages build one list; a null _list is caught and
	 * logged.
	 */
	public void addItem(ArrayList<EPhoto> _list) {
		try {
			if (mList == null) {
				mList = new ArrayList<EPhoto>();
			}
			for (EPhoto item : _list) {
				mList.add(item);
			}
		} catch (Exception e) {
			Log.d("ERROR", "AdpList_WallPaper_addItem(_list) " + e);
		}
	}

	public void cleanData() {
		mList = null;
	}

	@Override
	public int getCount() {
		// Before the first addItem, or after cleanData, the list is null and the count is 0.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		// Callers must ask only for positions below getCount().
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		try {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.uiwallpaper_item, null);
				holder = new ViewHolder();
				holder.img = (CstSetHeightWidthImageView) convertView.findViewById(R.id.uiwallpaper_item_thumbnail);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ImageLoader.getInstance().displayImage(mList.get(position).getThumbnailUrl(), holder.img, imgConfig);
			holder.img.mHeight = mList.get(position).getThumbnailHeight();
			holder.img.mWidth = mList.get(position).getThumbnailWidth();
			// The position is stored on the image view's tag, so the listener reads the row's
			// current position at click time even after the view is recycled.
			holder.img.setTag(position);
			holder.img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					mClickEvent.Do(Integer.valueOf(v.getTag().toString()), v);
				}
			});
			view = convertView;
		} catch (Exception e) {
			Log.d("ERROR", "AdpList_WallPaper_getView(position, convertView, parent) " + e);
			// When building a row throws, an empty View is returned so the list still gets a view.
			view = new View(mContext);
		}
		return view;
	}

	static class ViewHolder {
		CstSetHeightWidthImageView img;
	}

	public static interface OnClickEvent {
		public void Do(int position, View v);
	}

}
