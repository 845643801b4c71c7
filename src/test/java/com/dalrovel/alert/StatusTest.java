/*
 * Opens the status dialog from the HUD avatar and follows attribute points from the screen to the
 * server. Points spent with the plus buttons change only the shown values until the dialog closes;
 * then one allotAttr request carries the counts for hp, atk and def in that order, plus a last
 * field that reads 0 here and 4 in mission 4. Resets, bought points and VIP time each go through
 * their own request, and their overlays, CommonBuyPropsView and ConfirmView1, are found with
 * overlay. The tests change AppBase statics directly, and the mission test restores the one it
 * moves.
 */
package com.dalrovel.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.dalrovel.alert.activity.dialog.GemDialogActivity;
import com.dalrovel.alert.activity.dialog.StatusDialogActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.view.CommonBuyPropsView;
import com.dalrovel.alert.view.ConfirmView1;
import com.dalrovel.common.util.TimeUtils;

import org.junit.Test;

/** Job 8: attribute points on the status screen, opened from the HUD avatar. */
public class StatusTest extends GameTest {

	@Test
	public void spendPointsFromTheAvatar() {
		StatusDialogActivity status = openStatus();
		assertEquals("Upon ID: UP1001", text(status, R.id.uponid));
		// The player starts with 2 unspent points.
		assertEquals("2", text(status, R.id.remian_skill_points_value));
		click(status, R.id.hp_plus_btn);
		click(status, R.id.def_plus_btn);
		assertEquals("621", text(status, R.id.hp_value));
		assertEquals("33", text(status, R.id.def_value));
		assertEquals("0", text(status, R.id.remian_skill_points_value));
		click(status, R.id.atk_plus_btn);
		// A third click with no points left is refused with a tip and leaves atk at 48.
		assertEquals(string(R.string.common_no_enght_point), lastTip());
		assertEquals("48", text(status, R.id.atk_value));
		// Nothing is sent while the dialog stays open.
		assertTrue(server.requests("/player/base/allotAttr").isEmpty());

		click(status, R.id.close_img);
		runUntil(status::isFinishing);
		// Closing sends a single request with hp 1, atk 0 and def 1, and the player's stored
		// values then match the screen.
		assertEquals(1, server.requests("/player/base/allotAttr/1001/1/0/1/0").size());
		assertEquals(621, AppBase.player.hpValue);
		assertEquals(33, AppBase.player.defValue);
		// attrValue holds the points still unspent.
		assertEquals(0, AppBase.player.attrValue);
	}

	@Test
	public void resetPointsFreeThenWithTheResetCard() {
		StatusDialogActivity status = openStatus();
		click(status, R.id.reset_point_btn);
		// The free reset is asynchronous; it gives back every spent point, 12 in all, with hp back
		// at 560 and atk at 40.
		runUntil(() -> text(status, R.id.remian_skill_points_value).equals("12"));
		assertEquals("560", text(status, R.id.hp_value));
		assertEquals(40, AppBase.player.atkValue);

		// no free reset left: the server offers the reset card
		server.answer("/player/base/resetattr", "{\"header\":{\"code\":200},\"body\":{\"props\":{\"id\":30,"
				+ "\"name\":\"Reset Scroll\",\"desc\":\"\",\"priceCount\":20,\"iconId\":\"@drawable/props_exps\"}}}");
		// One point is spent first so that the paid reset has something to undo.
		click(status, R.id.hp_plus_btn);
		click(status, R.id.reset_point_btn);
		// This time the reset answer carries a props object, which the dialog shows as a card to
		// buy instead of resetting.
		runUntil(() -> overlay(status, CommonBuyPropsView.class) != null);
		CommonBuyPropsView card = overlay(status, CommonBuyPropsView.class);
		assertTrue(texts(card).contains("Reset Scroll\n"));
		assertTrue(texts(card).contains(string(R.string.btn_buy_param, 20)));
		click(card, R.id.buy_btn);
		// Buying the card resets at once, and hp falls back to 560, removing the point just spent.
		runUntil(() -> text(status, R.id.hp_value).equals("560"));
		assertEquals(1, server.requests("/store/props/buyanduse/resetattr/1001").size());
		assertEquals(string(R.string.common_item_buy_and_use), lastTip());
		// The card's 20-gem price is taken, leaving 65, and the header count shows the same.
		assertEquals(65, AppBase.player.gemCount);
		assertEquals("65", text(status, R.id.all_gem_count));
		click(status, R.id.close_img);
		runUntil(status::isFinishing);
		// The reset already undid the allotment, so closing sends no allotAttr request.
		assertTrue(server.requests("/player/base/allotAttr").isEmpty());

		// points the server fails to save are given back
		server.answer("/player/base/allotAttr", "{\"header\":{\"code\":500},\"body\":{}}");
		// With allotAttr answering 500, the point spent in this second dialog is given back after
		// closing: hp 560 and 12 points again.
		tap("showStatus()[]");
		StatusDialogActivity again = next(StatusDialogActivity.class);
		click(again, R.id.hp_plus_btn);
		click(again, R.id.close_img);
		runUntil(again::isFinishing);
		assertEquals(560, AppBase.player.hpValue);
		assertEquals(12, AppBase.player.attrValue);
	}

