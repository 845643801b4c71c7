/*
 * Opens the dock through the shipyard and checks equipping, replacing, taking off and upgrading
 * ship equipment against the stubbed server. Tapping a slot's button opens DockEquipUseActivity or
 * DockEquipUpgradeActivity. The test presses that screen's operation button and waits for it to
 * finish. returnResult then hands the screen's result back to the dock, and the test reads the
 * refreshed fight values. Answers are built from the OK prefix and the item and upgradeData
 * fragments. Some tests set AppBase statics such as gemCount, hasUseProps or the mission ids
 * before acting.
 */
package com.dalrovel.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;

import com.dalrovel.alert.activity.dialog.DockDialogActivity;
import com.dalrovel.alert.activity.dialog.DockEquipUpgradeActivity;
import com.dalrovel.alert.activity.dialog.DockEquipUseActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.view.CommonBuyPropsView;
import com.dalrovel.alert.view.ConfirmView1;
import com.dalrovel.alert.view.TabItemView;
import com.dalrovel.common.view.ProcessingView;
import com.wiyun.engine.nodes.Director;

import org.junit.Test;

/** The dock, opened from the shipyard: equipment on the ship's slots, and upgrading it. */
public class DockTest extends GameTest {
	/**
	 * OK holds a success header and opens the body, so callers append the body object plus one
	 * extra brace to close the outer object, as in OK + "{...}}".
	 */
	private static final String OK = "{\"header\":{\"code\":200},\"body\":";

	@Test
	public void equippingAnOpenSlotRefreshesTheFightValues() {
		DockDialogActivity dock = openDock();
		// Attack is 48 before any change.
		assertEquals("48", text(dock, R.id.atk_value));
		// shells: slot 0 holds the Bronze Cannon, slot 1 is open, slot 2 is locked
		assertEquals(View.GONE, slot(dock, 2).findViewById(R.id.click_equip_btn).getVisibility());
		tapSlot(dock, 1, R.id.click_equip_btn);
		DockEquipUseActivity use = next(DockEquipUseActivity.class);
		assertEquals(1, server.requests("/boat/eqp/use/getdata/1001/0").size());
		assertEquals("Iron Cannon", text(use, R.id.prop_name));
		assertEquals(string(R.string.btn_equip), text(use, R.id.oper_btn));
		// The equip request carries 601, the id the answers give the Iron Cannon.
		click(use, R.id.oper_btn);
		runUntil(() -> use.isFinishing());
		assertEquals(1, server.requests("/boat/eqp/use/1001/601").size());
		assertEquals(string(R.string.common_equip, "Iron Cannon"), lastTip());

		returnResult(use, dock);
		// After the result comes back, attack rises from 48 to 66 and crit shows 15.
		assertEquals("66", text(dock, R.id.atk_value));
		assertEquals("15", text(dock, R.id.crit_value));
		assertEquals(View.VISIBLE, slot(dock, 1).findViewById(R.id.replace_btn).getVisibility());
		// Equipping clears the cached pack weapons.
		assertNull(AppBase.packWeapons);
	}

	@Test
	public void replacingThenTakingOffEquipment() {
		DockDialogActivity dock = openDock();
		// Slot 0's replace fetch names 501, the same usingEqpLogId that upgradeData gives the
		// Bronze Cannon.
		tapSlot(dock, 0, R.id.replace_btn);
		DockEquipUseActivity use = next(DockEquipUseActivity.class);
		assertEquals(1, server.requests("/boat/eqp/replace/getdata/1001/501/0").size());
		assertEquals(string(R.string.btn_replace), text(use, R.id.oper_btn));
		click(use, R.id.oper_btn);
		runUntil(() -> use.isFinishing());
		assertEquals(1, server.requests("/boat/eqp/replace/1001/501/601").size());
		returnResult(use, dock);
		// With the Iron Cannon replacing the Bronze Cannon, attack shows 45.
		assertEquals("45", text(dock, R.id.atk_value));

		// the cannon now in slot 0 is listed first: its button takes it off
		server.answer("/boat/eqp/replace/getdata", OK + "{\"dockEquipUseItems\":[" + item(601, 12, "Iron Cannon", 0) + ","
				+ item(605, 13, "Bronze Mortar", 0) + "]}}");
		// Tapping the slot's image, rather than a button, opens the use screen with the drop
		// button.
		tapSlot(dock, 0, R.id.equip_item_img);
		DockEquipUseActivity takeOff = next(DockEquipUseActivity.class);
		assertEquals(string(R.string.btn_drop), text(takeOff, R.id.oper_btn));
		click(takeOff, R.id.oper_btn);
		runUntil(() -> takeOff.isFinishing());
		assertEquals(1, server.requests("/boat/eqp/drop/1001/504").size());
		assertEquals(string(R.string.common_item_drop, "Iron Cannon"), lastTip());
		returnResult(takeOff, dock);
		// Taking the cannon off lowers attack to 27 and turns slot 0 back into an open slot.
		assertEquals("27", text(dock, R.id.atk_value));
		assertEquals(View.VISIBLE, slot(dock, 0).findViewById(R.id.click_equip_btn).getVisibility());
	}

