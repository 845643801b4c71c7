/*
 * Drives the game from the main activity through the social dialog into another player's home, and
 * checks rewards, server requests, buttons, tips and scene changes. The visit helper takes the
 * path every test here shares: open the dialog, switch tabs for a non-zero index, click the named
 * user, wait for the dialog to finish, then hand its result to the main activity and expect the
 * other player's scene. Tests that make a path fail with server.answer call server.reset before
 * they expect the normal answer again.
 */
package com.dalrovel.alert;

import static com.dalrovel.alert.SocialTest.only;
import static com.dalrovel.alert.SocialTest.openSocial;
import static com.dalrovel.alert.SocialTest.shown;
import static com.dalrovel.alert.SocialTest.tab;
import static com.dalrovel.alert.SocialTest.user;
import static com.dalrovel.alert.SocialTest.users;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalrovel.alert.activity.MainActivity;
import com.dalrovel.alert.activity.dialog.OtherDockDialogActivity;
import com.dalrovel.alert.activity.dialog.SocialDialogActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.scene.MainScene;
import com.dalrovel.alert.scene.OtherScene;
import com.dalrovel.alert.view.CommonBuyPropsView;
import com.dalrovel.alert.view.OtherDockEquipItemView;
import com.dalrovel.alert.view.OtherEequipView;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Node;

import java.util.List;

import org.junit.Test;

/** Job J23: visiting another player's home from the social dialog. */
public class VisitTest extends GameTest {

	/**
	 * An answer with header code 402 and an empty body. Tests give it to server.answer to make a
	 * request on a path fail.
	 */
	private static final String FAIL = "{\"header\":{\"code\":402},\"body\":{}}";

	@Test
	public void playerHelpsAFriendAndGoesHome() {
		MainActivity main = startMain();
		visit(main, 0, "Anne Bonny");
		assertEquals("Anne Bonny", AppBase.otherPlayerVO.name);
		// The count is read before the tap, so the wait below ends on exactly 10 more food.
		int food = AppBase.player.foodCount;
		tap("harvest(int)[0]");
		runUntil(() -> AppBase.player.foodCount == food + 10);
		assertEquals(string(R.string.friend_reward_food, 10), lastTip());
		// The harvest sends exactly one collect request with these ids, and its button goes away
		// afterwards.
		assertEquals(1, server.requests("/build/produce/collect/1001/2801/9201").size());
		assertTrue(buttons("harvest(int)[0]").isEmpty());

		int exp = AppBase.player.expValue;
		// before holds the background's children as they are before the repair. The new hotel is
		// then found as the first child that is not in this list.
		Node plot = buttons("repair(int)[2]").get(0), background = plot.getParent();
		List<Node> before = background.getChildren();
		tap("repair(int)[2]");
		// The wait needs both the repair request and the removed button, so the clock is moved on
		// only after the repair has been handled.
		runUntil(() -> server.requests("/build/repair/2002/1001/2803").size() == 1 && buttons("repair(int)[2]").isEmpty());
		// The experience is checked only after the engine clock has moved on 2.1, so the 5 points
		// are expected once that time has passed.
		Director.getInstance().advance(2.1f);
		assertEquals(exp + 5, AppBase.player.expValue);
		// the repaired hotel stands where the bombed one stood, under its button
		Node hotel = background.getChildren().stream().filter(n -> !before.contains(n)).findFirst().get();
		assertEquals(plot.getPositionX(), hotel.getPositionX(), 0);
		// The hotel sits half a button height below the button's centre. For example, a button at
		// y 300 with height 80 puts the hotel at y 260, with no tolerance allowed.
		assertEquals(plot.getPositionY() - plot.getHeight() / 2, hotel.getPositionY(), 0);

		tap("goHome()[]");
		assertTrue(Director.getInstance().getRunningScene() instanceof MainScene);
		// Going home leaves the main scene running with a scene stack of exactly one.
		assertEquals(1, AppBase.sceneStack.size());
	}

	@Test
	public void recruitingAtAFriendsHotelAndFailuresThatKeepTheButton() {
		MainActivity main = startMain();
		visit(main, 0, "Berdy");
		// The first recruit gets the failing answer. It must show the server error tip and leave
		// the recruit button in place.
		server.answer("/build/produce/collect", FAIL);
		tap("recruit()[]");
		runUntil(() -> lastTip().equals(string(R.string.server_error)));
		assertEquals(1, buttons("recruit()[]").size());

		// The failing answer is dropped so that the second tap succeeds, adds 2 sailors and
		// removes the button.
		server.reset();
		int sailors = AppBase.player.seamanCount;
		tap("recruit()[]");
		runUntil(() -> AppBase.player.seamanCount == sailors + 2);
		assertEquals(string(R.string.friend_reward_seaman, 2), lastTip());
		assertEquals(1, server.requests("/build/produce/collect/1001/1803/9103").size());
		assertTrue(buttons("recruit()[]").isEmpty());
	}

