/*
 * Logs a user in through the Tencent QQ SDK and then exchanges the QQ identity with the app's own
 * server. login starts the SDK flow, and its callback stores openid, access token and expiry,
 * persists them via UtiQQToken and builds a UserInfo. It then calls getUserInfo, whose callback
 * reads the avatar URL and nickname and runs QQLoginTask. That task sends openid, avatar and
 * nickname to NetClientJ.QQLogin, stores the returned user in the session, sets RESULT_OK and
 * finishes the Activity. mContext must therefore be an Activity.
 */
package com.elvetec.utils;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.elvetec.comm.Session;
import com.elvetec.entities.DJson;
import com.elvetec.entities.EQQToken;
import com.elvetec.entities.EUser;
import com.elvetec.net.NetClientJ;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class UtiQQSDK{
	public static final String APP_ID = "YOUR_QQ_APP_ID";
	public static final String SCOPE = "get_simple_userinfo";

	public UserInfo userInfo;
	public Tencent mTencent;     // 用于调用QQ登录接口的Tencent实例
	public Context mContext;

	public EQQToken mToken;// 登陆成功之后保存的一些对象
	

	public UtiQQSDK(Context context) {
		mContext= context;
		// The app id passed to the SDK comes from the session, not from APP_ID.
		mTencent=Tencent.createInstance(Session.getInstance().getQQAppId(), context);
	}
	public void login() {
		// When a valid session already exists, the call logs out instead of logging in, so
		// repeated calls alternate.
		if (!mTencent.isSessionValid()) {
			mTencent.login((Activity)mContext, SCOPE, new BaseUIListener() {
				@Override
				protected void doComplete(JSONObject obj) {
					try{
						mToken=new EQQToken();
						mToken.setOpenid(obj.optString("openid"));
						mToken.setAccess_token(obj.optString("access_token"));
						mToken.setExpires_in(obj.optString("expires_in"));

						UtiQQToken.writeAccessToken(mContext, mToken);
						// 获取用户信息
						userInfo=new UserInfo(mContext, mTencent.getQQToken());
						// The user-info request needs the UserInfo and token just built, so it
						// must stay after them.
						getUserInfo();
					}catch(Exception e){
						Log.d("ERROR","UtiQQSDK.login().new BaseUIListener() {...}_doComplete(obj) "+e);
					}
				}
			});
		} else {
			mTencent.logout(mContext);
		}
	}

	public void getUserInfo() {
		// Must only run after login's callback has set userInfo and mToken; otherwise this throws
		// NullPointerException.
		userInfo.getUserInfo(new BaseUIListener(){
			@Override
			protected void doComplete(JSONObject obj) {
				try{
					String headurl=obj.optString("figureurl_1");
					String nickname=obj.optString("nickname");
					QQLoginTask qqLoginTask=new QQLoginTask();
					qqLoginTask.execute(mToken.getOpenid(),headurl,nickname);
				}catch(Exception e){
					Log.d("ERROR","UtiQQSDK.getUserInfo().new BaseUIListener() {...}_doComplete(obj) "+e);
				}
			}
		});
	}

	public class BaseUIListener implements IUiListener {
		@Override
		public void onComplete(Object response) {
			// The SDK response is cast to JSONObject before subclasses handle it. The default
			// doComplete does nothing.
			doComplete((JSONObject) response);
		}
		protected void doComplete(JSONObject values) {
		}

		@Override
		public void onError(UiError e) {
			Toast.makeText(mContext, e.errorMessage, Toast.LENGTH_SHORT).show();;
		}
		@Override
		public void onCancel() {
			Toast.makeText(mContext, "取消操作", Toast.LENGTH_SHORT).show();;	
		}
	}

	class QQLoginTask extends AsyncTask<String, Void, DJson> {
		@Override
		protected void onPreExecute() {
			// The EX loading dialog lets Back dismiss it and finish the Activity while the request
			// is running.
			UtiDialog.getInstance().ShowLoadingDialogNoTitleEX(mContext, "加载数据中请稍候...");
		}
		@Override
		protected DJson doInBackground(String... params) {
			return NetClientJ.QQLogin(params[0],params[1],params[2]);
		}
		@Override
		protected void onPostExecute(DJson result) {
			UtiDialog.getInstance().DismissLoadingDialog();
			// A null result from QQLogin throws inside this try, so it is only logged. No user is
			// stored, and the Activity stays open.
			try{
				EUser user = new EUser();
				user.setNickName(result.getBody().optString("nickname"));
				user.setPassWord(result.getBody().optString("passwd"));
				user.setUserId(result.getBody().optString("uid"));
				user.setUserName(result.getBody().optString("username"));
				// optInt yields 0 when msgCount is missing or not numeric.
				user.setNewsCount(result.getBody().optInt("msgCount"));
				user.setHeadImage(result.getBody().optString("avatars"));

				Session.getInstance().setUser(user);

				((Activity)mContext).setResult(Activity.RESULT_OK);
				((Activity)mContext).finish();
			}catch(Exception e){
				Log.d("ERROR","UtiQQSDK.QQLoginTask_onPostExecute(result) "+e);
			}
			
		}
	}
}
