/*
 * Drives the three production buildings on the main scene, cellar A (0), cellar B (1) and the
 * hotel (2), against a stubbed server. It covers starting production, the countdown, harvesting,
 * and the gem-paid finish and one-hour cut. Time moves only through Director.advance, which runs
 * the countdown on each building's name plate. The plate helper reads that plate as bracketed
 * labels, countdown first while production runs. AppBase holds the player's coins, food, sailors
 * and gems, plus each building's current production item, which tests read and set directly
 * between taps.
 */
package com.dalrovel.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import com.dalrovel.alert.activity.MainActivity;
import com.dalrovel.alert.activity.dialog.ProduceGoodsActiviy;
import com.dalrovel.alert.activity.dialog.QuickConfirmActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.view.CommonBuyPropsView;
import com.dalrovel.alert.view.ConfirmView1;
import com.wiyun.engine.nodes.Director;

import org.junit.Test;

/** Food from the cellars and sailors from the hotel: production, its countdown, speeding it up, collecting. */
public class ProductionTest extends GameTest {
	/**
	 * A reply with header code 500 and an empty body, used wherever a produce, collect or
	 * accelerate call should fail.
	 */
	private static final String FAIL = "{\"header\":{\"code\":500},\"body\":{}}";

	@Test
	public void produceFoodInCellarAThenHarvestIt() {
		MainActivity main = startMain();
		int coins = AppBase.player.coinCount;
		int food = AppBase.player.foodCount;
		ProduceGoodsActiviy dialog = open(0, "produce()[]", ProduceGoodsActiviy.class);
		assertEquals(string(R.string.title_cellar_food), text(dialog, R.id.title));
		// The dialog opens on a recipe lasting two hours; picking row 0 switches it to 30 minutes
		// costing 50 coins.
		assertEquals("02:00:00", text(dialog, R.id.time_value));
		ViewGroup recipes = dialog.findViewById(R.id.goods_llayout);
		assertEquals(3, recipes.getChildCount());
		recipes.getChildAt(0).findViewById(R.id.goods_item_bkg).performClick();
		assertEquals("00:30:00", text(dialog, R.id.time_value));
		assertEquals("50", text(dialog, R.id.coin_value));
		click(dialog, R.id.upgrade_btn);
		// The dialog closes only after the add call returns; the 50 coins are taken and a success
		// tip shows.
		runUntil(dialog::isFinishing);
		assertEquals(1, server.requests("/build/produce/add/1001/801/11").size());
		assertEquals(coins - 50, AppBase.player.coinCount);
		assertEquals(string(R.string.common_success), lastTip());

		returnResult(dialog, main);
		assertEquals("[00:30:00] [North Cellar] [LV.4] ", plate(0));
		// Thirty minutes are 1800 seconds. After exactly 1800 the plate reads 00:00:00 but there
		// is still no harvest button. One more second drops the countdown from the plate and makes
		// harvesting possible.
		Director.getInstance().advance(1800);
		assertEquals("[00:00:00] [North Cellar] [LV.4] ", plate(0));
		assertTrue(buttons("harvest(int)[0]").isEmpty());
		Director.getInstance().advance(1);
		assertEquals("[North Cellar] [LV.4] ", plate(0));
		tap("harvest(int)[0]");
		// Harvesting adds 20 food, removes the harvest button and clears the cellar's production
		// item.
		runUntil(() -> AppBase.player.foodCount == food + 20);
		assertEquals(1, server.requests("/build/produce/collect/1001/801/9011").size());
		assertEquals(string(R.string.add_food, 20), lastTip());
		assertTrue(buttons("harvest(int)[0]").isEmpty());
		assertNull(AppBase.buildCellarA.playerProduceItem);
		// Half a second more lets the scene's HUD refresh, and the new food total then appears
		// among its labels.
		Director.getInstance().advance(0.5f);
		assertTrue(labels(Director.getInstance().getRunningScene()).contains("[" + (food + 20) + "]"));
	}

