/*
 * Shows the user's subscribed topics and the topics not yet subscribed in two lists, with a button
 * on each row that moves the topic to the other side. All network work runs through the base
 * class's named async tasks: "checksubs" loads both lists, while "sub" and "unsub" change one
 * topic by its id. Each successful change sets RESULT_OK and reloads both lists with "checksubs".
 * The click handlers read the ESubscribe lists by the row index stored in the button's tag, so the
 * lists and the adapters' rows must stay in the same order.
 */
package com.elvetec.app;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.elvetec.adapter.AdpCstLayListView;
import com.elvetec.base.BaseUITopBar;
import com.elvetec.controls.CstLayoutListView;
import com.elvetec.entities.DJson;
import com.elvetec.entities.ESubscribe;
import com.elvetec.net.NetClientJ;
import com.elvetec.utils.UtiDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class UISubscribe extends BaseUITopBar{

	private AdpCstLayListView mAdpSub;
	private AdpCstLayListView mAdpUnSub;
	private CstLayoutListView mListViewSub;
	private CstLayoutListView mListViewUnsub;
	/**
	 * Both lists are rebuilt from scratch on every "checksubs" result and are read by the row
	 * buttons' handlers.
	 */
	private ArrayList<ESubscribe> mListSub;
	private ArrayList<ESubscribe> mListUnSub;
	private void initView()
	{
		mListViewSub = (CstLayoutListView) findViewById(R.id.uisub_list_sub);
		mListViewUnsub = (CstLayoutListView) findViewById(R.id.uisub_list_unsub);
	}
	private void initListData()
	{
		executeAsyncTask("checksubs");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.uisub);
		super.onCreate(savedInstanceState);
		setTitle("订阅管理");
		initView();
		initListData();
	}

	/**
	 * Turns each entry into a map with the single key "name", keeping list order so row i matches
	 * index i; an empty list gives an empty result.
	 */
	private ArrayList<Map<String, Object>> getSubs(ArrayList<ESubscribe> subList)
	{
		ArrayList<Map<String, Object>> list = new ArrayList<Map<String,Object>>();
		int size = subList.size();
		for(int i=0;i<size;i++)
		{
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", subList.get(i).getName());
			list.add(map);
		}
		return list;
	}
	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		// The loading dialog is shown for every task name, including "sub" and "unsub".
		UtiDialog.getInstance().ShowLoadingDialogNoTitleEX(mContext, "加载中...");
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params)
			throws Exception {
		// For "sub" and "unsub", params[0] is the topic id; any other name returns null, which the
		// end handler reports as a network error.
		if("checksubs".equals(taskName))
		{
			return NetClientJ.GetUserSubscribes();
		}
		if("sub".equals(taskName))
		{
			return NetClientJ.AddSubscribe(params[0].toString());
		}
		if("unsub".equals(taskName))
		{
			return NetClientJ.DeleteSubscribe(params[0].toString());
		}
		return null;
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params,
			Object result) {
		// Dismissed first so the dialog closes on success, server error, null result and exception
		// alike.
		UtiDialog.getInstance().DismissLoadingDialog();
		try {
			if (null != result) {
				DJson data = (DJson) result;
				if (!data.getHead().hasError()) {
					if("checksubs".equals(taskName))
					{
						
						JSONObject resultData = data.getBody();
						JSONArray jsonArray_sub = resultData
								.optJSONArray("Order");
						JSONArray jsonArray_unSub = resultData
								.optJSONArray("NotOrder");
						mListSub = new ArrayList<ESubscribe>();
						// Both adapter and view are cleared before rebuilding, so a missing
						// "Order" array leaves an empty list rather than old rows.
						mAdpSub = null;
						mListViewSub.cleanData();
						if (null != jsonArray_sub) {
							for (int i = 0; i < jsonArray_sub.length(); i++) {
								ESubscribe e = new ESubscribe();
								e.setId(jsonArray_sub.getJSONObject(i).optString("sid"));
								e.setName(jsonArray_sub.getJSONObject(i).optString("ztname"));
								mListSub.add(e);
							}
							mAdpSub = new AdpCstLayListView(mContext,
									getSubs(mListSub),
									R.layout.uisub_list_item_sub,
									new String[] { "name" },
									new int[] { R.id.uisub_list_item_sub_txt_name },
									R.id.uisub_list_item_sub_txt_btn,
									new View.OnClickListener() {
										
										@Override
										public void onClick(View v) {
											// The tag holds the row index as text; a tag of "2"
											// unsubscribes the third topic in mListSub.
											executeAsyncTask("unsub",new Object[]{mListSub.get(Integer.valueOf(v.getTag().toString())).getId()});
										}
									});
							mListViewSub.setAdapter(mAdpSub);
						}
						mListUnSub = new ArrayList<ESubscribe>();
						mAdpUnSub = null;
						mListViewUnsub.cleanData();
						if (null != jsonArray_unSub) {
							for (int i = 0; i < jsonArray_unSub.length(); i++) {
								ESubscribe e = new ESubscribe();
								e.setId(jsonArray_unSub.getJSONObject(i).optString("sid"));
								e.setName(jsonArray_unSub.getJSONObject(i).optString("ztname"));
								mListUnSub.add(e);
							}
							mAdpUnSub = new AdpCstLayListView(mContext,
									getSubs(mListUnSub),
									R.layout.uisub_list_item_unsub,
									new String[] { "name" },
									new int[] { R.id.uisub_list_item_unsub_txt_name },
									R.id.uisub_list_item_unsub_txt_btn,
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											executeAsyncTask("sub",new Object[]{mListUnSub.get(Integer.valueOf(v.getTag().toString())).getId()});
										}
									});
							mListViewUnsub.setAdapter(mAdpUnSub);
						}
					}
					else if("sub".equals(taskName))
					{
						// After a change, "checksubs" runs again so both lists show the server's
						// new state.
						setResult(RESULT_OK);
						initListData();
					}
					else if("unsub".equals(taskName))
					{
						setResult(RESULT_OK);
						initListData();
					}
				} else {
					UtiDialog.getInstance().ShowToastInfoShort(mContext,
							data.getHead().getRspMsg());
				}
			} else {
				UtiDialog.getInstance().ShowToastInfoShort(mContext,
						"网络异常请稍候再试");
			}
		} catch (Exception e) {
			// JSON or cast errors are only logged; the loading dialog is already gone.
			Log.d("ERROR",
					"UISubscribe_onAsyncTaskEnd(taskId, taskName, params, result) "
							+ e);
		}
	}

}
