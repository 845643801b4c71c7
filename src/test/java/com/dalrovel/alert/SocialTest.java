/*
 * Drives the social dialog opened from the HUD and checks what the player sees and which requests
 * reach the test server. Each test starts the main screen, opens the dialog through openSocial,
 * then moves between its tabs by index: friends at 0, enemies at 1, recommended players at 2 and
 * an invite view at 3. The list helpers first lay out the whole window through shown, then read
 * the names of the visible SocialUserItemView rows in order, so lists are compared only after the
 * dialog's asynchronous loads settle. Shared state lives in statics: the dialog's manage mode,
 * reset before each test, and AppBase.player.friendCount, which several tests set to steer the
 * dialog.
 */
package com.dalrovel.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dalrovel.alert.activity.dialog.SocialDialogActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.view.ConfirmView1;
import com.dalrovel.alert.view.InviteFriendView;
import com.dalrovel.alert.view.LoadingTipInView;
import com.dalrovel.alert.view.SocialUserItemView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Job J22: the social dialog from the HUD's Social button. */
public class SocialTest extends GameTest {

	/** The manage mode is a static of the dialog: each test starts outside it. */
	@Before
	public void leaveManageMode() {
		// manageStatus is static and so outlives each test instance; without this reset a test
		// could start with the button reading Done and delete images offered.
		SocialDialogActivity.manageStatus = SocialDialogActivity.MANAGE_STATUS_NOT_MANAGE;
	}

	@Test
	public void playerDeletesAFriendAndAnEnemyAndSeesRecommendedPlayers() {
		startMain();
		SocialDialogActivity social = openSocial();
		// The id and the names checked here are those the test server gives player 1001, and the
		// count label is built from the dialog's own string resource, so the test follows its
		// wording.
		assertEquals("UP1001", texts(social.findViewById(R.id.uponid)).trim());
		assertEquals(Arrays.asList("Berdy", "Anne Bonny", "Jack Rackham"), users(social));
		assertEquals(string(R.string.social_friend_lable, 3), texts(social.findViewById(R.id.friend_count)).trim());

		assertEquals("Manage", texts(social.findViewById(R.id.manage_btn)).trim());
		click(social, R.id.manage_btn);
		assertEquals("Done", texts(social.findViewById(R.id.manage_btn)).trim());
		// In manage mode Berdy's row keeps its delete image hidden, while Anne Bonny's row,
		// deleted next, offers one.
		assertEquals(View.INVISIBLE, user(social, "Berdy").findViewById(R.id.delete_img).getVisibility());
		delete(social, "Anne Bonny");
		assertEquals(string(R.string.common_delete_friend), lastTip());
		// The delete path names the player, 1001, and the friend, 2002, and exactly one such
		// request is sent.
		assertEquals(1, server.requests("/friend/delete/1001/2002").size());
		// The client lowers its own friend count from 3 to 2 as well; this is the field the invite
		// cap reads in the third test.
		assertEquals(2, AppBase.player.friendCount);
		assertEquals(Arrays.asList("Berdy", "Jack Rackham"), users(social));

		// Switching tabs loads the enemy list through the server, so the names are waited for;
		// manage mode survives the switch, as Blackbeard is deleted without pressing Manage again.
		tab(social, 1);
		runUntil(() -> users(social).equals(Arrays.asList("Blackbeard", "Calico Jack")));
		delete(social, "Blackbeard");
		assertEquals(1, server.requests("/player/enemy/delete/1001/3003").size());
		// With one of two enemies left, the label takes the enemy wording with count 1.
		assertEquals(string(R.string.social_enemy_lable, 1), texts(social.findViewById(R.id.friend_count)).trim());
		assertEquals(Arrays.asList("Calico Jack"), users(social));

		tab(social, 2);
		runUntil(() -> users(social).equals(Arrays.asList("Mary Read", "Ned Low", "Grace O'Malley")));
		assertEquals(1, server.requests("/player/recomm/list/1001").size());

		// Returning to friends ends manage mode: the button reads Manage again, and the list still
		// reflects the earlier delete.
		tab(social, 0);
		runUntil(() -> users(social).equals(Arrays.asList("Berdy", "Jack Rackham")));
		assertEquals("Manage", texts(social.findViewById(R.id.manage_btn)).trim());
	}

	@Test
	public void playerInvitesAFriendByUponId() {
		startMain();
		SocialDialogActivity social = openSocial();
		// The invite button on the friends tab raises an InviteFriendView, the same view type tab
		// 3 shows in the next test.
		click(social, R.id.invite_fri);
		InviteFriendView invite = only(social, InviteFriendView.class);
		assertEquals(string(R.string.status_uponid_lable, "UP1001"), texts(invite.findViewById(R.id.my_uponid)).trim());
		((EditText) invite.findViewById(R.id.uponid_edit)).setText(" UP2077 ");
		// The field holds the id with a space on each side, while the recorded path holds UP2077
		// alone, so the spaces are trimmed before sending.
		invite.findViewById(R.id.invite_btn).performClick();
		// On success the view removes itself from its parent, which is what this wait checks.
		runUntil(() -> invite.getParent() == null);
		assertEquals(string(R.string.invite_request_sent), lastTip());
		assertEquals(1, server.requests("/friend/add/1001/UP2077").size());
	}

