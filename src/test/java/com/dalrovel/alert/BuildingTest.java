/*
 * Each test starts MainActivity, sometimes after editing the player/base answer, then taps engine
 * buttons found by selector strings. It checks the requests the server received, the counts in
 * AppBase.player, the buildings' levels and statuses, and the labels on the home map. The upgrade
 * dialog is reached by tapping a building and then the upgrade icon of its panel. Because answers
 * arrive asynchronously, each step waits with runUntil before reading the result. Director's clock
 * is advanced by hand wherever the map changes with engine time.
 */
package com.dalrovel.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dalrovel.alert.activity.MainActivity;
import com.dalrovel.alert.activity.dialog.BuildingUpgradeActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.view.CommonBuyPropsView;
import com.dalrovel.alert.view.ConfirmView1;
import com.wiyun.engine.nodes.Director;

import org.json.JSONObject;
import org.junit.Test;

/** Building, upgrading and repairing the player's own cellars and hotel on the home map. */
public class BuildingTest extends GameTest {
	/**
	 * A server refusal: header code 500 and an empty body, used for getdata, upgrade and repair
	 * calls alike.
	 */
	private static final String FAIL = "{\"header\":{\"code\":500},\"body\":{}}";

	@Test
	public void upgradeCellarABuyingTheMissingMaterials() {
		MainActivity main = startMain();
		int coins = AppBase.player.coinCount;
		BuildingUpgradeActivity dialog = openUpgrade(0);
		// 22 is the gem price of the missing materials: after buying them gemCount is 63. In the
		// next test the stone alone costs 10 (gems to 75) and the iron the remaining 12.
		assertEquals("Buy all (22)", text(dialog, R.id.buy_all_btn));
		click(dialog, R.id.buy_all_btn);
		runUntil(() -> !dialog.findViewById(R.id.buy_all_rlayout).isShown());
		// One buy-list call: the prop ids 52 and 53 are joined by ':', followed by the matching
		// counts 5 and 4.
		assertEquals(1, server.requests("/store/props/buylist/1001/52:53/5:4").size());
		assertEquals(63, AppBase.player.gemCount);
		assertEquals("8/8", text(dialog, R.id.stone_count));
		assertEquals("4/4", text(dialog, R.id.iron_count));

		click(dialog, R.id.upgrade_btn);
		runUntil(dialog::isFinishing);
		assertEquals(1, server.requests("/build/upgrade/1001/0/4").size());
		// The upgrade from level 4 costs 800 coins.
		assertEquals(coins - 800, AppBase.player.coinCount);
		assertEquals(5, AppBase.buildCellarA.level);
		returnResult(dialog, main);
		// The engine clock has to run before the plate shows the new level.
		Director.getInstance().advance(0.6f);
		assertEquals("[North Cellar] [LV.5] ", plate(0));
	}

	@Test
	public void buildTheHotelOnItsRuins() throws Exception {
		JSONObject game = game();
		// Level 0, produceStatus 0 and no playerProduceVO leave the tavern as ruins, offering only
		// the build button.
		JSONObject hotel = building(game, 2).put("level", 0).put("produceStatus", 0);
		hotel.remove("playerProduceVO");
		MainActivity main = startMain(game);
		assertEquals("[Tavern] ", labels(buttons("build(int)[2]").get(0)));
		// Every needed material is already held (iron needs 0), so the dialog has nothing to buy
		// and hides the buy-all row, as checked below.
		server.answer("/build/upgrade/getdata/1001/2/0", "{\"header\":{\"code\":200},\"body\":{\"upgradeDatas\":{\"buildType\":2,"
				+ "\"oldLevel\":0,\"oldValue\":\"0\",\"newLevel\":1,\"newValue\":\"10\",\"leaseLevel\":1,\"needCoinCount\":200,\"buildPropsList\":["
				+ "{\"propsId\":51,\"propsName\":\"Wood\",\"needCount\":2,\"hasCount\":2,\"buyPrice\":1},"
				+ "{\"propsId\":52,\"propsName\":\"Stone\",\"needCount\":2,\"hasCount\":2,\"buyPrice\":2},"
				+ "{\"propsId\":53,\"propsName\":\"Iron\",\"needCount\":0,\"hasCount\":0,\"buyPrice\":3}]}}}");
		// put() changes the same hotel object, but startMain has already serialized the game, so
		// the player/base answer keeps level 0 while this answer carries level 1.
		server.answer("/build/upgrade/1001/2/0", "{\"header\":{\"code\":200},\"body\":{\"errorCode\":0,\"playerBuildingVO\":"
				+ hotel.put("level", 1) + "}}");
		tap("build(int)[2]");
		BuildingUpgradeActivity dialog = next(BuildingUpgradeActivity.class);
		// The dialog's content stays hidden until getdata answers, so the upgrade button being
		// shown signals that the data is in.
		runUntil(() -> shown(dialog, R.id.upgrade_btn));
		assertEquals(string(R.string.title_hotel_upgrade), text(dialog, R.id.title));
		assertEquals(string(R.string.btn_build), text(dialog, R.id.upgrade_btn));
		assertFalse(dialog.findViewById(R.id.buy_all_rlayout).isShown());

		click(dialog, R.id.upgrade_btn);
		runUntil(dialog::isFinishing);
		returnResult(dialog, main);
		Director.getInstance().advance(0.6f);
		assertTrue(buttons("build(int)[2]").isEmpty());
		assertEquals("[Tavern] [LV.1] ", plate(2));
		assertEquals(1, AppBase.buildHotel.level);
	}

