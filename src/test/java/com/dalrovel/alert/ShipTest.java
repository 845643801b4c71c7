/*
 * Tests the ships dialog: buying, switching to and selling ships, and the refusals for the ship in
 * use, too few friends, too few coins, too little equipment room and too much load. openShips
 * opens the dialog and checks the one data fetch; the server's ship list can be replaced with
 * boat() strings and equipment entries to set slot counts and crew limits; pick taps a ship's
 * cell, which the buy, sell and switch buttons then act on.
 */
package com.dalrovel.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dalrovel.alert.activity.dialog.ShipDialogActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.view.CommonBuyPropsView;
import com.dalrovel.alert.view.ConfirmView1;
import com.wiyun.engine.nodes.Director;

import org.junit.Test;

/** The ships screen, opened from the shipyard's boat icon. */
public class ShipTest extends GameTest {

	@Test
	public void buyingSwitchingToAndSellingShips() {
		ShipDialogActivity ships = openShips();
		// Starting coins, the base for every coin check below.
		int coins = AppBase.player.coinCount;
		// Storm Runner costs 4800 coins
		pick(ships, 1);
		assertEquals(string(R.string.btn_buy), text(ships, R.id.oper_btn));
		click(ships, R.id.oper_btn);
		runUntil(() -> AppBase.player.coinCount == coins - 4800);
		// Buying sends the ship's boatId; switching and selling below send the list entry ids 702
		// and 701.
		assertEquals(1, server.requests("/boat/ship/buy/1001/4").size());
		assertEquals(string(R.string.btn_sell), text(ships, R.id.oper_btn));
		assertEquals(String.valueOf(coins - 4800), text(ships, R.id.all_coin_count));

		click(ships, R.id.replace_btn);
		runUntil(() -> AppBase.player.usingBoat.boatId == 4);
		assertEquals(1, server.requests("/boat/ship/replace/1001/702").size());
		assertEquals(string(R.string.common_replace_boat_success), lastTip());
		// The ship now in use shows no buy or sell buttons.
		assertEquals(View.INVISIBLE, ships.findViewById(R.id.oper_llayout).getVisibility());

		pick(ships, 0);
		click(ships, R.id.oper_btn);
		// Selling the Sea Hawk, no longer in use, pays its 1500: coins - 4800 + 1500.
		runUntil(() -> AppBase.player.coinCount == coins - 4800 + 1500);
		assertEquals(1, server.requests("/boat/ship/sell/1001/701").size());
		assertEquals(string(R.string.common_you_get_coins, 1500), lastTip());
		assertEquals(string(R.string.btn_buy), text(ships, R.id.oper_btn));
		// The sold entry's id becomes 0 and its button reads buy again.
		assertEquals(0, AppBase.boatItems.get(0).id);

		click(ships, R.id.close_img);
		// Closing returns RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(ships).getResultCode());
	}

	@Test
	public void shipInUseCannotBeSoldAndBuyingNeedsFriendsAndMoney() {
		ShipDialogActivity ships = openShips();
		// Cell 0 is the ship in use, so its buy and sell buttons are hidden.
		assertEquals(View.INVISIBLE, ships.findViewById(R.id.oper_llayout).getVisibility());

		// Iron Duke: five friends and 120 gems; the player has three friends and 85 gems
		pick(ships, 2);
		click(ships, R.id.oper_btn);
		assertEquals(string(R.string.common_friend_count_less, 5), lastTip());
		AppBase.player.friendCount = 5;
		click(ships, R.id.oper_btn);
		// With five friends the purchase stops at a confirm overlay instead.
		assertNotNull(find(ships.getWindow().getDecorView(), ConfirmView1.class));

		// With 100 coins the 4800-coin ship brings the quick-buy card and no buy request.
		AppBase.player.coinCount = 100;
		pick(ships, 1);
		click(ships, R.id.oper_btn);
		runUntil(() -> find(ships.getWindow().getDecorView(), CommonBuyPropsView.class) != null);
		assertTrue(server.requests("/boat/ship/buy").isEmpty());
	}

