/*
 * Pages through a remote wallpaper list into a two-column staggered grid, where a pull from the
 * top reloads from page 1 and the footer loads the next page until the server's page count is
 * reached. initData resets the page index, adapter and loaded-page record and runs "initData", and
 * loadMoreData advances the index and runs "loadData" unless that page was already appended. Both
 * tasks fetch the page at mCurrentIndex, and the end handler appends its items, records the page
 * and stops the footer or pull indicator. Tapping a tile runs "saveWallPaper", which downloads the
 * full picture into Session and saves it as wallpaper.
 */
package com.elvetec.app;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.elvetec.adapter.AdpList_WallPaper;
import com.elvetec.base.BaseUITopBar;
import com.elvetec.comm.Session;
import com.elvetec.entities.DJson;
import com.elvetec.entities.EPhoto;
import com.elvetec.net.NetClientJ;
import com.elvetec.utils.UtiDialog;
import com.elvetec.utils.UtiImage;
import com.ppcodes.views.pulltorefresh.library.PullToRefreshBase;
import com.ppcodes.views.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.ppcodes.views.staggeredgridview.StaggeredGridView;

import java.util.ArrayList;

import org.json.JSONArray;

public class UIWallPaper extends BaseUITopBar {

	private LayoutInflater mInflater;
	private AdpList_WallPaper mAdp;
	private ArrayList<EPhoto> mList;
	private PullToRefreshStaggeredGridView mGridView;
	/**
	 * 1-based number of the last page requested; mPageCount is the total taken from the latest
	 * response header.
	 */
	private int mCurrentIndex = 1;
	private int mPageCount;
	/**
	 * True during a pull-refresh: it suppresses the loading dialog and tells the end handler to
	 * stop the pull indicator.
	 */
	private boolean mIsPullToRefresh = false;
	/**
	 * Page numbers appended since the last initData, so the same page is never added twice.
	 */
	private ArrayList<Integer> mLoadedIndex;

	private void initView() {
		mInflater = LayoutInflater.from(mContext);
		mGridView = (PullToRefreshStaggeredGridView) findViewById(R.id.uiwallpaper_list);
		View footView = mInflater.inflate(
				R.layout.layout_loading_footer, null);
		mGridView.getRefreshableView().setFooterView(footView);
		mGridView.getRefreshableView().setColumnCount(2);
		// Only pull-from-top refresh is enabled; paging forward is driven by the grid's load-more
		// listener.
		mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	private void initEvent() {
		mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {

			@Override
			public void onRefresh(
					PullToRefreshBase<StaggeredGridView> refreshView) {
				mIsPullToRefresh = true;
				initData();
			}
		});
		mGridView.setOnLoadmoreListener(new StaggeredGridView.OnLoadmoreListener() {

			@Override
			public void onLoadmore() {
				// Example: on page 2 of 3 this requests page 3; on page 3 of 3 it stops the footer
				// and shows a toast instead.
				if (mCurrentIndex < mPageCount)
					loadMoreData();
				else {
					mGridView.onLoadComplete();
					mAdp.notifyDataSetChanged();
					UtiDialog.getInstance().ShowToastInfoShort(mContext,
							"没有更多的数据了");
				}
			}
		});
		// The adapter is created here, and initData calls mAdp.cleanData, so initEvent must run
		// before initData.
		mAdp = new AdpList_WallPaper(mContext,
				new AdpList_WallPaper.OnClickEvent() {

					@Override
					public void Do(int position, View v) {
						executeAsyncTask("saveWallPaper",new Object[]{position});
					}
				});
	}

	private void initData() {
		// Reset before the task starts because the background step reads mCurrentIndex when it
		// runs.
		mCurrentIndex = 1;
		mAdp.cleanData();
		mLoadedIndex = new ArrayList<Integer>();
		executeAsyncTask("initData");
	}

	private void loadMoreData() {
		// The index moves ahead before the request; the failure paths move it back.
		mCurrentIndex++;
		if (!isLoadedThisPage(mCurrentIndex))
			executeAsyncTask("loadData");
	}

