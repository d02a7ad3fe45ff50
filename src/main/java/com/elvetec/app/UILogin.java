/*
 * Login and sign-up screen: one checkbox switches the form between login and sign-up mode, and a
 * button click validates the fields into an EUser. The click then starts a named async task
 * ("login" or "signup") through the base class. The background step calls NetClientJ, and the end
 * callback either stores the returned user in Session and finishes with RESULT_OK, or shows the
 * server or network error. The mode checkbox also decides whether BuildUserInfo requires the
 * repeat-password and nickname fields.
 */
package com.elvetec.app;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.elvetec.base.BaseUITopBar;
import com.elvetec.comm.Session;
import com.elvetec.entities.DJson;
import com.elvetec.entities.EUser;
import com.elvetec.net.NetClientJ;
import com.elvetec.utils.UtiDialog;
import com.elvetec.utils.UtiMD5;

public class UILogin extends BaseUITopBar implements OnClickListener {

  /**
   * The two layouts and two buttons are shown or hidden as a group by setLogin; the
   * repeat-password and nickname fields are only read in sign-up mode.
   */
  private LinearLayout mLayPwdAg, mLayNickName;
  private CheckBox mCkbIsSignUp;
  private Button mBtnLogin, mBtnSignUpLogin;
  private EditText mEdtUserName, mEdtPwd, mEdtPwdAg, mEdtNickName;