	@Test
	public void buyPointsUnlessTheGemsAreShort() {
		StatusDialogActivity status = openStatus();
		// Buying points also goes through the card overlay; one purchase raises the points from 2
		// to 4.
		click(status, R.id.buy_point_btn);
		runUntil(() -> overlay(status, CommonBuyPropsView.class) != null);
		click(overlay(status, CommonBuyPropsView.class), R.id.buy_btn);
		runUntil(() -> text(status, R.id.remian_skill_points_value).equals("4"));
		// The path ends in 31, the id of the attribute card that the answer below also uses.
		assertEquals(1, server.requests("/store/props/buyanduse/extpoints/1001/31").size());
		assertEquals(77, AppBase.player.gemCount);
		assertEquals("77", text(status, R.id.all_gem_count));

		// a card dearer than the gems left: the game offers gems instead
		server.answer("/store/props/get/_/31", "{\"header\":{\"code\":200},\"body\":{\"props\":{\"id\":31,"
				+ "\"name\":\"Attribute Scroll\",\"desc\":\"\",\"priceCount\":100,\"iconId\":\"@drawable/props_exps\"}}}");
		// At 77 gems the 100-gem card cannot be paid for: a ConfirmView1 says so, and its yes
		// starts GemDialogActivity without a second buy request, the points staying at 4.
		click(status, R.id.buy_point_btn);
		runUntil(() -> overlay(status, CommonBuyPropsView.class) != null);
		click(overlay(status, CommonBuyPropsView.class), R.id.buy_btn);
		ConfirmView1 getGems = overlay(status, ConfirmView1.class);
		assertNotNull(getGems);
		assertTrue(texts(getGems).contains("Not enough gems."));
		click(getGems, R.id.yes_btn);
		assertEquals(GemDialogActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(1, server.requests("/store/props/buyanduse/extpoints").size());
		assertEquals("4", text(status, R.id.remian_skill_points_value));
	}

	@Test
	public void vipSeesTheTimeLeftFromTheServer() {
		startMain();
		// The local 60 seconds are replaced by the 86400 seconds the server returns, shown as
		// formatted by TimeUtils.
		AppBase.player.vipStatus = 1;
		AppBase.player.vipRemainTime = 60;
		tap("showStatus()[]");
		StatusDialogActivity status = next(StatusDialogActivity.class);
		String left = string(R.string.vip_endtime, TimeUtils.getStringFromSecond(86400));
		runUntil(() -> text(status, R.id.vip_endtime).equals(left));
		assertEquals(86400, AppBase.player.vipRemainTime);
		click(status, R.id.close_img);

		// the VIP time has run out on the server
		server.answer("/player/base/getviptime", "{\"header\":{\"code\":200},\"body\":{\"vipRemainTime\":0}}");
		// Each opening asks getviptime again, hence the count of 2; a remaining time of 0 hides
		// the end time and ends VIP.
		tap("showStatus()[]");
		StatusDialogActivity again = next(StatusDialogActivity.class);
		runUntil(() -> server.requests("/player/base/getviptime").size() == 2
				&& again.findViewById(R.id.vip_endtime).getVisibility() == View.INVISIBLE);
		assertFalse(AppBase.player.isVIP());
	}

	@Test
	public void inMission4TheScreenStaysUntilAPointIsSpent() {
		// Starting from 0 lets the wait below see the loaded main mission, 13, arrive before it is
		// replaced.
		AppBase.currMainMissionId = 0;
		startMain();
		runUntil(() -> AppBase.currMainMissionId == 13);
		int mainMission = AppBase.currMainMissionId;
		// Both ids are set to 4 to put the player in mission 4.
		AppBase.currMissionId = AppBase.currMainMissionId = 4;
		try {
			tap("showStatus()[]");
			StatusDialogActivity status = next(StatusDialogActivity.class);
			// In mission 4 closing is refused until a point is spent; after one goes to atk, the
			// close succeeds and the request ends in 4.
			click(status, R.id.close_img);
			assertFalse(status.isFinishing());
			click(status, R.id.atk_plus_btn);
			click(status, R.id.close_img);
			runUntil(() -> status.isFinishing() && server.requests("/player/base/allotAttr/1001/0/1/0/4").size() == 1);
		} finally {
			// Restored even when an assertion fails, as AppBase statics can carry over into later
			// tests.
			AppBase.currMainMissionId = mainMission;
		}
	}

	private static StatusDialogActivity openStatus() {
		startMain();
		tap("showStatus()[]");
		return next(StatusDialogActivity.class);
	}
}
