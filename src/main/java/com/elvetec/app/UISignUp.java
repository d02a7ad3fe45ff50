/*
 * Login method screen where each of four icons starts a different way to sign in; a successful
 * result from the web or email login is passed back to the caller as RESULT_OK before the screen
 * closes.
 */
package com.elvetec.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.elvetec.base.BaseUITopBar;
import com.elvetec.utils.UtiQQSDK;

public class UISignUp extends BaseUITopBar implements View.OnClickListener {

	private ImageView mImgQQ;
	private ImageView mImgWeiBo;
	private ImageView mImgRenRen;
	private ImageView mImgEmail;

	private void initView() {
		mImgQQ = (ImageView) findViewById(R.id.uisignup_img_tencent);
		mImgWeiBo = (ImageView) findViewById(R.id.uisignup_img_weibo);
		mImgRenRen = (ImageView) findViewById(R.id.uisignup_img_renren);
		mImgEmail = (ImageView) findViewById(R.id.uisignup_img_email);
		mImgQQ.setOnClickListener(this);
		mImgWeiBo.setOnClickListener(this);
		mImgRenRen.setOnClickListener(this);
		mImgEmail.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.uisignup);
		super.onCreate(savedInstanceState);
		setTitle("用户登录");
		initView();
	}

	@Override
	public void onClick(View v) {
		Intent uiIntent = new Intent();
		switch (v.getId()) {
		case R.id.uisignup_img_tencent:
			UtiQQSDK qq = new UtiQQSDK(mContext);
			qq.login();
			break;
		case R.id.uisignup_img_weibo:
			uiIntent.setClass(mContext, UIWebLogin.class);
			// The same value serves as the login type extra and as the request code that
			// onActivityResult checks.
			uiIntent.putExtra("LoginType", 100001);
			startActivityForResult(uiIntent, 100001);
			break;
		case R.id.uisignup_img_renren:
			Toast.makeText(this, "建设中", Toast.LENGTH_SHORT).show();
			break;
		case R.id.uisignup_img_email:
			uiIntent.setClass(this, UILogin.class);
			startActivityForResult(uiIntent, 100001);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Weibo and email logins share request code 100001, so success from either one finishes
		// this screen; any other result code leaves it open.
		if (requestCode == 100001) {
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK);
				finish();
			}
		}
	}
}