	@Test
	public void aCellarWithSixRecipesShowsThreeWithTheThirdChosen() {
		// The base reply is built so that the recipe ending in the 600-coin text is followed by
		// three copies of recipe 14, making six recipes in all. The dialog still shows three rows
		// and preselects the 600-coin, eight-hour recipe.
		String last = "\"costCount\": 600, \"foodCount\": 0, \"produceType\": 0}";
		String recipe = ", {\"id\": 14, \"timeNeed\": 60, \"outputCount\": 40, \"costCount\": 100, \"foodCount\": 0, \"produceType\": 0}";
		server.answer("/player/base", base(last, last + recipe + recipe + recipe));
		startMain();
		ProduceGoodsActiviy dialog = open(0, "produce()[]", ProduceGoodsActiviy.class);
		assertEquals(3, ((ViewGroup) dialog.findViewById(R.id.goods_llayout)).getChildCount());
		assertEquals("08:00:00", text(dialog, R.id.time_value));
		assertEquals("600", text(dialog, R.id.coin_value));
	}

	@Test
	public void hotelRecruitsWhenNoShipIsInUse() {
		startMain();
		// The hotel's recruiting has 5400 seconds left (1:30:00), so 5401 seconds finishes it.
		Director.getInstance().advance(5401);
		// With usingBoat null there is no ship capacity to check, and all 15 waiting sailors are
		// collected.
		AppBase.player.usingBoat = null;
		int sailors = AppBase.player.seamanCount;
		tap("recruit()[]");
		runUntil(() -> AppBase.player.seamanCount == sailors + 15);
		assertEquals(1, server.requests("/build/produce/collect/1001/803/9031").size());
		assertEquals(string(R.string.add_sailor, 15), lastTip());
	}

	@Test
	public void hotelRecruitsOnlyWhileTheShipHasRoom() {
		MainActivity main = startMain();
		Director.getInstance().advance(5401);
		assertEquals("[Tavern] [LV.5] ", plate(2));
		// At 60 sailors recruiting is refused locally with a tip, and no collect call is sent.
		AppBase.player.seamanCount = 60;
		tap("recruit()[]");
		assertEquals(string(R.string.common_enough_sailor_2), lastTip());
		assertTrue(server.requests("/build/produce/collect").isEmpty());

		AppBase.player.seamanCount = 40;
		// A partial collect: 5 sailors now, with 10 still waiting and status 1. From 40 the count
		// reaches 45 and the recruit button stays.
		server.answer("/build/produce/collect/1001/803/9031", "{\"header\":{\"code\":200},\"body\":{\"errorCode\":0,\"collectCount\":5,"
				+ "\"playerProduceVO\":{\"id\":9031,\"produceRemainTime\":0,\"quickCompletePrice\":0,\"produceCount\":10,\"status\":1}}}");
		tap("recruit()[]");
		runUntil(() -> AppBase.player.seamanCount == 45);
		assertEquals(string(R.string.add_sailor, 5), lastTip());
		assertEquals(1, buttons("recruit()[]").size());
		// After the reset the default answer applies; the count reaches 60, the button disappears
		// and the hotel's item is cleared.
		server.reset();
		tap("recruit()[]");
		runUntil(() -> AppBase.player.seamanCount == 60);
		assertTrue(buttons("recruit()[]").isEmpty());
		assertNull(AppBase.buildHotel.playerProduceItem);

		ProduceGoodsActiviy dialog = open(2, "recruitSeaman()[]", ProduceGoodsActiviy.class);
		assertEquals(string(R.string.title_hotel_sailor), text(dialog, R.id.title));
		assertEquals("150", text(dialog, R.id.seaman_value));
		// Recruiting costs 150 food. With 149, the dialog offers a Food Crate instead of calling
		// the server.
		AppBase.player.foodCount = 149;
		click(dialog, R.id.upgrade_btn);
		runUntil(() -> overlay(dialog, CommonBuyPropsView.class) != null);
		assertEquals("Food Crate", text(overlay(dialog, CommonBuyPropsView.class), R.id.prop_name));
		assertTrue(server.requests("/build/produce/add").isEmpty());
		overlay(dialog, CommonBuyPropsView.class).findViewById(R.id.close_img).performClick();

		AppBase.player.foodCount = 150;
		int coins = AppBase.player.coinCount;
		click(dialog, R.id.upgrade_btn);
		runUntil(dialog::isFinishing);
		assertEquals(1, server.requests("/build/produce/add/1001/803/32").size());
		// Starting recruitment spends all 150 food and 300 coins, and the hotel's plate shows a
		// fresh 00:30:00.
		assertEquals(0, AppBase.player.foodCount);
		assertEquals(coins - 300, AppBase.player.coinCount);
		returnResult(dialog, main);
		assertEquals("[00:30:00] [Tavern] [LV.5] ", plate(2));
	}

