/*
 * Covers the legend sea dialog opened from building 5: its stats line and tip, and challenging the
 * slot one rank above the player's, which finishes the dialog and starts a PVP scene. It also
 * covers the win and loss result views that reopen the sea on a reloaded ladder, the rank checks
 * made on every tap, the reload when a challenge is refused, and buying an attack with gems when
 * none are left. The static ladder and props in AppBase and the recycled result views are reset
 * before each test, so no test sees another's state.
 */
package com.dalrovel.alert;

import static com.dalrovel.alert.AttackTest.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dalrovel.alert.activity.MainActivity;
import com.dalrovel.alert.activity.dialog.LegendDialogActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.scene.MainScene;
import com.dalrovel.alert.scene.PvpScene;
import com.dalrovel.alert.view.AttackLegendLostView;
import com.dalrovel.alert.view.AttackLegendWinView;
import com.dalrovel.alert.view.CommonBuyPropsView;
import com.dalrovel.alert.view.LegendItemView;
import com.wiyun.engine.nodes.Director;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Job 6: the legend sea, challenging the slot above, buying attacks, the legend result views. */
public class LegendTest extends GameTest {
	/** A ladder where the player is on map slot 1 (rank 21) with no attacks left. */
	private static final String SLOT_ONE = ok("{\"legendData\":{\"id\":8,\"type\":2,\"maxAtkCount\":5,\"curAtkCount\":0,"
			+ "\"order\":21,\"streakWin\":0,\"mapOrder\":1,\"playerLegendVOs\":[" + captain(50, 3020, "Gray Wolf", 19, 19) + ","
			+ captain(51, 3021, "Sly Finn", 20, 20) + "," + captain(52, 1001, "Captain Reed", 21, 1) + ","
			+ captain(53, 3022, "Ned Low", 22, 2) + "]}}");

	@Before
	public void freshLadder() {
		// Cleared so that openSea's wait, which needs legendData to be non-null, can only end once
		// this test's ladder has been loaded.
		AppBase.legendData = null;
		AppBase.storeLegendProps = null;
		// the result views are kept in statics with the screen they were made on
		AttackLegendWinView.recycle();
		AttackLegendLostView.recycle();
	}

	@Test
	public void challengeTheSlotAboveAndWin() {
		MainActivity main = startMain();
		LegendDialogActivity sea = openSea();
		// The default ladder as stats() joins it: category, 3 of 5 attacks left, rank 45 and a win
		// streak of 2.
		assertEquals("Bronze 3/5 45 2", stats(sea));
		assertEquals(string(R.string.legend_reward_tip, "Gemsx20"), lastTip());
		// A slot lists rank, name and a third value; this slot is rank 44, one above the player's
		// 45, so it is the one that can be challenged.
		assertEquals("NO.44\nSalty Pete\n11\n", texts(slot(sea, "Salty Pete")));

		challenge(sea, "Salty Pete");
		runUntil(() -> sea.isFinishing());
		// One attack request goes out for the chosen slot, and the dialog finishes so its result
		// can reach MainActivity.
		assertEquals(1, server.requests("/attack/new/legend/7/41/1001/3010").size());
		// Handing the dialog's result to MainActivity is what switches the running scene to
		// PvpScene.
		returnResult(sea, main);
		assertTrue(Director.getInstance().getRunningScene() instanceof PvpScene);

		AttackLegendWinView won = play(main, AttackLegendWinView.class);
		// (?s) lets .* run across line breaks, so only the leading fields and the new-rank line
		// are matched exactly.
		assertTrue(texts(won).matches("(?s)Captain Reed\n0\n190\n0\nSalty Pete\n0\n30\n1\nYour new rank: 44\n.*"));
		click(won, R.id.btn_ok);
		assertTrue(Director.getInstance().getRunningScene() instanceof MainScene);
		// the sea opens again on the new ladder
		LegendDialogActivity again = next(LegendDialogActivity.class);
		// After the win the ladder is loaded again: rank 45 becomes 44, attacks go from 3/5 to 2/5
		// and the streak from 2 to 3.
		assertEquals("Bronze 2/5 44 3", stats(again));
		assertTrue(shownTips().contains(string(R.string.lengend_rank)));
		assertEquals(1, server.requests("/player/legend/getdata").size());
	}