	@Test
	public void upgradeWaitsForMaterialsThenCoins() {
		startMain();
		BuildingUpgradeActivity dialog = openUpgrade(0);
		click(dialog, R.id.upgrade_btn);
		// Upgrading with materials missing gives only a tip.
		assertEquals(string(R.string.build_upgrade_less_props), lastTip());

		click(dialog, R.id.stone_buy_btn);
		runUntil(() -> !dialog.findViewById(R.id.stone_buy_rlayout).isShown());
		assertEquals(1, server.requests("/store/props/buy/1001/52/5").size());
		assertEquals(75, AppBase.player.gemCount);
		assertEquals("Buy all (12)", text(dialog, R.id.buy_all_btn));

		// 11 gems is one short of the iron's 12, so ConfirmView1 appears, and closing it sends no
		// buy request.
		AppBase.player.gemCount = 11;
		click(dialog, R.id.iron_buy_btn);
		ConfirmView1 gemLess = overlay(dialog, ConfirmView1.class);
		gemLess.findViewById(R.id.close_img).performClick();
		assertNull(gemLess.getParent());
		assertTrue(server.requests("/store/props/buy/1001/53/4").isEmpty());
		AppBase.player.gemCount = 12;
		click(dialog, R.id.iron_buy_btn);
		runUntil(() -> AppBase.player.gemCount == 0);

		// One coin below the 800 the upgrade costs: the Coin Pouch card appears instead of an
		// upgrade call.
		AppBase.player.coinCount = 799;
		click(dialog, R.id.upgrade_btn);
		runUntil(() -> overlay(dialog, CommonBuyPropsView.class) != null);
		assertEquals("Coin Pouch", text(overlay(dialog, CommonBuyPropsView.class), R.id.prop_name));
		assertTrue(server.requests("/build/upgrade").isEmpty());
		assertEquals(4, AppBase.buildCellarA.level);
	}

	@Test
	public void upgradeLimitedByThePlayersLevelAndTheTopLevel() throws Exception {
		JSONObject game = game();
		// At level 18 the cellar's panel shows no upgrade icon, and tapping doNothing starts no
		// activity.
		building(game, 0).put("level", 18);
		startMain(game);
		tap("clickBuilding(int)[0]");
		Director.getInstance().advance(0.5f);
		assertTrue(buttons("upgrade()[]").isEmpty());
		tap("doNothing()[]");
		assertNull(nextStarted());

		// leaseLevel 12 is the level that the too-low label names. The button row is hidden, but
		// wood's buy button stays visible because only 2 of the 10 needed are held.
		server.answer("/build/upgrade/getdata/1001/2/5", "{\"header\":{\"code\":200},\"body\":{\"upgradeDatas\":{\"buildType\":2,"
				+ "\"oldLevel\":5,\"oldValue\":\"30\",\"newLevel\":6,\"newValue\":\"36\",\"leaseLevel\":12,\"needCoinCount\":1200,\"buildPropsList\":["
				+ "{\"propsId\":51,\"propsName\":\"Wood\",\"needCount\":10,\"hasCount\":2,\"buyPrice\":1},"
				+ "{\"propsId\":52,\"propsName\":\"Stone\",\"needCount\":8,\"hasCount\":8,\"buyPrice\":2},"
				+ "{\"propsId\":53,\"propsName\":\"Iron\",\"needCount\":4,\"hasCount\":4,\"buyPrice\":3}]}}}");
		tap("clickBuilding(int)[2]");
		Director.getInstance().advance(0.5f);
		tap("upgrade()[]");
		BuildingUpgradeActivity dialog = next(BuildingUpgradeActivity.class);
		runUntil(() -> shown(dialog, R.id.level_too_low_lable));
		assertEquals(string(R.string.build_upgrade_level_too_low, 12), text(dialog, R.id.level_too_low_lable));
		assertFalse(dialog.findViewById(R.id.btn_rlayout).isShown());
		assertTrue(dialog.findViewById(R.id.wood_buy_btn).isShown());
	}

