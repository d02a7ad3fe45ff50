/*
 * Start-up screen that initialises the session, UI and statistics helpers, then runs two tasks in
 * a fixed order before handing over to UISplash2. The begin task fetches the home subscriptions,
 * and its end builds mList and only then starts the pic task. The pic task caches the wallpaper in
 * Session and fetches the splash photo URL. When that image finishes loading, fails or is
 * cancelled, UISplash2 is started with mList and this screen closes. A null result, an error in
 * the response head or any exception instead shows a dialog whose button ends the process.
 */
package com.elvetec.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import com.elvetec.base.BaseUI;
import com.elvetec.comm.Session;
import com.elvetec.entities.DJson;
import com.elvetec.entities.ESubscribe;
import com.elvetec.net.NetClientJ;
import com.elvetec.utils.UtiDialog;
import com.elvetec.utils.UtiImage;
import com.elvetec.utils.UtiStat;
import com.elvetec.utils.UtiUI;
import com.ppcodes.imageloader.core.DisplayImageOptions;
import com.ppcodes.imageloader.core.ImageLoader;
import com.ppcodes.imageloader.core.assist.FailReason;
import com.ppcodes.imageloader.core.assist.ImageLoadingListener;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UISplash extends BaseUI {
	/**
	 * Filled when the begin task ends and read when the pic task ends, so pic must only be started
	 * after begin has finished.
	 */
	private ArrayList<ESubscribe> mList;
	/**
	 * Keeps the splash image in memory and on disc and decodes it as RGB_565, which uses two bytes
	 * per pixel instead of four.
	 */
	private DisplayImageOptions imgConfig = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uisplash);
		initSetting();
		executeAsyncTask("begin");
	}

	private void initSetting() {
		Session.getInstance();
		UtiUI.init(mContext);// 初始化界面设置
		UtiStat.init(this);// 统计

		/** 自动登录 */
		if (Session.getInstance().isAutoLogin()) {
			Session.getInstance().loginAuto();
		}

	}

	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {

	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception {
		DJson json = null;
		// Any other task name leaves json null, which onAsyncTaskEnd treats as a network failure.
		if ("begin".equals(taskName)) {
			json = NetClientJ.GetHomeSubscribes();
		} else if ("pic".equals(taskName)) {
			/** 缓存壁纸图片 */
			Session.getInstance().picWallPaper = UtiImage.loadWallPaper(mContext);
			json = NetClientJ.GetSplash2Photo();
		}
		return json;
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params, Object result) {
		try {
			if (result != null) {
				DJson data = (DJson) result;
				if (!data.getHead().hasError()) {
					if (taskName.equals("begin")) {
						JSONObject object = data.getBody();
						JSONArray subscibes = object.optJSONArray("subscibe");
						// Example: with three entries under subscibe and a logged-in user, the
						// list holds six items with ids -1, -2, the three server sids, then -3;
						// only the three server entries are marked deletable.
						mList = new ArrayList<ESubscribe>();
						// 手机网站
						ESubscribe sub = new ESubscribe();
						sub.setCanDelete(false);
						sub.setCover(object.optString("wap_image"));
						sub.setName("手机网站");
						sub.setId("-1");
						mList.add(sub);
						// 每日新图
						ESubscribe sub1 = new ESubscribe();
						sub1.setCanDelete(false);
						sub1.setCover(object.optString("new_image"));
						sub1.setName("每日新图");
						sub1.setId("-2");
						mList.add(sub1);
						if (subscibes != null) {
							// getJSONObject throws if an element is not an object, and the catch
							// block below then shows it as a network error dialog.
							for (int i = 0; i < subscibes.length(); i++) {
								ESubscribe sub2 = new ESubscribe();
								sub2.setCover(subscibes.getJSONObject(i).optString("ztcover"));
								sub2.setId(subscibes.getJSONObject(i).optString("sid"));
								sub2.setName(subscibes.getJSONObject(i).optString("ztname"));
								sub2.setDescribe(subscibes.optJSONObject(i).optString("describe"));
								sub2.setCanDelete(true);
								mList.add(sub2);
							}
						}
						// 登录用户额外的固定项
						if (Session.getInstance().isLogin()) {
							ESubscribe sub2 = new ESubscribe();
							sub2.setCanDelete(false);
							sub2.setId("-3");
							mList.add(sub2);
						}

						executeAsyncTask("pic");
					}
					/** 开屏页面使用ppcodes 图片缓存机制 */
					else if ("pic".equals(taskName)) {
						// The intent is final so the image listener below can capture it;
						// FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing
						// UISplash2 in the task instead of stacking another one.
						final Intent intent = new Intent();
						intent.putParcelableArrayListExtra("Subscribes", mList);
						intent.setClass(this, UISplash2.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						String url = data.getBody().optString("value");
						ImageLoader.getInstance().loadImage(mContext, url, imgConfig, new ImageLoadingListener() {

							@Override
							public void onLoadingStarted() {
							}

							@Override
							public void onLoadingFailed(FailReason failReason) {
								setResult(RESULT_OK);
								startActivity(intent);
								finish();
							}

							@Override
							public void onLoadingComplete(Bitmap loadedImage) {
								// Only a completed load stores the bitmap in Session.picCache and
								// uses the fade transition; the failure and cancel paths open the
								// same screen without either.
								Session.getInstance().picCache = loadedImage;
								setResult(RESULT_OK);
								startActivity(intent);
								finish();
								overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
							}

							@Override
							public void onLoadingCancelled() {
								setResult(RESULT_OK);
								startActivity(intent);
								finish();
							}
						});
					}
				} else {
					// The dialog button finishes the screen and ends the process with
					// System.exit(0), so no further screen is opened after a server-reported
					// error.
					UtiDialog.getInstance().ShowOKAlertDialogEX(this, "提示", data.getHead().getRspMsg(), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							UISplash.this.finish();
							System.exit(0);
						}
					});
				}
			} else {
				UtiDialog.getInstance().ShowOKAlertDialogEX(this, "提示", "网络异常请稍候再试", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						UISplash.this.finish();
						System.exit(0);
					}
				});
			}
		} catch (Exception e) {
			Log.d("ERROR", "UISplash_onAsyncTaskEnd(taskId, taskName, params, result) " + e);
			UtiDialog.getInstance().ShowOKAlertDialog(mContext, "提示", "网络异常,请稍候重试", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					UISplash.this.finish();
					System.exit(0);
				}
			});
		}
	}

}
