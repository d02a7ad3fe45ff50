/*
 * Shows daily albums in a two-column staggered grid, with pull-to-refresh from the top and
 * page-by-page loading at the footer. initData resets to page 1 and clears the adapter, while
 * loadMoreData advances mCurrentIndex; both then run a task that fetches the page at
 * mCurrentIndex. onAsyncTaskEnd parses the special array into EAlbum items, appends them to the
 * adapter and records the page in mLoadedIndex. The listeners and the task callbacks share
 * mCurrentIndex, mPageCount and mIsPullToRefresh, and a failed or empty load-more page steps the
 * index back. Tapping an album opens UIPics with its id and name.
 */
package com.elvetec.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elvetec.adapter.AdpList_EveryDay;
import com.elvetec.base.BaseUI;
import com.elvetec.entities.DJson;
import com.elvetec.entities.EAlbum;
import com.elvetec.net.NetClientJ;
import com.elvetec.utils.UtiDialog;
import com.ppcodes.views.pulltorefresh.library.PullToRefreshBase;
import com.ppcodes.views.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.ppcodes.views.staggeredgridview.StaggeredGridView;

import java.util.ArrayList;

import org.json.JSONArray;

public class UIEveryDay extends BaseUI {
	private int mPageCount;
	/**
	 * A 1-based page number; the background task reads it when it builds the request.
	 */
	private int mCurrentIndex = 1;
	private boolean mIsPullToRefresh = false;
	private AdpList_EveryDay mAdp;

	private PullToRefreshStaggeredGridView mGridView;
	private LayoutInflater mInflater;

	private TextView mTxtTopTitle;
	private TextView mTxtTopDescribe;
	private ArrayList<EAlbum> mList;
	/**
	 * Pages appended since the last initData; loadMoreData skips any page found here.
	 */
	private ArrayList<Integer> mLoadedIndex;

	private void initView() {
		this.mInflater = LayoutInflater.from(mContext);
		mTxtTopTitle = (TextView) findViewById(R.id.uieveryday_txt_toptitle);
		mTxtTopDescribe = (TextView) findViewById(R.id.uieveryday_txt_topdec);
		mTxtTopDescribe.setText("");

		mGridView = (PullToRefreshStaggeredGridView) findViewById(R.id.uieveryday_list);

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
				// With mPageCount 3, load-more fetches only while mCurrentIndex is 1 or 2,
				// fetching pages 2 and 3. At 3 the footer stops with a toast. Before any response
				// mPageCount is 0, so nothing is fetched.
				if (mCurrentIndex < mPageCount) {
					loadMoreData();
				} else {
					mGridView.onLoadComplete();
					mAdp.notifyDataSetChanged();
					UtiDialog.getInstance().ShowToastInfoShort(mContext, "没有更多的数据了");
				}

			}
		});

		mAdp = new AdpList_EveryDay(mContext, new AdpList_EveryDay.OnClickEvent() {

			@Override
			public void Do(int position, View v) {
				EAlbum album = (EAlbum) mAdp.getItem(position);
				Intent intent = new Intent();
				intent.setClass(UIEveryDay.this, UIPics.class);
				intent.putExtra("AlbumId", album.getId());
				intent.putExtra("Describe", album.getName());
				startActivity(intent);
			}
		});
	}

	private void initData() {
		// The index is reset before the task starts, since the background call reads it.
		// mLoadedIndex is renewed so that earlier pages can be fetched again.
		mCurrentIndex = 1;
		mAdp.cleanData();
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
		this.setContentView(R.layout.uieveryday);
		super.onCreate(savedInstanceState);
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
			return NetClientJ.GetEveryDayPics(mCurrentIndex);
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
					this.mPageCount = data.getHead().getPageCount();

					JSONArray albums = data.getBody().optJSONArray("special");
					if (albums == null || albums.length() <= 0) {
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
							mAdp.notifyDataSetChanged();
							// With pages appended, the count is above 0. It is 0 when a refresh
							// cleared the adapter and the new first page came back empty; the
							// alert's OK then closes the screen.
							if (mAdp.getCount() == 0) {
								UtiDialog.getInstance().ShowOKAlertDialogEX(mContext, "提示", "本专题暂无数据", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										finish();
									}
								});
							}
						}
					} else {
						// A fresh list for each page, so addItem appends only this page's albums.
						this.mList = new ArrayList<EAlbum>();
						for (int i = 0; i < albums.length(); i++) {
							EAlbum album = new EAlbum();
							// optString gives an empty string and optInt 0 for a missing key. An
							// element that is not an object throws here, so the catch drops the
							// whole page and it is never recorded.
							album.setId(albums.optJSONObject(i).optString("aid"));
							album.setName(albums.optJSONObject(i).optString("name"));
							album.setCoverUrl(albums.optJSONObject(i).optString("cover_thum"));
							album.setCoverHeight(albums.optJSONObject(i).optInt("thum_height", 0));
							album.setCoverWidth(albums.optJSONObject(i).optInt("thum_with", 0));
							album.setContent(albums.optJSONObject(i).optString("describe"));
							mList.add(album);
						}
						mAdp.addItem(mList);

						if ("initData".equals(taskName)) {
							// Only the first page binds the adapter; later pages rely on
							// notifyDataSetChanged.
							mGridView.setAdapter(mAdp);
						}
						// A single-page result stops the footer at once, because no load-more will
						// follow.
						if (this.mPageCount == 1) {
							mGridView.onLoadComplete();
						}
						mAdp.notifyDataSetChanged();
						// Recorded only after a successful append, so a failed page can still be
						// fetched.
						mLoadedIndex.add(mCurrentIndex);
					}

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
			Log.d("ERROR", "UIEveryDay_onAsyncTaskEnd(taskId, taskName, params, result) " + e);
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