	private boolean isLoadedThisPage(int index) {
		// True when the page number is present in mLoadedIndex.
		return -1 != mLoadedIndex.indexOf(Integer.valueOf(index)) ? true : false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.uiwallpaper);
		super.onCreate(savedInstanceState);
		setTitle("精选壁纸");
		initView();
		initEvent();
		initData();
	}

	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		if ("initData".equals(taskName)) {
			// A pull-refresh shows the grid's own indicator, so no loading dialog is added.
			if (!mIsPullToRefresh)
				UtiDialog.getInstance().ShowLoadingDialogNoTitle(mContext,
						"加载中...");
		}
		else if("saveWallPaper".equals(taskName))
		{
			UtiDialog.getInstance().ShowLoadingDialogNoTitle(mContext,
					"保存中...");
		}
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params)
			throws Exception {
		try {
			// Both page tasks read mCurrentIndex as it is at run time; no page number is passed in
			// params.
			if ("loadData".equals(taskName) || "initData".equals(taskName))
				return NetClientJ.GetWallPaperList(mCurrentIndex);
			if("saveWallPaper".equals(taskName))
			{
				// params[0] is the tapped grid position; its full-size URL is downloaded, kept in
				// Session and saved as wallpaper, and "0" marks success, while any exception makes
				// this method return null.
				Session.getInstance().picWallPaper = UtiImage.getImage(((EPhoto)mAdp.getItem(Integer.valueOf(params[0].toString()))).getUrl());
				UtiImage.saveWallPaper(Session.getInstance().picWallPaper);
				return "0";
			}
		} catch (Exception e) {
			Log.d("ERROR",
					"UIWallPaper_onAsyncTaskInBackground(taskName, params) " + e);
		}
		return null;
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params,
			Object result) {
		// Dismissed for every task, including "loadData", which never showed a dialog.
		UtiDialog.getInstance().DismissLoadingDialog();
		try {
			if (null != result) {
				
				if("saveWallPaper".equals(taskName))
				{
					if(result.toString().equals("0"))
					{
					UtiDialog.getInstance().ShowToastInfoShort(mContext, "壁纸设置成功");
					}
				}
				else{
					DJson data = (DJson) result;
				if (!data.getHead().hasError()) {
					if ("initData".equals(taskName)
							|| "loadData".equals(taskName)) {
						// The page count is refreshed from each response header.
						mPageCount = data.getHead().getPageCount();
						JSONArray jsonArray = data.getBody().optJSONArray(
								"wallpaper");
						if (null != jsonArray && jsonArray.length() > 0) {
							// mList holds only the newest page; the adapter accumulates the pages
							// through addItem.
							mList = new ArrayList<EPhoto>();
							for (int i = 0; i < jsonArray.length(); i++) {
								EPhoto e = new EPhoto();
								e.setId(jsonArray.optJSONObject(i).optString(
										"wid"));
								e.setUrl(jsonArray.optJSONObject(i).optString(
										"bigpic"));
								e.setThumbnailUrl(jsonArray.optJSONObject(i)
										.optString("thumbnail"));
								e.setThumbnailHeight(jsonArray.optJSONObject(i)
										.optInt("thum_height", 0));
								e.setThumbnailWidth(jsonArray.optJSONObject(i)
										.optInt("thum_width", 0));
								mList.add(e);
							}
							mAdp.addItem(mList);
							if ("initData".equals(taskName)) {
								// The adapter is attached only on the first page; later pages
								// reuse it.
								mGridView.setAdapter(mAdp);
							}
							// With a single page there is nothing more to load, so the footer
							// stops at once.
							if (mPageCount == 1)
								mGridView.onLoadComplete();
							mAdp.notifyDataSetChanged();
							// The page is recorded only after its items were added.
							mLoadedIndex.add(mCurrentIndex);
						} else if (null == mList || mList.size() == 0) {
							UtiDialog.getInstance().ShowToastInfoShort(
									mContext, "暂无数据");
							finish();
						} else {
							if ("loadData".equals(taskName))
								mCurrentIndex--; // an empty page is asked for again
							mGridView.onLoadComplete();
							mAdp.notifyDataSetChanged();
							// The alert appears only when the adapter holds no tiles at all.
							if (mAdp.getCount() == 0) {
								UtiDialog.getInstance().ShowOKAlertDialogEX(
										mContext, "提示", "暂无数据",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												finish();
											}
										});
							}
						}
						// Runs for every parsed page result, empty or not, so the pull indicator
						// never stays spinning.
						if (mIsPullToRefresh) {
							mGridView.onRefreshComplete();
							mIsPullToRefresh = false;
						}

					}

				} else {
					UtiDialog.getInstance().ShowToastInfoShort(mContext,
							data.getHead().getRspMsg());
					// A server error on a page request is ended like a network failure, so the
					// index and indicators stay consistent.
					endFailedPage(taskName);
				}
				}
			} else {
				UtiDialog.getInstance().ShowToastInfoShort(mContext,
						"网络异常请稍候再试");
				endFailedPage(taskName);
			}
		} catch (Exception e) {
			Log.d("ERROR",
					"UIWallPaper_onAsyncTaskEnd(taskId, taskName, params, result) "
							+ e);
		}
	}

	/**
	 * Ends a page request that brought no page: the footer and the pull stop, and the next
	 * load-more asks for a failed load-more page again.
	 */
	private void endFailedPage(String taskName) {
		// A failed save does not touch paging, so the page index and indicators are left as they
		// are.
		if ("saveWallPaper".equals(taskName))
			return;
		// Example: a failed load of page 4 sets the index back to 3.
		if ("loadData".equals(taskName))
			mCurrentIndex--;
		mGridView.onLoadComplete();
		if (mIsPullToRefresh) {
			mGridView.onRefreshComplete();
			mIsPullToRefresh = false;
		}
	}

}
