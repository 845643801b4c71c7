/*
 * Drives the duel arena end to end through GameTest's helpers. Each test starts the main screen,
 * taps the duel building and waits until the arena lists four visible DuelItemView cards, loaded
 * by a single /duel/info request. The win and loss paths follow a challenge through the
 * /duel/attack answer, the battle scene and the result view. That view's OK button returns to
 * MainScene and reopens the arena with a freshly fetched duelInfos. The refusal paths check two
 * things: duels out of reach are stopped on the device with a tip and no request, and server error
 * codes become tips while the arena stays open.
 */
package com.dalrovel.alert;

import static com.dalrovel.alert.AttackTest.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.dalrovel.alert.activity.MainActivity;
import com.dalrovel.alert.activity.dialog.DuelDialogActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.scene.MainScene;
import com.dalrovel.alert.scene.PvpScene;
import com.dalrovel.alert.view.AttackDuelLostView;
import com.dalrovel.alert.view.AttackDuelWinView;
import com.dalrovel.alert.view.DuelItemView;
import com.wiyun.engine.nodes.Director;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 5: the duel arena, a challenge, its battle and the result views that lead back to the arena. */
public class DuelTest extends GameTest {

	@Before
	public void freshArena() {
		// duelInfos is static and openArena waits for it to become non-null, so it is cleared
		// first; otherwise the wait would pass at once on the previous test's list.
		AppBase.duelInfos = null;
		// the result views are kept in statics with the screen they were made on
		AttackDuelWinView.recycle();
		AttackDuelLostView.recycle();
	}

	@Test
	public void challengeADuelAndWin() {
		MainActivity main = startMain();
		DuelDialogActivity arena = openArena();
		List<DuelItemView> duels = duels(arena);
		// The first card is compared whole, one text per line in view order, so any change to the
		// card's layout order or formatting fails here.
		assertEquals("LV:1-10\n800\nGrim Hale\nHold 3 times\n100\nDuel\n", texts(duels.get(0)));
		assertTrue(texts(duels.get(1)).contains("nobody"));
		assertTrue(texts(duels.get(3)).contains("Any level"));
		// Coins are read only after the arena is open, so the later check isolates the 100 charged
		// by this challenge.
		int coins = AppBase.player.coinCount;

		click(duels.get(0), R.id.duel_img_btn);
		// The arena finishes itself once the attack answer is handled; the request count and tip
		// below are only reliable after this wait.
		runUntil(() -> arena.isFinishing());
		// The path carries player 1001, duel id 1 and version 17, matching the card JSON used in
		// theServerRefusesADuel.
		assertEquals(1, server.requests("/duel/attack/1001/1/17").size());
		assertEquals(string(R.string.stip_succ_duel), lastTip());
		assertEquals(coins - 100, AppBase.player.coinCount);
		// Robolectric does not deliver the dialog's result by itself, so returnResult hands it to
		// MainActivity, which then runs PvpScene.
		returnResult(arena, main);
		assertTrue(Director.getInstance().getRunningScene() instanceof PvpScene);

		AttackDuelWinView won = play(main, AttackDuelWinView.class);
		assertTrue(texts(won).matches("(?s)Captain Reed\n0\n240\n0\nGrim Hale\n0\n30\n1\n.*"));
		// the server now lists the player as the holder
		server.answer("/duel/info", ok("{\"duelInfos\":[{\"id\":1,\"duelType\":1,\"entryFee\":100,\"feeType\":1,\"guardCount\":0,"
				+ "\"guardName\":\"Captain Reed\",\"playerId\":1001,\"version\":18,\"minLevel\":1,\"maxLevel\":10}]}"));
		// held keeps the current list by identity; the final wait passes only once a new list
		// object is stored, proving the reopened arena fetched again.
		Object held = AppBase.duelInfos;
		click(won, R.id.btn_ok);
		assertTrue(Director.getInstance().getRunningScene() instanceof MainScene);
		assertNull(AppBase.currentAttackResult);
		// the arena opens again, with the duel now held by the player
		DuelDialogActivity again = next(DuelDialogActivity.class);
		runUntil(() -> AppBase.duelInfos != held && texts(duels(again).get(0)).contains("Captain Reed\nHold 0 times"));
	}

	@Test
	public void loseADuelSkippingTheBattle() {
		// The answer charges a delta of -200 and names the other player; the coin check below
		// expects exactly that delta applied.
		server.answer("/duel/attack/1001/2/4", ok("{\"errorCode\":0,\"delta\":-200,\"atkType\":1,"
				+ "\"seqs\":[{\"harm\":10},{\"harm\":90}],\"duelResult\":{\"myCommonHarm\":10,\"otherCommonHarm\":90,"
				+ "\"otherName\":\"Iron Jaw\",\"otherId\":9,\"otherHp\":400}}"));
		MainActivity main = startMain();
		// Level 11 puts the player in the 11-20 range of card 1, as the cases of the next test
		// describe.
		AppBase.player.level = 11;
		DuelDialogActivity arena = openArena();
		int coins = AppBase.player.coinCount;
		click(duels(arena).get(1), R.id.duel_img_btn);
		runUntil(() -> arena.isFinishing());
		returnResult(arena, main);
		// The engine clock runs one second before skipping; tap fails unless exactly one enabled
		// skip button exists.
		Director.getInstance().advance(1f);
		tap("skip()[]");
		// find returns null if no loss view is there, and texts(null) is an empty string, so the
		// contains check would fail.
		AttackDuelLostView lost = find(main.getWindow().getDecorView(), AttackDuelLostView.class);
		assertTrue(texts(lost).contains("Iron Jaw"));
		assertEquals(coins - 200, AppBase.player.coinCount);
		Object held = AppBase.duelInfos;
		click(lost, R.id.btn_ok);
		assertTrue(Director.getInstance().getRunningScene() instanceof MainScene);
		next(DuelDialogActivity.class);
		runUntil(() -> AppBase.duelInfos != held);
	}

