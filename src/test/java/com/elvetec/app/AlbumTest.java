/*
 * Drives the album screens against the test server: the paged album list UIPicList, the daily list
 * UIEveryDay, the picture pager UIPics and the full-screen picture UIPic. Each test opens a
 * screen, works it by clicks, drags or pager moves, then checks adapter items, on-screen text,
 * toasts, the intents a screen starts, or the user record the server keeps. names reads album
 * names out of a grid's adapter. turnTo and settle stand in for the frames a device would draw, so
 * that a pager slide actually ends.
 */
package com.elvetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.elvetec.AppTestBase;
import com.elvetec.comm.Session;
import com.elvetec.entities.EAlbum;
import com.elvetec.entities.EUser;
import com.elvetec.net.NetClientJ;

import org.junit.Test;

import java.io.File;
import java.time.Duration;

public class AlbumTest extends AppTestBase {

	/**
	 * Joins the names of the first count albums in the grid's adapter with single spaces, so count
	 * 2 gives "星空 花海"; count is not checked against the adapter's size.
	 */
	private static String names(Activity activity, int gridId, int count) {
		ListAdapter adapter = adapter(activity, gridId);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < count; i++)
			names.append(((EAlbum) adapter.getItem(i)).getName()).append(' ');
		// trim drops the space the loop leaves after the last name.
		return names.toString().trim();
	}

	@Test
	public void albumListPagesSortsSubscribesAndOpensAnAlbum() throws Exception {
		EUser user = loginNewUser();
		// Removes subscription "1" before the screen opens, so the later check that the user's
		// subs are exactly ["1"] comes from the subscribe click alone.
		NetClientJ.DeleteSubscribe("1");
		Intent intent = new Intent(Session.getInstance(), UIPicList.class).putExtra("SubId", "1").putExtra("Name", "风景");
		UIPicList list = open(UIPicList.class, intent);
		int grid = R.id.uipiclist_list;
		// The first page holds ten albums, and the top title is taken from the Name extra.
		waitFor("first page", () -> count(list, grid) == 10);
		assertEquals("星空 花海", names(list, grid, 2));
		assertEquals("风景", text(list, R.id.uipiclist_txt_toptitle));
		loadMoreFailsThenLoads(list, grid, 12);

		click(list, R.id.uipiclist_lay_love);
		// Each sort tab reloads the grid, and the condition checks count > 0 first so that names
		// never reads an adapter that is empty mid-reload.
		waitFor("sorted by clicks", () -> count(list, grid) > 0 && names(list, grid, 2).equals("星空 冰川"));
		click(list, R.id.uipiclist_lay_hot);
		waitFor("sorted by comments", () -> count(list, grid) > 0 && names(list, grid, 2).equals("峡谷 星空"));

		click(list, R.id.uipiclist_img_topsub);
		waitForToast("添加订阅成功");
		// The server's stored record shows the subscription was saved, not just announced by the
		// toast.
		assertEquals("[\"1\"]", server.userByName(user.getUserName()).getJSONArray("subs").toString());

		// findViewById returns the first thumbnail view in the grid; clicking it starts UIPics
		// with that album's id, 107 here.
		list.findViewById(R.id.uipiclist_item_thumbnail).performClick();
		Intent pics = started(list);
		assertEquals(UIPics.class.getName(), pics.getComponent().getClassName());
		assertEquals("107", pics.getStringExtra("AlbumId"));
	}

	@Test
	public void aOnePageListEmptiedByARefusedRefreshHasNoMore() {
		// Subscription "2" has only two albums, so its list fits on one page.
		UIPicList list = open(UIPicList.class, new Intent(Session.getInstance(), UIPicList.class).putExtra("SubId", "2"));
		int grid = R.id.uipiclist_list;
		waitFor("albums", () -> count(list, grid) == 2);
		// The refused refresh leaves this single-page list in a state where the following drag
		// must report that there is no more data.
		refusedRefreshEnds(list, grid);
		drag(list, grid, false);
		assertEquals("没有更多的数据了", toast());
	}

	@Test
	public void everyDayPagesToTheLastPageAndNoFurther() {
		UIEveryDay day = open(UIEveryDay.class);
		int grid = R.id.uieveryday_list;
		waitFor("first page", () -> count(day, grid) == 10);
		assertEquals("星空 花海 冰川", names(day, grid, 3));
		loadMoreFailsThenLoads(day, grid, 15);
		// The grid is scrolled again on each check, so loading goes on until the no-more toast
		// appears.
		waitFor("no more", () -> {
			scrollToEnd(day, grid);
			return "没有更多的数据了".equals(toast());
		});
		// The full count matches the 15 passed to loadMoreFailsThenLoads above, and the extra
		// scrolls added nothing.
		assertEquals(15, count(day, grid));
		refusedRefreshEnds(day, grid);
	}

	@Test
	public void albumPicturesZanFavouriteCommentShareNextAlbumAndFullScreen() throws Exception {
		EUser user = loginNewUser();
		// The first picture's praise count is read from the server before the screen changes it,
		// so the check after the zan click can expect exactly one more.
		int praised = NetClientJ.GetPhotosByAlbumId("101").getBody().getJSONArray("pics").getJSONObject(0).getInt("praise");
		UIPics pics = open(UIPics.class, new Intent(Session.getInstance(), UIPics.class).putExtra("AlbumId", "101").putExtra("Describe", "雪山"));
		// A page count of 3 means album 101 shows three pictures, and the index starts at 1.
		waitFor("pictures", () -> "3".equals(text(pics, R.id.uipics_txt_pagecount)));
		assertEquals("1", text(pics, R.id.uipics_txt_pageindex));
		assertEquals("雪山", text(pics, R.id.uipics_txt_content));

		click(pics, R.id.uipics_img_zan);
		waitForToast("你赞了这张图片");
		assertEquals(praised + 1, NetClientJ.GetPhotosByAlbumId("101").getBody().getJSONArray("pics").getJSONObject(0).getInt("praise"));

		ImageView fav = (ImageView) pics.findViewById(R.id.uipics_img_fav);
		click(pics, R.id.uipics_img_fav);
		waitForToast("收藏成功");
		// getCreatedFromResId tells which drawable resource the icon was set from, so the
		// favourite state is checked by resource rather than by pixels.
		assertEquals(R.drawable.btn_pics_fav_opposite, shadowOf(fav.getDrawable()).getCreatedFromResId());
		// The favourite stores picture id "1010", the same id the share text carries in its image
		// path.
		assertEquals("1010", server.userByName(user.getUserName()).getJSONArray("favs").getJSONObject(0).getString("pid"));
		click(pics, R.id.uipics_img_fav);
		waitForToast("取消收藏成功");
		assertEquals(R.drawable.btn_pics_fav, shadowOf(fav.getDrawable()).getCreatedFromResId());
		assertEquals(0, server.userByName(user.getUserName()).getJSONArray("favs").length());

		click(pics, R.id.uipics_img_talk);
		assertEquals("101", started(pics).getStringExtra("AlbumId"));
		click(pics, R.id.uipics_img_share);
		Intent share = started(pics);
		assertEquals(UIShareChooser.class.getName(), share.getComponent().getClassName());
		// The chooser intent wraps the actual send intent under EXTRA_INTENT, and that intent's
		// text holds the picture's URL.
		assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).contains("/pic/pic1010_"));

		ViewPager pager = (ViewPager) pics.findViewById(R.id.uipics_viewpage);
		View image = pager.findViewById(R.id.uipics_page_item_img);
		image.performClick();
		image.performClick();
		assertEquals(UIPic.class.getName(), started(pics).getComponent().getClassName());
		// UIPic shows the bitmap kept in Session.picCache, as fullScreenPictureIsSavedOnce shows
		// by filling it before opening UIPic.
		assertNotNull(Session.getInstance().picCache);

		// Index 3 lies past the three pictures at 0 to 2; moving there brings in the next album,
		// 102, which has two pictures.
		pager.setCurrentItem(3);
		// A quick server answers a load that starts at once, before the slide's frames have run.
		waitFor("an answer to a load begun mid-slide", () -> "雪山".equals(text(pics, R.id.uipics_txt_content))
				|| "2".equals(text(pics, R.id.uipics_txt_pagecount)));
		// The slide is let finish before the next album's page count is awaited.
		settle(pager);
		waitFor("next album", () -> "2".equals(text(pics, R.id.uipics_txt_pagecount)));
		assertEquals("海边", text(pics, R.id.uipics_txt_content));
		turnTo(pager, 0);
		// A scrollX of 0 shows the pager really sits on the first page, not only that the index
		// label says 1.
		assertEquals("the next album's first picture is on screen", 0, pager.getScrollX());
		assertEquals("1", text(pics, R.id.uipics_txt_pageindex));
		turnTo(pager, 1);
		assertEquals("2", text(pics, R.id.uipics_txt_pageindex));
		assertEquals("2", text(pics, R.id.uipics_txt_pagecount));
		click(pics, R.id.uipics_img_talk);
		assertEquals("102", started(pics).getStringExtra("AlbumId"));
	}

	/** Slides the pager to the page and lets the slide's time pass, as the screen's frames would. */
	private static void turnTo(ViewPager pager, int page) {
		// setCurrentItem is skipped when the page is already current, but the pager is settled
		// either way.
		if (pager.getCurrentItem() != page)
			pager.setCurrentItem(page);
		settle(pager);
	}

	/**
	 * Advances the main looper clock by one second so posted work and the slide's timing run, then
	 * calls computeScroll twice, which the pager's drawing would otherwise do, to move it to where
	 * its scroller has got to.
	 */
	private static void settle(ViewPager pager) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		pager.computeScroll();
		pager.computeScroll();
	}

	@Test
	public void fullScreenPictureIsSavedOnce() {
		// A 40x30 bitmap in picCache is the picture UIPic shows and saves.
		Session.getInstance().picCache = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		UIPic pic = open(UIPic.class);
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		click(pic, R.id.uipic_img_download);
		// The first download writes one file into the public pictures directory. The second is
		// refused with a toast and adds none, and both counts assume the directory starts empty.
		assertEquals(1, dir.listFiles().length);
		click(pic, R.id.uipic_img_download);
		assertEquals("您已经保存过该图片", toast());
		assertEquals(1, dir.listFiles().length);
	}
}
