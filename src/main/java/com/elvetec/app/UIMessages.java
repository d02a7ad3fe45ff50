/*
 * Shows the current user's messages in a swipe list and runs three named background tasks:
 * loadData, reply and del. A left swipe on a row reveals its back view, and the adapter reports
 * Reply and Delete clicks. Each task is started through executeAsyncTask: onAsyncTaskInBackground
 * picks the NetClientJ call by name, and onAsyncTaskEnd receives the DJson result, shows a toast
 * and updates the views. A reply is typed in a bottom popup held in mPopupWindow, and the reply
 * success path closes it. A delete carries the row position with it, so the same row can be
 * removed once the server confirms.
 */
package com.elvetec.app;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.fortysevendeg.swipelistview.BaseSwipeListViewListener;
import com.fortysevendeg.swipelistview.SwipeListView;
import com.elvetec.adapter.AdpList_Message;
import com.elvetec.base.BaseUITopBar;
import com.elvetec.comm.Session;
import com.elvetec.entities.DJson;
import com.elvetec.entities.EMessage;
import com.elvetec.net.NetClientJ;
import com.elvetec.utils.UtiDialog;
import com.elvetec.utils.UtiUI;

import java.util.ArrayList;

import org.json.JSONArray;

public class UIMessages extends BaseUITopBar
{
	/**
	 * Shown in place of the list when loadData returns no messages.
	 */
	private LinearLayout mLayEmpty;
	private SwipeListView mSwipeListView;
	private AdpList_Message mAdpMessage;
	/**
	 * Rebuilt from scratch on every successful non-empty loadData, and the adapter is created over
	 * it.
	 */
	private ArrayList<EMessage> mList;
	/**
	 * Replaced on each showReviewPopupWindow call; the cancel button and a successful reply both
	 * dismiss the latest one.
	 */
	private PopupWindow mPopupWindow;
	
	private void initView()
	{
		mLayEmpty = (LinearLayout) findViewById(R.id.uimessage_lay_empty);
		mSwipeListView = (SwipeListView) findViewById(R.id.uimessage_list);
        mSwipeListView.setSwipeMode(SwipeListView.SWIPE_MODE_LEFT);
        mSwipeListView.setSwipeActionLeft(SwipeListView.SWIPE_ACTION_REVEAL);
        // A left swipe moves the front view by the list width minus this offset, which is 150dp
        // for a full-width list. For example, on a 1080px-wide screen at density 3 the offset is
        // 1080 - 450 = 630, so the row slides 450px.
        mSwipeListView.setOffsetLeft(UtiUI.getInstance().getScreenWidth() - UtiUI.dip2px(mContext, 150)); // 左侧划出距离
        
        // With zero animation time, open, close and dismiss take effect at once.
        mSwipeListView.setAnimationTime(0);
        mSwipeListView.setSwipeOpenOnLongPress(false); // 长按是否启动打开默认为true, 默认为true.
	}
	
	private void initEvent()
	{
	}
	
	private void initData()
	{
		// This is the only request made at startup; the list stays empty until its result reaches
		// onAsyncTaskEnd.
		executeAsyncTask("loadData");
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		this.setContentView(R.layout.uimessage);
		super.onCreate(savedInstanceState);
		this.setTitle("消息");
		
		this.initView();
		this.initEvent();
		this.initData();
	}
	
