/*
 * Each test drives the game to a shortage and checks the quick-buy card (CommonBuyPropsView) that
 * appears in its place: renaming without VIP, recruiting short of coins and then food, attacking
 * short of sailors, and a card that is fetched again after failures and then bought with too few
 * gems. Steps are game buttons tapped by their method signature, then card() waits for the card,
 * buy is clicked, and the test checks that exactly one buy-and-use request went out, the player's
 * new totals and the screen. Gem checks count down from the 85 gems the returning player starts
 * with.
 */
package com.dalrovel.alert;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.dalrovel.alert.activity.MainActivity;
import com.dalrovel.alert.activity.dialog.ChangeNameActivity;
import com.dalrovel.alert.activity.dialog.GemDialogActivity;
import com.dalrovel.alert.activity.dialog.ProduceGoodsActiviy;
import com.dalrovel.alert.activity.dialog.StoreActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.view.CommonBuyPropsView;
import com.dalrovel.alert.view.ConfirmView1;
import com.wiyun.engine.nodes.Director;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** The quick-buy cards offered when VIP, coins, food or sailors are short: each is bought and used at once. */
public class QuickBuyTest extends GameTest {

	/** No card fetched yet (the game keeps them for its whole run). */
	@Before
	public void freshCards() {
		// The chained assignment clears all four static card caches on AppBase; without it a card
		// kept from an earlier test would be reused, and the assertions that one /store/props/get
		// request was made would see none.
		AppBase.storeRecomVipProps = AppBase.storeRecomCoinProps = AppBase.storeFoodProps = AppBase.storeSeamanProps = null;
	}

