/*
 * Covers account entry: email sign-up on UILogin reached from UISignUp, and the checks on its
 * fields. It also covers the uisignup_img_tencent login and the uisignup_img_weibo web login
 * through UIWebLogin, plus Session keeping the user for auto login. type writes into one text
 * field, and fill sets all four of UILogin's fields, so an empty string clears whatever an earlier
 * call left.
 */
package com.elvetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;

import com.elvetec.AppTestBase;
import com.elvetec.comm.Session;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.net.URLEncoder;

public class LoginTest extends AppTestBase {

	private static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/**
	 * All four fields are written on every call, so no value carries over from a previous case.
	 */
	private static void fill(UILogin login, String name, String pwd, String again, String nick) {
		type(login, R.id.uilogin_edt_username, name);
		type(login, R.id.uilogin_edt_pwd, pwd);
		type(login, R.id.uilogin_edt_pwd_ag, again);
		type(login, R.id.uilogin_edt_nickname, nick);
	}

	@Test
	public void emailSignUpLogsInAndIsKeptForTheNextStart() throws Exception {
		UISignUp signUp = open(UISignUp.class);
		click(signUp, R.id.uisignup_img_email);
		Intent intent = started(signUp);
		UILogin login = open(UILogin.class, intent);
		((CheckBox) login.findViewById(R.id.uilogin_ckb_issignup)).setChecked(true);
		// Checking the sign-up box above switches the form to sign-up mode, which shows the
		// combined sign-up-and-login button.
		assertTrue(login.findViewById(R.id.uilogin_btn_signup_login).isShown());

		// nanoTime makes the email unique, so repeated runs against the same server never meet an
		// existing account.
		String email = "new" + System.nanoTime() + "@test.example";
		fill(login, email, "pw1", "pw1", "新用户");
		click(login, R.id.uilogin_btn_signup_login);
		// The screen finishing, with RESULT_OK, is how the sign-up signals success to UISignUp.
		waitFor("signed up", login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertEquals("新用户", Session.getInstance().getCurrentUser().getNickName());
		String uid = Session.getInstance().getCurrentUserId();
		assertEquals(uid, server.userByName(email).getString("uid"));

		// Handing that OK result back to UISignUp finishes it as well.
		shadowOf(signUp).receiveResult(intent, Activity.RESULT_OK, null);
		assertTrue(signUp.isFinishing());

		// loginAuto restores the same id and email, which shows the login was stored for the next
		// start.
		Session.getInstance().loginAuto();
		assertTrue(Session.getInstance().isAutoLogin());
		assertEquals(uid, Session.getInstance().getCurrentUserId());
		assertEquals(email, Session.getInstance().getCurrentUser().getUserName());

		Session.getInstance().logout();
		UILogin again = open(UILogin.class);
		// Repeat and nickname are blank: plain login needs only email and password, as the later
		// successful attempt with the same blanks shows.
		fill(again, email, "wrong", "", "");
		click(again, R.id.uilogin_btn_login);
		waitForToast("邮箱或密码错误");
		type(again, R.id.uilogin_edt_pwd, "pw1");
		click(again, R.id.uilogin_btn_login);
		waitFor("logged in", again::isFinishing);
		assertEquals(uid, Session.getInstance().getCurrentUserId());
	}

	@Test
	public void signUpRefusesMissingOrMismatchedFields() {
		UILogin login = open(UILogin.class);
		((CheckBox) login.findViewById(R.id.uilogin_ckb_issignup)).setChecked(true);
		// Each row holds email, password, repeat, nickname and the expected toast. For example, a
		// blank repeat gives "请重复输入密码" while a differing one gives "两次密码不符".
		String[][] cases = { { "", "a", "a", "n", "邮箱不能为空" }, { "e@x", "", "", "n", "密码不能为空" },
				{ "e@x", "a", "b", "n", "两次密码不符" }, { "e@x", "a", "", "n", "请重复输入密码" }, { "e@x", "a", "a", "", "昵称不能为空" } };
		for (String[] c : cases) {
			fill(login, c[0], c[1], c[2], c[3]);
			click(login, R.id.uilogin_btn_signup_login);
			assertEquals(c[4], toast());
		}
		// After every refused case the screen is still open and nobody is logged in.
		assertFalse(login.isFinishing());
		assertFalse(Session.getInstance().isLogin());
	}

	@Test
	public void qqLoginLogsInTheUserFromTheServersReply() throws Exception {
		UISignUp signUp = open(UISignUp.class);
		click(signUp, R.id.uisignup_img_tencent);
		waitFor("QQ login", signUp::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(signUp).getResultCode());
		assertEquals("QQ用户", Session.getInstance().getCurrentUser().getNickName());
		// The server names this user "qq_" followed by its openid, so the record is looked up
		// under that name.
		assertEquals(server.userByName("qq_qq-openid-local").getString("uid"), Session.getInstance().getCurrentUserId());
	}

	@Test
	public void weiboPageLoginUrlLogsThatUserIn() throws Exception {
		UISignUp signUp = open(UISignUp.class);
		click(signUp, R.id.uisignup_img_weibo);
		UIWebLogin web = open(UIWebLogin.class, started(signUp));
		WebView view = (WebView) web.findViewById(R.id.uiweblogin_webview);
		ShadowWebView shadow = shadowOf(view);
		assertEquals("https://api.gallery.example/api/home/login/wblogin", shadow.getLastLoadedUrl());

		String json = "{\"uid\":\"30001\",\"nickname\":\"微博用户\",\"username\":\"wb\",\"msgCount\":2}";
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "login://" + URLEncoder.encode(json, "UTF-8")));
		assertTrue(web.isFinishing());
		assertEquals("30001", Session.getInstance().getCurrentUserId());
		assertEquals(2, Session.getInstance().getNewsCount());
		assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(view, "http://api.gallery.example/other"));
	}
}