	@Test
	public void productionRefusedForCoinsOrABombedCellar() {
		MainActivity main = startMain();
		ProduceGoodsActiviy dialog = open(0, "produce()[]", ProduceGoodsActiviy.class);
		// With 179 coins the default recipe is refused locally and a Coin Pouch is offered; no add
		// call is made.
		AppBase.player.coinCount = 179;
		click(dialog, R.id.upgrade_btn);
		runUntil(() -> overlay(dialog, CommonBuyPropsView.class) != null);
		assertEquals("Coin Pouch", text(overlay(dialog, CommonBuyPropsView.class), R.id.prop_name));
		assertTrue(server.requests("/build/produce/add").isEmpty());
		overlay(dialog, CommonBuyPropsView.class).findViewById(R.id.close_img).performClick();

		AppBase.player.coinCount = 5000;
		// A failed add shows the server-error tip and keeps the dialog open so the player can
		// retry.
		server.answer("/build/produce/add/1001/801/12", FAIL);
		click(dialog, R.id.upgrade_btn);
		runUntil(() -> lastTip().equals(string(R.string.common_server_error)));
		assertFalse(dialog.isFinishing());

		// errorCode 103 carries the building back with status 1. The dialog closes without
		// charging, and the main screen shows the bombed tip and a repair button.
		server.answer("/build/produce/add/1001/801/12", "{\"header\":{\"code\":200},\"body\":{\"errorCode\":103,\"playerBuildingVO\":"
				+ "{\"id\":801,\"buildId\":1,\"level\":4,\"buildType\":0,\"status\":1,\"produceStatus\":0}}}");
		click(dialog, R.id.upgrade_btn);
		runUntil(dialog::isFinishing);
		returnResult(dialog, main);
		assertEquals(string(R.string.building_bombed), lastTip());
		assertEquals(1, buttons("repair(int)[0]").size());
		assertEquals(1, AppBase.buildCellarA.status);
		assertEquals(5000, AppBase.player.coinCount);
	}

	@Test
	public void harvestFailsOrAFriendTookIt() {
		startMain();
		int food = AppBase.player.foodCount;
		// A failed collect shows server_error, a different string from the common one, and leaves
		// the harvest button in place.
		server.answer("/build/produce/collect/1001/802/9021", FAIL);
		tap("harvest(int)[1]");
		runUntil(() -> lastTip().equals(string(R.string.server_error)));
		assertEquals(1, buttons("harvest(int)[1]").size());

		// errorCode 101 means the food was already taken. The button and production item go, food
		// is unchanged, and the building stays tappable.
		server.answer("/build/produce/collect/1001/802/9021", "{\"header\":{\"code\":200},\"body\":{\"errorCode\":101,\"playerBuildVO\":"
				+ "{\"id\":802,\"buildId\":2,\"level\":3,\"buildType\":1,\"status\":0,\"produceStatus\":0}}}");
		tap("harvest(int)[1]");
		runUntil(() -> lastTip().equals(string(R.string.friend_harvest_food)));
		assertTrue(buttons("harvest(int)[1]").isEmpty());
		assertNull(AppBase.buildCellarB.playerProduceItem);
		assertEquals(food, AppBase.player.foodCount);
		assertTrue(buttons("clickBuilding(int)[1]").get(0).isEnabled());
	}

