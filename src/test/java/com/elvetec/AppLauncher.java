/*
 * Runs as a single test, with every step on the test thread. After the start-up activity is built,
 * each polling round advances the paused main looper and then sleeps for real time so background
 * threads can finish. Any intent that the current activity started becomes the next current
 * activity, with its screen text printed. The poll gives up after 600 rounds or as soon as
 * UISplash2 is current past round 100 with nothing new started, then reports that screen's
 * background picture.
 */
package com.elvetec;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvetec.app.UISplash2;
import com.elvetec.comm.Session;
import com.elvetec.entities.ESubscribe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import apiserver.ApiServer;

/**
 * The app's start under its host: what Android does for a phone with an SD card, run through
 * Robolectric. Starts the API stand-in, launches the launcher activity and follows each activity
 * that the current one starts, printing every screen, until the app waits for the user.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		ApiServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Session session = Session.getInstance();
		System.out.println("Session: version " + session.getVersion() + ", channel " + session.getChannel() + ", api " + session.getPostUrl());

		Intent intent = session.getPackageManager().getLaunchIntentForPackage(session.getPackageName());
		// The launch intent names the launcher activity's class; setup takes it through create,
		// start and resume so its views exist and its resume-time work runs.
		Activity current = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		print(current);
		for (int step = 0; step < 600; step++) {
			// idleFor moves the looper clock forward 50 ms, so delayed posts such as timers fire;
			// the real 20 ms sleep gives worker threads time on the wall clock.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(20);
			// getNextStartedActivity removes the intent it returns, so each start is handled once.
			Intent next = shadowOf(current).getNextStartedActivity();
			if (next != null) {
				// Only an intent carrying the "Subscribes" list prints topic names; other intents
				// give null here.
				ArrayList<ESubscribe> subs = next.getParcelableArrayListExtra("Subscribes");
				if (subs != null) {
					StringBuilder names = new StringBuilder();
					for (ESubscribe sub : subs)
						names.append(sub.getName()).append(' ');
					System.out.println("Home subscriptions fetched: " + names.toString().trim());
				}
				// Read from the Session singleton at each activity change, so it reports whatever
				// picture has been cached by then.
				Bitmap splash = Session.getInstance().picCache;
				if (splash != null)
					System.out.println("Splash picture loaded: " + splash.getWidth() + "x" + splash.getHeight());
				current = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
				print(current);
			} else if (current instanceof UISplash2 && step > 100) {
				break;
			}
		}
		View root = current.findViewById(android.R.id.content);
		// Child 0 of the content frame is the root of the layout set by setContentView.
		ViewGroup main = (ViewGroup) ((ViewGroup) root).getChildAt(0);
		// Only a BitmapDrawable background is reported; other drawables are skipped.
		if (main.getBackground() instanceof BitmapDrawable) {
			Bitmap shown = ((BitmapDrawable) main.getBackground()).getBitmap();
			System.out.println(current.getClass().getSimpleName() + " shows the splash picture " + shown.getWidth() + "x" + shown.getHeight());
		}
		print(current);
		System.out.println("Waiting for the user: swipe up to open the home screen.");
	}

	private static void print(Activity activity) {
		StringBuilder text = new StringBuilder();
		collect(activity.getWindow().getDecorView(), text);
		// The latest dialog can belong to an earlier activity, and isShowing leaves out dismissed
		// ones.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing())
			collect(dialog.getWindow().getDecorView(), text.append(" | dialog:"));
		System.out.println("Screen " + activity.getClass().getSimpleName() + ":" + text);
	}

	private static void collect(View view, StringBuilder text) {
		// isShown is false when this view or any ancestor is hidden, so a hidden subtree is
		// skipped whole.
		if (!view.isShown())
			return;
		// Empty texts are skipped; each remaining text is added in brackets in depth-first order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			text.append(" [").append(((TextView) view).getText()).append(']');
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), text);
		}
	}
}
