/*
 * Shared singleton that builds and shows alert, list, custom-view, progress and toast dialogs on
 * the Context it is given. It keeps one reference to the last custom-view dialog and one to the
 * last loading dialog. DismissAlertDialog and DismissLoadingDialog act only on those references.
 * Showing a second dialog of the same kind overwrites the reference, so the earlier dialog can no
 * longer be dismissed through this class. Custom-view sizing and the EX loading dialog cast the
 * Context to Activity, so those calls need an Activity.
 */
package com.elvetec.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

public class UtiDialog {
	private UtiDialog(){}
	/**
	 * The holder class is initialised on the first call here, and JVM class initialisation
	 * guarantees that exactly one instance is created.
	 */
	public static UtiDialog getInstance() {
		return DialogBuilderInstance.instance;
	}
	private static class DialogBuilderInstance {
		private static final UtiDialog instance = new UtiDialog();
	}

	/**
	 * These ids select the branch in CreateLoadingDialog. Any other id leaves the spinner with
	 * neither title nor message.
	 */
	private static final int loadingDialogNoTitle = 0;
	private static final int loadingDialogTitle = 1;

	/**
	 * Replaced by every builder-based method, so it only reflects the most recent call.
	 */
	private AlertDialog.Builder builder;
	/**
	 * Set by the custom-view methods and cleared by DismissAlertDialog once the dialog has been
	 * dismissed.
	 */
	private AlertDialog dialog;
	/**
	 * Set by CreateLoadingDialog and cleared by DismissLoadingDialog, or by the EX back-key
	 * handler.
	 */
	private ProgressDialog mDialog;