	@Test
	public void finishTheHotelsRecruitingNowForGems() {
		MainActivity main = startMain();
		QuickConfirmActivity dialog = open(2, "immediateDone()[]", QuickConfirmActivity.class);
		// Finishing recruitment now costs 10 gems, which leaves 75. One tick later the plate has
		// no countdown and the recruit button is there.
		assertEquals(string(R.string.produce_quick_complete_lable, 10), text(dialog, R.id.comsum_gem_label));
		click(dialog, R.id.yes_btn);
		runUntil(dialog::isFinishing);
		assertEquals(1, server.requests("/build/produce/quick/1001/9031").size());
		assertEquals(75, AppBase.player.gemCount);
		assertEquals(string(R.string.common_success), lastTip());
		returnResult(dialog, main);
		Director.getInstance().advance(1);
		assertEquals(1, buttons("recruit()[]").size());
		assertEquals("[Tavern] [LV.5] ", plate(2));
	}

	@Test
	public void shortenTheHotelsRecruitingByAnHour() {
		MainActivity main = startMain();
		QuickConfirmActivity dialog = open(2, "reduceOneHour()[]", QuickConfirmActivity.class);
		assertEquals(string(R.string.produce_shorten_lable, 5), text(dialog, R.id.comsum_gem_label));
		// With 4 gems against a cost of 5, a ConfirmView1 overlay appears; closing it detaches it
		// and sends nothing.
		AppBase.player.gemCount = 4;
		click(dialog, R.id.yes_btn);
		ConfirmView1 gemLess = overlay(dialog, ConfirmView1.class);
		gemLess.findViewById(R.id.close_img).performClick();
		assertNull(gemLess.getParent());
		assertTrue(server.requests("/build/produce/accelerate").isEmpty());
		AppBase.player.gemCount = 85;
		// A failed accelerate leaves the gems at 85 and the dialog open.
		server.answer("/build/produce/accelerate", FAIL);
		click(dialog, R.id.yes_btn);
		runUntil(() -> lastTip().equals(string(R.string.common_server_error)));
		assertFalse(dialog.isFinishing());
		assertEquals(85, AppBase.player.gemCount);

		server.reset();
		click(dialog, R.id.yes_btn);
		runUntil(dialog::isFinishing);
		assertEquals(1, server.requests("/build/produce/accelerate/1001/9031").size());
		assertEquals(80, AppBase.player.gemCount);
		returnResult(dialog, main);
		Director.getInstance().advance(1);
		// The remaining 1:30:00 less one hour is 00:30:00, and one tick later the plate reads
		// 00:29:59 after 5 gems are spent, going from 85 to 80.
		assertEquals("[00:29:59] [Tavern] [LV.5] ", plate(2));

		// A second cut of one hour covers the remaining 30 minutes, so the item's status becomes 1
		// and the recruit button appears.
		dialog = open(2, "reduceOneHour()[]", QuickConfirmActivity.class);
		click(dialog, R.id.yes_btn);
		runUntil(dialog::isFinishing);
		assertEquals(1, AppBase.buildHotel.playerProduceItem.status);
		returnResult(dialog, main);
		Director.getInstance().advance(1);
		assertEquals(1, buttons("recruit()[]").size());
	}

	/** Taps the building (0 cellar A, 1 cellar B, 2 hotel), then the icon of its panel, and shows the dialog it opens. */
	private static <T extends Activity> T open(int building, String icon, Class<T> dialog) {
		tap("clickBuilding(int)[" + building + "]");
		// Half a second lets the building's panel appear before its icon is tapped.
		Director.getInstance().advance(0.5f);
		tap(icon);
		return next(dialog);
	}

	/** The labels on the name plate of a building. */
	private static String plate(int building) {
		// Reads the bracketed labels of the building's first button, for example "[00:30:00]
		// [Tavern] [LV.5] ".
		return labels(buttons("clickBuilding(int)[" + building + "]").get(0));
	}
}