	@Test
	public void upgradeRefusedByTheServer() {
		MainActivity main = startMain();
		// When getdata fails, the dialog shows common_server_error in its content and can still be
		// closed.
		server.answer("/build/upgrade/getdata/1001/0/4", FAIL);
		BuildingUpgradeActivity failed = open(0);
		runUntil(() -> texts(failed.getWindow().getDecorView()).contains(string(R.string.common_server_error)));
		click(failed, R.id.close_img);
		assertTrue(failed.isFinishing());

		server.reset();
		BuildingUpgradeActivity dialog = openUpgrade(0);
		click(dialog, R.id.buy_all_btn);
		runUntil(() -> !dialog.findViewById(R.id.buy_all_rlayout).isShown());
		int coins = AppBase.player.coinCount;
		server.answer("/build/upgrade/1001/0/4", FAIL);
		click(dialog, R.id.upgrade_btn);
		// A failed upgrade call leaves only a tip; the dialog stays open for another try.
		runUntil(() -> lastTip().equals(string(R.string.common_server_error)));
		assertFalse(dialog.isFinishing());

		// errorCode 103 with a building in status 1 closes the dialog, shows the bombed tip and a
		// repair button, and leaves both coins and level unchanged.
		server.answer("/build/upgrade/1001/0/4", "{\"header\":{\"code\":200},\"body\":{\"errorCode\":103,\"playerBuildingVO\":"
				+ "{\"id\":801,\"buildId\":1,\"level\":4,\"buildType\":0,\"status\":1,\"produceStatus\":0}}}");
		click(dialog, R.id.upgrade_btn);
		runUntil(dialog::isFinishing);
		returnResult(dialog, main);
		assertEquals(string(R.string.building_bombed), lastTip());
		assertEquals(1, buttons("repair(int)[0]").size());
		assertEquals(coins, AppBase.player.coinCount);
		assertEquals(4, AppBase.buildCellarA.level);
	}

	@Test
	public void upgradeRefusedWithJustAnErrorCodeShowsTheBombedCellar() {
		MainActivity main = startMain();
		BuildingUpgradeActivity dialog = openUpgrade(0);
		click(dialog, R.id.buy_all_btn);
		runUntil(() -> !dialog.findViewById(R.id.buy_all_rlayout).isShown());
		// The same 103 without a playerBuildingVO still leads to the bombed cellar.
		server.answer("/build/upgrade/1001/0/4", "{\"header\":{\"code\":200},\"body\":{\"errorCode\":103}}");
		click(dialog, R.id.upgrade_btn);
		runUntil(dialog::isFinishing);
		returnResult(dialog, main);
		assertEquals(string(R.string.building_bombed), lastTip());
		assertEquals(1, buttons("repair(int)[0]").size());
	}

	@Test
	public void repairTheBombedCellar() throws Exception {
		JSONObject game = game();
		building(game, 1).put("status", 1);
		startMain(game);
		assertEquals(1, buttons("doNothing()[]").size());
		// The last number of the repair path is the building's id: 801, 802 and 803 for indexes 0,
		// 1 and 2 (801 is cellar A's id in the upgrade answer above).
		tap("repair(int)[1]");
		runUntil(() -> AppBase.buildCellarB.status == 0);
		assertEquals(1, server.requests("/build/repair/1001/1001/802").size());
		assertTrue(buttons("repair(int)[1]").isEmpty());
		// The panel button returns only after the engine clock has run past the repair.
		Director.getInstance().advance(2.1f);
		assertEquals(1, buttons("clickBuilding(int)[1]").size());
		assertTrue(buttons("doNothing()[]").isEmpty());
		assertEquals("[South Cellar] [LV.3] ", plate(1));
		assertEquals(1, buttons("harvest(int)[1]").size());
	}

