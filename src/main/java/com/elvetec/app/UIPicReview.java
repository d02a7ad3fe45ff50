/*
 * Shows the reviews of one album, loaded by the album id passed in as the "AlbumId" extra, and
 * lets a logged-in user post a new comment or a reply to an existing review. Every network call
 * goes through executeAsyncTask, and the background and end callbacks pick their work by the task
 * name "loadData" or "uploadData". A successful upload dismisses the popup and runs "loadData"
 * again, so the list is rebuilt from the server rather than patched locally. Users who are not
 * logged in are sent to UISignUp instead of seeing the popup.
 */
package com.elvetec.app;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvetec.adapter.AdpList_Reviews;
import com.elvetec.base.BaseUITopBar;
import com.elvetec.comm.Session;
import com.elvetec.entities.DJson;
import com.elvetec.entities.EReview;
import com.elvetec.net.NetClientJ;
import com.elvetec.utils.UtiDialog;
import com.elvetec.utils.UtiUI;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * 图片评论界面
 * 
 */
public class UIPicReview extends BaseUITopBar {
	/**
	 * Replaced with a new adapter on every successful load, so item clicks always read from the
	 * latest list.
	 */
	private AdpList_Reviews mAdpReviews;
	private LinearLayout mMain;
	private ListView mListView;
	private ArrayList<EReview> mList;
	/**
	 * Rebuilt on each call to showReviewPopupWindow; cancel and a successful upload dismiss
	 * whichever instance was built last.
	 */
	private PopupWindow mPopupWindow;
	private TextView mTxtEmpty;
	/**
	 * Used both to fetch the reviews and as the first upload argument, so a post is tied to the
	 * album that was loaded.
	 */
	private String mAid;

	private void initView() {
		mImgRight.setVisibility(View.VISIBLE);
		mMain = (LinearLayout) findViewById(R.id.uipictalk_main);
		mListView = (ListView) findViewById(R.id.uipictalk_list);
		mTxtEmpty = (TextView) findViewById(R.id.uipictalk_txt_empty);
	}