  /**
   * Login mode hides the repeat-password and nickname rows and shows only the login button;
   * sign-up mode does the reverse, so exactly one of the two buttons is visible after each call.
   */
  private void setLogin(boolean fromLogin) {
    if (fromLogin) {
      mLayPwdAg.setVisibility(View.GONE);
      mLayNickName.setVisibility(View.GONE);
      mBtnLogin.setVisibility(View.VISIBLE);
      mBtnSignUpLogin.setVisibility(View.GONE);
    } else {
      mLayNickName.setVisibility(View.VISIBLE);
      mLayPwdAg.setVisibility(View.VISIBLE);
      mBtnLogin.setVisibility(View.GONE);
      mBtnSignUpLogin.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Must run after setContentView, since every findViewById here looks up ids in the uilogin
   * layout.
   */
  private void initView() {
    this.mLayPwdAg = (LinearLayout) this.findViewById(R.id.uilogin_lay_pwd_ag);
    this.mLayNickName = (LinearLayout) this
        .findViewById(R.id.uilogin_lay_nickname);
    this.mCkbIsSignUp = (CheckBox) this.findViewById(R.id.uilogin_ckb_issignup);
    this.mBtnLogin = (Button) this.findViewById(R.id.uilogin_btn_login);
    this.mBtnSignUpLogin = (Button) this
        .findViewById(R.id.uilogin_btn_signup_login);
    this.mEdtUserName = (EditText) this.findViewById(R.id.uilogin_edt_username);
    this.mEdtPwd = (EditText) this.findViewById(R.id.uilogin_edt_pwd);
    this.mEdtPwdAg = (EditText) this.findViewById(R.id.uilogin_edt_pwd_ag);
    this.mEdtNickName = (EditText) this.findViewById(R.id.uilogin_edt_nickname);

    this.mBtnLogin.setOnClickListener(this);
    this.mBtnSignUpLogin.setOnClickListener(this);

    // Checked means sign-up mode. setLogin is only called from this listener, so until the box is
    // first toggled the visibility comes from the layout.
    this.mCkbIsSignUp.setOnCheckedChangeListener(new OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          setLogin(false);
        } else {
          setLogin(true);
        }

      }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    setContentView(R.layout.uilogin);
    super.onCreate(savedInstanceState);
    this.setTitle("登录");

    this.initView();
  }

  /**
   * Returns null after showing a toast for the first empty or mismatched field, so callers only
   * need a null check. Checks run in order: username, password, then for sign-up the repeat, match
   * and nickname.
   */
  private EUser BuildUserInfo() {
    EUser userTemp = null;
    try {
      if (mEdtUserName.getText() == null
          || mEdtUserName.getText().toString().equals("")) {
        UtiDialog.getInstance().ShowToastInfoShort(this, "邮箱不能为空");
        return null;
      }

      if (mEdtPwd.getText() == null
          || mEdtPwd.getText().toString().equals("")) {
        UtiDialog.getInstance().ShowToastInfoShort(this, "密码不能为空");
        return null;
      }

      userTemp = new EUser();
      userTemp.setUserName(mEdtUserName.getText().toString());
      // Only the hash from UtiMD5.crypt is stored in the EUser; the plain text stays in the
      // EditText.
      userTemp.setPassWord(UtiMD5.crypt(mEdtPwd.getText().toString()));

      // Sign-up additionally needs the repeated password and a nickname
      if (mCkbIsSignUp.isChecked()) {
        if (mEdtPwdAg.getText() == null
            || mEdtPwdAg.getText().toString().equals("")) {
          UtiDialog.getInstance().ShowToastInfoShort(this, "请重复输入密码");
          return null;
        }

        // The comparison uses the raw texts, so for example "abc" and "abc " count as different.
        if (!mEdtPwd.getText().toString()
            .equals(mEdtPwdAg.getText().toString())) {
          UtiDialog.getInstance().ShowToastInfoShort(this, "两次密码不符");
          return null;
        }

        if (mEdtNickName.getText() == null
            || mEdtNickName.getText().toString().equals("")) {
          UtiDialog.getInstance().ShowToastInfoShort(this, "昵称不能为空");
          return null;
        }

        userTemp.setNickName(mEdtNickName.getText().toString());
      }

    } catch (Exception e) {
      // Any exception during building is logged and turns the result into null, which onClick
      // treats the same as failed validation.
      Log.d("ERROR", "UILogin_BuildUserInfo() " + e);
      userTemp = null;
    }
    return userTemp;
  }

  @Override
  public void onClick(View v) {
    // Validation runs before the button id is checked, so an invalid form starts no task for
    // either button.
    EUser user = this.BuildUserInfo();
    if (user != null) {
      switch (v.getId()) {
        case R.id.uilogin_btn_login:
          // The task name chosen here must match a string tested in onAsyncTaskInBackground and
          // onAsyncTaskEnd.
          executeAsyncTask("login", new Object[] { user });
          break;

        case R.id.uilogin_btn_signup_login:
          user = this.BuildUserInfo();
          executeAsyncTask("signup", new Object[] { user });
          break;
      }
    }
  }

  @Override
  public void onAsyncTaskStart(String taskName, Object[] params) {
    // Shows the loading dialog that onAsyncTaskEnd dismisses.
    UtiDialog.getInstance().ShowLoadingDialogNoTitleEX(this, "加载中...");
  }

  @Override
  public Object onAsyncTaskInBackground(String taskName, Object[] params)
      throws Exception {
    if (!taskName.equals("")) {
      if (taskName.equals("login")) {
        return NetClientJ.Login((EUser) params[0]);
      } else if (taskName.equals("signup")) {
        return NetClientJ.SignUp((EUser) params[0]);
      }
    }
    // An empty or unknown task name yields null, which onAsyncTaskEnd reports as the network error
    // toast.
    return null;
  }

  @Override
  public void onAsyncTaskEnd(String taskId, String taskName, Object[] params,
      Object result) {
    try {
      // The dialog is dismissed first, so it closes on success, server error and null result
      // alike.
      UtiDialog.getInstance().DismissLoadingDialog();
      if (result != null) {
        // If the result is not a DJson, the cast throws and the catch only logs it, leaving the
        // screen open.
        DJson json = (DJson) result;
        if (!json.getHead().hasError()) {
          if (taskName.equals("login") || taskName.equals("signup")) {
            EUser user = new EUser();
            user.setNickName(json.getBody().optString("nickname"));
            user.setPassWord(json.getBody().optString("passwd"));
            // The user id comes from the response head, while the other fields come from the body.
            user.setUserId(json.getHead().getUserId());
            user.setUserName(json.getBody().optString("username"));
            user.setNewsCount(json.getBody().optInt("msgCount"));
            user.setHeadImage(json.getBody().optString("avatars"));
            Session.getInstance().setUser(user);
          }

          // The keyboard is hidden for all four fields, including ones hidden in login mode,
          // before the activity finishes.
          InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
          imm.hideSoftInputFromWindow(mEdtUserName.getWindowToken(), 0);
          imm.hideSoftInputFromWindow(mEdtPwd.getWindowToken(), 0);
          imm.hideSoftInputFromWindow(mEdtPwdAg.getWindowToken(), 0);
          imm.hideSoftInputFromWindow(mEdtNickName.getWindowToken(), 0);
          
          // RESULT_OK tells the starting activity that Session now holds a user.
          this.setResult(RESULT_OK);
          this.finish();
        } else {
          // A head flagged with an error shows its message and keeps the form open for another
          // try.
          UtiDialog.getInstance().ShowToastInfoLong(this,
              json.getHead().getRspMsg());
        }
      } else {
        UtiDialog.getInstance().ShowToastInfoLong(this, "网络异常请稍候再试");
      }

    } catch (Exception e) {
      Log.d("ERROR", "UILogin_onAsyncTaskEnd(taskId, taskName, params, result) "
          + e);
    }
  }
}
