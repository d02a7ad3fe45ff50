/*
 * Tests start-up: UISplash logging a saved user back in and handing tiles and a picture to
 * UISplash2, and UISplash2 moving to home on a long enough swipe. It also covers the version
 * check, the statistics log, Session.onCreate without phone-state permission, and a refused
 * verify. Tests change shared state (prefs, server version, Session fields) to set up each case.
 * The version test puts the server back in a finally block, so a failure there does not affect
 * later tests.
 */
package com.elvetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.elvetec.AppTestBase;
import com.elvetec.comm.Session;
import com.elvetec.entities.ESubscribe;
import com.elvetec.entities.EUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;

public class StartTest extends AppTestBase {

	@Test
	public void splashFetchesSubscriptionsAndPictureThenShowsSplash2() throws Exception {
		EUser user = loginNewUser();
		Session.getInstance().logout();
		// After logout, the user's id and nickname are written under "ddd" and "nnn" in the "user"
		// prefs, which is all the splash has to log the user in again.
		Session.getInstance().getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("ddd", user.getUserId())
				.putString("nnn", user.getNickName()).commit();

		UISplash splash = open(UISplash.class);
		// UISplash starts UISplash2 without a wait, passing the Subscribes tile list.
		Intent next = started(splash);

		assertEquals(UISplash2.class.getName(), next.getComponent().getClassName());
		assertTrue("saved user logged in again", Session.getInstance().isLogin());
		ArrayList<ESubscribe> tiles = next.getParcelableArrayListExtra("Subscribes");
		assertEquals("手机网站", tiles.get(0).getName());
		assertEquals("每日新图", tiles.get(1).getName());
		assertEquals("风景", tiles.get(2).getName());
		// The last tile is the -3 entry, as on the home grid.
		assertEquals("-3", tiles.get(tiles.size() - 1).getId());
		assertNotNull("splash picture", Session.getInstance().picCache);

		UISplash2 splash2 = open(UISplash2.class, next);
		View wallpaper = splash2.findViewById(R.id.uisplash2_main);
		assertEquals(Session.getInstance().picCache, ((BitmapDrawable) wallpaper.getBackground()).getBitmap());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		// A 60-pixel swipe opens nothing, while 400 pixels opens UIMain with the same tile list.
		swipeUp(splash2, 60);
		assertNull("a short swipe opens nothing", shadowOf(splash2).getNextStartedActivity());
		swipeUp(splash2, 400);
		Intent home = started(splash2);
		assertEquals(UIMain.class.getName(), home.getComponent().getClassName());
		assertEquals(tiles.size(), home.getParcelableArrayListExtra("Subscribes").size());
	}

	/** A finger's swipe up from near the bottom. */
	private static void swipeUp(UISplash2 activity, int distance) {
		// The swipe starts 20 px above the bottom of the decor view at x 100 and moves up by
		// distance.
		float bottom = activity.getWindow().getDecorView().getHeight() - 20;
		drag(activity, 100, bottom, bottom - distance);
	}

	@Test
	public void newerVersionOffersTheDownloadAndTheSameVersionSaysNewest() throws Exception {
		// Raising the server's version to "2" makes the app see a newer release; the finally block
		// restores "1", so the settings check below reports the newest version.
		server.version().put("version", "2");
		try {
			UISplash2 splash2 = open(UISplash2.class);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			waitFor("update dialog", () -> dialog() instanceof AlertDialog && dialog().isShowing());
			AlertDialog update = (AlertDialog) dialog();
			assertEquals("修复了已知问题", ((TextView) update.findViewById(android.R.id.message)).getText().toString());
			update.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// The positive button starts an intent whose data is the server's download URL.
			assertEquals(server.version().getString("download"), started(splash2).getDataString());
		} finally {
			server.version().put("version", "1");
		}
		UISetting setting = open(UISetting.class);
		click(setting, R.id.uisetting_lay_update);
		waitForToast("恭喜您，当前已经是最新版本");
	}

	@Test
	public void statisticsGetTheInitAndEveryResumeAndPause() {
		ShadowLog.clear();
		// setup runs the activity up to resume, and pause follows, so the StatService log must
		// hold exactly one resume and one pause, in that order.
		org.robolectric.Robolectric.buildActivity(UIAbout.class).setup().pause();
		StringBuilder calls = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("StatService"))
			calls.append(item.msg).append(';');
		assertEquals("onResume UIAbout;onPause UIAbout;", calls.toString());

		ShadowLog.clear();
		open(UISplash.class);
		// Opening UISplash logs setAppKey as the first StatService entry.
		assertTrue(ShadowLog.getLogsForTag("StatService").get(0).msg.equals("setAppKey stat-local"));
	}

	@Test
	public void aRefusedDeviceIdLeavesTheServerAddressSet() {
		Session session = Session.getInstance();
		ReflectionHelpers.setField(session, "mPostUrl", null); // as before the first start
		// READ_PHONE_STATE is denied, and onCreate must still set the post URL to the url_api
		// string.
		shadowOf((TelephonyManager) session.getSystemService(Context.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
		session.onCreate();
		assertEquals(session.getString(R.string.url_api), session.getPostUrl());
	}

	@Test
	public void aRefusedVerifyShowsTheServersMessage() {
		// Setting mVerify to "wrong" makes the server refuse it, and the splash shows the server's
		// message in a dialog.
		ReflectionHelpers.setField(Session.getInstance(), "mVerify", "wrong");
		UISplash splash = open(UISplash.class);
		waitFor("refusal dialog", () -> dialog() != null && dialog().isShowing());
		assertEquals("校验失败，请重新登录", ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
	}
}
