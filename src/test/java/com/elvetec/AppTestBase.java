package com.elvetec;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.elvetec.comm.Session;
import com.elvetec.entities.DJson;
import com.elvetec.entities.EUser;
import com.elvetec.net.NetClientJ;
import com.elvetec.utils.UtiMD5;
import com.elvetec.utils.UtiUI;
import com.ppcodes.views.pulltorefresh.library.PullToRefreshStaggeredGridView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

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

	private static NetworkInfo network;

	/** Takes the phone's network away, or gives back the one it had. */
	protected static void online(boolean on) {
		ConnectivityManager cm = (ConnectivityManager) Session.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (!on)
			network = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(on ? network : null);
	}

	/** A finger's drag from one height to another, through the activity's window as a touch screen sends it. */
	protected static void drag(Activity activity, float x, float fromY, float toY) {
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		float[] ys = { fromY, (fromY + toY) / 2, toY, toY };
		for (int i = 0; i < actions.length; i++)
			activity.dispatchTouchEvent(MotionEvent.obtain(0, i * 50, actions[i], x, ys[i], 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static PullToRefreshStaggeredGridView grid(Activity activity, int gridId) {
		return (PullToRefreshStaggeredGridView) activity.findViewById(gridId);
	}

	/** Drags on the grid, down from near its top or up towards it. */
	protected static void drag(Activity activity, int gridId, boolean down) {
		int[] at = new int[2];
		grid(activity, gridId).getLocationInWindow(at);
		drag(activity, at[0] + 50, at[1] + (down ? 20 : 220), at[1] + (down ? 220 : 20));
	}

	/** Scrolls the grid back to its top and pulls it down, as the user does to refresh it. */
	protected static void pull(Activity activity, int gridId) {
		grid(activity, gridId).getRefreshableView().scrollTo(0, 0);
		drag(activity, gridId, true);
	}

	/** Scrolls the grid to its end, as the user does to see more. */
	protected static void scrollToEnd(Activity activity, int gridId) {
		grid(activity, gridId).getRefreshableView().scrollTo(0, 1000000);
	}

	protected static ListAdapter adapter(Activity activity, int gridId) {
		return ReflectionHelpers.getField(grid(activity, gridId).getRefreshableView(), "mAdapter");
	}

	protected static int count(Activity activity, int gridId) {
		ListAdapter adapter = adapter(activity, gridId);
		return adapter == null ? 0 : adapter.getCount();
	}

	/** With a paged grid on its first page: a load-more without the network fails, and back online a drag at the end brings that page. */
	protected static void loadMoreFailsThenLoads(Activity activity, int gridId, int all) {
		online(false);
		scrollToEnd(activity, gridId);
		waitForToast("网络异常请稍候再试");
		online(true);
		waitFor("the page that failed", () -> {
			drag(activity, gridId, false);
			return count(activity, gridId) == all;
		});
	}

	/** A pull that the server refuses ends, with its message. */
	protected static void refusedRefreshEnds(Activity activity, int gridId) {
		String verify = Session.getInstance().getVerify();
		ReflectionHelpers.setField(Session.getInstance(), "mVerify", "wrong");
		pull(activity, gridId);
		waitForToast("校验失败，请重新登录");
		ReflectionHelpers.setField(Session.getInstance(), "mVerify", verify);
		assertFalse("the refresh ended", ((ViewGroup) grid(activity, gridId)).getChildAt(0).isShown());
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