	@Test
	public void vipOrHigherLevelEquipmentCannotBeEquipped() {
		DockDialogActivity dock = openDock();
		tab(dock, DockDialogActivity.ARMOR_ID);
		tapSlot(dock, 1, R.id.click_equip_btn);
		DockEquipUseActivity use = next(DockEquipUseActivity.class);
		assertEquals("Kraken Hull", text(use, R.id.prop_name));
		// The armor found is not sent for equipping; a VIP Card offer is shown instead.
		click(use, R.id.oper_btn);
		runUntil(() -> overlay(use, CommonBuyPropsView.class) != null);
		assertEquals("VIP Card", text(overlay(use, CommonBuyPropsView.class), R.id.prop_name));
		assertTrue(server.requests("/boat/eqp/use").isEmpty());
		click(use, R.id.close_img);

		// leaseLevel 14 appears as the level on the lock.
		server.answer("/boat/eqp/use/getdata", OK + "{\"dockEquipUseItems\":[" + item(605, 13, "Bronze Mortar", 14) + "]}}");
		tab(dock, DockDialogActivity.SHELLS_ID);
		tapSlot(dock, 1, R.id.click_equip_btn);
		DockEquipUseActivity locked = next(DockEquipUseActivity.class);
		// A shell above the player's level shows a "LV.14" lock in place of the operation button.
		assertEquals(View.GONE, locked.findViewById(R.id.oper_btn).getVisibility());
		assertEquals("LV.14", text(locked, R.id.lock_btn));
	}

	@Test
	public void openSlotWithNothingToEquipOffersAStoreWeapon() {
		// An empty item list together with an eqp answer means the open slot offers that store
		// item. Its priceCount of 20 is what the purchase later takes from the gems.
		server.answer("/boat/eqp/use/getdata/1001/0", OK + "{\"dockEquipUseItems\":[],\"eqp\":{\"id\":13,"
				+ "\"name\":\"Bronze Mortar\",\"priceCount\":20,\"priceType\":0,\"leaseLevel\":5,\"friendNeed\":0,\"type\":0,"
				+ "\"grade\":2,\"hp\":0,\"atk\":30,\"def\":0,\"crit\":5,\"hit\":0,\"iconId\":\"@drawable/ship_shell_icn\"}}}");
		DockDialogActivity dock = openDock();
		int gems = AppBase.player.gemCount;
		tapSlot(dock, 1, R.id.click_equip_btn);
		runUntil(() -> overlay(dock, CommonBuyPropsView.class) != null);
		CommonBuyPropsView offer = overlay(dock, CommonBuyPropsView.class);
		assertEquals("Bronze Mortar", text(offer, R.id.prop_name));

		// once bought, the mortar is there to equip
		server.answer("/boat/eqp/use/getdata/1001/0", OK + "{\"dockEquipUseItems\":[" + item(605, 13, "Bronze Mortar", 0) + "]}}");
		offer.findViewById(R.id.buy_btn).performClick();
		DockEquipUseActivity use = next(DockEquipUseActivity.class);
		// Buying uses eqp id 13, takes 20 gems, and opens the use screen with the newly listed
		// mortar.
		assertEquals(1, server.requests("/store/eqp/buy/1001/13").size());
		assertEquals(gems - 20, AppBase.player.gemCount);
		assertEquals("Bronze Mortar", text(use, R.id.prop_name));
	}

