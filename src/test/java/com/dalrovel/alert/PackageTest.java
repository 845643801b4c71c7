/*
 * Exercises the package dialog against a stubbed server: selling and dropping weapons, using
 * function items, tabs whose items offer no action, and the jump from a sail to the dock. Each
 * test reaches the dialog through openPackage, which starts the main screen, taps the package
 * button and waits for the weapon list. The outcome is read from three places: the shared state in
 * AppBase, the requests the server recorded, and the texts and tips on screen. A stub set with
 * server.answer changes only the path it names, so every other call keeps the default data.
 */
package com.dalrovel.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dalrovel.alert.activity.dialog.DockDialogActivity;
import com.dalrovel.alert.activity.dialog.PackageDialogActivity;
import com.dalrovel.alert.activity.dialog.ShipDialogActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.view.TabItemView;

import org.junit.Before;
import org.junit.Test;

/** The package (inventory), opened from the bottom bar. */
public class PackageTest extends GameTest {
	/**
	 * Holds only the opening of a successful reply, header code 200 and the start of the body.
	 * Callers append a body object plus one extra closing brace, so OK + "{\"resultCode\":1}}" is
	 * a complete document.
	 */
	private static final String OK = "{\"header\":{\"code\":200},\"body\":";

	/** The boat list is a static the game never clears: each test starts without one. */
	@Before
	public void noBoatList() {
		AppBase.boatItems = null;
	}

	@Test
	public void sellingAWeaponAndUsingAnItem() {
		PackageDialogActivity pack = openPackage();
		int coins = AppBase.player.coinCount;
		assertEquals(string(R.string.btn_sell), text(pack, R.id.sell_btn));
		// Selling the first weapon, the cannon, must add 150 coins. The wait compares against the
		// count read just before the tap, so it holds whatever coin total the base data starts
		// with.
		click(pack, R.id.sell_btn);
		runUntil(() -> AppBase.player.coinCount == coins + 150);
		assertEquals(1, server.requests("/pack/eqp/sell/1001/601").size());
		assertEquals(string(R.string.common_you_get_coins, 150), lastTip());
		assertEquals(String.valueOf(coins + 150), text(pack, R.id.all_coin_count));
		// the sold cannon leaves the list and the next weapon is shown
		assertEquals("Linen Sail", text(pack, R.id.prop_name));
		assertEquals(2, AppBase.packWeapons.size());

		// The function-items tab fetches its own list. Waiting for Coin Pouch to show makes sure
		// that fetch has finished before the use button's label is read.
		tab(pack, PackageDialogActivity.PROPS_FUNCTION_ID);
		runUntil(() -> shows(pack, "Coin Pouch"));
		assertEquals(string(R.string.btn_use), text(pack, R.id.oper_btn));
		click(pack, R.id.oper_btn);
		// Using Coin Pouch is checked by the resulting total of 5700, not by a difference. It also
		// sets hasUseProps to 1 and removes the item, so three function items become two and
		// Legend Pass moves into the detail view.
		runUntil(() -> AppBase.player.coinCount == 5700);
		assertEquals(1, server.requests("/pack/props/use/1001/711").size());
		assertEquals(string(R.string.common_item_use, "Coin Pouch"), lastTip());
		assertEquals(1, AppBase.player.hasUseProps);
		assertEquals("Legend Pass", text(pack, R.id.prop_name));
		assertEquals(2, AppBase.packPropsFunctions.size());
	}

	@Test
	public void droppingAVipWeaponGivesNoCoins() {
		PackageDialogActivity pack = openPackage();
		int coins = AppBase.player.coinCount;
		// Cell 2 holds a VIP weapon, Kraken Hull. Its button reads drop instead of sell, and it
		// calls the dripvip path, never the sell path. Coins stay as they were, while the weapon
		// list still shrinks to two.
		pick(pack, 2);
		assertEquals("Kraken Hull", text(pack, R.id.prop_name));
		assertEquals(string(R.string.btn_drop), text(pack, R.id.sell_btn));
		click(pack, R.id.sell_btn);
		runUntil(() -> string(R.string.common_drop, "Kraken Hull").equals(lastTip()));
		assertEquals(1, server.requests("/pack/eqp/dripvip/1001/603").size());
		assertTrue(server.requests("/pack/eqp/sell").isEmpty());
		assertEquals(coins, AppBase.player.coinCount);
		assertEquals(2, AppBase.packWeapons.size());
	}

	@Test
	public void usingAnItemTheServerRefuses() {
		// A resultCode of 1 shows the only-one tip, and a later answer with resultCode 0 shows the
		// generic server error. Neither is treated as success: both taps reach the server, the
		// item stays selected, all three items remain, and hasUseProps stays 0.
		server.answer("/pack/props/use", OK + "{\"resultCode\":1}}");
		PackageDialogActivity pack = openPackage();
		tab(pack, PackageDialogActivity.PROPS_FUNCTION_ID);
		runUntil(() -> shows(pack, "Coin Pouch"));
		click(pack, R.id.oper_btn);
		runUntil(() -> string(R.string.common_item_use_fail_only_one).equals(lastTip()));

		server.answer("/pack/props/use", OK + "{\"resultCode\":0}}");
		click(pack, R.id.oper_btn);
		runUntil(() -> string(R.string.common_server_error).equals(lastTip()));
		assertEquals(2, server.requests("/pack/props/use/1001/711").size());
		assertEquals("Coin Pouch", text(pack, R.id.prop_name));
		assertEquals(3, AppBase.packPropsFunctions.size());
		assertEquals(0, AppBase.player.hasUseProps);
	}

