/*
 * Settings screen that opens the about, feedback and wallpaper screens, starts a version check,
 * toggles an HD-image icon and clears the image loader's disc cache. initView finds each row and
 * initEvent wires it to the single onClick, which dispatches on the view id. Clearing is confirmed
 * in a dialog and then run as the task named cleanCache. At the start of that task a loading
 * dialog is shown, the cache is cleared in the background, and at the end the dialog is dismissed
 * and the size label is recomputed.
 */
package com.elvetec.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvetec.base.BaseUITopBar;
import com.elvetec.updater.TaskCheckVersion;
import com.elvetec.utils.UtiDialog;
import com.elvetec.utils.UtiFile;
import com.ppcodes.imageloader.core.ImageLoader;
import com.ppcodes.imageloader.utils.StorageUtils;

public class UISetting extends BaseUITopBar implements View.OnClickListener {

	/** 关于 */
	private LinearLayout mLayAbout;
	/** 意见反馈 */
	private LinearLayout mLayAdvise;
	/** 版本更新 */
	private LinearLayout mLayUpdate;
	/** 高清大图 */
	private LinearLayout mLayHDImg;
	/** 是否高清大图 */
	private ImageView mImgHD;
	/**
	 * Starts false on each new screen; setHDImage flips it and then picks the icon from the new
	 * value.
	 */
	private boolean isHD;

	/** 清理缓存 */
	private LinearLayout mLayCache;
	/**
	 * Shows the text built from getCacheSize; it is set in initView and set again once the
	 * clearing task ends.
	 */
	private TextView mTxtCache;
	
	/** 壁纸 */
	private LinearLayout mLayWallPaper;

	private void initView() {
		mLayAdvise = (LinearLayout) findViewById(R.id.uisetting_lay_advise);
		mLayAbout = (LinearLayout) findViewById(R.id.uisetting_lay_about);
		mLayUpdate = (LinearLayout) findViewById(R.id.uisetting_lay_update);
		mLayHDImg = (LinearLayout) findViewById(R.id.uisetting_lay_hdimg);
		mImgHD = (ImageView) findViewById(R.id.uisetting_img_hd);
		/** 缓存 */
		mLayCache = (LinearLayout) findViewById(R.id.uisetting_lay_cache);
		mTxtCache = (TextView) findViewById(R.id.uisetting_txt_cache);
		mTxtCache.setText("本地缓存共有" + getCacheSize() + "m");
		/** 壁纸 */
		mLayWallPaper = (LinearLayout) findViewById(R.id.uisetting_lay_wallpaper);
	}

	/**
	 * Measures the folder that StorageUtils.getCacheDirectory returns for this context with
	 * UtiFile.getFolderSize and turns the number into text; the label wraps it with its own prefix
	 * and the suffix m.
	 */
	private String getCacheSize() {
		return String.valueOf(UtiFile.getFolderSize(StorageUtils.getCacheDirectory(mContext)));
	}

	private void initEvent() {
		mLayAbout.setOnClickListener(this);
		mLayAdvise.setOnClickListener(this);
		mLayUpdate.setOnClickListener(this);
		mLayCache.setOnClickListener(this);
		mLayHDImg.setOnClickListener(this);
		mLayWallPaper.setOnClickListener(this);
	}

	/**
	 * Flips isHD before choosing the icon, so the first tap on a new screen always shows the yes
	 * icon.
	 */
	private void setHDImage() {
		isHD = !isHD;
		if (isHD) {
			mImgHD.setImageResource(R.drawable.uisetting_hdimg_yes);
		} else {
			mImgHD.setImageResource(R.drawable.uisetting_hdimg_no);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is attached before super.onCreate, so the base class's onCreate runs with it
		// already in place; initView must come after, since it looks up views in that layout.
		setContentView(R.layout.uisetting);
		super.onCreate(savedInstanceState);
		setTitle("设置");
		initView();
		initEvent();
	}

	@Override
	public void onClick(View v) {
		Intent uiIntent = new Intent();
		switch (v.getId()) {
		case R.id.uisetting_lay_hdimg:
			setHDImage();
			break;
		case R.id.uisetting_lay_cache:
			// The listener passed here is what starts the clearing task; nothing else in this
			// branch touches the cache or the label.
			UtiDialog.getInstance().ShowOKCancelAlertDialog(mContext, "注意", "会清除SD卡中的所有缓存,确定吗?", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					executeAsyncTask("cleanCache");
				}
			});
			break;
		case R.id.uisetting_lay_wallpaper: {// 用户选择壁纸
			uiIntent.setClass(mContext, UIWallPaper.class);
			startActivity(uiIntent);
			break;
		}
		case R.id.uisetting_lay_advise: {
			uiIntent.setClass(this, UIAdvise.class);
			startActivity(uiIntent);
			break;
		}
		case R.id.uisetting_lay_about: {
			uiIntent.setClass(this, UIAbout.class);
			startActivity(uiIntent);
			break;
		}
		case R.id.uisetting_lay_update:
			TaskCheckVersion taskCheckVersion = new TaskCheckVersion(mContext, true);
			taskCheckVersion.execute();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen; every other key goes on to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
	}

	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		UtiDialog.getInstance().ShowLoadingDialogNoTitle(mContext, "请稍候...");
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception {
		// The task name is not checked, so any task started on this screen clears the disc cache;
		// null is returned because onAsyncTaskEnd does not read the result.
		ImageLoader.getInstance().clearDiscCache();
		
		return null;
	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params, Object result) {
		UtiDialog.getInstance().DismissLoadingDialog();
		// The size is measured again after clearing, so the label shows what is left in the cache
		// directory.
		mTxtCache.setText("本地缓存共有" + getCacheSize() + "m");

	}

}
