/*
 * Drives the guestbook screens against the stubbed server and checks both what they show and what
 * they send. Each test opens either a visited home's comment dialog or the comment tab of the news
 * dialog. It then types into the content field and taps the comment button through write. Rows are
 * counted through rows, which passes the dialog to SocialTest.shown before collecting the
 * CommentItemView children of the content frame. Sent form fields are read back from the first
 * recorded request on a path.
 */
package com.dalrovel.alert;

import static com.dalrovel.alert.SocialTest.shown;
import static com.dalrovel.alert.SocialTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.dalrovel.alert.activity.MainActivity;
import com.dalrovel.alert.activity.dialog.CommentDialogActivity;
import com.dalrovel.alert.activity.dialog.MessageDialogActivity;
import com.dalrovel.alert.view.CommentItemView;
import com.dalrovel.alert.view.CommentListView;
import com.dalrovel.alert.view.LoadingTipInView;

import java.util.List;
import java.util.Map;

import org.junit.Test;

/** Job J24: the guestbook of a visited home, and the player's own in the news. */
public class CommentTest extends GameTest {

	@Test
	public void playerCommentsOnAFriendsHome() {
		CommentDialogActivity comments = openGuestbook();
		assertEquals(3, rows(comments).size());
		assertTrue(texts(rows(comments).get(0)).contains("Anne Bonny:\nFair winds, captain!"));

		// The spaces around the text are deliberate: both the new row and the sent comment read
		// "Nice port!", so the text is trimmed before it is shown or sent.
		write(comments, "  Nice port!  ");
		// The new comment takes index 0, ahead of the three fetched ones, so the newest row comes
		// first.
		runUntil(() -> rows(comments).size() == 4);
		assertEquals("Nice port!\n", texts(rows(comments).get(0).findViewById(R.id.content)));
		assertEquals(string(R.string.comment_pub_just_a_moment) + "\n", texts(rows(comments).get(0).findViewById(R.id.time)));
		// senderId 1001 is the player; receiverId 2002 is the owner whose guestbook openGuestbook
		// fetched.
		Map<String, String> sent = server.requests("/add/comment").get(0);
		assertEquals("1001", sent.get("senderId"));
		assertEquals("2002", sent.get("receiverId"));
		assertEquals("Nice port!", sent.get("comment"));
		// A successful post empties the content field.
		assertEquals("", texts(comments.findViewById(R.id.content)));
	}

	@Test
	public void emptyTooLongOrFailedCommentsAddNothing() {
		CommentDialogActivity comments = openGuestbook();
		// Text of spaces alone counts as empty once trimmed, so it only raises the no-content tip.
		write(comments, "   ");
		assertEquals(string(R.string.comment_pub_nocontent), lastTip());
		// 151 characters is one more than the 150 limit that the too-long tip is formatted with.
		write(comments, "a".repeat(151));
		assertEquals(string(R.string.comment_pub_content_toolong, 150), lastTip());
		// Neither rejected text reached the server.
		assertTrue(server.requests("/add/comment").isEmpty());

		server.answer("/add/comment", "{\"header\":{\"code\":402},\"body\":{}}");
		// Exactly 150 characters passes the length check and is sent, but the 402 answer ends in
		// the server error tip and no new row.
		write(comments, "a".repeat(150));
		runUntil(() -> lastTip().equals(string(R.string.common_server_error)));
		assertEquals(3, rows(comments).size());
	}

	@Test
	public void playerRepliesToACommentOnHisOwnHome() {
		startMain();
		tap("showNews()[]");
		MessageDialogActivity news = next(MessageDialogActivity.class);
		// Tab 2 of the news dialog lists comments left on the player's own home.
		tab(news, 2);
		runUntil(() -> rows(news).size() == 3);
		List<CommentItemView> rows = rows(news);
		// Of the first two rows, only the first offers a reply button.
		assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.reply_btn).getVisibility());
		assertEquals(View.GONE, rows.get(1).findViewById(R.id.reply_btn).getVisibility());

		rows.get(0).findViewById(R.id.reply_btn).performClick();
		// Tapping reply puts the commenter's name into the content hint.
		assertEquals(string(R.string.comment_tip_reply_to, "Anne Bonny"), ((EditText) news.findViewById(R.id.content)).getHint().toString());
		write(news, "Thanks!");
		runUntil(() -> rows(news).size() == 4);
		// Replies go to their own path, with field names that differ from those of /add/comment.
		Map<String, String> sent = server.requests("/reply/comment").get(0);
		assertEquals("1001", sent.get("playerId"));
		assertEquals("2002", sent.get("beReplyPlayerId"));
		assertEquals("Thanks!", sent.get("content"));
		assertEquals(View.VISIBLE, rows(news).get(0).findViewById(R.id.reply_lable).getVisibility());
		assertEquals("Reply\n", texts(rows(news).get(0).findViewById(R.id.reply_lable)));
		// After sending, the hint is empty again.
		assertEquals("", ((EditText) news.findViewById(R.id.content)).getHint().toString());
	}

	@Test
	public void commentsThatArriveAfterAnEmptyGuestbookAreShown() {
		startMain();
		// The first fetch returns an empty list.
		server.answer("/get/comment", "{\"header\":{\"code\":200},\"body\":{\"comments\":[]}}");
		tap("showNews()[]");
		MessageDialogActivity news = next(MessageDialogActivity.class);
		tab(news, 2);
		// Even an empty list builds a CommentListView in the content frame.
		runUntil(() -> find(news.findViewById(R.id.content_flayout), CommentListView.class) != null);
		assertEquals(0, rows(news).size());

		server.answer("/get/comment", json("get/comment"));
		tab(news, 0);
		tab(news, 2);
		runUntil(() -> find(news.findViewById(R.id.content_flayout), LoadingTipInView.class) == null);
		assertEquals(2, server.requests("/get/comment/1001").size());
		assertEquals(3, rows(news).size());
	}

	/** Visits Anne Bonny and taps the guestbook icon of her home. */
	private static CommentDialogActivity openGuestbook() {
		// Anne Bonny is picked at index 0 of the visit list, and button 20 opens her guestbook.
		MainActivity main = startMain();
		VisitTest.visit(main, 0, "Anne Bonny");
		tap("clickOperaBtn(int)[20]");
		CommentDialogActivity comments = next(CommentDialogActivity.class);
		runUntil(() -> rows(comments).size() == 3);
		// Exactly one fetch for her id 2002 happened by the time the three rows are shown.
		assertEquals(1, server.requests("/get/comment/2002").size());
		return comments;
	}

	/**
	 * Both dialogs use the same content and comment_btn ids, so this works for the guestbook and
	 * for the news tab.
	 */
	private static void write(Activity dialog, String text) {
		((EditText) dialog.findViewById(R.id.content)).setText(text);
		click(dialog, R.id.comment_btn);
	}

	private static List<CommentItemView> rows(Activity dialog) {
		shown(dialog);
		return views(dialog.findViewById(R.id.content_flayout), CommentItemView.class);
	}
}