	@Test
	public void loseALegendChallengeSkippingTheBattle() {
		// The stubbed answer is a loss that keeps the player at rank 45.
		server.answer("/attack/new/legend/7/41/1001/3010", ok("{\"atkType\":1,\"seqs\":[{\"harm\":10},{\"harm\":200}],"
				+ "\"legendResult\":{\"myCommonHarm\":10,\"otherCommonHarm\":200,\"myNewOrder\":45,\"otherName\":\"Salty Pete\","
				+ "\"otherId\":4,\"otherHp\":190}}"));
		MainActivity main = startMain();
		LegendDialogActivity sea = openSea();
		challenge(sea, "Salty Pete");
		runUntil(() -> sea.isFinishing());
		returnResult(sea, main);
		Director.getInstance().advance(1f);
		// One second of scene time passes first, then the skip button leads straight to the loss
		// view without playing the battle.
		tap("skip()[]");
		AttackLegendLostView lost = find(main.getWindow().getDecorView(), AttackLegendLostView.class);
		assertTrue(texts(lost).matches("(?s)Captain Reed\n0\n10\n0\nSalty Pete\n0\n200\n0\n.*"));
		click(lost, R.id.btn_ok);
		assertTrue(Director.getInstance().getRunningScene() instanceof MainScene);
		LegendDialogActivity again = next(LegendDialogActivity.class);
		// A loss keeps rank 45 but uses an attack: 3/5 becomes 2/5.
		assertEquals("45", ((TextView) again.findViewById(R.id.rank_value)).getText().toString());
		assertEquals("2/5", text(again, R.id.atk_count_value));

		// a second loss takes a second attack
		challenge(again, "Salty Pete");
		runUntil(() -> again.isFinishing());
		returnResult(again, main);
		Director.getInstance().advance(1f);
		tap("skip()[]");
		click(find(main.getWindow().getDecorView(), AttackLegendLostView.class), R.id.btn_ok);
		// The second loss takes one more attack, leaving 1/5.
		assertEquals("1/5", text(next(LegendDialogActivity.class), R.id.atk_count_value));
	}

	@Test
	public void onlyTheSlotAboveCanBeChallenged() {
		// SLOT_ONE puts the player at rank 21 on map slot 1, with curAtkCount 0 of maxAtkCount 5.
		server.answer("/player/legend/getdata", SLOT_ONE);
		startMain();
		LegendDialogActivity sea = openSea();
		assertEquals("Silver 0/5 21 0", stats(sea));
		// from map slot 1 only slot 20 is above
		challenge(sea, "Gray Wolf");
		// Rank 19 is two ranks above, so the tap is refused with the "before" tip and no request
		// is made.
		assertEquals(string(R.string.cannot_challange_before), lastTip());
		ShadowToast.reset();
		// performClick returns false only when no click listener ran, so the slot below has no
		// listener at all.
		assertFalse(slot(sea, "Ned Low").findViewById(R.id.legend_item_bkg_img).performClick());
		// ranks are checked again when tapped
		AppBase.legendData.order = 20;
		challenge(sea, "Sly Finn");
		assertEquals(string(R.string.cannot_challange_after), lastTip());
		// None of the refused taps sent an attack request.
		assertTrue(server.requests("/attack/new/legend").isEmpty());

		// the right slot, but the challenge was taken or failed: the ladder is loaded again
		AppBase.legendData.order = 21;
		// One attack is granted so the tap gets past the attack check and reaches the server.
		AppBase.legendData.curAtkCount = 1;
		server.answer("/attack/new/legend/8/51/1001/3021", ok("{\"atkType\":1}"));
		// The old ladder object is kept so the wait ends only when a reload replaces
		// AppBase.legendData.
		Object shown = AppBase.legendData;
		challenge(sea, "Sly Finn");
		runUntil(() -> AppBase.legendData != shown);
		assertEquals(string(R.string.legend_been_atked), lastTip());
		// A code-402 answer must take the same path as the atkType 1 answer: the same tip and a
		// reload.
		server.answer("/attack/new/legend/8/51/1001/3021", "{\"header\":{\"code\":402},\"body\":{}}");
		ShadowToast.reset();
		// The reload brought SLOT_ONE back with no attacks, so one is granted again.
		AppBase.legendData.curAtkCount = 1;
		Object reloaded = AppBase.legendData;
		challenge(sea, "Sly Finn");
		runUntil(() -> AppBase.legendData != reloaded);
		assertEquals(string(R.string.legend_been_atked), lastTip());
		// Three ladder loads: the first opening and one after each refused challenge.
		assertEquals(3, server.requests("/player/legend/getdata").size());
		// only the last list: its four slots and the treasure of slot 1
		assertEquals(5, ((ViewGroup) sea.findViewById(R.id.legend_content_view)).getChildCount());
		assertFalse(sea.isFinishing());
	}