	@Test
	public void usedItemsMakeTheDockReloadTheFightValues() {
		server.answer("/player/base/fightProperties", OK + "{\"fightInfo\":{\"hp\":700,\"atk\":60,\"def\":32,\"hit\":20,"
				+ "\"crit\":12,\"hitRate\":0.82,\"critRate\":0.5009765625}}}");
		startMain();
		// A non-zero hasUseProps makes the opening dock load its fight values from
		// /player/base/fightProperties.
		AppBase.player.hasUseProps = 1;
		DockDialogActivity dock = openShipyard();
		runUntil(() -> shows(dock, string(R.string.common_lock_level, 12)) && "60".equals(text(dock, R.id.atk_value)));
		assertEquals("700", text(dock, R.id.hp_value));
		// critRate 0.5009765625 is 50.09765625%, shown as 50.09, so the extra digits are cut
		// rather than rounded, which would give 50.10.
		assertEquals("50.09%", text(dock, R.id.crit_rate));
	}

	@Test
	public void afterTheGuidedUpgradeFailsTheSlotStillOpensTheUpgrade() {
		// The first upgrade fetch is answered with 500.
		server.answer("/boat/eqp/upgrade/getdata", "{\"header\":{\"code\":500},\"body\":{}}");
		DockDialogActivity dock = openDock();
		// With mission 11 set, switching to armor and back to shells brings up an overlay holding
		// a button.
		AppBase.currMissionId = 11;
		tab(dock, DockDialogActivity.ARMOR_ID);
		tab(dock, DockDialogActivity.SHELLS_ID);
		// Idling the main looper runs work posted by the tab switch before the overlay is
		// searched.
		shadowOf(Looper.getMainLooper()).idle();
		find(overlay(dock, AbsoluteLayout.class), Button.class).performClick();
		// That button's single fetch fails, and the wait ends once the processing view is gone.
		runUntil(() -> server.requests("/boat/eqp/upgrade/getdata").size() == 1 && overlay(dock, ProcessingView.class) == null);
		server.answer("/boat/eqp/upgrade/getdata", json("boat/eqp/upgrade/getdata"));
		// The recorded answer replaces the failing one, and the slot's upgrade button still opens
		// the upgrade screen at +3.
		assertEquals("+3", text(openUpgrade(dock), R.id.equip_old_level));
	}

	@Test
	public void inMainMission11AnEarlyUpgradeIsSentWithTheMission() {
		server.answer("/boat/eqp/upgrade/getdata", OK + "{\"equipUpgradeData\":" + upgradeData(2, 2) + "}}");
		AppBase.currMainMissionId = 0;
		DockEquipUpgradeActivity upgrade = openUpgrade(openDock());
		// Opening the upgrade screen moves the main mission to 13; the test waits for that before
		// overriding it.
		runUntil(() -> AppBase.currMainMissionId == 13);
		int mainMission = AppBase.currMainMissionId;
		AppBase.currMainMissionId = 11;
		try {
			click(upgrade, R.id.upgrade_btn);
			runUntil(() -> !server.requests("/boat/eqp/upgrade").isEmpty());
			// With main mission 11, the upgrade path ends with /11.
			assertEquals(1, server.requests("/boat/eqp/upgrade/1001/501/11").size());
		} finally {
			AppBase.currMainMissionId = mainMission;
		}
	}

	@Test
	public void upgradingEquipmentWithABetterRateAndBoughtCrystals() {
		DockDialogActivity dock = openDock();
		int gems = AppBase.player.gemCount;
		DockEquipUpgradeActivity upgrade = openUpgrade(dock);
		assertEquals("+3", text(upgrade, R.id.equip_old_level));
		assertEquals("+4", text(upgrade, R.id.equip_new_level));
		assertEquals("24", text(upgrade, R.id.equip_new_value1));
		// The player has 1 of the 2 Forge Crystals needed, at a 70% rate.
		assertEquals("1/2", text(upgrade, R.id.props_count));
		assertEquals("70%", text(upgrade, R.id.success_rate_value));
		assertEquals(R.drawable.props_honor, icon(upgrade, R.id.props_icn_2));
		assertEquals(R.drawable.props_gem, icon(upgrade, R.id.props_icn_3));

		// The Luck Charm is bought and used in one request. The rate becomes 100%, its button is
		// hidden, and 5 gems are spent.
		click(upgrade, R.id.upgrade_rate_btn);
		CommonBuyPropsView luck = overlay(upgrade, CommonBuyPropsView.class);
		assertEquals("Luck Charm", text(luck, R.id.prop_name));
		luck.findViewById(R.id.buy_btn).performClick();
		runUntil(() -> "100%".equals(text(upgrade, R.id.success_rate_value)));
		assertEquals(1, server.requests("/store/props/buyanduse/eqpupgradeuprate/1001/501/42/4").size());
		assertEquals(View.INVISIBLE, upgrade.findViewById(R.id.upgrade_rate_btn).getVisibility());
		assertEquals(gems - 5, AppBase.player.gemCount);

		// The buy button shows the price of the missing crystal, 2 gems. Buying it brings the
		// count to 2/2 and the total spent to 7.
		assertEquals(string(R.string.btn_buy_param, 2), text(upgrade, R.id.props_buy_btn));
		click(upgrade, R.id.props_buy_btn);
		runUntil(() -> "2/2".equals(text(upgrade, R.id.props_count)));
		assertEquals(1, server.requests("/store/props/buy/1001/41/1").size());
		assertEquals(gems - 7, AppBase.player.gemCount);

		click(upgrade, R.id.upgrade_btn);
		// A success shows the next step, +5, and the tip names level 4.
		runUntil(() -> "+5".equals(text(upgrade, R.id.equip_new_level)));
		assertEquals(1, server.requests("/boat/eqp/upgrade/1001/501").size());
		assertEquals(string(R.string.common_eqp_upgrade_result_succ, "Bronze Cannon", "4"), lastTip());
		click(upgrade, R.id.close_img);
		returnResult(upgrade, dock);
		assertEquals("51", text(dock, R.id.atk_value));
		// The dock's attack becomes 51, and the equipped cannon's level becomes 4.
		assertEquals(4, AppBase.dockShellsEquipedItems.get(0).level);
	}

