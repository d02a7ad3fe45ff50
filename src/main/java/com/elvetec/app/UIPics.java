/*
 * Pages through the photos of one album in a ViewPager and then moves on to the next album the
 * server names. Each load rebuilds mList with one extra placeholder photo at the end, and settling
 * on that placeholder page starts loading the album given by mNextId. mCurrentIndex tracks the
 * selected real photo and is shared by the like, favourite, share and background network code, so
 * those actions always apply to the photo on screen. Favourite changes update the cached EPhoto
 * and redraw the icon, and a double tap hands the shown bitmap to UIPic through Session.
 */
package com.elvetec.app;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvetec.base.BaseUI;
import com.elvetec.comm.Session;
import com.elvetec.entities.DJson;
import com.elvetec.entities.EPhoto;
import com.elvetec.net.NetClientJ;
import com.elvetec.utils.UtiDialog;
import com.elvetec.utils.UtiShare;
import com.elvetec.utils.UtiView;
import com.ppcodes.imageloader.core.DisplayImageOptions;
import com.ppcodes.imageloader.core.ImageLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 图片列表
 * 
 */
public class UIPics extends BaseUI implements View.OnClickListener {
	private ViewPager mPager;
	private PicAdapter mAdapter;
	private DisplayImageOptions imgConfig;
	private String mAlbumId;
	private ArrayList<EPhoto> mList;
	/**
	 * mCurrentIndex never points at the placeholder, because onPageSelected skips the last
	 * position; mPicCount includes the placeholder.
	 */
	private int mCurrentIndex, mPicCount;
	// 控件
	private ImageView mImgZan, mImgShare, mImgFav, mImgMore, mImgTalk;
	private TextView mTxtInfoNum, mTxtPageIndex, mTxtPageCount,
			mTxtContent;
	/**
	 * Filled from "nextAid" and "nextName" on every successful load, even when that response has
	 * no pictures.
	 */
	private String mNextId, mDescribe, mNextDescribe;
	/**
	 * Id of the placeholder photo appended after the real ones, whose page is only a trigger for
	 * loading the next album.
	 */
	private static final String mLastId = "-1";