	@Test
	public void buyAnAttackWhenNoneAreLeft() {
		server.answer("/player/legend/getdata", SLOT_ONE);
		startMain();
		LegendDialogActivity sea = openSea();
		int gems = AppBase.player.gemCount;
		challenge(sea, "Sly Finn");
		// With curAtkCount 0 the tap offers a purchase card instead of attacking.
		runUntil(() -> find(sea.getWindow().getDecorView(), CommonBuyPropsView.class) != null);
		CommonBuyPropsView card = find(sea.getWindow().getDecorView(), CommonBuyPropsView.class);
		assertTrue(texts(card).contains("Legend Pass"));
		assertTrue(server.requests("/attack/new/legend").isEmpty());
		click(card, R.id.buy_btn);
		// Buying sends one buy-and-use request, sets curAtkCount to 1 and takes 3 gems.
		runUntil(() -> AppBase.legendData.curAtkCount == 1);
		assertEquals(1, server.requests("/store/props/buyanduse/legend/1001/27").size());
		assertEquals(gems - 3, AppBase.player.gemCount);
		assertEquals("Silver 1/5 21 0", stats(sea));

		challenge(sea, "Sly Finn");
		// With the bought attack, the same slot now finishes the dialog and sends the attack
		// request.
		runUntil(() -> sea.isFinishing());
		assertEquals(1, server.requests("/attack/new/legend/8/51/1001/3021").size());
	}

	private static String captain(int id, int playerId, String name, int order, int mapOrder) {
		// One ladder entry as JSON: order is the rank and mapOrder the slot on the map.
		return "{\"id\":" + id + ",\"playerId\":" + playerId + ",\"name\":\"" + name + "\",\"vipStatus\":0,\"level\":12,"
				+ "\"order\":" + order + ",\"mapOrder\":" + mapOrder + ",\"avatarId\":\"@drawable/avatar_man5\"}";
	}

	private static String ok(String body) {
		return "{\"header\":{\"code\":200},\"body\":" + body + "}";
	}

	private static List<String> shownTips() {
		List<String> tips = new ArrayList<String>();
		for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
			// Every toast shown so far, in order; trim removes the line break that texts() adds.
			tips.add(texts(toast.getView()).trim());
		}
		return tips;
	}

	/** Taps the honour building and waits for the ladder. */
	private static LegendDialogActivity openSea() {
		tap("clickBuilding(int)[5]");
		LegendDialogActivity sea = next(LegendDialogActivity.class);
		// Waits for both the ladder data and at least one slot view, so callers can look up slots
		// right away.
		runUntil(() -> AppBase.legendData != null && find(sea.getWindow().getDecorView(), LegendItemView.class) != null);
		return sea;
	}

	/** Category, attacks left, rank and win streak as the sea shows them. */
	private static String stats(Activity sea) {
		StringBuilder s = new StringBuilder();
		for (int id : new int[] { R.id.lagend_cate, R.id.atk_count_value, R.id.rank_value, R.id.streakwin_value }) {
			// A single space goes between values, giving strings such as "Bronze 3/5 45 2".
			s.append(s.length() > 0 ? " " : "").append(((TextView) sea.findViewById(id)).getText());
		}
		return s.toString();
	}

	/** The slot on the map with that captain. */
	private static LegendItemView slot(Activity sea, String name) {
		// A one-element array lets the recursion hand back its result; if several slots match, the
		// last one visited wins, and null means none matched.
		LegendItemView[] found = new LegendItemView[1];
		collect(sea.getWindow().getDecorView(), name, found);
		return found[0];
	}

	private static void collect(View v, String name, LegendItemView[] found) {
		// Matching the name with a line break after it keeps a name that is only the start of a
		// longer text from matching.
		if (v instanceof LegendItemView && texts(v).contains(name + "\n")) {
			found[0] = (LegendItemView) v;
		}
		// The instanceof test comes before the cast, so leaf views end the recursion.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			collect(((ViewGroup) v).getChildAt(i), name, found);
		}
	}

	/** Taps that captain's slot. */
	private static void challenge(Activity sea, String name) {
		click(slot(sea, name), R.id.legend_item_bkg_img);
	}
}