	@Test
	public void eachUpgradeResultIsTold() {
		// The player has 2 of 2 crystals, so every try can be sent.
		server.answer("/boat/eqp/upgrade/getdata", OK + "{\"equipUpgradeData\":" + upgradeData(5, 2) + "}}");
		DockDialogActivity dock = openDock();
		DockEquipUpgradeActivity upgrade = openUpgrade(dock);
		String[] tips = {
				string(R.string.common_eqp_upgrade_result_fail, "Bronze Cannon", "5"),
				string(R.string.common_eqp_upgrade_result_fail_down, "Bronze Cannon", "4"),
				string(R.string.common_eqp_upgrade_result_fail_zero, "Bronze Cannon") };
		// results 1-3 fail: same level, one level down, back to +0; the screen shows the next step sent
		int[] levels = { 5, 4, 0 };
		for (int i = 0; i < 3; i++) {
			// k is an effectively final copy of i for the lambda.
			int k = i;
			// Results 1, 2 and 3 are the failures. The level in each answer becomes the old level
			// shown.
			server.answer("/boat/eqp/upgrade", OK + "{\"upgradeResult\":" + (i + 1) + ",\"equipUpgradeData\":"
					+ upgradeData(levels[i], 2) + "}}");
			click(upgrade, R.id.upgrade_btn);
			runUntil(() -> tips[k].equals(lastTip()));
			assertEquals("+" + levels[i], text(upgrade, R.id.equip_old_level));
		}

		// success up to +12 closes the screen
		server.answer("/boat/eqp/upgrade/getdata", OK + "{\"equipUpgradeData\":" + upgradeData(11, 2) + "}}");
		// Result 0 is a success; going from +11 to +12 finishes the screen with RESULT_OK.
		server.answer("/boat/eqp/upgrade", OK + "{\"upgradeResult\":0}}");
		click(upgrade, R.id.close_img);
		DockEquipUpgradeActivity last = openUpgrade(dock);
		click(last, R.id.upgrade_btn);
		runUntil(() -> last.isFinishing());
		assertEquals(string(R.string.common_eqp_upgrade_result_succ, "Bronze Cannon", "12"), lastTip());
		assertEquals(Activity.RESULT_OK, shadowOf(last).getResultCode());
	}

	@Test
	public void shortOfCrystalsOrGemsOffersToBuy() {
		// With 1 of 2 crystals, pressing upgrade offers Forge Crystals instead of sending.
		DockEquipUpgradeActivity upgrade = openUpgrade(openDock());
		click(upgrade, R.id.upgrade_btn);
		CommonBuyPropsView crystals = overlay(upgrade, CommonBuyPropsView.class);
		assertEquals("Forge Crystal", text(crystals, R.id.prop_name));
		// One gem cannot pay the 2-gem price, so buying raises a ConfirmView1, which is then
		// closed.
		AppBase.player.gemCount = 1;
		crystals.findViewById(R.id.buy_btn).performClick();
		overlay(upgrade, ConfirmView1.class).findViewById(R.id.close_img).performClick();
		assertNull(overlay(upgrade, ConfirmView1.class));

		click(upgrade, R.id.props_buy_btn);
		assertNotNull(overlay(upgrade, ConfirmView1.class));
		// Lets queued work run before checking that neither a purchase nor an upgrade went to the
		// server.
		runUntil(() -> true);
		assertTrue(server.requests("/store/props/buy").isEmpty());
		assertTrue(server.requests("/boat/eqp/upgrade/1001/501").isEmpty());
	}

