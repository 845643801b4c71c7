/*
 * Covers renaming the captain and changing the avatar from the HUD drop-down, both gated on VIP
 * status. A non-VIP gets a VIP Card offer instead of the rename dialog; buying it makes isVIP
 * true, and other tests set vipStatus directly. Dialog results reach the main screen through
 * backTo, which hands the result over and resumes the main screen. Only then do the new name or
 * avatar appear in AppBase and the scene.
 */
package com.dalrovel.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;

import com.dalrovel.alert.activity.MainActivity;
import com.dalrovel.alert.activity.dialog.ChangeAvatarDialogActivity;
import com.dalrovel.alert.activity.dialog.ChangeNameActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.view.CommonBuyPropsView;
import com.wiyun.engine.nodes.Director;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;

/** Job 9: renaming and changing the avatar from the HUD drop-down, for VIPs only. */
public class ProfileTest extends GameTest {

	@Test
	public void playerBecomesVipAndRenamesTheCaptain() {
		MainActivity main = startMain();
		tap("dropDown()[]");
		Director.getInstance().advance(1);
		tap("changeName()[]");
		runUntil(() -> overlay(main, CommonBuyPropsView.class) != null);
		// The buy offer replaces the rename dialog, so no activity is started.
		assertNull("no rename for a non-VIP", nextStarted());
		CommonBuyPropsView offer = overlay(main, CommonBuyPropsView.class);
		assertTrue(texts(offer).contains("VIP Card"));
		click(offer, R.id.buy_btn);
		runUntil(() -> AppBase.player.isVIP());
		assertEquals(string(R.string.confirm_upgrade_vip_success), lastTip());
		// Buying the card makes the player a VIP, leaving 35 gems.
		assertEquals(35, AppBase.player.gemCount);

		tap("changeName()[]");
		ChangeNameActivity rename = next(ChangeNameActivity.class);
		// Surrounding spaces are trimmed before sending, so " Anne Kidd " goes out as "Anne Kidd"
		// together with playerId 1001.
		enter(rename, " Anne Kidd ");
		runUntil(rename::isFinishing);
		assertEquals("1001", server.requests("/player/base/rename").get(0).get("playerId"));
		assertEquals("Anne Kidd", server.requests("/player/base/rename").get(0).get("name"));
		assertEquals(string(R.string.common_success), lastTip());
		backTo(main, rename);
		assertEquals("Anne Kidd", AppBase.player.name);
		assertTrue(labels(Director.getInstance().getRunningScene()).contains("[Anne Kidd]"));
	}

	@Test
	public void aNameOf4To15BytesIsTakenOnceTheServerAccepts() {
		startMain();
		AppBase.player.vipStatus = 1;
		tap("changeName()[]");
		ChangeNameActivity rename = next(ChangeNameActivity.class);
		// 16 letters; six Chinese characters are 18 bytes
		for (String name : new String[] { "", "abc", "   ab   ", "abcdefghijklmnop", "海盗船长大人" }) {
			enter(rename, name);
			assertEquals(name, string(R.string.label_name_length_tip), lastTip());
		}
		assertTrue(server.requests("/player/base/rename").isEmpty());

		server.answer("/player/base/rename", "{\"header\":{\"code\":500},\"body\":{}}");
		// Four such characters are 12 bytes, inside the range, so only the stubbed 500 reply stops
		// the rename: the name stays and the dialog stays open.
		enter(rename, "海盗船长");
		runUntil(() -> lastTip().equals(string(R.string.common_server_error)));
		assertEquals("Captain Reed", AppBase.player.name);
		assertFalse(rename.isFinishing());

		server.reset();
		// The tab, newline and space between the two words collapse into one space, both locally
		// and in the request.
		enter(rename, "Jack\t\n Rackham");
		runUntil(rename::isFinishing);
		assertEquals("Jack Rackham", AppBase.player.name);
		assertEquals("Jack Rackham", server.requests("/player/base/rename").get(0).get("name"));
		assertEquals(Activity.RESULT_OK, shadowOf(rename).getResultCode());
	}

	@Test
	public void vipChangesTheAvatar() {
		MainActivity main = startMain();
		AppBase.player.vipStatus = 1;
		tap("dropDown()[]");
		tap("changeAvatar()[]");
		ChangeAvatarDialogActivity avatars = next(ChangeAvatarDialogActivity.class);
		click(avatars, R.id.apply_btn);
		// Applying without a choice only shows a tip.
		assertEquals(string(R.string.systip_select_avatar_img), lastTip());
		click(avatars, 5);
		click(avatars, R.id.apply_btn);
		// The dialog closes and the avatar is set locally at once; the request is only waited for
		// afterwards.
		assertTrue(avatars.isFinishing());
		assertEquals(R.drawable.avatar_man5, AppBase.player.avatarResId);
		runUntil(() -> server.requests("/player/base/changeavatar/1001/" + R.drawable.avatar_man5).size() == 1);
		backTo(main, avatars);

		// the avatar the captain already has: nothing is sent
		tap("changeAvatar()[]");
		ChangeAvatarDialogActivity again = next(ChangeAvatarDialogActivity.class);
		click(again, 5);
		click(again, R.id.apply_btn);
		assertTrue(again.isFinishing());
		// Picking the current avatar closes with RESULT_CANCELED and sends no second request.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
		assertEquals(1, server.requests("/player/base/changeavatar").size());
	}

	/** Types a name and taps OK. */
	private static void enter(ChangeNameActivity rename, String name) {
		((EditText) rename.findViewById(R.id.name_edit)).setText(name);
		click(rename, R.id.enter_btn);
	}

	/** The dialog closes back to the main screen: its result arrives, then the main screen resumes. */
	private static void backTo(MainActivity main, Activity dialog) {
		returnResult(dialog, main);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(main);
		// Idling the main looper runs work posted during resume before the caller asserts on the
		// updated screen.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