	@Test
	public void goodsOthersAndSomeItemsHaveNoActions() {
		// With an empty list stubbed for type 1 and a single Rename Card of propsType 0 for type
		// 0, the goods tab ends on its no-data text and the function tab shows only that card.
		server.answer("/pack/props/list/1001/1", OK + "{\"propsList\":[]}}");
		server.answer("/pack/props/list/1001/0", OK + "{\"propsList\":[{\"id\":714,\"propsId\":30,"
				+ "\"imgResId\":\"@drawable/props_gem\",\"name\":\"Rename Card\",\"count\":1,\"propsType\":0}]}}");
		PackageDialogActivity pack = openPackage();
		tab(pack, PackageDialogActivity.GOODS_ID);
		runUntil(() -> shows(pack, string(R.string.common_no_data_package)));

		tab(pack, PackageDialogActivity.OTHERS_ID);
		runUntil(() -> shows(pack, "Sea Chart Fragment"));
		// Items on the others tab get neither button; the buttons are hidden as INVISIBLE rather
		// than removed.
		assertEquals(View.INVISIBLE, pack.findViewById(R.id.oper_btn).getVisibility());
		assertEquals(View.INVISIBLE, pack.findViewById(R.id.sell_btn).getVisibility());

		tab(pack, PackageDialogActivity.PROPS_FUNCTION_ID);
		runUntil(() -> shows(pack, "Rename Card"));
		assertEquals(View.INVISIBLE, pack.findViewById(R.id.oper_btn).getVisibility());
	}

	@Test
	public void dockButtonOpensTheDockAndAShipChangeThereReloadsTheWeapons() {
		// Two boats are offered so the ship dialog has a second row to pick; the boat helper fills
		// in every other field.
		server.answer("/boat/ship/getdata", OK + "{\"boatList\":[" + boat(701, "Sea Hawk", 3) + ","
				+ boat(702, "Storm Runner", 4) + "]}}");
		PackageDialogActivity pack = openPackage();
		pick(pack, 1);
		assertEquals(string(R.string.btn_dock), text(pack, R.id.oper_btn));
		// On the sail in cell 1 the use button becomes a dock button. The dock opens with "3" as
		// its first parameter and the package finishes.
		click(pack, R.id.oper_btn);
		// the sail opens the dock on its sails tab; the package closes
		DockDialogActivity dock = next(DockDialogActivity.class);
		assertEquals("3", dock.params[0]);
		assertTrue(pack.isFinishing());
		runUntil(() -> shows(dock, string(R.string.common_lock_level, 15)));

		click(dock, R.id.change_boat_btn);
		ShipDialogActivity ships = next(ShipDialogActivity.class);
		((ViewGroup) ships.findViewById(R.id.item_list)).getChildAt(1).findViewById(R.id.boat_item_img).performClick();
		click(ships, R.id.replace_btn);
		runUntil(() -> AppBase.player.usingBoat.id == 702);
		click(ships, R.id.close_img);
		returnResult(ships, dock);
		assertEquals("Storm Runner", text(dock, R.id.ship_name));
		click(dock, R.id.close_img);
		assertEquals(Activity.RESULT_OK, shadowOf(dock).getResultCode());

		// Passing the dock's RESULT_OK back to the finished package triggers a second weapon-list
		// request, and the wait covers both that call and the redrawn list.
		returnResult(dock, pack);
		runUntil(() -> server.requests("/pack/eqp/list").size() == 2 && shows(pack, "Iron Cannon"));
		assertFalse(AppBase.packWeapons.isEmpty());
	}

	/** The returning player opens the package from the bottom bar, on the weapons tab. */
	private static PackageDialogActivity openPackage() {
		startMain();
		tap("showPackage()[]");
		PackageDialogActivity pack = next(PackageDialogActivity.class);
		runUntil(() -> shows(pack, "Iron Cannon"));
		return pack;
	}

	private static String boat(int id, String name, int boatId) {
		// Only id, name and boatId vary between calls; price, crew, shells, sail and armour counts
		// and sell price are the same for every boat.
		return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"boatId\":" + boatId + ",\"priceType\":1,\"priceCount\":3000,"
				+ "\"maxSeamanCount\":60,\"shellsCount\":3,\"sailCount\":2,\"armorCount\":2,\"sellPrice\":1500}";
	}

	/**
	 * The click goes to the tab's tabBkg child, found under its id inside tab_llayout, not to the
	 * TabItemView itself.
	 */
	private static void tab(Activity a, int tabId) {
		((TabItemView) a.findViewById(R.id.tab_llayout).findViewById(tabId)).tabBkg.performClick();
	}

	/** Taps the item in cell i of the current page. */
	private static void pick(Activity a, int i) {
		((ViewGroup) a.findViewById(R.id.item_list)).getChildAt(i).findViewById(R.id.base_item_img).performClick();
	}

	private static boolean shows(Activity a, String text) {
		// Gathers the texts of the whole window from its decor view, so a match anywhere in the
		// dialog counts.
		return texts(a.getWindow().getDecorView()).contains(text);
	}
}