	/**
	 * Images are cached in memory and on disk, use RGB_565 to halve memory per pixel compared with
	 * ARGB_8888, and show the loading drawable while fetching or when the URL is empty.
	 */
	public UIPics() {
		imgConfig = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.showStubImage(R.drawable.image_loading_big)
				.showImageForEmptyUri(R.drawable.image_loading_big)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	private void initView() {
		mPager = (ViewPager) findViewById(R.id.uipics_viewpage);
		mImgZan = (ImageView) findViewById(R.id.uipics_img_zan);
		mImgShare = (ImageView) findViewById(R.id.uipics_img_share);
		mImgTalk = (ImageView) findViewById(R.id.uipics_img_talk);
		mImgFav = (ImageView) findViewById(R.id.uipics_img_fav);
		mImgMore = (ImageView) findViewById(R.id.uipics_img_more);
		mTxtInfoNum = (TextView) findViewById(R.id.uipics_txt_infonum);
		mTxtPageIndex = (TextView) findViewById(R.id.uipics_txt_pageindex);
		mTxtPageCount = (TextView) findViewById(R.id.uipics_txt_pagecount);
		mTxtContent = (TextView) findViewById(R.id.uipics_txt_content);
	}

	private void initEvent() {
		mImgZan.setOnClickListener(this);
		mImgShare.setOnClickListener(this);
		mImgTalk.setOnClickListener(this);
		mImgFav.setOnClickListener(this);
		mImgMore.setOnClickListener(this);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageSelected(int position) {
				// The placeholder page leaves the index, page counter and favourite icon showing
				// the last real photo.
				if (position == mList.size() - 1) {
					// loaded once the slide to it has ended: onPageScrollStateChanged
				} else {
					mCurrentIndex = position;
					mTxtPageIndex.setText(String.valueOf(position + 1));
					// 收藏
					setFav();
				}
			}

			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			public void onPageScrollStateChanged(int state) {
				// Waiting for SCROLL_STATE_IDLE means a quick swipe that only passes the
				// placeholder page does not start a load.
				if (state == ViewPager.SCROLL_STATE_IDLE && mPager.getCurrentItem() == mList.size() - 1) {
					loadData(true);
				}
			}
		});
	}

	/**
	 * Both counters are reset before the request, and the description text changes at once, before
	 * the new photos arrive.
	 */
	private void loadData(boolean isNext) {
		mCurrentIndex = 0;
		mPicCount = 0;
		if (!isNext) {
			executeAsyncTask("loadData", new Object[] { mAlbumId });
			mTxtContent.setText(mDescribe);
		} else {
			executeAsyncTask("loadData", new Object[] { mNextId });
			mTxtContent.setText(mNextDescribe);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.uipics);
		super.onCreate(savedInstanceState);
		mAlbumId = this.getIntent().getStringExtra("AlbumId");
		mDescribe = this.getIntent().getStringExtra("Describe");
		initView();
		initEvent();
		loadData(false);
	}

	/**
	 * Reads the favourite flag of the current photo, so it must run only after mList has been
	 * filled.
	 */
	private void setFav() {
		if (mList.get(mCurrentIndex).isCollected()) {
			mImgFav.setImageResource(R.drawable.btn_pics_fav_opposite);
		} else {
			mImgFav.setImageResource(R.drawable.btn_pics_fav);
		}
	}

	/**
	 * Builds a page per list entry; only entries before the placeholder get an image view, and
	 * those are the only views added to the pager.
	 */
	private class PicAdapter extends PagerAdapter {
		public int getCount() {
			return mList.size();
		}

		public Object instantiateItem(View container, int position) {
			View view = getLayoutInflater().inflate(
					R.layout.uipics_page_item, null);
			if (position < mList.size() - 1) {
				ImageView imageView = (ImageView) view
						.findViewById(R.id.uipics_page_item_img);
				UtiView.registerDoubleClickListener(imageView,
						new UtiView.OnDoubleClickListener() {
							public void OnSingleClick(View v) {

							}

							public void OnDoubleClick(View v) {
								// The bitmap is passed through the shared Session object rather
								// than the Intent, and the drawable is cast to BitmapDrawable, so
								// a double tap is meant for after the image has loaded.
								Session.getInstance().picCache = ((BitmapDrawable) ((ImageView) v).getDrawable())
										.getBitmap();
								Intent intent = new Intent(mContext, UIPic.class);
								startActivity(intent);
							}
						});
				ImageLoader.getInstance().displayImage(mList.get(position).getUrl(),imageView, imgConfig);
				((ViewPager) container).addView(view, 0);
			}
			return view;
		}

		public void destroyItem(View container, int position, Object view) {
			((ViewPager) container).removeView((View) view);
		}

		public boolean isViewFromObject(View view, Object object) {
			// Each page is keyed by its own inflated view, so instantiateItem's returned view is
			// the object compared here.
			return view.equals(object);
		}

		public void finishUpdate(View container) {
		}

		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		public Parcelable saveState() {
			return null;
		}

		public void startUpdate(View container) {
		}
	}

	public void onClick(View v) {
		// One Intent is created up front and configured only by the cases that open another
		// screen.
		Intent uiIntent = new Intent();
		switch (v.getId()) {
		case R.id.uipics_img_fav: {
			if (Session.getInstance().isLogin()) {
				// The favourite button acts as a toggle: an already collected photo sends "unfav",
				// otherwise "fav".
				if (mList.get(mCurrentIndex).isCollected()) {
					executeAsyncTask("unfav");
				} else {
					executeAsyncTask("fav");
				}
			} else {
				uiIntent.setClass(mContext, UISignUp.class);
				startActivityForResult(uiIntent, 100001);
			}
			break;
		}
		case R.id.uipics_img_zan: {
			executeAsyncTask("zan");
			break;
		}
		case R.id.uipics_img_share: {
			// 分享
			UtiShare.share(mContext,mList.get(mCurrentIndex).getUrl());
			break;
		}
		case R.id.uipics_img_talk: {// 评论
			uiIntent.setClass(mContext, UIPicReview.class);
			uiIntent.putExtra("AlbumId", mAlbumId);
			startActivity(uiIntent);
			break;
		}
		case R.id.uipics_img_more: {// 更多
			uiIntent.setClass(mContext, UISetting.class);
			startActivity(uiIntent);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		UtiDialog.getInstance().ShowLoadingDialogNoTitleEX(mContext, "请稍候...");
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params)
			throws Exception {
		if ("zan".equals(taskName)) {
			// The photo is read from mCurrentIndex when the task runs, not when the button was
			// pressed.
			return NetClientJ.Zan(mList.get(mCurrentIndex).getId());
		} else if ("fav".equals(taskName)) {
			return NetClientJ.AddToFavorites(mList.get(mCurrentIndex).getId());
		} else if ("unfav".equals(taskName)) {
			return NetClientJ.DeleteFromFavorites(mList.get(mCurrentIndex)
					.getId());
		} else if ("loadData".equals(taskName)) {
			return NetClientJ.GetPhotosByAlbumId(params[0].toString());
		}
		return null;
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params,
			Object result) {
		UtiDialog.getInstance().DismissLoadingDialog();
		try {
			if (result == null) {
				UtiDialog.getInstance().ShowToastInfoShort(mContext, "网络异常请稍候再试");
			} else {
				DJson data = (DJson) result;
				if (!data.getHead().hasError()) {
					if ("zan".equals(taskName)) {
						// 赞成功
						UtiDialog.getInstance().ShowToastInfoShort(mContext,
								"你赞了这张图片");
					} else if ("fav".equals(taskName)) {
						// Marking the photo with "1" here, or "0" for unfav, and calling setFav
						// keeps the icon in step without reloading the album.
						EPhoto entity = mList.get(mCurrentIndex);
						entity.setCollect("1");
						mList.set(mCurrentIndex, entity);
						UtiDialog.getInstance().ShowToastInfoShort(mContext,
								"收藏成功");
						setFav();
					} else if ("unfav".equals(taskName)) {
						EPhoto entity = mList.get(mCurrentIndex);
						entity.setCollect("0");
						mList.set(mCurrentIndex, entity);
						UtiDialog.getInstance().ShowToastInfoShort(mContext,
								"取消收藏成功");
						setFav();
					} else if ("loadData".equals(taskName)) {
						JSONObject object = data.getBody();
						mNextId = object.optString("nextAid");
						mNextDescribe = object.optString("nextName");
						JSONArray photos = object.optJSONArray("pics");
						// Only a non-null "pics" array replaces the list; the loaded album id then
						// becomes the current one.
						if (photos != null) {
							mAlbumId = params[0].toString(); // the album shown, whose reviews 评论 opens
							mList = new ArrayList<EPhoto>();
							for (int i = 0; i < photos.length(); i++) {
								EPhoto photo = new EPhoto();
								photo.setId(photos.optJSONObject(i).optString("pid"));
								photo.setAlbumId(photos.optJSONObject(i).optString("aid"));
								photo.setClickCount(photos.optJSONObject(i).optString("click"));
								photo.setComment(photos.optJSONObject(i).optString("comment"));
								photo.setUrl(photos.optJSONObject(i).optString("pic"));
								photo.setZanNum(photos.optJSONObject(i).optString("praise"));
								photo.setCollect(photos.optJSONObject(i).optString("collect"));
								mList.add(photo);
							}
							// With three photos from the server the list holds four entries, the
							// page count shows 3, and reaching index 3 loads the next album.
							EPhoto photo = new EPhoto();
							photo.setId(mLastId);
							mList.add(photo);
							mAdapter = new PicAdapter();
							mPager.setAdapter(mAdapter);
							mPicCount = mList.size();
							mTxtPageIndex.setText("1");
							mTxtPageCount.setText(String.valueOf(mPicCount - 1));
							// 收藏
							setFav();
						} else {
							// A response without pictures closes the screen only when nothing is
							// loaded yet; otherwise the current album stays on screen.
							if (mList == null || mList.size() == 0) {
								UtiDialog.getInstance().ShowToastInfoShort(
										mContext, "暂无数据");
								finish();
							}
						}
					}
				} else {
					UtiDialog.getInstance().ShowToastInfoShort(mContext,
							data.getHead().getRspMsg());
				}
			}
		} catch (Exception e) {
			Log.d("ERROR",
					"UIPics_onAsyncTaskEnd(taskId, taskName, params, result) "
							+ e);
		}
	}

}
