/*
 * Lists a subject's albums in a two-column staggered grid, page by page, sorted by date, clicks or
 * comments, and opens UIPics for a tapped album. initData resets paging, clears the adapter and
 * runs the initData task; load-more raises mCurrentIndex and runs loadData. Both tasks fetch with
 * the mSortType and mCurrentIndex fields as they stand when the background call runs.
 * onAsyncTaskEnd appends each page and records it in mLoadedIndex; for an empty or failed
 * load-more page it rolls the index back. The top icon subscribes a logged-in user or else opens
 * UISignUp.
 */
package com.elvetec.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvetec.adapter.AdpList_PicList;
import com.elvetec.base.BaseUI;
import com.elvetec.comm.Session;
import com.elvetec.entities.DJson;
import com.elvetec.entities.EAlbum;
import com.elvetec.net.NetClientJ;
import com.elvetec.utils.UtiDialog;
import com.ppcodes.views.pulltorefresh.library.PullToRefreshBase;
import com.ppcodes.views.pulltorefresh.library.PullToRefreshStaggeredGridView;
import com.ppcodes.views.staggeredgridview.StaggeredGridView;

import java.util.ArrayList;

import org.json.JSONArray;

public class UIPicList extends BaseUI implements View.OnClickListener
{
	private String mSubjectId;
	private String mTitle;
	private String mDescribe;
	/**
	 * Server sort key; the default matches the "new" button.
	 */
	private String mSortType = "dateline";
	
	// 定义控件：
	private ImageView mImgSub;
	private LinearLayout mLaySortHot;
	private LinearLayout mLaySortLove;
	private LinearLayout mLaySortNew;
	private LinearLayout mLaySortMore;
	private TextView mTxtTopTitle;
	private TextView mTxtTopDescribe;
	private PullToRefreshStaggeredGridView mGridView;
	private LayoutInflater mInflater;
	
	// 定义数据:
	private AdpList_PicList mAdpPic;
	private ArrayList<EAlbum> mList;
	
	/**
	 * Pages count from 1. initData resets the index to 1, and a load-more raises it before its
	 * request.
	 */
	private int mCurrentIndex = 1; // 当前页码
	/**
	 * Taken from the response head; load-more stops asking once mCurrentIndex reaches it.
	 */
	private int mPageCount; // 总页码
	/**
	 * Holds the pages added after a successful non-empty response; loadMoreData sends no request
	 * for a page listed here.
	 */
	private ArrayList<Integer> mLoadedIndex; // 已经加载过的Index
	/**
	 * True during a pull; it suppresses the loading dialog and tells onAsyncTaskEnd to end the
	 * pull.
	 */
	private boolean mIsPullToRefresh = false;
	
	private void initView()
	{
		mInflater = LayoutInflater.from(mContext);
		
		mImgSub = (ImageView) this.findViewById(R.id.uipiclist_img_topsub);
		mLaySortHot = (LinearLayout) this.findViewById(R.id.uipiclist_lay_hot);
		mLaySortLove = (LinearLayout) this.findViewById(R.id.uipiclist_lay_love);
		mLaySortNew = (LinearLayout) this.findViewById(R.id.uipiclist_lay_new);
		mLaySortMore = (LinearLayout) this.findViewById(R.id.uipiclist_lay_more);
		
		mTxtTopTitle = (TextView) this.findViewById(R.id.uipiclist_txt_toptitle);
		mTxtTopTitle.setText(mTitle);
		mTxtTopDescribe = (TextView) this.findViewById(R.id.uipiclist_txt_topdec);
		mTxtTopDescribe.setText(mDescribe);
		
		mGridView = (PullToRefreshStaggeredGridView) this.findViewById(R.id.uipiclist_list);
		
		View footView = mInflater.inflate(R.layout.layout_loading_footer, null);
		mGridView.getRefreshableView().setFooterView(footView);
		mGridView.getRefreshableView().setColumnCount(2);
		// Pulling works from the top only; paging comes from the grid's load-more listener set in
		// initEvent.
		mGridView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}
	
	private void initEvent()
	{
		mImgSub.setOnClickListener(this);
		mLaySortHot.setOnClickListener(this);
		mLaySortLove.setOnClickListener(this);
		mLaySortNew.setOnClickListener(this);
		mLaySortMore.setOnClickListener(this);
		
		mGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<StaggeredGridView>() {

			@Override
			public void onRefresh(PullToRefreshBase<StaggeredGridView> refreshView)
			{
				mIsPullToRefresh = true;
				initData();
			}
		});
		