	@Test
	public void playerBombsAnEnemyBuilding() {
		MainActivity main = startMain();
		visit(main, 1, "Blackbeard");
		// The enemy home shows three bomb buttons in total across indices 0 to 2, however they are
		// split.
		assertEquals(3, buttons("bomb(int)[0]").size() + buttons("bomb(int)[1]").size() + buttons("bomb(int)[2]").size());
		tap("bomb(int)[0]");
		runUntil(() -> server.requests("/build/explode/3003/1001/3801").size() == 1 && buttons("bomb(int)[0]").isEmpty());
		// The clock is moved on 1.6 before the next bomb, once the first explosion's request and
		// button removal have been seen.
		Director.getInstance().advance(1.6f);

		// out of bombs: nothing is bombed, and the bomb card is offered and bought
		server.answer("/build/explode", "{\"header\":{\"code\":200},\"body\":{\"returnCode\":103,\"props\":"
				+ "{\"id\":45,\"name\":\"Powder Keg\",\"priceType\":1,\"priceCount\":6,\"iconId\":\"@drawable/props_coins\"}}}");
		// With returnCode 103 in the answer, the tap offers the buy view instead of bombing, and
		// the button stays.
		tap("bomb(int)[1]");
		runUntil(() -> views(main.getWindow().getDecorView(), CommonBuyPropsView.class).size() == 1);
		int gems = AppBase.player.gemCount;
		only(main, CommonBuyPropsView.class).findViewById(R.id.buy_btn).performClick();
		// The purchase takes the answer's priceCount of 6 gems and sends one buy request for props
		// 45 with count 1.
		runUntil(() -> AppBase.player.gemCount == gems - 6);
		assertEquals(1, server.requests("/store/props/buy/1001/45/1").size());
		// After the purchase the normal answer comes back, so the same button now bombs and
		// disappears.
		server.reset();
		tap("bomb(int)[1]");
		runUntil(() -> buttons("bomb(int)[1]").isEmpty());
	}

	@Test
	public void playerViewsAFriendsDockAndAnEquippedCannon() {
		MainActivity main = startMain();
		visit(main, 0, "Anne Bonny");
		tap("showStatus()[]");
		OtherDockDialogActivity dock = next(OtherDockDialogActivity.class);
		// The ship name is expected with a trailing line break, while the other text checks trim
		// theirs.
		runUntil(() -> texts(dock.findViewById(R.id.ship_name)).equals("Revenge\n"));
		assertEquals("Anne Bonny", texts(dock.findViewById(R.id.title)).trim());
		assertEquals("540", texts(dock.findViewById(R.id.hp_value)).trim());
		assertEquals(3, views(dock.findViewById(R.id.equiplist_flayout), OtherDockEquipItemView.class).size());
		// The dock shows a lock text for level 12 among its shown strings.
		assertTrue(shown(dock).contains(string(R.string.common_lock_level, 12)));

		// Opening the first equipment item asks the server once for that item and shows a single
		// equip view that names the cannon.
		views(dock.getWindow().getDecorView(), OtherDockEquipItemView.class).get(0).findViewById(R.id.view_btn).performClick();
		runUntil(() -> views(dock.getWindow().getDecorView(), OtherEequipView.class).size() == 1);
		assertEquals(1, server.requests("/boat/otherdock/getEqpUseItem/1001/511").size());
		assertTrue(texts(only(dock, OtherEequipView.class)).contains("Iron Cannon"));

		// a dock without the ship's data or slots shows the error tip
		server.answer("/boat/otherdock/getdata", "{\"header\":{\"code\":200},\"body\":{}}");
		// The dock is closed before showStatus is tapped again, so the next dock activity is the
		// one that reads the empty answer.
		click(dock, R.id.close_img);
		tap("showStatus()[]");
		OtherDockDialogActivity empty = next(OtherDockDialogActivity.class);
		runUntil(() -> shown(empty).contains(string(R.string.common_error_data)));
	}

	@Test
	public void visitWithoutPlayerDataStaysInTheSocialDialog() {
		startMain();
		// An empty visit body makes the click fail. The dialog stays open, no other player is set
		// and the common server error tip shows.
		server.answer("/friend/visit", "{\"header\":{\"code\":200},\"body\":{}}");
		SocialDialogActivity social = openSocial();
		user(social, "Anne Bonny").findViewById(R.id.bkg_img_btn).performClick();
		runUntil(() -> lastTip().equals(string(R.string.common_server_error)));
		assertFalse(social.isFinishing());
		assertNull(AppBase.otherPlayerVO);
	}

	/** Taps a user of the social dialog's tab and follows the dialog's result to their home. */
	static void visit(MainActivity main, int tabIndex, String name) {
		SocialDialogActivity social = openSocial();
		// Index 0 needs no tab switch. For any other tab, the wait lets the switched tab's users
		// load before the name is looked up.
		if (tabIndex > 0) {
			tab(social, tabIndex);
			runUntil(() -> users(social).contains(name));
		}
		user(social, name).findViewById(R.id.bkg_img_btn).performClick();
		// The result is handed to the main activity only once the dialog is finishing. The other
		// player's scene is then expected to be running.
		runUntil(social::isFinishing);
		returnResult(social, main);
		assertTrue(Director.getInstance().getRunningScene() instanceof OtherScene);
	}
}