	@Test
	public void nonVipBuysTheVipCardToRenameTheCaptain() {
		MainActivity main = startMain();
		tap("dropDown()[]");
		// One second of engine time passes between the drop-down tap and the rename tap.
		Director.getInstance().advance(1);
		tap("changeName()[]");
		CommonBuyPropsView card = card(main);
		assertEquals(1, server.requests("/store/props/get/1001/26").size());
		assertEquals("VIP Card", text(card, R.id.prop_name));
		assertEquals("Buy (50)", text(card, R.id.buy_btn));
		// While the player is not VIP the rename screen is not started; the card is shown instead.
		assertNull(nextStarted());

		click(card, R.id.buy_btn);
		// Waits on the player's VIP flag because the buy answer arrives asynchronously; the gem
		// checks below run only after it.
		runUntil(() -> AppBase.player.isVIP());
		assertEquals(1, server.requests("/store/props/buyanduse/vip/1001/26").size());
		assertEquals(86400, AppBase.player.vipRemainTime);
		// The VIP card costs 50 gems: 85 - 50 = 35.
		assertEquals(35, AppBase.player.gemCount);
		assertEquals(string(R.string.confirm_upgrade_vip_success), lastTip());
		// A successful purchase takes the card off the screen.
		assertNull(card.getParent());
		tap("changeName()[]");
		// The same tap now opens the rename screen, as the player is VIP.
		assertEquals(ChangeNameActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void recruitingShortOfCoinsAndFoodBuysBothCards() throws Exception {
		JSONObject game = new JSONObject(json("player/base"));
		// Makes building 2 idle (produceStatus 0, no production record) in the base answer before
		// the game loads.
		game.getJSONObject("body").getJSONArray("buildInfo").getJSONObject(2).put("produceStatus", 0).remove("playerProduceVO");
		server.answer("/player/base", game.toString());
		startMain();
		tap("clickBuilding(int)[2]");
		Director.getInstance().advance(0.5f);
		tap("recruitSeaman()[]");
		ProduceGoodsActiviy dialog = next(ProduceGoodsActiviy.class);
		// Coins and food are cut to 100 after the dialog opens, so the order can't be paid; the
		// first press finds coins short and offers the coin card.
		AppBase.player.coinCount = 100;
		AppBase.player.foodCount = 100;
		click(dialog, R.id.upgrade_btn);
		CommonBuyPropsView coins = card(dialog);
		assertEquals("Coin Pouch", text(coins, R.id.prop_name));
		click(coins, R.id.buy_btn);
		runUntil(() -> AppBase.player.coinCount == 600);
		assertEquals(1, server.requests("/store/props/buyanduse/coinsmall/1001/28").size());
		// The coin pouch costs 5 gems: 85 - 5 = 80.
		assertEquals(80, AppBase.player.gemCount);
		assertEquals("600", text(dialog, R.id.all_coin_count));

		// Coins now suffice, so the second press stops at food, still 100, and offers the food
		// card.
		click(dialog, R.id.upgrade_btn);
		CommonBuyPropsView food = card(dialog);
		assertEquals("Food Crate", text(food, R.id.prop_name));
		click(food, R.id.buy_btn);
		// the card's answer is the new total, not what it adds
		runUntil(() -> AppBase.player.foodCount == 520);
		assertEquals(1, server.requests("/store/props/buyanduse/food/1001/33").size());
		// The food crate costs 3 more gems: 80 - 3 = 77, and the dialog's gem label follows.
		assertEquals(77, AppBase.player.gemCount);
		assertEquals("77", text(dialog, R.id.all_gem_count));

		// With both totals enough, the third press places the order and closes the dialog.
		click(dialog, R.id.upgrade_btn);
		runUntil(dialog::isFinishing);
		assertEquals(1, server.requests("/build/produce/add/1001/803/32").size());
		// The order takes 150 food: 520 - 150 = 370.
		assertEquals(370, AppBase.player.foodCount);
	}

	@Test
	public void attackShortOfSailorsBuysTheSailorCard() {
		MainActivity main = startMain();
		tap("go()[]");
		runUntil(() -> !buttons("goIsland(int)[1]").isEmpty());
		tap("goIsland(int)[1]");
		// Advances the engine a tenth of a second on each check until the monster's button exists.
		runUntil(() -> {
			Director.getInstance().advance(0.1f);
			return !buttons("monsterClick(int,boolean)[1, false]").isEmpty();
		});
		// Nine sailors are too few for this attack, so the attack button brings the card and no
		// /attack/monster request is sent.
		AppBase.player.seamanCount = 9;
		tap("monsterClick(int,boolean)[1, false]");
		tap("monsterAtkBtnClick(int,boolean)[1, false]");
		CommonBuyPropsView card = card(main);
		assertEquals("Sailor Contract", text(card, R.id.prop_name));
		assertTrue(server.requests("/attack/monster").isEmpty());

		click(card, R.id.buy_btn);
		runUntil(() -> AppBase.player.seamanCount == 46);
		assertEquals(1, server.requests("/store/props/buyanduse/seaman/1001/32").size());
		// The sailor contract costs 4 gems: 85 - 4 = 81.
		assertEquals(81, AppBase.player.gemCount);
		assertEquals(string(R.string.common_success), lastTip());
		// The scene's labels show the new sailor count.
		assertTrue(labels(Director.getInstance().getRunningScene()).contains("[46]"));
	}

	@Test
	public void cardFetchedAgainNeedsGemsAndLeadsToTheStore() {
		startMain();
		tap("clickBuilding(int)[0]");
		Director.getInstance().advance(0.5f);
		tap("produce()[]");
		ProduceGoodsActiviy dialog = next(ProduceGoodsActiviy.class);
		AppBase.player.coinCount = 100;
		// The card fetch is answered with code 500.
		server.answer("/store/props/get/1001/28", "{\"header\":{\"code\":500},\"body\":{}}");
		// a failed fetch shows nothing, and the next shortage fetches again
		runUntil(() -> {
			click(dialog, R.id.upgrade_btn);
			return server.requests("/store/props/get/1001/28").size() == 2;
		});
		// After two failed fetches no card is on screen.
		assertNull(find(dialog.getWindow().getDecorView(), CommonBuyPropsView.class));
		// Restores the default answers; the loop below checks for the card before pressing again,
		// so no press is made once it shows.
		server.reset();
		runUntil(() -> {
			if (find(dialog.getWindow().getDecorView(), CommonBuyPropsView.class) != null) {
				return true;
			}
			click(dialog, R.id.upgrade_btn);
			return false;
		});
		CommonBuyPropsView card = find(dialog.getWindow().getDecorView(), CommonBuyPropsView.class);

		// Four gems are fewer than the coin card's price of 5, so buy brings the gem-short confirm
		// instead of a request.
		AppBase.player.gemCount = 4;
		click(card, R.id.buy_btn);
		ConfirmView1 gemLess = find(dialog.getWindow().getDecorView(), ConfirmView1.class);
		click(gemLess, R.id.yes_btn);
		assertEquals(GemDialogActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Going to the gem screen leaves the card open, sends no buy request and leaves coins at
		// 100.
		assertTrue(card.isShown());
		assertTrue(server.requests("/store/props/buyanduse").isEmpty());
		assertEquals(100, AppBase.player.coinCount);

		// the coin card is a consumable: its store button opens the store on the consumables tab
		click(card, R.id.go_store_btn);
		Intent store = nextStarted();
		assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
		// The store is started with a single string extra holding the consumables tab id.
		assertArrayEquals(new String[] { String.valueOf(StoreActivity.CONSUM_ID) }, store.getStringArrayExtra("params"));
		// Leaving for the store takes the card off the screen.
		assertNull(card.getParent());
	}

	/** Waits for the quick-buy card the screen shows. */
	private static CommonBuyPropsView card(Activity activity) {
		runUntil(() -> find(activity.getWindow().getDecorView(), CommonBuyPropsView.class) != null);
		// The card is looked up again because runUntil only waits for it and returns nothing.
		return find(activity.getWindow().getDecorView(), CommonBuyPropsView.class);
	}
}
