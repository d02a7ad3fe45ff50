/*
 * Lists the user's favourite photos in a two-column staggered grid, with pull-to-refresh from the
 * top and page-by-page loading at the footer. initData resets to page 1 and clears the adapter,
 * while loadMoreData advances mCurrentIndex; both then run a task that fetches that page of
 * favourites. onAsyncTaskEnd parses the favorites array into EPhoto items, appends them and
 * records the page in mLoadedIndex. The listeners and the task callbacks share mCurrentIndex,
 * mPageCount and mIsPullToRefresh. Tapping a photo downloads the full picture and opens UIPic on
 * it.
 */
package com.elvetec.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.elvetec.adapter.AdpList_Favorites;
import com.elvetec.base.BaseUITopBar;
import com.elvetec.comm.Session;
import com.elvetec.entities.DJson;
import com.elvetec.entities.EPhoto;
import com.elvetec.net.NetClientJ;
import com.elvetec.utils.UtiDialog;
import com.ppcodes.imageloader.core.ImageLoader;
import com.ppcodes.imageloader.core.assist.FailReason;
import com.ppcodes.imageloader.core.assist.ImageLoadingListener;
import com.ppcodes.views.pulltorefresh.library.PullToRefreshBase;
import com.ppcodes.views.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.ppcodes.views.staggeredgridview.StaggeredGridView;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 我的收藏
 * 
 */
public class UIFavorites extends BaseUITopBar {
	private int mPageCount;
	/**
	 * A 1-based page number; the background task reads it when it builds the request.
	 */
	private int mCurrentIndex = 1;
	private boolean mIsPullToRefresh = false;
	private AdpList_Favorites mAdpFav;

	private PullToRefreshStaggeredGridView mGridView;
	private LayoutInflater mInflater;

	private ArrayList<EPhoto> mList;
	/**
	 * Pages appended since the last initData; loadMoreData skips any page found here.
	 */
	private ArrayList<Integer> mLoadedIndex;

	private void initView() {
		this.mInflater = LayoutInflater.from(mContext);

		mGridView = (PullToRefreshStaggeredGridView) findViewById(R.id.uifav_list);

		View footView = mInflater.inflate(R.layout.layout_loading_footer, null);
		mGridView.getRefreshableView().setFooterView(footView);
		mGridView.getRefreshableView().setColumnCount(2);
		mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	private void initEvent() {
		mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {
			@Override
			public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView) {
				mIsPullToRefresh = true;
				initData();
			}
		});
		mGridView.setOnLoadmoreListener(new StaggeredGridView.OnLoadmoreListener() {
			@Override
			public void onLoadmore() {
				// With mPageCount 4, pages 2, 3 and 4 are fetched as mCurrentIndex passes 1, 2 and
				// 3. At 4 the footer stops with a toast. Before any response mPageCount is 0, so
				// nothing is fetched.
				if (mCurrentIndex < mPageCount) {
					loadMoreData();
				} else {
					mGridView.onLoadComplete();
					mAdpFav.notifyDataSetChanged();
					UtiDialog.getInstance().ShowToastInfoShort(mContext, "没有更多的数据了");
				}
			}
		});

