/*
 * Tests the news dialog opened from the HUD. It checks the notice list with the event message
 * first, and clearing all messages after a confirmation. It covers the attack log's view and
 * revenge buttons, with their checks on sailors, sunk ships and bad answers, and friend requests
 * against the server's friend cap. It also checks the texts shown when a tab is empty or its
 * request fails. Tabs are switched with SocialTest's helper, and rows are read from the laid-out
 * list, so each check waits first for the expected row count.
 */
package com.dalrovel.alert;

import static com.dalrovel.alert.SocialTest.only;
import static com.dalrovel.alert.SocialTest.shown;
import static com.dalrovel.alert.SocialTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dalrovel.alert.activity.MainActivity;
import com.dalrovel.alert.activity.dialog.MessageDialogActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.scene.OtherScene;
import com.dalrovel.alert.scene.PvpScene;
import com.dalrovel.alert.view.CommonBuyPropsView;
import com.dalrovel.alert.view.ConfirmView1;
import com.dalrovel.alert.view.HuoDongView;
import com.dalrovel.alert.view.MessageItemView;
import com.dalrovel.alert.view.NoticeItemView;
import com.wiyun.engine.nodes.Director;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Job J25: the news dialog from the HUD's News button. */
public class MessageTest extends GameTest {

	/**
	 * Two friend requests of type 5: message ids 31 and 34 from senders 3020 and 3021, which
	 * reappear in the confirm and refuse paths checked below.
	 */
	private static final String INVITES = "{\"header\":{\"code\":200},\"body\":{\"messages\":["
			+ "{\"id\":31,\"time\":\"today\",\"content\":\"<b>Mary Read</b> wants to be your friend.\",\"type\":5,\"senderId\":3020},"
			+ "{\"id\":34,\"time\":\"today\",\"content\":\"<b>Ned Low</b> wants to be your friend.\",\"type\":5,\"senderId\":3021}]}}";

	@Test
	public void playerReadsNoticesAndClearsAllMessages() {
		startMain();
		MessageDialogActivity news = openNews();
		// Four rows: the event message, two more notices, then one message row.
		runUntil(() -> rows(news).size() == 4);
		List<View> rows = rows(news);
		// the event's message comes first; notices are NoticeItemViews, with a view button for type 2
		assertTrue(texts(rows.get(0)).contains(AppBase.huodong.msgContent));
		assertTrue(rows.get(0) instanceof NoticeItemView && rows.get(1) instanceof NoticeItemView && rows.get(2) instanceof NoticeItemView);
		// INVISIBLE hides row 1's view button but keeps its space in the layout.
		assertEquals(View.INVISIBLE, rows.get(1).findViewById(R.id.view_btn).getVisibility());
		assertTrue(rows.get(3) instanceof MessageItemView);
		// GONE hides the message row's button bar and frees its space.
		assertEquals(View.GONE, rows.get(3).findViewById(R.id.btn_llayout).getVisibility());
		rows.get(0).findViewById(R.id.view_btn).performClick();
		HuoDongView event = only(news, HuoDongView.class);
		assertTrue(texts(event).contains("Spring Regatta"));
		event.findViewById(R.id.close_img).performClick();
		assertNull(event.getParent());

		click(news, R.id.clear_msg_btn);
		// Clearing asks for confirmation first; only the yes button sends the clear-all request.
		only(news, ConfirmView1.class).findViewById(R.id.yes_btn).performClick();
		runUntil(() -> shown(news).contains(string(R.string.common_no_data_notice)));
		assertEquals(string(R.string.common_clear_allmsg_succ), lastTip());
		assertEquals(1, server.requests("/message/clearall/1001").size());
		// Clearing also sets the cached attack messages to null.
		assertNull(AppBase.attackMessageItems);
	}

	@Test
	public void playerViewsAndAvengesAnAttacker() {
		MainActivity main = startMain();
		MessageDialogActivity news = openNews();
		tab(news, 1);
		runUntil(() -> rows(news).size() == 2);
		// btn1 of an attack row views the attacker: the dialog finishes, and its result opens
		// OtherScene on that player.
		row(news, "Blackbeard").findViewById(R.id.btn1).performClick();
		runUntil(news::isFinishing);
		returnResult(news, main);
		assertTrue(Director.getInstance().getRunningScene() instanceof OtherScene);
		assertEquals("Blackbeard", AppBase.otherPlayerVO.name);
		// Going home returns to the main scene so the news can be opened a second time.
		tap("goHome()[]");

		MessageDialogActivity again = openNews();
		tab(again, 1);
		row(again, "Blackbeard").findViewById(R.id.btn2).performClick();
		runUntil(again::isFinishing);
		// btn2 avenges: one attack request against player 3003, then the PVP scene with the eight
		// sequences of the default answer.
		assertEquals(1, server.requests("/attack/player/1001/3003").size());
		returnResult(again, main);
		assertTrue(Director.getInstance().getRunningScene() instanceof PvpScene);
		assertEquals(8, AppBase.currentAttackResult.atkSeqs.size());
	}