	private void initEvent() {

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (Session.getInstance().isLogin()) {
					// Positions map to top-level reviews only, so a tap starts a reply to that
					// review and names its author in the popup title.
					String rid = ((EReview) mAdpReviews.getItem(position)).getReviewId();
					String name = ((EReview) mAdpReviews.getItem(position)).getNickName();
					showReviewPopupWindow(rid, name);
				} else {
					Intent uiIntent = new Intent();
					uiIntent.setClass(mContext, UISignUp.class);
					startActivityForResult(uiIntent, 100001);
				}
			}
		});

		mImgRight.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (Session.getInstance().isLogin()) {
					// "0" marks a new comment on the picture itself; showReviewPopupWindow treats
					// it like null or empty, and it is sent as the review id in the upload.
					showReviewPopupWindow("0", "");
				} else {
					Intent uiIntent = new Intent();
					uiIntent.setClass(mContext, UISignUp.class);
					startActivityForResult(uiIntent, 100001);
				}
			}
		});

	}

	private void initData() {
		executeAsyncTask("loadData");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.uipictalk);
		super.onCreate(savedInstanceState);
		setTitle("评论");
		mAid = this.getIntent().getStringExtra("AlbumId");
		initView();
		initEvent();
		initData();
	}

	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		UtiDialog.getInstance().ShowLoadingDialogNoTitleEX(mContext, "请稍候...");
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params)
			throws Exception {
		// "loadData" needs no params; "uploadData" expects four in order: album id, comment text,
		// review id being replied to, and the poster's nickname.
		if ("loadData".equals(taskName)) {
			return NetClientJ.GetReviewsByAlbumId(mAid);
		} else if ("uploadData".equals(taskName)) {
			return NetClientJ.UploadReview(params[0].toString(),
					params[1].toString(), params[2].toString(),
					params[3].toString());
		}
		// Any other task name yields null, which onAsyncTaskEnd reports as a network error.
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
					if ("loadData".equals(taskName)) {
						JSONArray reviews = data.getBody()
								.optJSONArray("review");
						mList = getReviews(reviews);
						mAdpReviews = new AdpList_Reviews(mContext, mList);
						mListView.setAdapter(mAdpReviews);
						// An empty list hides the ListView but keeps its space (INVISIBLE), while
						// the empty-state text is shown in its place.
						if (mList == null || mList.size() == 0) {
							mListView.setVisibility(View.INVISIBLE);
							mTxtEmpty.setVisibility(View.VISIBLE);
						} else {
							mListView.setVisibility(View.VISIBLE);
							mTxtEmpty.setVisibility(View.GONE);
						}
					} else if ("uploadData".equals(taskName)) {
						UtiDialog.getInstance().ShowToastInfoShort(mContext,
								"评论成功");
						mPopupWindow.dismiss();
						// Reloading from the server is how the new comment appears; nothing is
						// inserted into mList directly.
						initData();
					}
				} else {
					UtiDialog.getInstance().ShowToastInfoShort(mContext,
							data.getHead().getRspMsg());
				}
			}
		} catch (Exception e) {
			Log.d("ERROR", "UIPicReview_onAsyncTaskEnd(taskId, taskName, params, result) "
					+ e);
		}
	}

	/**
	 * Turns each JSON review into an EReview and recurses into its "son" array, so replies nest to
	 * any depth. Missing fields become empty strings through optString. A null array returns null,
	 * and so does any exception, such as an element that is not an object, so one bad entry
	 * empties the whole level.
	 */
	private ArrayList<EReview> getReviews(JSONArray jsonArray) {
		try {
			if (jsonArray != null) {
				ArrayList<EReview> list = new ArrayList<EReview>();
				for (int i = 0; i < jsonArray.length(); i++) {
					EReview rev = new EReview();
					rev.setReviewId(jsonArray.optJSONObject(i).optString("rid"));
					rev.setPicId(jsonArray.optJSONObject(i).optString("pid"));
					rev.setContent(jsonArray.optJSONObject(i).optString(
							"content"));
					rev.setParentId(jsonArray.optJSONObject(i).optString(
							"parentid"));
					rev.setUserId(jsonArray.optJSONObject(i).optString("uid"));
					rev.setNickName(jsonArray.optJSONObject(i).optString(
							"nickname"));
					rev.setDateLine(jsonArray.optJSONObject(i).optString(
							"dateline"));
					rev.setAvatars(jsonArray.optJSONObject(i).optString(
							"avatars"));
					// A review with no "son" key gets a null child list rather than an empty one.
					rev.setSonList(getReviews(jsonArray.optJSONObject(i)
							.optJSONArray("son")));
					list.add(rev);
				}
				return list;
			}
		} catch (Exception e) {
			Log.d("ERROR", "UIPicReview_getReviews() " + e);
		}
		return null;
	}
	/**
	 * 评论弹出框
	 */
	public void showReviewPopupWindow(final String rId, String nickName) {
		try {
			View popView = LayoutInflater.from(mContext).inflate(
					R.layout.uipictalk_pop_reply, null);
			Button btnOK = (Button) popView.findViewById(R.id.uipictalk_pop_btn_ok);
			Button btnCancel = (Button) popView.findViewById(R.id.uipictalk_pop_btn_cancel);
			final TextView txt = (TextView) popView.findViewById(R.id.uipictalk_pop_txt);
			final EditText edtContent = (EditText) popView.findViewById(R.id.uipictalk_pop_edt);
			// Null, empty and "0" all mean a comment on the picture; any other id means a reply,
			// and its nickname is shown as "回复" followed by the name.
			if (rId == null || rId.equals("") || rId.equals("0")) {
				txt.setText("评论该图片");
			} else {
				txt.setText("回复" + nickName);
			}
			btnOK.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					if (edtContent.getText().toString().trim().equals("")) {
						UtiDialog.getInstance().ShowToastInfoShort(mContext,
								"评论内容不能为空");
					} else {
						// Blank or whitespace-only text is refused before any request; the text is
						// trimmed both when it is checked and when it is sent.
						executeAsyncTask("uploadData", new Object[] {
								mAid,
								edtContent.getText().toString().trim(),
								rId,
								Session.getInstance().getCurrentUser().getNickName() });
					}

				}
			});
			btnCancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					mPopupWindow.dismiss();
				}
			});
			mPopupWindow = new PopupWindow(popView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// The background drawable together with setOutsideTouchable lets a tap outside the
			// window close it, and setFocusable lets the EditText receive keyboard input.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setAnimationStyle(R.style.Anim_Popup);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			// The window is anchored to the bottom of mMain and lifted by half the screen height,
			// for example 960 pixels on a 1920-pixel-tall screen.
			mPopupWindow.showAtLocation(mMain, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, UtiUI.getInstance().getScreenHeight() / 2);
		} catch (Exception e) {
			Log.d("ERROR", "UIPicReview_showReviewPopupWindow(rId, nickName) " + e);
		}
	}

}