		mAdpFav = new AdpList_Favorites(mContext, new AdpList_Favorites.OnClickEvent() {
			@Override
			public void Do(int position, View v) {
				// Loads the full picture from getUrl rather than the thumbnail, with a wait dialog
				// shown while it downloads.
				ImageLoader.getInstance().loadImage(mContext, ((EPhoto) mAdpFav.getItem(position)).getUrl(),
						new ImageLoadingListener() {
							@Override
							public void onLoadingStarted() {
								UtiDialog.getInstance().ShowLoadingDialogNoTitle(mContext, "请稍候...");
							}

							@Override
							public void onLoadingFailed(FailReason failReason) {
								UtiDialog.getInstance().DismissLoadingDialog();
								// A failed download dismisses the dialog and opens nothing.
								UtiDialog.getInstance().ShowToastInfoShort(mContext, "网络异常");
							}

							@Override
							public void onLoadingComplete(Bitmap loadedImage) {
								UtiDialog.getInstance().DismissLoadingDialog();
								// The bitmap reaches UIPic only through Session's picCache,
								// because the intent carries no extras.
								Session.getInstance().picCache = loadedImage;
								Intent intent = new Intent(mContext, UIPic.class);
								startActivity(intent);
							}

							@Override
							public void onLoadingCancelled() {
							}
						});

			}
		});
	}

	private void initData() {
		// The index is reset before the task starts, since the background call reads it.
		// mLoadedIndex is renewed so that earlier pages can be fetched again.
		mCurrentIndex = 1;
		mAdpFav.cleanData();
		mLoadedIndex = new ArrayList<Integer>();
		executeAsyncTask("initData");
	}

	private void loadMoreData() {
		// The index advances even when the page is already recorded and no task runs.
		mCurrentIndex++;
		if (!isLoadedThisPage(mCurrentIndex)) {
			executeAsyncTask("loadData");
		}
	}

	private boolean isLoadedThisPage(int _CurrentIndex) {
		return -1 != mLoadedIndex.indexOf(_CurrentIndex);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.uifav);
		super.onCreate(savedInstanceState);
		this.setTitle("我的收藏");
		initView();
		initEvent();
		initData();
	}

	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		// A pull-to-refresh load shows no dialog; only the opening load does.
		if ("initData".equals(taskName) && !this.mIsPullToRefresh) {
			UtiDialog.getInstance().ShowLoadingDialogNoTitle(mContext, "加载中...");
		}
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception {
		if ("loadData".equals(taskName) || "initData".equals(taskName)) {
			return NetClientJ.GetUserFavorites(mCurrentIndex);
		} else {
			return null;
		}
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params, Object result) {
		UtiDialog.getInstance().DismissLoadingDialog();
		try {
			if (result == null) {
				UtiDialog.getInstance().ShowToastInfoShort(mContext, "网络异常请稍候再试");
				endFailedPage(taskName);
				return;
			}
			DJson data = (DJson) result;
			if (!data.getHead().hasError()) {
				if ("initData".equals(taskName) || "loadData".equals(taskName)) {
					// The page count is refreshed from every successful response.
					this.mPageCount = data.getHead().getPageCount();

					JSONArray photos = data.getBody().optJSONArray("favorites");
					if (photos == null || photos.length() <= 0) {
						if ("loadData".equals(taskName))
							mCurrentIndex--; // an empty page is asked for again
						// mList holds only the last non-empty page parsed and initData never
						// clears it, so the screen closes here only if no page has arrived since
						// it opened.
						if (mList == null || mList.size() == 0) {
							UtiDialog.getInstance().ShowToastInfoShort(mContext, "暂无数据");
							finish();
						} else {
							mGridView.onLoadComplete();
							mAdpFav.notifyDataSetChanged();
							// With pages appended, the count is above 0. It is 0 when a refresh
							// cleared the adapter and the new first page came back empty; the
							// alert's OK then closes the screen.
							if (mAdpFav.getCount() == 0) {
								UtiDialog.getInstance().ShowOKAlertDialogEX(mContext, "提示", "暂无数据", new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										finish();
									}
								});
							}
						}
					} else {
						// A fresh list for each page, so addItem appends only this page's photos.
						this.mList = new ArrayList<EPhoto>();
						for (int i = 0; i < photos.length(); i++) {
							EPhoto photo = new EPhoto();
							// optString gives an empty string and optInt 0 for a missing key. An
							// element that is not an object throws here, so the catch drops the
							// whole page and it is never recorded.
							photo.setId(photos.optJSONObject(i).optString("pid"));
							photo.setUrl(photos.optJSONObject(i).optString("pic"));
							photo.setDate(photos.optJSONObject(i).optString("date"));
							photo.setThumbnailUrl(photos.optJSONObject(i).optString("thumbnail"));
							photo.setThumbnailHeight(photos.optJSONObject(i).optInt("thum_height", 0));
							photo.setThumbnailWidth(photos.optJSONObject(i).optInt("thum_width", 0));
							mList.add(photo);
						}
						mAdpFav.addItem(mList);

						if ("initData".equals(taskName)) {
							// Only the first page binds the adapter; later pages rely on
							// notifyDataSetChanged.
							mGridView.setAdapter(mAdpFav);
						}
						// A single-page result stops the footer at once, because no load-more will
						// follow.
						if (this.mPageCount == 1) {
							mGridView.onLoadComplete();
						}
						mAdpFav.notifyDataSetChanged();
						// Recorded only after a successful append, so a failed page can still be
						// fetched.
						mLoadedIndex.add(mCurrentIndex);
					}

					// Ends the pull indicator whether the page was empty or full.
					if (this.mIsPullToRefresh) {
						mGridView.onRefreshComplete();
						this.mIsPullToRefresh = false;
					}
				}
			} else {
				UtiDialog.getInstance().ShowToastInfoShort(mContext, data.getHead().getRspMsg());
				endFailedPage(taskName);
			}
		} catch (Exception e) {
			Log.d("ERROR", "UIFavorites_onAsyncTaskEnd(taskId, taskName, params, result) " + e);
		}
	}

	/**
	 * Ends a page request that brought no page: the footer and the pull stop, and the next
	 * load-more asks for a failed load-more page again.
	 */
	private void endFailedPage(String taskName) {
		if ("loadData".equals(taskName))
			mCurrentIndex--;
		mGridView.onLoadComplete();
		if (mIsPullToRefresh) {
			mGridView.onRefreshComplete();
			mIsPullToRefresh = false;
		}
	}
}