	@Test
	public void repairRefusedUntilTheServerAgrees() throws Exception {
		JSONObject game = game();
		building(game, 0).put("status", 1);
		building(game, 2).put("status", 1);
		MainActivity main = startMain(game);
		// The tavern's first repair fails, leaving a server_error tip.
		server.answer("/build/repair/1001/1001/803", FAIL);
		tap("repair(int)[2]");
		runUntil(() -> lastTip().equals(string(R.string.server_error)));

		// returnCode 103 offers the repair kit (price 6) instead of repairing. Buying it takes
		// gems to 79, but the tavern stays in status 1.
		server.answer("/build/repair/1001/1001/803", "{\"header\":{\"code\":200},\"body\":{\"returnCode\":103,\"props\":{"
				+ "\"id\":34,\"name\":\"Repair Kit\",\"desc\":\"Repairs a building.\",\"leastLevel\":1,\"priceType\":0,"
				+ "\"priceCount\":6,\"propsType\":0,\"iconId\":\"@drawable/props_gem\"}}}");
		tap("repair(int)[2]");
		runUntil(() -> overlay(main, CommonBuyPropsView.class) != null);
		CommonBuyPropsView card = overlay(main, CommonBuyPropsView.class);
		assertEquals("Repair Kit", text(card, R.id.prop_name));
		card.findViewById(R.id.buy_btn).performClick();
		runUntil(() -> AppBase.player.gemCount == 79);
		assertEquals(1, server.requests("/store/props/buy/1001/34/1").size());
		assertEquals(string(R.string.common_success), lastTip());
		assertEquals(1, AppBase.buildHotel.status);

		// 102 refuses without a word; the repair buttons take taps again once its answer is in
		server.answer("/build/repair/1001/1001/801", "{\"header\":{\"code\":200},\"body\":{\"returnCode\":102}}");
		server.answer("/build/repair/1001/1001/803", "{\"header\":{\"code\":200},\"body\":{\"returnCode\":0}}");
		tap("repair(int)[0]");
		// Taps the tavern again on every pass until it is repaired. The count of 3 below (failed,
		// 103, success) shows that taps made while an answer was pending sent no request.
		runUntil(() -> {
			if (AppBase.buildHotel.status == 0) {
				return true;
			}
			tap("repair(int)[2]");
			return false;
		});
		assertEquals(3, server.requests("/build/repair/1001/1001/803").size());
		Director.getInstance().advance(2.1f);
		assertEquals(1, buttons("clickBuilding(int)[2]").size());
		// After returnCode 102, cellar A stays bombed and keeps its repair button.
		assertEquals(1, AppBase.buildCellarA.status);
		assertEquals(1, buttons("repair(int)[0]").size());
		assertEquals(string(R.string.common_success), lastTip());
	}

	/** Taps the building, then the upgrade icon of its panel, and waits for the dialog's data. */
	private static BuildingUpgradeActivity openUpgrade(int building) {
		BuildingUpgradeActivity dialog = open(building);
		runUntil(() -> shown(dialog, R.id.upgrade_btn));
		return dialog;
	}

	private static BuildingUpgradeActivity open(int building) {
		tap("clickBuilding(int)[" + building + "]");
		Director.getInstance().advance(0.5f);
		tap("upgrade()[]");
		return next(BuildingUpgradeActivity.class);
	}

	/** The labels on the name plate of a building (0 cellar A, 1 cellar B, 2 hotel). */
	private static String plate(int building) {
		// The first button the selector matches is taken as the building's plate.
		return labels(buttons("clickBuilding(int)[" + building + "]").get(0));
	}

	/** The stand-in's saved game of the returning player. */
	private static JSONObject game() throws Exception {
		return new JSONObject(json("player/base"));
	}

	private static JSONObject building(JSONObject game, int index) throws Exception {
		return game.getJSONObject("body").getJSONArray("buildInfo").getJSONObject(index);
	}

	private static MainActivity startMain(JSONObject game) {
		// Serialized here, so edits to the game object made after start-up do not change this
		// answer.
		server.answer("/player/base", game.toString());
		return startMain();
	}

	/** The view is on screen (a dialog's content is taken off while its data loads). */
	private static boolean shown(Activity activity, int id) {
		View v = activity.findViewById(id);
		// False when the dialog's layout has no view with this id.
		return v != null && v.isShown();
	}
}
