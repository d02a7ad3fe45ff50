/*
 * Tests the review screen UIPicReview for an album: the empty state, posting a comment, replying
 * to it, seeded replies, and the redirect to sign-up when logged out. openReviews waits until the
 * list has an adapter. flat joins each review's content with a trailing '|', so a nested reply
 * shows as the entry right after its comment. popup reaches the popup through reflection, fills
 * its text and presses OK.
 */
package com.elvetec.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvetec.AppTestBase;
import com.elvetec.comm.Session;
import com.elvetec.entities.EReview;
import com.elvetec.entities.EUser;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

public class ReviewTest extends AppTestBase {

	/**
	 * Waiting for an adapter rather than for rows also suits an album with no reviews, such as
	 * 301.
	 */
	private static UIPicReview openReviews(String aid) {
		UIPicReview reviews = open(UIPicReview.class, new Intent(Session.getInstance(), UIPicReview.class).putExtra("AlbumId", aid));
		waitFor("reviews", () -> ((ListView) reviews.findViewById(R.id.uipictalk_list)).getAdapter() != null);
		return reviews;
	}

	private static String flat(UIPicReview reviews) {
		ListView list = (ListView) reviews.findViewById(R.id.uipictalk_list);
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			text.append(((EReview) list.getAdapter().getItem(i)).getContent()).append('|');
		return text.toString();
	}

	/** Types into the open popup and presses OK. */
	private static View popup(UIPicReview reviews, String content) {
		// The PopupWindow is held in the private field mPopupWindow, so it is read by reflection
		// to get its content view.
		View pop = ((PopupWindow) ReflectionHelpers.getField(reviews, "mPopupWindow")).getContentView();
		((EditText) pop.findViewById(R.id.uipictalk_pop_edt)).setText(content);
		pop.findViewById(R.id.uipictalk_pop_btn_ok).performClick();
		return pop;
	}

	@Test
	public void reviewsNestRepliesAndTakeNewCommentsAndReplies() throws Exception {
		EUser user = loginNewUser();
		UIPicReview reviews = openReviews("301");
		// Album 301 starts with no reviews, so the empty label is shown.
		assertTrue(reviews.findViewById(R.id.uipictalk_txt_empty).isShown());

		click(reviews, R.id.topbar_img_right);
		// A comment of only spaces is refused as empty, and the popup's title marks it as a
		// comment on the picture.
		assertEquals("评论该图片", ((TextView) popup(reviews, "  ").findViewById(R.id.uipictalk_pop_txt)).getText().toString());
		assertEquals("评论内容不能为空", toast());
		popup(reviews, "第一条评论");
		waitFor("new comment listed", () -> flat(reviews).equals("第一条评论|"));

		ListView list = (ListView) reviews.findViewById(R.id.uipictalk_list);
		// Clicking the first review opens the popup as a reply to its author, here the user
		// himself.
		list.performItemClick(null, 0, 0);
		View pop = popup(reviews, "自己回复");
		assertEquals("回复" + user.getNickName(), ((TextView) pop.findViewById(R.id.uipictalk_pop_txt)).getText().toString());
		waitFor("reply nested under it", () -> flat(reviews).equals("第一条评论|自己回复|"));
		// A reply also sends a message to the author, and the newest message the server holds for
		// the user carries the reply text.
		List<JSONObject> messages = server.messagesTo(user.getUserId());
		assertEquals("自己回复", messages.get(messages.size() - 1).getString("message"));
	}

	@Test
	public void seededReviewsShowTheRepliedName() {
		UIPicReview reviews = openReviews("101");
		// Seeded album 101 lists a comment followed by a reply.
		assertTrue(flat(reviews).startsWith("这组雪山真美|第二张最好看|"));
		ListView list = (ListView) reviews.findViewById(R.id.uipictalk_list);
		// Row views exist only after layout, so at least two children are awaited before row 1's
		// replied-to name is read.
		waitFor("rows", () -> list.getChildCount() > 1);
		assertEquals("管理员", ((TextView) list.getChildAt(1).findViewById(R.id.uipictalk_item_txt_name_repeat)).getText().toString());
	}

	@Test
	public void loggedOutCommentingOpensSignUp() {
		UIPicReview reviews = openReviews("101");
		click(reviews, R.id.topbar_img_right);
		assertEquals(UISignUp.class.getName(), started(reviews).getComponent().getClassName());
	}
}
