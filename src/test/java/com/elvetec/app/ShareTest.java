/*
 * Tests UIShareChooser, the list of apps offered for sharing. install registers a made-up activity
 * with Robolectric's package manager as an answer to a text/plain ACTION_SEND, under a given
 * label. The chooser lists only some of those packages, puts the messaging app first, and starts
 * the picked one with the shared text. With no accepted app it shows its no-content view instead.
 */
package com.elvetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.widget.ListView;

import com.elvetec.AppTestBase;
import com.elvetec.comm.Session;
import com.elvetec.utils.UtiShare;

import org.junit.Test;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.HashMap;

public class ShareTest extends AppTestBase {

	/**
	 * A fresh intent on each call; the package manager matches answers by the intent's content.
	 */
	private static Intent sendText() {
		return new Intent(Intent.ACTION_SEND).setType("text/plain");
	}

	private static void install(String pkg, String activity, String label) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = pkg;
		info.activityInfo.name = activity;
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = pkg;
		// nonLocalizedLabel is the label the chooser shows under the AppLabel key.
		info.nonLocalizedLabel = label;
		ShadowPackageManager pm = shadowOf(Session.getInstance().getPackageManager());
		pm.addResolveInfoForIntent(sendText(), info);
	}

	@Test
	public void chooserListsAcceptedAppsSmsFirstAndStartsThePick() {
		// The labels begin with A, B and C, so a plain sort by label would not put "C信息" first as
		// asserted.
		install("com.tencent.mm", "com.tencent.mm.ui.ShareActivity", "A微信");
		install("com.other.app", "com.other.app.Share", "B其他");
		install("com.android.mms", "com.android.mms.ui.ComposeMessageActivity", "C信息");
		UIPic from = open(UIPic.class);
		UtiShare.share(from, "http://127.0.0.1:18080/pic/pic1010_800x1200.png");
		Intent chooser = started(from);
		UIShareChooser share = open(UIShareChooser.class, chooser);
		assertEquals("好友分享", text(share, R.id.tvTitle));

		ListView list = (ListView) share.findViewById(R.id.lvChooser);
		// Three apps are installed but only two are listed; com.other.app is left out.
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("C信息", ((HashMap<?, ?>) list.getAdapter().getItem(0)).get("AppLabel").toString());
		assertEquals("A微信", ((HashMap<?, ?>) list.getAdapter().getItem(1)).get("AppLabel").toString());

		// Position 1 is the com.tencent.mm entry. The started intent targets its activity with the
		// URL as EXTRA_TEXT, and the chooser closes.
		list.performItemClick(null, 1, 0);
		Intent picked = started(share);
		assertEquals("com.tencent.mm.ui.ShareActivity", picked.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18080/pic/pic1010_800x1200.png", picked.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(share.isFinishing());
	}

	@Test
	public void chooserWithNoAcceptedAppShowsNoContent() {
		install("com.other.app", "com.other.app.Share", "B其他");
		// createChooser builds the chooser intent directly with the title "分享", which the screen
		// shows even when no app is accepted.
		UIShareChooser share = open(UIShareChooser.class, UIShareChooser.createChooser(Session.getInstance(), sendText(), "分享"));
		assertTrue(share.findViewById(R.id.tvNoContent).isShown());
		assertEquals("分享", text(share, R.id.tvTitle));
	}
}