	@Test
	public void revengeNeedsEnoughSailorsAndAShipAfloat() {
		startMain();
		MessageDialogActivity news = openNews();
		tab(news, 1);
		runUntil(() -> rows(news).size() == 2);
		// One sailor below the ship's minimum stops the revenge locally, with a purchase card and
		// no request.
		AppBase.player.seamanCount = AppBase.player.usingBoat.minSeamanCount - 1;
		row(news, "Blackbeard").findViewById(R.id.btn2).performClick();
		runUntil(() -> views(news.getWindow().getDecorView(), CommonBuyPropsView.class).size() == 1);
		assertTrue(server.requests("/attack/player").isEmpty());
		only(news, CommonBuyPropsView.class).findViewById(R.id.close_img).performClick();

		AppBase.player.seamanCount = 36;
		// An answer with errorCode 101 and seamanCount 4 must both overwrite the local count of 36
		// and show the card again.
		server.answer("/attack/player/1001/3003", "{\"header\":{\"code\":200},\"body\":{\"errorCode\":101,\"seamanCount\":4}}");
		row(news, "Blackbeard").findViewById(R.id.btn2).performClick();
		runUntil(() -> AppBase.player.seamanCount == 4 && views(news.getWindow().getDecorView(), CommonBuyPropsView.class).size() == 1);

		AppBase.player.seamanCount = 36;
		server.answer("/attack/player/1001/3003", "{\"header\":{\"code\":200},\"body\":{\"errorCode\":102}}");
		row(news, "Blackbeard").findViewById(R.id.btn2).performClick();
		runUntil(() -> lastTip().equals(string(R.string.other_sunk)));

		// errorCode 0 with an empty seqs list is shown as a server error, and the dialog stays
		// open.
		server.answer("/attack/player/1001/3003", "{\"header\":{\"code\":200},\"body\":{\"errorCode\":0,\"seqs\":[]}}");
		row(news, "Blackbeard").findViewById(R.id.btn2).performClick();
		runUntil(() -> lastTip().equals(string(R.string.common_server_error)));
		assertFalse(news.isFinishing());
	}

	@Test
	public void playerAcceptsAndRefusesFriendRequestsUpToTheServersFriendCap() {
		startMain();
		// The cap comes from the server's config; at 50 friends the player is full.
		assertEquals(50, (int) AppBase.config.maxFriendCount);
		server.answer("/message/friend/list", INVITES);
		MessageDialogActivity news = openNews();
		tab(news, 3);
		runUntil(() -> rows(news).size() == 2);

		AppBase.player.friendCount = 50;
		row(news, "Mary Read").findViewById(R.id.btn1).performClick();
		// At the cap, accepting is refused locally with a tip and no confirm request.
		assertEquals(string(R.string.invite_exceed_max_count), lastTip());
		assertTrue(server.requests("/friend/comfirm").isEmpty());

		AppBase.player.friendCount = 49;
		row(news, "Mary Read").findViewById(R.id.btn1).performClick();
		// Accepting removes that row, leaving the other request.
		runUntil(() -> rows(news).size() == 1);
		assertEquals("Friend added.", lastTip());
		assertEquals(1, server.requests("/friend/comfirm/1001/3020/31").size());

		row(news, "Ned Low").findViewById(R.id.btn2).performClick();
		// Refusing the last request empties the tab, so its no-data text shows.
		runUntil(() -> shown(news).contains(string(R.string.common_no_data_friend)));
		assertEquals(string(R.string.common_success), lastTip());
		assertEquals(1, server.requests("/friend/refuse/1001/3021/34").size());
	}

	@Test
	public void emptyOrFailedTabs() {
		startMain();
		// The notice request fails with code 402, and the attack log comes back empty.
		server.answer("/message/notice/friend/other/list", "{\"header\":{\"code\":402},\"body\":{}}");
		server.answer("/message/attack/list", "{\"header\":{\"code\":200},\"body\":{\"messages\":[]}}");
		MessageDialogActivity news = openNews();
		// the event's message is shown even when the notices could not be had
		runUntil(() -> rows(news).size() == 1);
		assertTrue(texts(rows(news).get(0)).contains(AppBase.huodong.msgContent));
		tab(news, 1);
		runUntil(() -> shown(news).contains(string(R.string.common_no_data_log)));
	}

	private static MessageDialogActivity openNews() {
		tap("showNews()[]");
		return next(MessageDialogActivity.class);
	}

	/** The rows the list shows, once laid out. */
	private static List<View> rows(Activity news) {
		List<View> rows = new ArrayList<View>();
		// Rows are read only when shown(news) is non-empty, and only from a list still attached to
		// a parent; a list taken off the screen yields no rows.
		if (!shown(news).isEmpty()) {
			ViewGroup list = (ViewGroup) news.findViewById(R.id.message_listview);
			for (int i = 0; list != null && list.getParent() != null && i < list.getChildCount(); i++) {
				rows.add(list.getChildAt(i));
			}
		}
		return rows;
	}

	private static View row(Activity news, String text) {
		for (View row : rows(news)) {
			if (texts(row).contains(text)) {
				return row;
			}
		}
		// Throws instead of returning null, so a missing row fails with its text named.
		throw new AssertionError(text + " is not listed");
	}
}
