/*
 * Exercises the store reached from the bottom bar: coin and gem purchases on its tabs, the offers
 * raised when coins or gems fall short, the level and friend requirements on weapons, and the
 * black market's VIP gate. Tabs are chosen by their StoreActivity ids and items by cell index in
 * item_list, while shows searches the texts of the whole window. Each purchase is checked both on
 * the player's counts in AppBase and on the request path the test server records, which names
 * player 1001 and then the item.
 */
package com.dalrovel.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dalrovel.alert.activity.dialog.GemDialogActivity;
import com.dalrovel.alert.activity.dialog.StoreActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.view.CommonBuyPropsView;
import com.dalrovel.alert.view.ConfirmView1;
import com.dalrovel.alert.view.TabItemView;

import org.junit.Test;

/** The store (tabs 1-3) and its black market (tab 4), opened from the bottom bar. */
public class StoreTest extends GameTest {

	@Test
	public void buyingWeaponsWithCoinsAndGoodsWithGems() {
		StoreActivity store = openStore();
		int coins = AppBase.player.coinCount;
		int gems = AppBase.player.gemCount;
		// the first weapon, Bronze Cannon, costs 600 coins
		click(store, R.id.buy_btn);
		// Coins fall by exactly the 600 price once the purchase has gone through the server.
		runUntil(() -> AppBase.player.coinCount == coins - 600);
		assertEquals(string(R.string.common_item_buy), lastTip());
		assertEquals(String.valueOf(coins - 600), text(store, R.id.all_coin_count));
		// The weapon buy path names player 1001 and item 11.
		assertEquals(1, server.requests("/store/eqp/buy/1001/11").size());

		tab(store, StoreActivity.GOODS_ID);
		runUntil(() -> shows(store, "Wood"));
		// Cell 3 of the goods page is Forge Crystal, bought for 2 gems through the props buy path
		// rather than the weapon one.
		pick(store, 3);
		assertEquals("Forge Crystal", text(store, R.id.prop_name));
		click(store, R.id.buy_btn);
		runUntil(() -> AppBase.player.gemCount == gems - 2);
		assertEquals(String.valueOf(gems - 2), text(store, R.id.all_gem_count));
		assertEquals(1, server.requests("/store/props/buy/1001/41/1").size());

		tab(store, StoreActivity.CONSUM_ID);
		runUntil(() -> shows(store, "Coin Pouch"));
		// Each tab sets its own title; the consumables tab uses the third title string.
		assertEquals(string(R.string.title_store_3), text(store, R.id.title));
	}

	@Test
	public void shortOfCoinsOrGemsOffersMore() {
		StoreActivity store = openStore();
		// 500 coins are short of the cannon's 600, so the buy opens a CommonBuyPropsView offering
		// a Coin Pouch instead.
		AppBase.player.coinCount = 500;
		AppBase.player.gemCount = 0;
		click(store, R.id.buy_btn);
		runUntil(() -> overlay(store, CommonBuyPropsView.class) != null);
		assertEquals("Coin Pouch", text(overlay(store, CommonBuyPropsView.class), R.id.prop_name));

		tab(store, StoreActivity.GOODS_ID);
		runUntil(() -> shows(store, "Wood"));
		// With 0 gems the goods buy raises a ConfirmView1 whose yes starts GemDialogActivity.
		click(store, R.id.buy_btn);
		ConfirmView1 gemLess = overlay(store, ConfirmView1.class);
		gemLess.findViewById(R.id.yes_btn).performClick();
		assertEquals(GemDialogActivity.class.getName(), nextStarted().getComponent().getClassName());
		// Neither shortage sends a buy request or changes the coins.
		assertTrue(server.requests("/store/eqp/buy").isEmpty());
		assertTrue(server.requests("/store/props/buy").isEmpty());
		assertEquals(500, AppBase.player.coinCount);
	}

	@Test
	public void weaponAboveLevelOrFriendsCannotBeBought() {
		StoreActivity store = openStore();
		// Iron Plating: level 12, five friends; the player is level 10 with three friends
		pick(store, 3);
		// Below the required level the buy button is hidden and the lock shows that level.
		assertEquals(View.INVISIBLE, store.findViewById(R.id.buy_btn).getVisibility());
		assertEquals("LV.12", text(store, R.id.lock_btn));

		AppBase.player.level = 12;
		// Cell 0 then cell 3 are picked so that cell 3's details are shown again after the level
		// change.
		pick(store, 0);
		pick(store, 3);
		// With the level met, the five-friend need shows in the description, and the buy is
		// refused with the same text as a tip.
		assertEquals(string(R.string.common_need_friends, 5), text(store, R.id.prop_desc));
		click(store, R.id.buy_btn);
		assertEquals(string(R.string.common_need_friends, 5), lastTip());
		// Lets queued work run before checking that no buy request was sent.
		runUntil(() -> true);
		assertTrue(server.requests("/store/eqp/buy").isEmpty());
	}