	@Override
	public void onAsyncTaskStart(String taskName, Object[] params)
	{
		// One loading dialog serves all three tasks; onAsyncTaskEnd dismisses it before any
		// branch, so it closes on success, error and exception alike.
		UtiDialog.getInstance().ShowLoadingDialogNoTitleEX(mContext, "请稍候");
	}
	
	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception
	{
		// The params order is fixed by the callers: reply takes mid, content and nickname, and del
		// takes message id and position. Reply hands them on in ReplyMessage's order (mid, nickname,
		// message). An unknown task returns null, which the end handler reports as a network error.
		if ("loadData".equals(taskName)) return NetClientJ.GetMessagesByUserId();
		else if ("reply".equals(taskName)) return NetClientJ.ReplyMessage(params[0].toString(), params[2].toString(), params[1].toString());
		else if ("del".equals(taskName)) return NetClientJ.DeleteMessageByMessageId(params[0].toString());
		else
			return null;
	}
	
	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params, Object result)
	{
		UtiDialog.getInstance().DismissLoadingDialog();
		
		try
		{
			// A null result is reported as a network error and no view changes.
			if (result != null)
			{
				DJson data = (DJson) result;
				
				// On a head error the server's message is shown and the list and popup are left as
				// they were.
				if (data.getHead().hasError() == false)
				{
					if (taskName.equals("loadData"))
					{
						JSONArray messages = data.getBody().optJSONArray("message");
						// A missing or empty "message" array shows the empty layout instead.
						if (messages != null && messages.length() > 0)
						{
							mLayEmpty.setVisibility(View.GONE);
							mSwipeListView.setVisibility(View.VISIBLE);
							
							// Each entry maps mid to id, sendtime to time, title to title and
							// message to content; optString turns missing keys into empty strings.
							mList = new ArrayList<EMessage>();
							for (int i = 0; i < messages.length(); i++)
							{
								EMessage ms = new EMessage();
								ms.setId(messages.optJSONObject(i).optString("mid"));
								ms.setTime(messages.optJSONObject(i).optString("sendtime"));
								ms.setTitle(messages.optJSONObject(i).optString("title"));
								ms.setContent(messages.optJSONObject(i).optString("message"));
								mList.add(ms);
							}
							
							// 数据自己装载好了;接着往这里塞数据:
							mAdpMessage = new AdpList_Message(mContext, mList, new AdpList_Message.OnClickEvent() {
								
								// 回复:
								@Override
								public void Reply(int position, View view)
								{
									// 点击“回复”时，彈出評論窗口：
									showReviewPopupWindow(((EMessage) mAdpMessage.getItem(position)).getId());
								}
								
								// 删除
								@Override
								public void Delete(int position, View view)
								{
									// The position travels as params[1] so that the del result can
									// remove the same row after the server confirms; the id is
									// read now, at click time.
									executeAsyncTask("del", new Object[] { ((EMessage) mAdpMessage.getItem(position)).getId(), position });
								}
							});
							
							// A new adapter replaces any earlier one on every reload.
							mSwipeListView.setAdapter(mAdpMessage);
						}
						else
						{
							mLayEmpty.setVisibility(View.VISIBLE);
							// INVISIBLE hides the list but keeps its layout space.
							mSwipeListView.setVisibility(View.INVISIBLE);
						}
					}
					else if ("reply".equals(taskName))
					{
						
						UtiDialog.getInstance().ShowToastInfoShort(mContext, "回复成功");
						// mPopupWindow is set here because a reply task starts only from the
						// popup's OK button; when a reply fails, the popup stays open with the
						// typed text.
						mPopupWindow.dismiss();
					}
					else if ("del".equals(taskName))
					{
						UtiDialog.getInstance().ShowToastInfoShort(mContext, "删除成功");
						// params[1] is the position boxed in the Delete callback. closeAnimate
						// shuts the open row before dismiss and removeItem drop it, and
						// notifyDataSetChanged then redraws.
						int position = Integer.valueOf(params[1].toString());
						mSwipeListView.closeAnimate(position);
						mSwipeListView.dismiss(position);
						mAdpMessage.removeItem(position);
						mAdpMessage.notifyDataSetChanged();
					}
				}
				else
				{
					UtiDialog.getInstance().ShowToastInfoShort(mContext, data.getHead().getRspMsg());
				}
			}
			else
			{
				UtiDialog.getInstance().ShowToastInfoShort(mContext, "网络异常请稍候再试");
			}
		}
		catch (Exception e)
		{
			// Any exception here, such as a failed cast, is only logged.
			Log.d("ERROR", "UIMessages_onAsyncTaskEnd(taskId, taskName, params, result) " + e);
		}
	}
	
	/**
	 * 弹出评论
	 * 
	 * @param mid
	 */
	public void showReviewPopupWindow(final String mid)
	{
		try
		{
			LayoutInflater inflater = LayoutInflater.from(mContext);
			
			// 引入窗口配置文件
			View view = inflater.inflate(R.layout.uimessage_pop_reply, null);
			
			// 加載控件
			Button btnOK = (Button) view.findViewById(R.id.uimessage_pop_btn_ok);
			Button btnCancel = (Button) view.findViewById(R.id.uimessage_pop_btn_cancel);
			final EditText edtContent = (EditText) view.findViewById(R.id.uimessage_pop_edt);
			
			btnOK.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					// The content is trimmed, so whitespace-only text counts as empty and nothing
					// is sent.
					if (edtContent.getText().toString().trim().equals(""))
					{
						UtiDialog.getInstance().ShowToastInfoShort(mContext, "评论内容不能为空");
					}
					else
					{
						// The popup stays open here; onAsyncTaskEnd closes it only when the reply
						// succeeds.
						executeAsyncTask("reply", new Object[] { mid, edtContent.getText().toString().trim(), Session.getInstance().getCurrentUser().getNickName() });
					}
				}
			});
			
			btnCancel.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v)
				{
					mPopupWindow.dismiss();
				}
			});
			
			mPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT); // 提供宽、高
			// A background drawable lets the focusable, outside-touchable popup close when the
			// user touches outside it.
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			mPopupWindow.setAnimationStyle(R.style.Anim_Popup);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			// The list serves only as the anchor view. The y offset lifts the popup half the
			// screen height above the bottom edge, for example 960px on a 1920px-tall screen.
			mPopupWindow.showAtLocation(mSwipeListView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, UtiUI.getInstance().getScreenHeight() / 2);
		}
		catch (Exception e)
		{
			Log.d("ERROR", "UIMessages_showReviewPopupWindow(mid) " + e);
		}
	}
	
	/**
	 * Front-view clicks go to the base listener, and dismiss callbacks do nothing.
	 */
	class MyListItemListener extends BaseSwipeListViewListener
	{
		@Override
		public void onClickFrontView(int position)
		{
			super.onClickFrontView(position);
		}
		
		@Override
		public void onDismiss(int[] reverseSortedPositions)
		{
		}
	}
}
