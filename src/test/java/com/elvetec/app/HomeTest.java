/*
 * Tests the home screen UIMain, covering its grid of subscription tiles, the sliding menu's user
 * details and logout, and the head-image pick, crop and upload. It also checks that the
 * mobile-site screen UIWap loads its URL. openHome starts UIMain with an empty Subscribes list and
 * returns only once the grid has child views, so tests can read tiles and rows straight away.
 * tiles turns the adapter into a space-joined string, so tile order and deletions are checked as
 * plain text.
 */
package com.elvetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;

import com.elvetec.AppTestBase;
import com.elvetec.comm.Session;
import com.elvetec.entities.ESubscribe;
import com.elvetec.entities.EUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;

public class HomeTest extends AppTestBase {

	/**
	 * The intent carries an empty Subscribes list; the tiles checked later are the ones present
	 * once the grid has children.
	 */
	private UIMain openHome() {
		Intent intent = new Intent(Session.getInstance(), UIMain.class);
		intent.putParcelableArrayListExtra("Subscribes", new ArrayList<ESubscribe>());
		UIMain main = open(UIMain.class, intent);
		waitFor("home tiles", () -> ((GridView) main.findViewById(R.id.uimain_gv_list)).getChildCount() > 0);
		return main;
	}

	private static String tiles(GridView grid) {
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			ESubscribe sub = (ESubscribe) grid.getAdapter().getItem(i);
			// A tile with no name is written by its id, which is why "-3" appears in the joined
			// text.
			names.append(sub.getName() == null ? sub.getId() : sub.getName()).append(' ');
		}
		return names.toString().trim();
	}

	@Test
	public void gridOpensTilesDeletesInDeleteModeAndMenuFollowsLogin() throws Exception {
		EUser user = loginNewUser();
		UIMain main = openHome();
		GridView grid = (GridView) main.findViewById(R.id.uimain_gv_list);
		// Logged in, the grid holds two fixed tiles, the user's subscription "风景" and the -3 tile.
		assertEquals("手机网站 每日新图 风景 -3", tiles(grid));

		// Tile 2 is subscription "1" and opens its album list, while tile 0 opens the mobile-site
		// screen.
		grid.performItemClick(grid.getChildAt(2), 2, 0);
		Intent list = started(main);
		assertEquals(UIPicList.class.getName(), list.getComponent().getClassName());
		assertEquals("1", list.getStringExtra("SubId"));
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		assertEquals(UIWap.class.getName(), started(main).getComponent().getClassName());

		assertEquals(user.getNickName(), text(main, R.id.slidingmenu_txt_name));
		assertEquals("1", text(main, R.id.slidingmenu_txt_num));
		click(main, R.id.uimain_btn_head);
		assertTrue(main.findViewById(R.id.slidingmenu_txt_name).isShown());

		// A long press turns on delete mode. The wait is for tile 2's badge to show, and tile 0
		// shows none, so the fixed tile cannot be removed this way.
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(2), 2, 0);
		waitFor("delete badges", () -> grid.getChildAt(2).findViewById(R.id.uimain_item_del).isShown());
		assertFalse(grid.getChildAt(0).findViewById(R.id.uimain_item_del).isShown());
		grid.getChildAt(2).findViewById(R.id.uimain_item_del).performClick();
		// The badge click takes the tile out of the adapter at once, so no wait is needed.
		assertEquals("手机网站 每日新图 -3", tiles(grid));

		click(main, R.id.slidingmenu_lay_logout);
		// After logout the grid switches to the logged-out set, where "动物" replaces both the
		// user's tile and the -3 tile.
		waitFor("logged-out grid", () -> tiles(grid).equals("手机网站 每日新图 风景 动物"));
		assertEquals("未登录", text(main, R.id.slidingmenu_txt_name));
		assertFalse(Session.getInstance().isLogin());
	}

	@Test
	public void headImageIsPickedCroppedUploadedAndShown() throws Exception {
		loginNewUser();
		UIMain main = openHome();
		click(main, R.id.slidingmenu_img_head);
		AlertDialog choose = (AlertDialog) dialog();
		// Item 0 of the choice dialog is the gallery pick, as the ACTION_PICK intent confirms.
		choose.getListView().performItemClick(null, 0, 0);
		Intent pick = started(main);
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		// Returning the picked image's content URI as the pick result makes UIMain start the crop
		// intent.
		shadowOf(main).receiveResult(pick, UIMain.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/1")));
		Intent crop = started(main);
		assertEquals("com.android.camera.action.CROP", crop.getAction());

		Bitmap face = Bitmap.createBitmap(350, 350, Bitmap.Config.ARGB_8888);
		// The crop result carries the bitmap under "data"; after the upload toast, the head button
		// shows that same bitmap.
		shadowOf(main).receiveResult(crop, UIMain.RESULT_OK, new Intent().putExtra("data", face));
		waitForToast("上传成功");
		View head = main.findViewById(R.id.uimain_btn_head);
		assertEquals(face, ((BitmapDrawable) ((ImageButton) head).getDrawable()).getBitmap());
	}

	@Test
	public void mobileSiteOpensTheSitesUrl() {
		UIWap wap = open(UIWap.class);
		assertEquals("手机网站", text(wap, R.id.topbar_txt_title));
		ShadowWebView web = shadowOf((android.webkit.WebView) wap.findViewById(R.id.uiweblogin_webview));
		// The web view's last loaded URL must equal the url_wap string resource.
		assertEquals(wap.getString(R.string.url_wap), web.getLastLoadedUrl());
	}
}