	//只有确定按钮的提示框
	public void ShowOKAlertDialog(final Context context, String title, String message)
	{
		builder =  new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	public void ShowOKAlertDialog(final Context context, String title, String message,
								  DialogInterface.OnClickListener listener)
	{
		builder =  new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("确定", listener);
		builder.create().show();
	}

	public void ShowOKAlertDialogEX(final Context context, String title, String message,
								  DialogInterface.OnClickListener listener)
	{
		builder =  new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("确定", listener);
		// With cancel disabled and Back and Search consumed by the key listener, only the positive
		// button, whose click dismisses the dialog, can close it.
		builder.setCancelable(false);
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {//捕获返回键
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				} else {
					return false; // 默认返回 false
				}
			}
		});
		builder.create().show();

	}

	//同上改button
	public void ShowOKCancelAlertDialog(final Context context, String title, String message,
										DialogInterface.OnClickListener OKButtonOnClickListener)
	{
		builder =  new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("确定", OKButtonOnClickListener);
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	public void ShowCustomButtonAlertDialog(final Context context, String title, String message,
											String LeftBtnString, DialogInterface.OnClickListener LeftBtnOnClickListener,
											String RightBtnString, DialogInterface.OnClickListener RightBtnOnClickListener)
	{
		builder =  new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(LeftBtnString, LeftBtnOnClickListener);
		builder.setNegativeButton(RightBtnString, RightBtnOnClickListener);
		builder.create().show();
	}

	public void ShowItemsDialog(final Context context, String[] items,
								DialogInterface.OnClickListener onClickListener)
	{
		builder =  new AlertDialog.Builder(context);
		builder.setItems(items, onClickListener);
		builder.create().show();
	}
	public void ShowItemsDialogWithTitle(final Context context, String [] items, String title,
										 DialogInterface.OnClickListener onClickListener)
	{
		builder =  new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setItems(items, onClickListener);
		builder.create().show();
	}


	public void ShowSingleSelectItemDialog(final Context context, String [] items, int selectedItem,
										   DialogInterface.OnClickListener onClickListener)
	{
		builder =  new AlertDialog.Builder(context);
		// selectedItem is the index checked when the dialog opens. -1 leaves nothing checked.
		builder.setSingleChoiceItems(items, selectedItem, onClickListener);
		builder.create().show();
	}


	/**
	 *
	 * @param context
	 * @param title
	 * @param view
	 * @param height	占据父窗口大小的百分比
	 * @param width
	 */
	public void ShowCustomViewDialog(final Context context, String title, View view,int height, int width)
	{
		dialog = new AlertDialog.Builder(context).create();
		// A null or empty title gives a dialog without a title bar. The view is set in both
		// branches.
		if (title!=null && !title.equals(""))
		{
			dialog.setTitle(title);
			dialog.setView(view);
		}
		else
		{
			dialog.setView(view);
		}

		/**
		 * 设置对话框大小
		 */
		DisplayMetrics dm = new DisplayMetrics();
		// A non-Activity Context throws ClassCastException here.
		Activity act = (Activity) context;
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The sizes are percentages of the screen plus 2. For example, width 80 on a
		// 1080-pixel-wide screen gives 1080*82/100 = 885 pixels after integer division.
		params.width=dm.widthPixels*(width+2)/100;
		params.height=dm.heightPixels*(height+2)/100;
		dialog.getWindow().setAttributes(params);

		dialog.show();
	}

	public void ShowCustomViewDialogWithOKCancel(final Context context, String title, View view,
												 int height, int width,DialogInterface.OnClickListener clickListener)
	{
		dialog = new AlertDialog.Builder(context).create();
		if (title!=null && !title.equals(""))
		{
			dialog.setTitle(title);
			dialog.setView(view);
		}
		else
		{
			dialog.setView(view);
		}
		// setButton and setButton2 are the older Android names for the positive and negative
		// buttons.
		dialog.setButton("确定", clickListener);
		dialog.setButton2("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		// Unlike ShowCustomViewDialog, this overload resizes the window after show(), so the size
		// is applied to an already visible dialog.
		dialog.show();
		/**
		 * 设置对话框大小
		 */
		DisplayMetrics dm = new DisplayMetrics();
		Activity act = (Activity) context;
		act.getWindowManager().getDefaultDisplay().getMetrics(dm);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.width=dm.widthPixels*(width+2)/100;
		params.height=dm.heightPixels*(height+2)/100;
		dialog.getWindow().setAttributes(params);

	}



	public void ShowCustomViewDialogWithOKCancel(final Context context, String title,View view,
												 DialogInterface.OnClickListener clickListener)
	{
		dialog = new AlertDialog.Builder(context).create();
		if (title!=null && !title.equals(""))
		{
			dialog.setTitle(title);
			dialog.setView(view);
		}
		else
		{
			dialog.setView(view);
		}
		dialog.setButton("确定", clickListener);
		dialog.setButton2("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	public void DismissAlertDialog() {
		try{
			// If no custom dialog was ever shown, dialog is null and the NullPointerException is
			// caught and logged. A dialog that is not showing keeps its reference.
			if (dialog.isShowing())
			{
				dialog.dismiss();
				dialog = null;
			}
		}catch(Exception e){
			Log.e("ERROR","UtiDialog.DismissAlertDialog()",e);
		}
	}


	public void ShowToastInfoShort(Context context, String string)
	{
		Toast.makeText(context,string,Toast.LENGTH_SHORT).show();
	}

	public void ShowToastInfoLong(Context context, String string)
	{
		Toast.makeText(context, string, Toast.LENGTH_LONG).show();
	}

	public void DismissLoadingDialog()
	{
		try {
            // Clearing the reference makes repeated calls no-ops until a new loading dialog is
            // created.
            if(mDialog != null && mDialog.isShowing())
            {
                mDialog.dismiss();
                mDialog = null;            
            }
        } catch(Exception e) {
        	Log.e("ERROR","UtiDialog.DismissLoadingDialog()",e);
        }
	}
	
	
	public void ShowLoadingDialogNoTitle(Context context, String message)
	{
		CreateLoadingDialog(context, loadingDialogNoTitle, message, null,false);
	}
	
	public void ShowLoadingDialog(Context context, String message,String title)
	{
		CreateLoadingDialog(context, loadingDialogTitle, message, title,false);
	}

	public void ShowLoadingDialogNoTitleEX(Context context, String message)
	{
		CreateLoadingDialog(context, loadingDialogNoTitle, message, null,true);
	}
	

	
	protected void CreateLoadingDialog(final Context context,int id,String message,String title, boolean ex)
	{
		// Each call makes a new ProgressDialog and drops the reference to any previous one, which
		// stays on screen.
		mDialog = new ProgressDialog(context);
		// Back normally cancels the dialog, unless the EX key listener below handles it first.
		mDialog.setCancelable(true);
		mDialog.setIndeterminate(true);

		switch (id)
		{
		case loadingDialogNoTitle:
			mDialog.setMessage(message);
			mDialog.setIndeterminate(true);
			break;
		case loadingDialogTitle:
			mDialog.setTitle(title);
			mDialog.setMessage(message);
		}
		// In EX mode, Back closes the dialog, finishes the owning Activity and clears mDialog.
		// Returning true stops the default cancel. Search is consumed, and all other keys pass
		// through.
		if (ex==true){
			// 返回键关闭对话框并结束当前Activity
			mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					boolean result;
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						((Activity)context).finish();
						mDialog = null;
						result = true;
					} else {
						result = (keyCode == KeyEvent.KEYCODE_SEARCH);
					}
					return result;
				}
			});
		}
		mDialog.show();
	}


}