	@Test
	public void switchingNeedsRoomForTheEquipmentAndTheCrew() {
		// %d is the equipment id; 0 is used for the sail and shell entries.
		String filled = "{\"id\":%d,\"resIcnId\":0,\"eqpId\":31,\"grade\":0,\"type\":2,\"level\":0,\"lockedLevel\":0}";
		// Two armors (503, 505) are fitted; the Sloop has one armor slot and the Cutter two slots
		// but a crew limit of 10.
		server.answer("/boat/ship/getdatawithequiped", "{\"header\":{\"code\":200},\"body\":{\"boatList\":["
				+ boat(701, "Sea Hawk", 3, 2, 60) + "," + boat(704, "Sloop", 1, 1, 60) + "," + boat(705, "Cutter", 2, 2, 10)
				+ "],\"equipedArmors\":[" + String.format(filled, 503) + "," + String.format(filled, 505) + "],"
				+ "\"equipedSails\":[" + String.format(filled, 0) + "],\"equipedShells\":[" + String.format(filled, 0) + "]}}");
		ShipDialogActivity ships = openShips();
		pick(ships, 1);
		click(ships, R.id.replace_btn);
		// Two armors don't fit the Sloop's one slot.
		assertEquals(string(R.string.common_eqped_count_exceed_boat_count), lastTip());
		pick(ships, 2);
		click(ships, R.id.replace_btn);
		// The Cutter has room for the armor but refuses on its load.
		assertEquals(string(R.string.cannt_replace_max_load), lastTip());
		runUntil(() -> true);
		assertTrue(server.requests("/boat/ship/replace").isEmpty());
		// Neither refusal sent a request, and the Sea Hawk (boatId 3) is still in use.
		assertEquals(3, AppBase.player.usingBoat.boatId);
	}

	@Test
	public void afterASwitchTheRoomCheckCountsTheEquipmentOfTheNewShip() {
		String armor = "{\"id\":%d,\"resIcnId\":0,\"eqpId\":31,\"grade\":0,\"type\":2,\"level\":0,\"lockedLevel\":0}";
		String rest = "],\"equipedSails\":[" + String.format(armor, 0) + "],\"equipedShells\":[" + String.format(armor, 0) + "]}}";
		// One armor is fitted at first, so the Cutter's two slots allow the first switch.
		server.answer("/boat/ship/getdatawithequiped", "{\"header\":{\"code\":200},\"body\":{\"boatList\":["
				+ boat(701, "Sea Hawk", 3, 2, 60) + "," + boat(705, "Cutter", 2, 2, 60) + "," + boat(704, "Sloop", 1, 1, 60)
				+ "],\"equipedArmors\":[" + String.format(armor, 503) + "," + String.format(armor, 0) + rest);
		// the Cutter comes with both armor slots filled
		server.answer("/boat/ship/replace", "{\"header\":{\"code\":200},\"body\":{\"equipedArmors\":["
				+ String.format(armor, 503) + "," + String.format(armor, 505) + rest);
		ShipDialogActivity ships = openShips();
		pick(ships, 1);
		click(ships, R.id.replace_btn);
		runUntil(() -> AppBase.player.usingBoat.boatId == 2);
		pick(ships, 2);
		click(ships, R.id.replace_btn);
		// After the switch two armors are fitted, so the one-slot Sloop is refused; only the first
		// switch sent a request.
		assertEquals(string(R.string.common_eqped_count_exceed_boat_count), lastTip());
		runUntil(() -> true);
		assertEquals(1, server.requests("/boat/ship/replace").size());
	}

	/** The returning player taps the shipyard and its boat icon; Sea Hawk is the ship in use. */
	private static ShipDialogActivity openShips() {
		startMain();
		tap("clickBuilding(int)[3]");
		Director.getInstance().advance(1);
		tap("showBoat()[]");
		ShipDialogActivity ships = next(ShipDialogActivity.class);
		// Opening the dialog fetches the ship data exactly once.
		assertEquals(1, server.requests("/boat/ship/getdatawithequiped/1001").size());
		return ships;
	}

	private static String boat(int id, String name, int boatId, int armorCount, int maxSeaman) {
		// Every built entry costs 3000, sells for 1500 and has three shell and two sail slots;
		// only id, name, boatId, armor slots and crew limit vary.
		return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"boatId\":" + boatId + ",\"priceType\":1,\"priceCount\":3000,"
				+ "\"maxSeamanCount\":" + maxSeaman + ",\"shellsCount\":3,\"sailCount\":2,\"armorCount\":" + armorCount
				+ ",\"sellPrice\":1500}";
	}

	/** Taps the ship in cell i. */
	private static void pick(Activity a, int i) {
		((ViewGroup) a.findViewById(R.id.item_list)).getChildAt(i).findViewById(R.id.boat_item_img).performClick();
	}
}
