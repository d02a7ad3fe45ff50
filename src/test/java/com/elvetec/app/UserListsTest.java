package com.elvetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvetec.AppTestBase;
import com.elvetec.comm.Session;
import com.elvetec.entities.EPhoto;
import com.elvetec.entities.EUser;
import com.elvetec.net.NetClientJ;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import apiserver.ApiServer;

public class UserListsTest extends AppTestBase {

	@Test
	public void favouritesListTheUsersPicturesAndOpenOne() throws Exception {
		loginNewUser();
		NetClientJ.AddToFavorites("1021");
		UIFavorites favs = open(UIFavorites.class);
		waitFor("favourite", () -> favs.findViewById(R.id.uifav_item_thumbnail) != null);
		assertEquals("我的收藏", text(favs, R.id.topbar_txt_title));
		favs.findViewById(R.id.uifav_item_thumbnail).performClick();
		assertEquals(UIPic.class.getName(), started(favs).getComponent().getClassName());
		assertNotNull(Session.getInstance().picCache);
	}

	@Test
	public void favouritesEndAFailedPictureAndRefreshAndShowWhenNoneAreLeft() throws Exception {
		loginNewUser();
		NetClientJ.AddToFavorites("1021");
		UIFavorites favs = open(UIFavorites.class);
		waitFor("favourite", () -> count(favs, R.id.uifav_list) == 1);
		((EPhoto) adapter(favs, R.id.uifav_list).getItem(0)).setUrl(ApiServer.BASE + "/pic/gone.png");
		favs.findViewById(R.id.uifav_item_thumbnail).performClick();
		waitForToast("网络异常");
		assertFalse("the loading dialog closed", dialog().isShowing());

		refusedRefreshEnds(favs, R.id.uifav_list);
		NetClientJ.DeleteFromFavorites("1021");
		pull(favs, R.id.uifav_list);
		waitFor("none left", () -> dialog() instanceof AlertDialog
				&& "暂无数据".equals(((TextView) dialog().findViewById(android.R.id.message)).getText().toString()));
	}

	@Test
	public void messagesAreListedRepliedToAndDeleted() throws Exception {
		EUser user = loginNewUser();
		UIMessages messages = open(UIMessages.class);
		ListView list = (ListView) messages.findViewById(R.id.uimessage_list);
		waitFor("message rows", () -> list.getChildCount() == 1);
		View row = list.getChildAt(0);
		assertEquals("欢迎", ((TextView) row.findViewById(R.id.uimessage_item_txt_title)).getText().toString());

		row.findViewById(R.id.uimessage_item_btn_reply).performClick();
		View pop = ((PopupWindow) ReflectionHelpers.getField(messages, "mPopupWindow")).getContentView();
		((EditText) pop.findViewById(R.id.uimessage_pop_edt)).setText("谢谢");
		pop.findViewById(R.id.uimessage_pop_btn_ok).performClick();
		waitForToast("回复成功");
		List<JSONObject> admin = server.messagesTo("10001");
		JSONObject reply = admin.get(admin.size() - 1);
		assertEquals("谢谢", reply.getString("message"));
		assertEquals(user.getNickName() + "回复了你", reply.getString("title"));

		row.findViewById(R.id.uimessage_item_btn_del).performClick();
		waitForToast("删除成功");
		assertEquals(0, list.getAdapter().getCount());
		assertTrue(server.messagesTo(user.getUserId()).isEmpty());

		UIMessages none = open(UIMessages.class);
		waitFor("empty view", () -> none.findViewById(R.id.uimessage_lay_empty).isShown());
	}

	private static String rows(Activity activity, int listId, int nameId) {
		ViewGroup list = (ViewGroup) activity.findViewById(listId);
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.getChildCount(); i++)
			names.append(((TextView) list.getChildAt(i).findViewById(nameId)).getText()).append(' ');
		return names.toString().trim();
	}

	@Test
	public void subscribingAndUnsubscribingMoveSubjectsBetweenLists() throws Exception {
		EUser user = loginNewUser();
		UISubscribe subs = open(UISubscribe.class);
		waitFor("lists", () -> rows(subs, R.id.uisub_list_sub, R.id.uisub_list_item_sub_txt_name).equals("风景"));
		assertEquals("动物 城市", rows(subs, R.id.uisub_list_unsub, R.id.uisub_list_item_unsub_txt_name));

		((ViewGroup) subs.findViewById(R.id.uisub_list_unsub)).getChildAt(0).findViewById(R.id.uisub_list_item_unsub_txt_btn).performClick();
		waitFor("subscribed", () -> rows(subs, R.id.uisub_list_sub, R.id.uisub_list_item_sub_txt_name).equals("风景 动物"));
		((ViewGroup) subs.findViewById(R.id.uisub_list_sub)).getChildAt(0).findViewById(R.id.uisub_list_item_sub_txt_btn).performClick();
		waitFor("unsubscribed", () -> rows(subs, R.id.uisub_list_sub, R.id.uisub_list_item_sub_txt_name).equals("动物"));
		assertEquals("风景 城市", rows(subs, R.id.uisub_list_unsub, R.id.uisub_list_item_unsub_txt_name));
		assertEquals("[\"2\"]", server.userByName(user.getUserName()).getJSONArray("subs").toString());
		assertEquals(Activity.RESULT_OK, shadowOf(subs).getResultCode());
	}
}