	@Test
	public void emptyWeaponListShowsServerError() {
		// An empty weapon list is shown as a server error rather than an empty store.
		server.answer("/store/eqp/list", "{\"header\":{\"code\":200},\"body\":{\"eqpList\":[]}}");
		startMain();
		tap("showStore()[]");
		StoreActivity store = next(StoreActivity.class);
		runUntil(() -> shows(store, string(R.string.common_server_error)));
	}

	@Test
	public void nonVipTakesTheVipOfferThenBuysInTheBlackMarket() {
		StoreActivity store = openStore();
		tab(store, StoreActivity.BLACK_ID);
		runUntil(() -> shows(store, "Kraken Hull"));
		// A non-VIP buying in the black market is offered the VIP card first, and the item itself
		// is not bought yet.
		click(store, R.id.buy_btn);
		runUntil(() -> overlay(store, CommonBuyPropsView.class) != null);
		CommonBuyPropsView offer = overlay(store, CommonBuyPropsView.class);
		int gems = AppBase.player.gemCount;
		assertEquals("VIP Card", text(offer, R.id.prop_name));
		offer.findViewById(R.id.buy_btn).performClick();
		runUntil(() -> AppBase.player.isVIP());
		assertEquals(1, server.requests("/store/props/buyanduse/vip/1001/26").size());
		// The VIP card costs 50 gems.
		assertEquals(gems - 50, AppBase.player.gemCount);
		assertEquals(string(R.string.confirm_upgrade_vip_success), lastTip());
		assertTrue(server.requests("/store/blackeqp/buy").isEmpty());

		// Now VIP, the same buy goes through with item 35 and leaves the gem count where the VIP
		// card put it.
		click(store, R.id.buy_btn);
		runUntil(() -> server.requests("/store/blackeqp/buy/1001/35/2").size() == 1
				&& string(R.string.common_item_buy).equals(lastTip()));
		assertEquals(gems - 50, AppBase.player.gemCount);
	}

	@Test
	public void blackMarketRefusesAnItemBeyondTheMaximum() {
		// retValue -1 in an otherwise successful answer marks the item as beyond its maximum; the
		// request is still sent, so the limit comes from the server's answer.
		server.answer("/store/blackeqp/buy", "{\"header\":{\"code\":200},\"body\":{\"retValue\":-1}}");
		StoreActivity store = openStore();
		// VIP is set directly, so the buy is not turned into the VIP offer.
		AppBase.player.vipStatus = 1;
		tab(store, StoreActivity.BLACK_ID);
		runUntil(() -> shows(store, "Kraken Hull"));
		pick(store, 2);
		click(store, R.id.buy_btn);
		runUntil(() -> string(R.string.cannt_buy_props_exceed_max).equals(lastTip()));
		assertEquals(1, server.requests("/store/blackeqp/buy/1001/90/9").size());
	}

	/** The returning player opens the store from the bottom bar, on the weapons tab. */
	private static StoreActivity openStore() {
		startMain();
		tap("showStore()[]");
		StoreActivity store = next(StoreActivity.class);
		runUntil(() -> shows(store, "Bronze Cannon"));
		assertFalse(AppBase.player.isVIP());
		return store;
	}

	/**
	 * Finds the tab by its view id inside the tab bar, not by position, and clicks the
	 * TabItemView's tabBkg field.
	 */
	private static void tab(Activity a, int tabId) {
		((TabItemView) a.findViewById(R.id.tab_llayout).findViewById(tabId)).tabBkg.performClick();
	}

	/** Taps the item in cell i of the current page. */
	private static void pick(Activity a, int i) {
		((ViewGroup) a.findViewById(R.id.item_list)).getChildAt(i).findViewById(R.id.store_item_img).performClick();
	}

	private static boolean shows(Activity a, String text) {
		// Searches the whole window, so overlays and headers count as well as the item list.
		return texts(a.getWindow().getDecorView()).contains(text);
	}
}