	@Test
	public void theArenaRefusesDuelsOutOfReachWithoutAsking() {
		startMain();
		DuelDialogActivity arena = openArena();
		List<DuelItemView> duels = duels(arena);
		// 199 coins is one short of the 200 that card 1 charged in the losing test, so case 11/1
		// must give the coin tip.
		AppBase.player.coinCount = 199;
		String[][] cases = {
				// level 10: the duel held by the player, one for levels 11-20, one for 21-60 paid in gems
				{ "10", "3", string(R.string.stip_not_duel_self) },
				{ "10", "1", string(R.string.stip_level_is_to_low) },
				{ "10", "2", string(R.string.stip_level_is_to_low) },
				{ "11", "0", string(R.string.stip_level_is_to_high) },
				{ "11", "1", string(R.string.stip_coin_less_for_duel) },
				{ "60", "2", string(R.string.stip_gem_less_for_duel) } };
		// Nine gems leave level 60 short for card 2, which is paid in gems.
		AppBase.player.gemCount = 9;
		// Each case holds a level, a card index and the expected tip; the assert message names the
		// level and index, so a failure shows which case broke.
		for (String[] c : cases) {
			AppBase.player.level = Integer.parseInt(c[0]);
			// Toasts are reset before each click, so lastTip reads only this click's tip, or an
			// empty string if none was shown.
			ShadowToast.reset();
			click(duels.get(Integer.parseInt(c[1])), R.id.duel_img_btn);
			assertEquals(c[0] + " " + c[1], c[2], lastTip());
		}
		// No attack request at all shows that every refusal was decided on the device.
		assertTrue(server.requests("/duel/attack").isEmpty());
		assertFalse(arena.isFinishing());
	}

	@Test
	public void theServerRefusesADuel() {
		startMain();
		DuelDialogActivity arena = openArena();
		List<DuelItemView> duels = duels(arena);
		// %s fills guardCount; each case uses its error code as the count, so the wait can tell
		// the refreshed card from the previous one.
		String card = "{\"id\":1,\"duelType\":1,\"entryFee\":100,\"feeType\":1,\"guardCount\":%s,\"guardName\":\"Grim Hale\","
				+ "\"playerId\":3005,\"version\":17,\"minLevel\":1,\"maxLevel\":10}";
		String[][] cases = {
				{ "101", string(R.string.stip_level_is_to_low) },
				{ "102", string(R.string.stip_coin_less_for_duel) },
				{ "103", string(R.string.common_server_error) },
				{ "104", string(R.string.stip_duel_time_error) } };
		for (String[] c : cases) {
			// Each error answer still carries a duel list, and the card is redrawn from it
			// although the challenge failed.
			server.answer("/duel/attack/1001/1/17", ok("{\"errorCode\":" + c[0] + ",\"duelInfos\":[" + String.format(card, c[0]) + "]}"));
			ShadowToast.reset();
			click(duels.get(0), R.id.duel_img_btn);
			runUntil(() -> c[1].equals(lastTip()) && texts(duels.get(0)).contains("Hold " + c[0] + " times"));
		}
		// no battle in the answer: the card is refreshed, the arena stays
		int coins = AppBase.player.coinCount;
		server.answer("/duel/attack/1001/1/17", ok("{\"errorCode\":0,\"delta\":-100,\"duelInfos\":["
				+ String.format(card, 5) + "]}"));
		click(duels.get(0), R.id.duel_img_btn);
		runUntil(() -> texts(duels.get(0)).contains("Hold 5 times"));
		assertEquals(coins - 100, AppBase.player.coinCount);
		// a failure
		server.answer("/duel/attack/1001/1/17", "{\"header\":{\"code\":402},\"body\":{}}");
		ShadowToast.reset();
		click(duels.get(0), R.id.duel_img_btn);
		runUntil(() -> string(R.string.common_server_error).equals(lastTip()));
		assertTrue(texts(duels.get(0)).contains("Hold 5 times"));
		// Six requests: four refused by code, one accepted without a battle and one failed.
		assertEquals(6, server.requests("/duel/attack").size());
		assertFalse(arena.isFinishing());
	}

	/**
	 * Wraps a body in the 200 header that the game reads as a good answer.
	 */
	private static String ok(String body) {
		return "{\"header\":{\"code\":200},\"body\":" + body + "}";
	}

	/** Taps the duel building and waits for the arena's duels. */
	private static DuelDialogActivity openArena() {
		// Building 7 is the duel building.
		tap("clickBuilding(int)[7]");
		DuelDialogActivity arena = next(DuelDialogActivity.class);
		// Both conditions are awaited: duelInfos set alone does not show the four cards are laid
		// out.
		runUntil(() -> AppBase.duelInfos != null && duels(arena).size() == 4);
		assertEquals(1, server.requests("/duel/info").size());
		return arena;
	}

	private static List<DuelItemView> duels(Activity arena) {
		List<DuelItemView> found = new ArrayList<DuelItemView>();
		collect(arena.getWindow().getDecorView(), found);
		return found;
	}

	/**
	 * Only visible cards are collected, so the indexes used in the tests count shown cards only; a
	 * hidden card would not shift them.
	 */
	private static void collect(View v, List<DuelItemView> found) {
		if (v instanceof DuelItemView && v.getVisibility() == View.VISIBLE) {
			found.add((DuelItemView) v);
		}
		// The instanceof test sits in the loop condition, so a plain view runs the loop zero
		// times.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), found);
		}
	}
}
