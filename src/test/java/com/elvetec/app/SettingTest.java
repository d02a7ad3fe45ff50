/*
 * Tests the settings screen UISetting, the feedback screen UIAdvise and the wallpaper picker
 * UIWallPaper. It checks the cache size label and clearing, the HD toggle, and the screens each
 * row opens. It also checks what feedback the server receives and that a chosen wallpaper reaches
 * the home screen and local storage. sendFeedback opens a fresh feedback screen, sends one text,
 * and returns the server's last stored entry.
 */
package com.elvetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.elvetec.AppTestBase;
import com.elvetec.comm.Session;
import com.elvetec.entities.ESubscribe;
import com.elvetec.entities.EUser;
import com.elvetec.utils.UtiImage;
import com.ppcodes.imageloader.utils.StorageUtils;
import com.ppcodes.views.pulltorefresh.library.PullToRefreshStaggeredGridView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class SettingTest extends AppTestBase {

	@Test
	public void settingsToggleHdShowAndClearTheCacheAndOpenTheirScreens() throws Exception {
		// A file of 1024 * 1024 zero bytes in the image loader's cache directory reads as 1.0m
		// when nothing else is cached; confirming the clear dialog brings it to 0.0m.
		File cached = new File(StorageUtils.getCacheDirectory(Session.getInstance()), "cached.png");
		FileOutputStream out = new FileOutputStream(cached);
		out.write(new byte[1024 * 1024]);
		out.close();
		UISetting setting = open(UISetting.class);
		assertEquals("本地缓存共有1.0m", text(setting, R.id.uisetting_txt_cache));

		ImageView hd = (ImageView) setting.findViewById(R.id.uisetting_img_hd);
		// Each click on the HD row flips the setting, and the icon's source resource shows which
		// state it is in.
		click(setting, R.id.uisetting_lay_hdimg);
		assertEquals(R.drawable.uisetting_hdimg_yes, shadowOf(hd.getDrawable()).getCreatedFromResId());
		click(setting, R.id.uisetting_lay_hdimg);
		assertEquals(R.drawable.uisetting_hdimg_no, shadowOf(hd.getDrawable()).getCreatedFromResId());

		click(setting, R.id.uisetting_lay_cache);
		((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("cache cleared", () -> text(setting, R.id.uisetting_txt_cache).equals("本地缓存共有0.0m"));

		// rows and screens are paired by index, so each row must start the screen at the same
		// position.
		int[] rows = { R.id.uisetting_lay_about, R.id.uisetting_lay_advise, R.id.uisetting_lay_wallpaper };
		Class<?>[] screens = { UIAbout.class, UIAdvise.class, UIWallPaper.class };
		for (int i = 0; i < rows.length; i++) {
			click(setting, rows[i]);
			assertEquals(screens[i].getName(), started(setting).getComponent().getClassName());
		}
	}

	@Test
	public void feedbackIsSentAsGuestOrUserAndEmptyTextRefused() throws Exception {
		UIAdvise advise = open(UIAdvise.class);
		click(advise, R.id.topbar_img_right);
		// Empty text is refused with a toast before anything is sent.
		assertEquals("内容不能为空", toast());
		// Logged out, feedback goes with uid "10000" and an empty nickname; logged in, it carries
		// the user's id and nickname.
		assertEquals("{\"uid\":\"10000\",\"nickname\":\"\",\"content\":\"希望多些壁纸\"}", sendFeedback("希望多些壁纸"));
		EUser user = loginNewUser();
		assertEquals("{\"uid\":\"" + user.getUserId() + "\",\"nickname\":\"" + user.getNickName() + "\",\"content\":\"多些动物\"}",
				sendFeedback("多些动物"));
	}

	/** Types the text on the feedback screen and sends it; gives what the server then holds last. */
	private String sendFeedback(String text) {
		UIAdvise advise = open(UIAdvise.class);
		// Toasts from earlier steps are cleared, so the toast awaited below belongs to this send.
		ShadowToast.reset();
		((EditText) advise.findViewById(R.id.uiadvise_edt_content)).setText(text);
		click(advise, R.id.topbar_img_right);
		waitForToast("提交成功,感谢您的支持");
		// server.advice keeps submissions in arrival order, so its last entry is this send.
		return server.advice.get(server.advice.size() - 1).toString();
	}

	@Test
	public void chosenWallpaperIsShownOnHomeAndLoadedAtTheNextStart() {
		UIWallPaper papers = open(UIWallPaper.class);
		PullToRefreshStaggeredGridView grid = (PullToRefreshStaggeredGridView) papers.findViewById(R.id.uiwallpaper_list);
		waitFor("wallpapers", () -> grid.findViewById(R.id.uiwallpaper_item_thumbnail) != null);
		// Clicking the first thumbnail sets that picture as the wallpaper and leaves its bitmap in
		// Session.picWallPaper.
		grid.findViewById(R.id.uiwallpaper_item_thumbnail).performClick();
		waitForToast("壁纸设置成功");
		Bitmap chosen = Session.getInstance().picWallPaper;
		assertNotNull(chosen);
		loadMoreFailsThenLoads(papers, R.id.uiwallpaper_list, 12);
		refusedRefreshEnds(papers, R.id.uiwallpaper_list);

		// A newly opened home screen must use that same bitmap as its background.
		Intent home = new Intent(Session.getInstance(), UIMain.class).putParcelableArrayListExtra("Subscribes", new ArrayList<ESubscribe>());
		UIMain main = open(UIMain.class, home);
		assertEquals(chosen, ((BitmapDrawable) main.findViewById(R.id.uimain_lay_wallpaper).getBackground()).getBitmap());

		// The wallpaper is also saved to storage, and the loaded copy has the same width as the
		// chosen one.
		Bitmap saved = UtiImage.loadWallPaper(Session.getInstance());
		assertEquals(chosen.getWidth(), saved.getWidth());
		// UISplash is opened and its started intent taken, after which picWallPaper must still be
		// set.
		started(open(UISplash.class));
		assertNotNull(Session.getInstance().picWallPaper);
	}
}
