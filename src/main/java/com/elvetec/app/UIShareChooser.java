/*
 * Custom share picker. createChooser wraps the intent to share together with a title, and this
 * activity lists the apps that can handle it, limited to the packages in ACCEPT_LIST. onCreate
 * resolves the matching activities, sorts them by display name, keeps the accepted ones as maps of
 * icon, label, package and activity name, and hands that list to AdpList_ShareChooser. Tapping a
 * row makes the wrapped intent explicit for that package and activity, starts it and closes the
 * picker; when nothing matches, a no-content text replaces the list.
 */
package com.elvetec.app;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvetec.adapter.AdpList_ShareChooser;
import com.elvetec.base.BaseUI;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class UIShareChooser extends BaseUI {
	/** 接受的ActivityList */
	private final String[] ACCEPT_LIST = { "com.sina.weibo", "com.tencent.mobileqq", "com.qzone", "com.tencent.mm", "com.android.mms", "im.yixin" };
	/** 忽略的ActivityList */
	private final String[] IGNORE_LIST = {};
	/**
	 * One map per shown row, in display order; the click handler reads AppPackageName and
	 * AppActivityName back by list position, so the keys written below and the row order must stay
	 * in step with the adapter.
	 */
	private List<HashMap<String, Object>> mChooserList;

	/**
	 * The intent to share, taken from EXTRA_INTENT; it is the query for matching activities and
	 * also, once given a class name, the intent that is launched.
	 */
	private Intent mPassIntent;

	private TextView mTvTitle;
	private ListView mLvChooser;
	private TextView mTvNoContent;

	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comm_module_chooser);

		Intent intent = getIntent();
		String title = intent.getStringExtra(Intent.EXTRA_TITLE);
		mPassIntent = intent.getParcelableExtra(Intent.EXTRA_INTENT);

		mLvChooser = (ListView) findViewById(R.id.lvChooser);
		mTvTitle = (TextView) findViewById(R.id.tvTitle);
		mTvNoContent = (TextView) findViewById(R.id.tvNoContent);

		if (title != null) {
			mTvTitle.setText(title);
		} else {
			mTvTitle.setText("");	//根据需求设置默认标题
		}

		// 获得现有可用的ActivityList
		PackageManager pm = getPackageManager();
		// MATCH_DEFAULT_ONLY keeps only activities that accept the default category, which is the
		// set an implicit startActivity could reach.
		List<ResolveInfo> resList = pm.queryIntentActivities(mPassIntent, PackageManager.MATCH_DEFAULT_ONLY);

		// 按名字排序
		ResolveInfo.DisplayNameComparator rComparator = new ResolveInfo.DisplayNameComparator(pm);
		Collections.sort(resList, rComparator);

		// 删除不可用项
		mChooserList = new ArrayList<HashMap<String, Object>>();
		for (ResolveInfo res : resList) {
			String activityName = res.activityInfo.name;
			if (isActivityAccept(res.activityInfo.packageName)) {
				HashMap<String, Object> activityInfoMap = new HashMap<String, Object>();
				activityInfoMap.put("AppIcon", res.loadIcon(pm));
				activityInfoMap.put("AppLabel", res.loadLabel(pm));
				activityInfoMap.put("AppPackageName", res.activityInfo.applicationInfo.packageName);
				activityInfoMap.put("AppActivityName", activityName);
				//短信Activity置顶
				if (activityName.equals("com.android.mms.ui.ComposeMessageActivity")) {
					// Sorting happens before this loop, so the other entries keep alphabetical
					// order while the SMS compose activity is moved to index 0 wherever it sorted.
					mChooserList.add(0, activityInfoMap);
				}
				//正常添加应用入口
				else {
					mChooserList.add(activityInfoMap);
				}
				
			}
		}
		
		if(mChooserList==null||mChooserList.size()==0){
			
			mTvNoContent.setVisibility(View.VISIBLE);
			mLvChooser.setVisibility(View.GONE);
			
		}else{
			
			mTvNoContent.setVisibility(View.GONE);
			mLvChooser.setVisibility(View.VISIBLE);
			
		}

		// 与ListView绑定
		AdpList_ShareChooser adapter = new AdpList_ShareChooser(this, mChooserList);
		mLvChooser.setAdapter(adapter);
		mLvChooser.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// 隐式调用Intent
				HashMap<String, Object> chooserMap = mChooserList.get(position);
				// Setting the class name turns the shared intent into an explicit one, so only the
				// tapped activity receives it.
				mPassIntent.setClassName((String) chooserMap.get("AppPackageName"), (String) chooserMap.get("AppActivityName"));

				// 启动选中的应用
				startActivity(mPassIntent);

				// 关闭Chooser
				finish();
			}
		});
	}

	/**
	 * Because ACCEPT_LIST is non-empty, the first branch always decides: a package is accepted
	 * only on an exact match, so com.example.app gives false. IGNORE_LIST is read only when
	 * ACCEPT_LIST is empty, and then every package passes except the listed ones.
	 */
	private boolean isActivityAccept(String packageName) {
		boolean result = true;

		// 接受的名单
		if (ACCEPT_LIST != null && ACCEPT_LIST.length > 0) {
			result = false;
			for (String str : ACCEPT_LIST) {
				if (str.equals(packageName)) {
					result = true;
					break;
				}
			}
		}

		// 忽略的名单
		else if (IGNORE_LIST != null && IGNORE_LIST.length > 0) {
			result = true;
			for (String str : IGNORE_LIST) {
				if (str.equals(packageName)) {
					result = false;
				}
			}
		}
		return result;
	}

	/**
	 * Builds the intent that opens this picker. A null or empty title is replaced by a default, so
	 * onCreate's empty-title branch is reached only when the activity is started some other way.
	 */
	public static Intent createChooser(Context context, Intent intent, String title) {
		Intent newIntent = new Intent(context, UIShareChooser.class);
		newIntent.putExtra(Intent.EXTRA_INTENT, intent);
		
		//自定义标题
		if (title != null && !title.equals("")) {
			newIntent.putExtra(Intent.EXTRA_TITLE, title);
		}
		//设置默认值
		else {
			newIntent.putExtra(Intent.EXTRA_TITLE, "好友分享");
		}
		
		return newIntent;
	}
}