	/** The returning player taps the shipyard and its dock icon; the dock opens on the shells tab. */
	private static DockDialogActivity openDock() {
		startMain();
		DockDialogActivity dock = openShipyard();
		// The level-12 lock text is taken as the sign that the dock has loaded.
		runUntil(() -> shows(dock, string(R.string.common_lock_level, 12)));
		return dock;
	}

	private static DockDialogActivity openShipyard() {
		tap("clickBuilding(int)[3]");
		// One second of engine time passes between tapping the building and tapping its shipyard
		// button.
		Director.getInstance().advance(1);
		tap("showShipyard()[]");
		return next(DockDialogActivity.class);
	}

	/** Taps the upgrade button of the first shell slot (the Bronze Cannon). */
	private static DockEquipUpgradeActivity openUpgrade(DockDialogActivity dock) {
		tapSlot(dock, 0, R.id.upgrade_btn);
		return next(DockEquipUpgradeActivity.class);
	}

	/** A shell the player can put on a slot. */
	private static String item(int id, int eqpId, String name, int level) {
		// leaseLevel is the level required to equip, shown on the lock; 0 leaves the item usable.
		return "{\"id\":" + id + ",\"relObjId\":" + eqpId + ",\"imgResId\":\"@drawable/ship_shell_icn\",\"name\":\"" + name
				+ "\",\"grade\":1,\"buffLevel\":0,\"hp\":0,\"atk\":18,\"def\":0,\"crit\":3,\"hit\":0,\"type\":0,"
				+ "\"leaseLevel\":" + level + "}";
	}

	private static String upgradeData(int oldLevel, int has) {
		// newLevel is always oldLevel + 1. It needs two Forge Crystals (id 41, 2 gems each), so
		// has = 2 meets the need, while 1 shows "1/2".
		return "{\"usingEqpLogId\":501,\"eqpId\":11,\"eqpName\":\"Bronze Cannon\",\"grade\":1,"
				+ "\"imgResId\":\"@drawable/ship_shell_icn\",\"type\":0,\"oldLevel\":" + oldLevel + ",\"oldHp\":0,\"oldAtk\":21,"
				+ "\"oldDef\":0,\"oldHit\":0,\"oldCrit\":1,\"newLevel\":" + (oldLevel + 1) + ",\"newHp\":0,\"newAtk\":24,"
				+ "\"newDef\":0,\"newHit\":0,\"newCrit\":1,\"needPropsVO\":{\"id\":41,\"name\":\"Forge Crystal\",\"priceType\":0,"
				+ "\"priceCount\":2,\"propsType\":1,\"iconId\":\"@drawable/props_exps\"},\"hasPropsCount\":" + has + ","
				+ "\"needPropsCount\":2,\"useProps1Id\":41,\"useProps2Id\":0,\"useProps3Id\":0,\"succRate\":\"70%\","
				+ "\"useProps1IcnId\":\"@drawable/props_exps\",\"useProps2IcnId\":0,\"useProps3IcnId\":0}";
	}

	/** The slot view i of the tab shown. */
	private static View slot(DockDialogActivity dock, int i) {
		// The first child of equiplist_flayout holds the shown tab's slots in order.
		return ((ViewGroup) ((ViewGroup) dock.findViewById(R.id.equiplist_flayout)).getChildAt(0)).getChildAt(i);
	}

	private static void tapSlot(DockDialogActivity dock, int i, int buttonId) {
		slot(dock, i).findViewById(buttonId).performClick();
	}

	private static void tab(Activity a, int tabId) {
		((TabItemView) a.findViewById(R.id.tab_llayout).findViewById(tabId)).tabBkg.performClick();
	}

	private static boolean shows(Activity a, String text) {
		// Searches the text of the whole window, not only the content view.
		return texts(a.getWindow().getDecorView()).contains(text);
	}

	/** The drawable an image view of the screen shows. */
	private static int icon(Activity a, int id) {
		// Gives the resource id the image view's drawable was created from, as Robolectric records
		// it.
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