	@Test
	public void inviteIsRefusedWithoutAnIdAtTheFriendCapOrForAnUnknownId() {
		// Three refusals in turn, each leaving the view open for the next try: an empty field, a
		// friend count at the cap, then an id the server does not know.
		startMain();
		SocialDialogActivity social = openSocial();
		tab(social, 3);
		InviteFriendView invite = only(social, InviteFriendView.class);
		EditText uponId = (EditText) invite.findViewById(R.id.uponid_edit);
		invite.findViewById(R.id.invite_btn).performClick();
		assertEquals(string(R.string.invite_enter_uponid), lastTip());

		uponId.setText("UP2077");
		// A count equal to maxFriendCount is already refused, before any request is made.
		AppBase.player.friendCount = AppBase.config.maxFriendCount;
		invite.findViewById(R.id.invite_btn).performClick();
		assertEquals(string(R.string.invite_exceed_max_count), lastTip());
		// requests matches by path prefix, as the wait below also finds the full add request
		// through /friend/add.
		assertTrue(server.requests("/friend/add").isEmpty());

		AppBase.player.friendCount = 3;
		// The header reports success; the refusal is carried by errorCode 1 in the body, which the
		// dialog turns into the no-data tip.
		server.answer("/friend/add", "{\"header\":{\"code\":200},\"body\":{\"errorCode\":1}}");
		invite.findViewById(R.id.invite_btn).performClick();
		runUntil(() -> !server.requests("/friend/add").isEmpty() && lastTip().equals(string(R.string.no_data_with_uponid)));
		// Unlike a sent invite, a refused one keeps the view attached.
		assertNotNull(invite.getParent());
	}

	@Test
	public void emptyListsShowTheirTips() {
		startMain();
		// With a friend count of 0 the dialog shows its no-friends tip without asking the server,
		// as the empty request log below confirms.
		AppBase.player.friendCount = 0;
		// An empty enemy list from the server gives the no-enemy tip on tab 1.
		server.answer("/player/enemy/list", "{\"header\":{\"code\":200},\"body\":{\"enemyList\":[]}}");
		SocialDialogActivity social = openSocial();
		assertTrue(shown(social).contains(string(R.string.common_you_has_no_friends)));
		assertTrue(server.requests("/friend/list").isEmpty());
		tab(social, 1);
		runUntil(() -> shown(social).contains(string(R.string.common_you_has_no_enemy)));

		// a friend count with no friends in the answer is the server's fault
		AppBase.player.friendCount = 2;
		server.answer("/friend/list", "{\"header\":{\"code\":200},\"body\":{\"friends\":[]}}");
		tab(social, 0);
		runUntil(() -> shown(social).contains(string(R.string.common_server_error)));
	}

	/** Taps the HUD's Social button and waits for the friend list or its tip. */
	static SocialDialogActivity openSocial() {
		tap("showScoial()[]");
		SocialDialogActivity social = next(SocialDialogActivity.class);
		// Waits until the content area shows some text and holds no LoadingTipInView, so callers
		// read the loaded list or its tip.
		runUntil(() -> !shown(social).isEmpty() && views(social.findViewById(R.id.content_flayout), LoadingTipInView.class).isEmpty());
		return social;
	}

	/** Deletes the named user in manage mode, after the confirm. */
	private static void delete(SocialDialogActivity social, String name) {
		// The delete image's click raises a ConfirmView1, and only requires exactly one in the
		// window before its yes is pressed.
		user(social, name).findViewById(R.id.delete_img).performClick();
		only(social, ConfirmView1.class).findViewById(R.id.yes_btn).performClick();
		// The delete goes through the server, so the row's removal is waited for rather than
		// checked at once.
		runUntil(() -> !users(social).contains(name));
	}

	/**
	 * Tabs are the children of tab_llayout in order, each taking its click on its tab_bkg child;
	 * an index past the last child makes getChildAt return null and the call fail.
	 */
	static void tab(Activity activity, int index) {
		((ViewGroup) activity.findViewById(R.id.tab_llayout)).getChildAt(index).findViewById(R.id.tab_bkg).performClick();
	}

	/** What the content area shows, once laid out as on screen. */
	static String shown(Activity activity) {
		View root = activity.getWindow().getDecorView();
		// Measuring and laying out the whole window at a fixed 800 by 1600 on each call gives
		// views added since the last pass a size and position before their texts are read.
		root.measure(MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(1600, MeasureSpec.EXACTLY));
		root.layout(0, 0, 800, 1600);
		return texts(activity.findViewById(R.id.content_flayout));
	}

	/** The names of the users listed, in order. */
	static List<String> users(Activity activity) {
		List<String> names = new ArrayList<String>();
		// Called for its layout pass only; the returned text is discarded.
		shown(activity);
		for (SocialUserItemView v : views(activity.findViewById(R.id.content_flayout), SocialUserItemView.class)) {
			// Only visible rows count, so a row kept in the layout but hidden is not taken for a
			// listed user.
			if (v.getVisibility() == View.VISIBLE) {
				names.add(texts(v.findViewById(R.id.name)).trim());
			}
		}
		return names;
	}

	static SocialUserItemView user(Activity activity, String name) {
		shown(activity);
		for (SocialUserItemView v : views(activity.findViewById(R.id.content_flayout), SocialUserItemView.class)) {
			if (v.getVisibility() == View.VISIBLE && texts(v.findViewById(R.id.name)).trim().equals(name)) {
				return v;
			}
		}
		// Failing with the name makes a missing row plain in the test report.
		throw new AssertionError(name + " is not listed");
	}

	static <T extends View> T only(Activity activity, Class<T> type) {
		List<T> found = views(activity.getWindow().getDecorView(), type);
		// Searches the decor view rather than the content area, so overlays count too; the type's
		// simple name is the failure message when the count is not exactly one.
		assertEquals(type.getSimpleName(), 1, found.size());
		return found.get(0);
	}
}
