/*
 * Runs the main screen: a grid of subscription tiles with a sliding side menu for account actions.
 * onCreate builds the image options and attaches the sliding menu. It then looks up views, some of
 * which live inside the menu, wires listeners, and fills the grid from the launching intent's
 * "Subscribes" extra. Network work goes through BaseUI's executeAsyncTask, keyed by task name:
 * "refreshData" rebuilds the tile list from the home subscriptions, and "upload" sends a cropped
 * head image. The isLogin field records whether a refresh has run since login, so onResume reloads
 * only once after the user signs in.
 */
package com.elvetec.app;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvetec.adapter.AdpGrid_Subscribe;
import com.elvetec.base.BaseUI;
import com.elvetec.comm.Session;
import com.elvetec.entities.DJson;
import com.elvetec.entities.ESubscribe;
import com.elvetec.net.NetClientJ;
import com.elvetec.utils.UtiDialog;
import com.elvetec.utils.UtiImage;
import com.elvetec.utils.UtiUI;
import com.ppcodes.imageloader.core.DisplayImageOptions;
import com.ppcodes.imageloader.core.ImageLoader;
import com.ppcodes.imageloader.core.display.RoundedBitmapDisplayer;
import com.ppcodes.imageloader.utils.StorageUtils;
import com.ppcodes.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UIMain extends BaseUI implements View.OnClickListener {
	private ImageButton mBtnHead;
	private TextView mTxtNum;
	private ImageView mImgSub;
	private ImageView mImgFav;
	private ImageView mImgSet;
	private ImageView mImgOff;

	private ImageView mImgMenuHead;
	private ImageView mImgMenuSet;
	private LinearLayout mLayMenuLoginBig;
	private LinearLayout mLayMenuLogoutBig;
	private LinearLayout mLayMenuLogin;
	private LinearLayout mLayMenuLogout;
	private LinearLayout mLayMenuFav;
	private LinearLayout mLayMenuInfo;
	private LinearLayout mLayMenuSub;
	private LinearLayout mLayMenuOther;
	private TextView mTxtMenuName;
	private TextView mTxtMenuNum;

	private LinearLayout mLayWap;
	private LinearLayout mLayDay;
	private LinearLayout mLayWallPaper;
	private LinearLayout mLayLongClick;
	private GridView mGridView;
	private AdpGrid_Subscribe mAdpGrid;// 表格适配器
	/**
	 * Replaced with a new list on every successful refresh, and a new adapter is built around it
	 * each time.
	 */
	private ArrayList<ESubscribe> sList;// 可用订阅集合
	private SlidingMenu mMenu;

	/**
	 * Set to true when onResume first sees a logged-in session; logout clears it, so the next
	 * login triggers another refresh.
	 */
	private boolean isLogin = false;

	private DisplayImageOptions imgConfig;
	/**
	 * Avatar options with the default head drawable as stub and rounded corners of 5dp converted
	 * to pixels; used for both the menu head image and the head button.
	 */
	private DisplayImageOptions imgConfigHead;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uimain);

		imgConfig = new DisplayImageOptions.Builder().cacheInMemory()
				.cacheOnDisc().showStubImage(R.drawable.image_loading)
				.showImageForEmptyUri(R.drawable.image_loading)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		imgConfigHead = new DisplayImageOptions.Builder()
				.cacheInMemory()
				.cacheOnDisc()
				.showStubImage(R.drawable.uimain_head)
				.showImageForEmptyUri(R.drawable.uimain_head)
				.displayer(
						new RoundedBitmapDisplayer(UtiUI.dip2px(this, 5))).bitmapConfig(Bitmap.Config.RGB_565).build();

		// Order matters: initView looks up menu views through mMenu, initEvent needs those views,
		// and initData fills mGridView and calls setLoginLayout, which touches menu views.
		initSlidingMenu();
		initView();
		initEvent();

		initData();
	}

	private void initView() {
		mBtnHead = (ImageButton) findViewById(R.id.uimain_btn_head);
		mTxtNum = (TextView) findViewById(R.id.uimain_txt_num);
		mImgSub = (ImageView) findViewById(R.id.uimain_img_sub);
		mImgFav = (ImageView) findViewById(R.id.uimain_img_fav);
		mImgSet = (ImageView) findViewById(R.id.uimain_img_setting);
		mImgOff = (ImageView) findViewById(R.id.uimain_img_offline);

		mImgMenuHead = (ImageView) mMenu
				.findViewById(R.id.slidingmenu_img_head);
		mImgMenuSet = (ImageView) mMenu
				.findViewById(R.id.slidingmenu_img_setting);
		mLayMenuLoginBig = (LinearLayout) mMenu
				.findViewById(R.id.slidingmenu_lay_login_big);
		mLayMenuLogoutBig = (LinearLayout) mMenu
				.findViewById(R.id.slidingmenu_lay_logout_big);
		mLayMenuLogin = (LinearLayout) mMenu
				.findViewById(R.id.slidingmenu_lay_login);
		mLayMenuLogout = (LinearLayout) mMenu
				.findViewById(R.id.slidingmenu_lay_logout);
		mLayMenuFav = (LinearLayout) mMenu
				.findViewById(R.id.slidingmenu_lay_fav);
		mLayMenuInfo = (LinearLayout) mMenu
				.findViewById(R.id.slidingmenu_lay_info);
		mLayMenuSub = (LinearLayout) mMenu
				.findViewById(R.id.slidingmenu_lay_sub);
		mTxtMenuName = (TextView) mMenu.findViewById(R.id.slidingmenu_txt_name);
		mTxtMenuNum = (TextView) mMenu.findViewById(R.id.slidingmenu_txt_num);

		mLayWap = (LinearLayout) findViewById(R.id.uimain_lay_wap);
		mLayDay = (LinearLayout) findViewById(R.id.uimain_lay_day);
		mLayWallPaper = (LinearLayout) findViewById(R.id.uimain_lay_wallpaper);
		mLayLongClick = (LinearLayout) findViewById(R.id.uimain_lay_longclick);
		mGridView = (GridView) findViewById(R.id.uimain_gv_list);
	}

	private void initEvent() {
		this.mBtnHead.setOnClickListener(this);
		this.mImgSub.setOnClickListener(this);
		this.mImgFav.setOnClickListener(this);
		this.mImgSet.setOnClickListener(this);
		this.mImgOff.setOnClickListener(this);

		this.mImgMenuHead.setOnClickListener(this);
		this.mImgMenuSet.setOnClickListener(this);
		this.mLayMenuFav.setOnClickListener(this);
		this.mLayMenuInfo.setOnClickListener(this);
		this.mLayMenuSub.setOnClickListener(this);
		this.mLayMenuLogout.setOnClickListener(this);
		this.mLayMenuLogin.setOnClickListener(this);

		this.mLayWap.setOnClickListener(this);
		this.mLayDay.setOnClickListener(this);

		// 长按
		mGridView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// After setIsDeleteMode is called, the backdrop follows the adapter's
						// reported mode: translucent white in delete mode, cleared otherwise.
						mAdpGrid.setIsDeleteMode();
						if (mAdpGrid.IsDeleteMode()) {
							mLayLongClick
									.setBackgroundResource(R.color.WhiteTransparent);
						} else {
							mLayLongClick.setBackgroundDrawable(null);
						}
						return false;
					}
				});

		mGridView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch-down while in delete mode leaves that mode and clears the backdrop;
				// returning false lets the grid still handle the touch for scrolling and clicks.
				int action = event.getAction();
				switch (action) {
				case MotionEvent.ACTION_DOWN:
					if (mAdpGrid.IsDeleteMode()) {
						mAdpGrid.setIsDeleteMode(false);
						mLayLongClick.setBackgroundDrawable(null);
					}
					break;

				default:
					break;
				}
				return false;
			}
		});

		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Clicks do nothing in delete mode. Ids "-1", "-2" and "-3" are the fixed tiles
				// built in onAsyncTaskEnd; any other id is a server subscription opened in
				// UIPicList with its id, name and description.
				if (!mAdpGrid.IsDeleteMode()) {
					ESubscribe sub = (ESubscribe) mAdpGrid.getItem(position);
					Intent uiIntent = new Intent();
					if ("-1".equals(sub.getId())) {
						uiIntent.setClass(UIMain.this, UIWap.class);
						startActivity(uiIntent);
					} else if ("-2".equals(sub.getId())) {
						uiIntent.setClass(UIMain.this, UIEveryDay.class);
						startActivity(uiIntent);
					} else if ("-3".equals(sub.getId())) {// 查看全部
						uiIntent.setClass(UIMain.this, UISubscribe.class);
						// Request code 100002 makes onActivityResult reload the grid when the
						// subscription screen returns RESULT_OK.
						startActivityForResult(uiIntent, 100002);
					} else {
						uiIntent.setClass(UIMain.this, UIPicList.class);
						uiIntent.putExtra("SubId", sub.getId());
						uiIntent.putExtra("Name", sub.getName());
						uiIntent.putExtra("Describe", sub.getDescribe());
						startActivity(uiIntent);
					}
				}
			}
		});
	}

	private void setWallPaper() {
		// The wallpaper bitmap passed through Session is applied once and then cleared, so later
		// resumes do not reapply it; if the layout is null, the bitmap stays in Session.
		if (Session.getInstance().picWallPaper != null) {
			if (mLayWallPaper != null) {
				mLayWallPaper.setBackgroundDrawable(new BitmapDrawable(
						Session.getInstance().picWallPaper));
				Session.getInstance().picWallPaper = null;
			}
		}
	}

	private void initSlidingMenu() {
		mMenu = new SlidingMenu(this);
		mMenu.setMode(1);
		// 设置触摸屏幕的模式
		mMenu.setTouchModeAbove(0);
		mMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);

		// 设置渐入渐出效果的值
		mMenu.setFadeDegree(0.35f);
		mMenu.attachToActivity(this, 0);
		mMenu.setMenu(R.layout.uimain_slidingmenu);
	}

	private void initData() {
		// The initial tiles come from the intent; the adapter is reset to null before the new one
		// is set, the same pattern onAsyncTaskEnd uses after a refresh.
		sList = getIntent().getParcelableArrayListExtra("Subscribes");
		mAdpGrid = new AdpGrid_Subscribe(sList, mContext);
		mGridView.setAdapter(null);
		mGridView.setAdapter(mAdpGrid);
		setLoginLayout();
	}

	private void refreshData() {
		// The result arrives in onAsyncTaskEnd, which rebuilds the list and the login layout.
		executeAsyncTask("refreshData");
	}

	@Override
	public void onClick(View v) {
		Intent uiIntent = new Intent();
		// Request codes: 100001 sign-up, 100002 subscriptions, 100003 favorites. Only 100002
		// reloads in onActivityResult; a finished sign-up is picked up by onResume through the
		// session instead.
		switch (v.getId()) {
		case R.id.uimain_btn_head:
			if (Session.getInstance().isLogin()) {
				mMenu.showMenu();
			} else {
				uiIntent.setClass(this, UISignUp.class);
				startActivityForResult(uiIntent, 100001);
			}
			break;
		case R.id.uimain_img_sub:
			if (Session.getInstance().isLogin()) {
				uiIntent.setClass(this, UISubscribe.class);
				startActivityForResult(uiIntent, 100002);
			} else {
				uiIntent.setClass(this, UISignUp.class);
				startActivityForResult(uiIntent, 100001);
			}
			break;
		case R.id.uimain_img_fav:
			if (Session.getInstance().isLogin()) {
				uiIntent.setClass(this, UIFavorites.class);
				startActivityForResult(uiIntent, 100003);
			} else {
				uiIntent.setClass(this, UISignUp.class);
				startActivityForResult(uiIntent, 100001);
			}
			break;
		case R.id.uimain_img_setting:
			uiIntent.setClass(this, UISetting.class);
			startActivity(uiIntent);
			break;
		case R.id.slidingmenu_img_head:
			UtiImage.setFaceImage(this);
			break;
		case R.id.slidingmenu_img_setting:
			uiIntent.setClass(this, UISetting.class);
			startActivity(uiIntent);
			break;
		case R.id.slidingmenu_lay_fav:
			if (Session.getInstance().isLogin()) {
				uiIntent.setClass(this, UIFavorites.class);
				startActivityForResult(uiIntent, 100003);
			} else {
				uiIntent.setClass(this, UISignUp.class);
				startActivityForResult(uiIntent, 100001);
			}
			break;
		case R.id.slidingmenu_lay_info:
			uiIntent.setClass(this, UIMessages.class);
			startActivity(uiIntent);
			break;
		case R.id.slidingmenu_lay_sub:
			uiIntent.setClass(this, UISubscribe.class);
			startActivityForResult(uiIntent, 100002);
			break;
		case R.id.slidingmenu_lay_logout:
			logout();
			break;
		case R.id.slidingmenu_lay_login:
			uiIntent.setClass(UIMain.this, UISignUp.class);
			startActivityForResult(uiIntent, 100001);
			break;
		default:
			break;
		}
	}

	private void setLoginLayout() {
		// The news badge appears in both the top bar and the menu only when the count is above
		// zero; for example, 3 shows "3" in both, and 0 hides both.
		if (Session.getInstance().isLogin()) {
			mLayMenuLoginBig.setVisibility(View.GONE);
			mLayMenuLogoutBig.setVisibility(View.VISIBLE);

			if (Session.getInstance().getCurrentUser().getNewsCount() > 0) {
				mTxtNum.setVisibility(View.VISIBLE);
				mTxtMenuNum.setVisibility(View.VISIBLE);

				mTxtNum.setText(String.valueOf(Session.getInstance()
						.getCurrentUser().getNewsCount()));
				mTxtMenuNum.setText(String.valueOf(Session.getInstance()
						.getCurrentUser().getNewsCount()));
			} else {
				mTxtNum.setVisibility(View.GONE);
				mTxtMenuNum.setVisibility(View.GONE);
			}

			mImgMenuHead.setVisibility(View.VISIBLE);
			mTxtMenuName.setText(Session.getInstance().getCurrentUser()
					.getNickName());

			// The same head image URL is loaded into the menu image and the head button.
			ImageLoader.getInstance().displayImage(
					Session.getInstance().getCurrentUser().getHeadImage(),
					mImgMenuHead, imgConfigHead);
			ImageLoader.getInstance().displayImage(
					Session.getInstance().getCurrentUser().getHeadImage(),
					mBtnHead, imgConfigHead);
		} else {
			mLayMenuLoginBig.setVisibility(View.VISIBLE);
			mLayMenuLogoutBig.setVisibility(View.GONE);
			mTxtNum.setVisibility(View.GONE);
			mTxtMenuName.setText("未登录");
			mBtnHead.setImageResource(R.drawable.uimain_head);

			// The menu head image stays in the layout but is hidden and reset, so a later login
			// shows it again through the branch above.
			mImgMenuHead.setVisibility(View.INVISIBLE);
			mImgMenuHead.setImageResource(R.drawable.uimain_head);
		}
	}

	/**
	 * 注销
	 */
	private void logout() {
		// Logout clears the session and resets isLogin, then reloads the grid; without a login the
		// reload leaves out the "-3" tile.
		Session.getInstance().logout();
		this.isLogin = false;
		executeAsyncTask("refreshData");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Returning to this screen always closes an open side menu.
		if (mMenu != null && mMenu.isMenuShowing()) {
			mMenu.showContent();
		}

		// Reloads only on the change from logged out to logged in, not on every resume.
		if (!isLogin && Session.getInstance().isLogin()) {
			isLogin = true;
			refreshData();
		}

		setWallPaper();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back acts, either closing the menu or asking to exit.
		// super.onKeyDown is not called, and false is returned for every key.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (mMenu.isMenuShowing()) {
				mMenu.showContent();
			} else {
				FinishDialog();
			}
		}
		return false;
	}

	public void FinishDialog() {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
				// Confirming ends the whole process, not just this activity.
				System.exit(0);
			}
		};
		UtiDialog.getInstance().ShowOKCancelAlertDialog(this, "提示",
				"您打算退出程序吗？", listener);
	}

	/**
	 * 处理其他画面返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK are ignored for every request code.
		if (resultCode == RESULT_OK) {
			if (requestCode == 100002) {
				refreshData();
			}
			// Codes 0 and 1 carry a picked image that is sent to cropping; the crop comes back as
			// code 2.
			switch (requestCode) {
			case 0:
				// 截取返回的图片
				UtiImage.cropPhoto(UIMain.this, data.getData(), 350, 350, 2);
				break;
			case 1:
				// 截取返回的图片
				UtiImage.cropPhoto(UIMain.this, data.getData(), 350, 350, 2);
				break;
			case 2:
				// 获取裁剪后的图片
				if (data != null)
					getImageToView(data);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 裁剪头像保存
	 * 
	 * @param data
	 */
	private void getImageToView(Intent data) {
		Bundle extras = data.getExtras();
		if (extras != null) {
			// The cropped bitmap comes from the "data" extra; nothing happens if there are no
			// extras.
			Bitmap photo = extras.getParcelable("data");
			// 将裁剪后的头像保存到缓存目录中并上传
			try {
				File file = new File(
						StorageUtils.getCacheDirectory(UIMain.this),
						"faceImage.jpg");
				UtiImage.saveFaceBitmap(photo);
				// The uploaded bytes are read from faceImage.jpg in the cache directory after
				// saveFaceBitmap runs. The bitmap is passed as the second parameter so
				// onAsyncTaskEnd can show it after a successful upload; any exception is only
				// logged, and nothing is uploaded.
				byte[] bytes = UtiImage.readFileToByte(file, "utf-8");

				executeAsyncTask("upload", new Object[] { bytes, photo });
			} catch (Exception ex) {
				Log.d("ERROR", "UIMain_getImageToView(data) " + ex);
			}
		}
	}

	/**
	 * BaseUI回调方法：异步任务开始时显示加载对话框。
	 * 
	 * @param taskName
	 *            异步回调的方法名的标志
	 * @param params
	 *            异步回调的方法对应的输入参数
	 */
	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		// Shown for every task name; onAsyncTaskEnd dismisses it first thing.
		UtiDialog.getInstance().ShowLoadingDialogNoTitleEX(this,
				"加载数据请稍候....");
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params)
			throws Exception {

		Object result = null;
		// A null or unknown task name returns null, which onAsyncTaskEnd reports as a network
		// error toast.
		if (taskName != null) {
			if (taskName.equals("refreshData")) {
				result = NetClientJ.GetHomeSubscribes();
			} else if ("upload".equals(taskName)) {
				result = NetClientJ.sendPic((byte[]) params[0]);
			}
		}
		return result;
	}

	/**
	 * 异步方法返回主体:根据taskName,处理异步任务后的返回数据
	 * 
	 * @param taskId
	 * @param taskName
	 * @param params
	 *            异步回调的方法对应的输入参数
	 * @param result
	 *            异步处理之后的返回结果
	 */
	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params,
			Object result) {
		UtiDialog.getInstance().DismissLoadingDialog();
		DJson data = null;
		JSONArray subscibes = null;
		try {
			if (result != null) {
				data = (DJson) result;
				// When the response head reports an error, its message is shown as a toast and the
				// grid is left unchanged.
				if (!data.getHead().hasError()) {
					if (taskName.equals("refreshData")) {
						JSONObject object = data.getBody();
						subscibes = object.optJSONArray("subscibe");
						// Tile order: "-1" with the wap_image cover, "-2" with the new_image
						// cover, each server subscription in array order, then "-3" if logged in.
						// For example, two subscriptions while logged in give five tiles at
						// positions 0 to 4.
						sList = new ArrayList<ESubscribe>();

						ESubscribe sub = new ESubscribe();
						// Fixed tiles cannot be deleted; only server subscriptions are marked
						// deletable below.
						sub.setCanDelete(false);
						sub.setCover(object.optString("wap_image"));
						sub.setName("手机网站");
						sub.setId("-1");
						sList.add(sub);

						ESubscribe sub1 = new ESubscribe();
						sub1.setCanDelete(false);
						sub1.setCover(object.optString("new_image"));
						sub1.setName("每日新图");
						sub1.setId("-2");
						sList.add(sub1);

						if (subscibes != null) {
							for (int i = 0; i < subscibes.length(); i++) {
								ESubscribe sub2 = new ESubscribe();
								// Each server entry maps ztcover to cover, sid to id, ztname to
								// name and describe to description.
								sub2.setCover(subscibes.optJSONObject(i)
										.optString("ztcover"));
								sub2.setId(subscibes.optJSONObject(i)
										.optString("sid"));
								sub2.setName(subscibes.optJSONObject(i)
										.optString("ztname"));
								sub2.setDescribe(subscibes.optJSONObject(i)
										.optString("describe"));

								sub2.setCanDelete(true);
								sList.add(sub2);
							}
						}

						if (Session.getInstance().isLogin()) {
							ESubscribe sub2 = new ESubscribe();
							sub2.setCanDelete(false);
							sub2.setId("-3");
							sList.add(sub2);
						}

						// The new list gets a new adapter, and setLoginLayout then updates the
						// badge and avatar from the current session.
						mAdpGrid = new AdpGrid_Subscribe(sList, mContext);
						mGridView.setAdapter(null);
						mGridView.setAdapter(mAdpGrid);
						setLoginLayout();
					} else if ("upload".equals(taskName)) {
						UtiDialog.getInstance().ShowToastInfoShort(mContext,
								"上传成功");
						// params[1] is the cropped bitmap passed in by getImageToView, shown in
						// both head views once the upload succeeds.
						this.mImgMenuHead.setImageBitmap((Bitmap) params[1]);
						this.mBtnHead.setImageBitmap((Bitmap) params[1]);
					}
				} else {
					UtiDialog.getInstance().ShowToastInfoShort(mContext,
							data.getHead().getRspMsg());
				}
			} else {// 网络异常
				UtiDialog.getInstance().ShowToastInfoShort(mContext, "网络异常请稍候再试");
			}
		} catch (Exception ex) {
			// Failures while handling the result, such as a result that is not DJson, are only
			// logged, so the screen stays as it was.
			Log.d("ERROR", "UIMain_onAsyncTaskEnd(taskId, taskName, params, result) "
							+ ex);
		}
	}
}