		mGridView.setOnLoadmoreListener(new StaggeredGridView.OnLoadmoreListener() {
			
			@Override
			public void onLoadmore()
			{
				// For example, with mPageCount 3 and pages 1 and 2 shown, 2 < 3 so page 3 is
				// requested; at index 3 the footer stops and the toast shows.
				if(mCurrentIndex < mPageCount)
				{
					loadMoreData();
				}
				else
				{
					mGridView.onLoadComplete();
					mAdpPic.notifyDataSetChanged();
					UtiDialog.getInstance().ShowToastInfoShort(mContext, "没有更多的数据了");
				}
			}
		});
		
		// The adapter is created once and kept across reloads, and initData only clears it. It
		// must exist before onCreate calls initData, which calls cleanData.
		mAdpPic = new AdpList_PicList(mContext, new AdpList_PicList.OnClickEvent() {
			
			@Override
			public void Do(int position, View view)
			{
				EAlbum album = (EAlbum) mAdpPic.getItem(position);
				Intent intent = new Intent();
				intent.setClass(UIPicList.this, UIPics.class);
				intent.putExtra("AlbumId", album.getId());
				intent.putExtra("Describe", album.getName());
				startActivity(intent);
			}
		});
	}

	private void initData()
	{
		mCurrentIndex = 1;
    	// Clearing before the request keeps a re-sort or refresh from being appended after the old
    	// albums.
    	mAdpPic.cleanData();
		mLoadedIndex = new ArrayList<Integer>();
		executeAsyncTask("initData");
	}
	
	private void loadMoreData()
	{
		mCurrentIndex++; 
		// When the page is already loaded, no request is sent and the index stays raised.
		if (!this.isLoadedThisPage(mCurrentIndex))
		{
			executeAsyncTask("loadData");
		}
	}
	
	private boolean isLoadedThisPage(int currentIndex)
	{
		if(-1 != mLoadedIndex.indexOf(currentIndex))
			return true;
		else
			return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		this.setContentView(R.layout.uipiclist);
		super.onCreate(savedInstanceState);
		this.setTitle("相册列表");
		
		// The extras are read before initView, which displays mTitle and mDescribe.
		mSubjectId = this.getIntent().getStringExtra("SubId");
		mTitle = this.getIntent().getStringExtra("Name");
		mDescribe = this.getIntent().getStringExtra("Describe");
		
		this.initView();
		this.initEvent();
		this.initData();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.uipiclist_img_topsub:
			if(Session.getInstance().isLogin())
			{
				executeAsyncTask("sub", new Object[] { mSubjectId });
			}
			else
			{
				Intent uiIntent = new Intent();
				uiIntent.setClass(mContext, UISignUp.class);
				// The sign-up screen opens for a result with request code 100001, and no
				// subscription is sent.
				startActivityForResult(uiIntent, 100001);
			}
			break;
		case R.id.uipiclist_lay_new:
			// Each sort button changes the key and reloads from page 1.
			mSortType = "dateline";
			initData();
			break;
		case R.id.uipiclist_lay_love:
			mSortType = "click";
			initData();
			break;
		case R.id.uipiclist_lay_hot:
			mSortType = "comment";
			initData();
			break;
		case R.id.uipiclist_lay_more:
			Intent intent = new Intent(mContext, UISetting.class);
			this.startActivity(intent);
			break;
		}
	}
	
	@Override
	public void onAsyncTaskStart(String taskName, Object[] params)
	{
		if ("sub".equals(taskName))
		{
			// 订阅
			UtiDialog.getInstance().ShowLoadingDialogNoTitle(mContext, "请稍候");
		}
		else if("initData".equals(taskName) && !mIsPullToRefresh)
		{
			// Only subscribe and a non-pull initData show a dialog; loadData runs without one.
			UtiDialog.getInstance().ShowLoadingDialogNoTitle(mContext, "加载中...");
		}
	}
	
	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception
	{
		if ("sub".equals(taskName)) return NetClientJ.AddSubscribe(params[0].toString());
		else if ("loadData".equals(taskName) || "initData".equals(taskName)) return NetClientJ.GetAlbumsBySubjectId(mSubjectId, mSortType, mCurrentIndex);
		else
			return null;
	}
	
	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params, Object result)
	{
		UtiDialog.getInstance().DismissLoadingDialog();
		
		try
		{
			if (result != null)
			{
				DJson data = (DJson) result;
				
				if (data.getHead().hasError() == false)
				{
					if (taskName.equals("sub"))
					{
						UtiDialog.getInstance().ShowToastInfoShort(mContext, "添加订阅成功");
					}
					else if("initData".equals(taskName) || "loadData".equals(taskName))
					{
						// Read on every page, so the limit follows the server's latest count.
						mPageCount = data.getHead().getPageCount();
						
						JSONArray albums = data.getBody().optJSONArray("special");
						if (albums != null && albums.length() > 0)
						{
							mList = new ArrayList<EAlbum>();
							for (int i = 0; i < albums.length(); i++)
							{
								EAlbum album = new EAlbum();
								album.setId(albums.optJSONObject(i).optString("aid"));
								album.setName(albums.optJSONObject(i).optString("name"));
								album.setCoverUrl(albums.optJSONObject(i).optString("cover_thum"));
								album.setCoverHeight(albums.optJSONObject(i).optInt("thum_height", 0));
								// The "thum_with" key is used as it stands; a missing size
								// defaults to 0.
								album.setCoverWidth(albums.optJSONObject(i).optInt("thum_with", 0));
								album.setContent(albums.optJSONObject(i).optString("describe"));
								mList.add(album);
							}
							// addItem appends, and only the first page sets the adapter, so
							// load-more pages land in the same adapter.
							mAdpPic.addItem(mList);
							if("initData".equals(taskName))
								mGridView.setAdapter(mAdpPic);
							// A single-page result stops the load-more footer at once.
							if(mPageCount == 1)
							{
								mGridView.onLoadComplete();
							}
							mAdpPic.notifyDataSetChanged();
							// A page is recorded only after it returns albums.
							mLoadedIndex.add(mCurrentIndex);
						}
						else
						{
							if ("loadData".equals(taskName))
								mCurrentIndex--; // an empty page is asked for again
							// mList still holds the last non-empty page, so null here means
							// nothing has loaded since the screen opened, and the screen then
							// closes.
							if(mList == null || mList.size() == 0)
							{
								UtiDialog.getInstance().ShowToastInfoShort(mContext, "暂无数据");
								finish();
							}
							else
							{
								mGridView.onLoadComplete();
								mAdpPic.notifyDataSetChanged();
								// For example, after a sort change cleanData empties the adapter
								// while mList keeps the earlier page. An empty first page for the
								// new sort then lands here, and pressing OK on the alert closes
								// the screen.
								if(mAdpPic.getCount() == 0)
								{
									UtiDialog.getInstance().ShowOKAlertDialogEX(mContext, "提示", "本专题暂无数据", new DialogInterface.OnClickListener() {
										
										@Override
										public void onClick(DialogInterface dialog, int which)
										{
											finish();
										}
									});
								}
							}
						}
						// Refresh completion runs here for both empty and non-empty results; a
						// failed response ends the refresh in endFailedPage.
						if(mIsPullToRefresh)
						{
							mGridView.onRefreshComplete();
							mIsPullToRefresh = false;
						}
					}
				}
				else
				{
					UtiDialog.getInstance().ShowToastInfoShort(mContext, data.getHead().getRspMsg());
					endFailedPage(taskName);
				}
			}
			else
			{
				UtiDialog.getInstance().ShowToastInfoShort(mContext, "网络异常请稍候再试");
				endFailedPage(taskName);
			}
		}
		catch (Exception e)
		{
			Log.d("ERROR", "UIPicList_onAsyncTaskEnd(taskId, taskName, params, result) " + e);
		}
	}

	/**
	 * Ends a page request that brought no page: the footer and the pull stop, and the next
	 * load-more asks for a failed load-more page again.
	 */
	private void endFailedPage(String taskName)
	{
		// Subscribing does not touch the paging index or the grid.
		if ("sub".equals(taskName))
			return;
		if ("loadData".equals(taskName))
			mCurrentIndex--;
		mGridView.onLoadComplete();
		if(mIsPullToRefresh)
		{
			mGridView.onRefreshComplete();
			mIsPullToRefresh = false;
		}
	}
}
