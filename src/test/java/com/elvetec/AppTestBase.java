package com.elvetec;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elvetec.comm.Session;
import com.elvetec.entities.DJson;
import com.elvetec.entities.EUser;
import com.elvetec.net.NetClientJ;
import com.elvetec.utils.UtiMD5;
import com.elvetec.utils.UtiUI;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

/** Starts the API stand-in and sets the device up as a phone with an SD card, as AppLauncher does. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	private static int users;
	protected ApiServer server;

	@Before
	public void startHost() throws Exception {
		server = ApiServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		UtiUI.init(Session.getInstance());
	}

	/** Runs the main looper, with background work going on, until the condition holds. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				fail("timed out waiting for " + what);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	protected static <T extends Activity> T open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> type) {
		return open(type, new Intent(Session.getInstance(), type));
	}

	/** The intent the activity started, once it has started one. */
	protected static Intent started(Activity activity) {
		Intent[] next = new Intent[1];
		waitFor("a started activity", () -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void waitForToast(String text) {
		waitFor("toast " + text, () -> text.equals(toast()));
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static void click(Activity activity, int id) {
		View view = activity.findViewById(id);
		view.performClick();
	}

	/** Signs a new user up on the server and logs the app in as that user. */
	protected EUser loginNewUser() throws Exception {
		EUser user = new EUser();
		user.setUserName("user" + (++users) + "_" + System.nanoTime() + "@test.example");
		user.setPassWord(UtiMD5.crypt("secret"));
		user.setNickName("小明" + users);
		DJson reply = NetClientJ.SignUp(user);
		user.setUserId(reply.getHead().getUserId());
		user.setNewsCount(reply.getBody().optInt("msgCount"));
		Session.getInstance().setUser(user);
		return user;
	}
}
