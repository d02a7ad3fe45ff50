/*
 * Collects feedback text and sends it in the background when the top-bar right image is tapped. An
 * empty entry only raises a toast. Otherwise the text is copied into content and the upload task
 * runs NetClientJ.Advise under a loading dialog. The end callback then either toasts the server's
 * error message or thanks the user and closes the screen.
 */
package com.elvetec.app;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.elvetec.base.BaseUITopBar;
import com.elvetec.entities.DJson;
import com.elvetec.net.NetClientJ;
import com.elvetec.utils.UtiDialog;

/**
 * 建议反馈
 * 
 */
public class UIAdvise extends BaseUITopBar {
	private EditText mEdtContent;

	private void initView() {
		mImgRight.setVisibility(View.VISIBLE);
		mEdtContent = (EditText) findViewById(R.id.uiadvise_edt_content);
	}

	private void initEvent() {
		mImgRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEdtContent == null || mEdtContent.getText() == null) {
					return;
				}
				if ("".equals(mEdtContent.getText().toString())) {
					UtiDialog.getInstance().ShowToastInfoShort(mContext, "内容不能为空");
				} else {
					// The text is copied here, so the background task reads a plain field and
					// never touches the EditText.
					content = mEdtContent.getText().toString();
					// The name "upload" is the only one onAsyncTaskInBackground handles; any other
					// name yields null.
					executeAsyncTask("upload");
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.setContentView(R.layout.uiadvise);
		super.onCreate(savedInstanceState);
		this.setTitle("建议");
		initView();
		initEvent();
	}

	private String content;
	/**
	 * Field initializers run at construction, so mContext is set before onCreate even though it is
	 * declared down here.
	 */
	private Context mContext = this;

	@Override
	public void onAsyncTaskStart(String taskName, Object[] params) {
		UtiDialog.getInstance().ShowLoadingDialogNoTitleEX(mContext, "提交中...");
	}

	@Override
	public Object onAsyncTaskInBackground(String taskName, Object[] params) throws Exception {
		if ("upload".equals(taskName)) {
			return NetClientJ.Advise(content);
		} else {
			return null;
		}

	}

	@Override
	public void onAsyncTaskEnd(String taskId, String taskName, Object[] params, Object result) {
		try {
			UtiDialog.getInstance().DismissLoadingDialog();
			// A null result covers both a failed request and an unrecognised task name.
			if (result == null) {
				UtiDialog.getInstance().ShowToastInfoLong(mContext, "网络异常请稍候再试");
				return;
			}
			// A result of another type throws here and is only logged by the catch below.
			DJson data = (DJson) result;
			if (data.getHead().hasError()) {
				UtiDialog.getInstance().ShowToastInfoLong(mContext, data.getHead().getRspMsg());
			} else {
				UtiDialog.getInstance().ShowToastInfoShort(mContext, "提交成功,感谢您的支持");
				finish();
			}
		} catch (Exception e) {
			Log.d("ERROR", "UIAdvise_onAsyncTaskEnd(taskId, taskName, params, result) " + e);
		}
	}

}
