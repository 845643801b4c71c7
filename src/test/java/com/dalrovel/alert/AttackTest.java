package com.dalrovel.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dalrovel.alert.activity.MainActivity;
import com.dalrovel.alert.activity.mission.FightTrainingActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.http.api.DataParserUtils;
import com.dalrovel.alert.scene.IslandScene;
import com.dalrovel.alert.scene.PvpScene;
import com.dalrovel.alert.view.AttackLostView;
import com.dalrovel.alert.view.AttackWinView;
import com.dalrovel.alert.view.CommonBuyPropsView;
import com.dalrovel.alert.view.MissionRewardsView;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Scene;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** Job 4: attacking a monster, a player or the trainer on an island, the battle on the engine clock and its result. */
public class AttackTest extends GameTest {
	/** ScaleableScene's tag of the cover shown while the server answers. */
	private static final int LOADING_TAG = 44444;
	/** The main mission list at the sailing tutorial: beat the trainer at Port Royal. */
	private static final String TRAINER_MISSION = ok("{\"mission_list\":[{\"id\":5010,\"missionId\":10,\"title\":\"Trainer\","
			+ "\"type\":0,\"nextMissionId\":11,\"goRelateObjId\":36,\"actionType\":7,\"rewardCoinCount\":100,\"status\":0}]}");

	/** Cached by the game from earlier tests: loaded afresh here. */
	@Before
	public void freshIsland() {
		AppBase.islandData = null;
		AppBase.storeSeamanProps = null;
	}

	@Test
	public void attackAMonsterAndWinTheBattle() {
		MainActivity main = start();
		sailTo(1);
		int coins = AppBase.player.coinCount, exp = AppBase.player.expValue, seamen = AppBase.player.seamanCount;
		attack("monsterClick(int,boolean)[1, false]");
		runUntil(() -> scene() instanceof PvpScene);
		assertEquals(1, server.requests("/attack/monster/1001/1/0").size());
		assertTrue(labels(scene()).contains("[620 /620] [Captain Reed] [180/180] [Reef Eel]"));

		// five hits, the first on the monster: 60 + 0 + 120 on it, 25 + 30 on the player
		AttackWinView won = play(main, AttackWinView.class);
		assertTrue(labels(scene()).contains("[565/620] [Captain Reed] [0/180] [Reef Eel]"));
		String shown = texts(won);
		assertTrue(shown, shown.matches("(?s)Captain Reed\n2\nReef Eel\n3\n×120\n×45\nWood\n.*"));
		assertEquals(coins + 120, AppBase.player.coinCount);
		assertEquals(exp + 45, AppBase.player.expValue);
		assertEquals(seamen - 2, AppBase.player.seamanCount);

		click(won, R.id.btn_ok);
		assertTrue(scene() instanceof IslandScene);
		assertNull(won.getParent());
		assertTrue(labels(scene()).contains("[" + (coins + 120) + "]"));
		assertEquals("an ordinary monster stays", 1, buttons("monsterClick(int,boolean)[1, false]").size());
	}

	@Test
	public void defeatedMarkedMonstersLeaveAndMissionMonstersUseTheMissionCall() throws Exception {
		MainActivity main = start();
		sailTo(1);
		String win = ok("{\"atkType\":0,\"seqs\":[{\"harm\":300},{\"harm\":40},{\"harm\":120}],\"winResult\":{\"coinCount\":0,"
				+ "\"myName\":\"Captain Reed\",\"myLostSeaman\":1,\"otherName\":\"Giant Squid\",\"otherId\":3,\"otherHp\":420}}");
		server.answer("/attack/monster/1001/3/0", win);
		int coins = AppBase.player.coinCount, seamen = AppBase.player.seamanCount;
		attack("monsterClick(int,boolean)[3, false]");
		runUntil(() -> scene() instanceof PvpScene);
		AttackWinView won = play(main, AttackWinView.class);
		assertEquals(View.GONE, won.findViewById(R.id.coins_llayout).getVisibility());
		assertEquals(coins, AppBase.player.coinCount);
		assertEquals(seamen - 1, AppBase.player.seamanCount);
		assertEquals("Captain Reed", DataParserUtils.attackResultParser(new JSONObject(win).getJSONObject("body")).winResult.myName);
		click(won, R.id.btn_ok);
		String island = labels(scene());
		assertTrue(buttons("monsterClick(int,boolean)[3, false]").isEmpty());
		assertTrue(island, !island.contains("[Giant Squid]") && island.contains("[Reef Eel]"));

		// the crab is flagged for a mission: the mission call; the battle is skipped
		attack("monsterClick(int,boolean)[2, true]");
		runUntil(() -> scene() instanceof PvpScene);
		assertEquals(1, server.requests("/attack/monster/1001/2/1").size());
		tap("skip()[]");
		click(overlay(main, AttackWinView.class), R.id.btn_ok);
		assertTrue(scene() instanceof IslandScene);
		assertEquals(1, buttons("monsterClick(int,boolean)[2, true]").size());
	}

	@Test
	public void skipABattleLostToAPlayer() {
		MainActivity main = start();
		sailTo(1);
		server.answer("/attack/player/1001/3004", ok("{\"atkType\":1,\"seqs\":[{\"harm\":20},{\"harm\":90}],"
				+ "\"lostResult\":{\"myLostSeaman\":5,\"myCommonHarm\":20,\"otherCommonHarm\":90,\"otherName\":\"Calico Jack\",\"otherId\":2,"
				+ "\"otherHp\":260},\"atkPlayerList\":[{\"id\":3007,\"name\":\"Anne Bonny\",\"boatId\":4,\"level\":9}]}"));
		int seamen = AppBase.player.seamanCount;
		attack("playerClick(int,boolean)[3004, false]");
		runUntil(() -> scene() instanceof PvpScene);
		Director.getInstance().advance(1f); // skipped during the first shot
		tap("skip()[]");
		AttackLostView lost = overlay(main, AttackLostView.class);
		assertTrue(texts(lost).contains("Calico Jack"));
		assertEquals(seamen - 5, AppBase.player.seamanCount);
		// the skipped battle does not go on to a second result
		Director.getInstance().advance(30f);
		runUntil(() -> true);
		assertEquals(1, views(main.getWindow().getDecorView(), AttackLostView.class).size());

		click(lost, R.id.btn_ok);
		assertTrue(scene() instanceof IslandScene);
		assertTrue(buttons("playerClick(int,boolean)[3004, false]").isEmpty());
		assertTrue(labels(scene()).contains("[Anne Bonny]"));
		assertEquals(1, buttons("playerClick(int,boolean)[3007, false]").size());
	}

	@Test
	public void beatTheTrainerInTheSailingTutorial() {
		server.answer("/mission/list", TRAINER_MISSION);
		MainActivity main = start();
		tap("clickMissionOperaBtn(int,int)[12, 10]");
		letsGo(main);
		// the guide leads from the mission to GO, Port Royal, the trainer and the skip button
		follow("clickMissionOperaBtn(int,int)[12, 10]");
		letsGo(main);
		follow("go()[]");
		follow("goIsland(int)[36]");
		runUntil(() -> AppBase.islandData != null);
		Director.getInstance().advance(1.2f);
		follow("playerClick(int,boolean)[0, true]");
		strike("playerAtkBtnClick(int,boolean)[0, true]");
		runUntil(() -> scene() instanceof PvpScene);
		assertEquals(1, server.requests("/attack/trainer/1001").size());
		assertTrue(labels(scene()).contains("[Trainer]"));
		follow("skip()[]");
		AttackWinView won = overlay(main, AttackWinView.class);
		assertTrue(texts(won).contains("Trainer\n3\n×50\n×20"));

		click(won, R.id.btn_ok);
		assertTrue(scene() instanceof IslandScene);
		assertEquals(11, AppBase.currMainMissionId);
		assertTrue(texts(overlay(main, MissionRewardsView.class)).contains("x100"));
	}

	@Test
	public void afterLosingToTheTrainerHeCanBeAttackedAgain() {
		server.answer("/mission/list", TRAINER_MISSION);
		server.answer("/attack/trainer", ok("{\"atkType\":1,\"seqs\":[{\"harm\":20},{\"harm\":90}],"
				+ "\"lostResult\":{\"myLostSeaman\":5,\"otherName\":\"Trainer\",\"otherId\":12,\"otherHp\":150}}"));
		MainActivity main = start();
		sailTo(36);
		follow("playerClick(int,boolean)[0, true]");
		strike("playerAtkBtnClick(int,boolean)[0, true]");
		runUntil(() -> scene() instanceof PvpScene);
		follow("skip()[]");
		click(overlay(main, AttackLostView.class), R.id.btn_ok);
		assertTrue(scene() instanceof IslandScene);
		attack("playerClick(int,boolean)[0, true]");
		runUntil(() -> server.requests("/attack/trainer/1001").size() == 2);
	}

	@Test
	public void honourAndAMissionPropAreBothShownAfterAWin() {
		MainActivity main = start();
		sailTo(36);
		server.answer("/attack/player/1001/3005/36", json("attack/player/_/_/36").replace("\"mPropsIcnId\": 0", "\"mPropsIcnId\": "
				+ "\"@drawable/award_default\"").replace("\"mPropsName\": \"\"", "\"mPropsName\": \"Sea Chart\""));
		attack("playerClick(int,boolean)[3005, true]");
		runUntil(() -> scene() instanceof PvpScene);
		tap("skip()[]");
		String shown = texts(overlay(main, AttackWinView.class));
		assertTrue(shown, shown.contains("×8\nSea Chart\n"));
	}

	@Test
	public void refusedAndFailedAttacksKeepThePlayerOnTheIsland() {
		MainActivity main = start();
		sailTo(36);
		assertTrue("the trainer is only there in the tutorial", buttons("playerClick(int,boolean)[0, true]").isEmpty());

		// too few sailors for the boat: the sailor card, no attack
		AppBase.player.seamanCount = 9;
		attack("monsterClick(int,boolean)[301, false]");
		runUntil(() -> overlay(main, CommonBuyPropsView.class) != null);
		assertTrue(texts(overlay(main, CommonBuyPropsView.class)).contains("Sailor Contract"));
		assertTrue(server.requests("/attack/monster").isEmpty());
		click(overlay(main, CommonBuyPropsView.class), R.id.buy_btn);
		runUntil(() -> AppBase.player.seamanCount == 46);
		assertTrue(labels(scene()).contains("[46]"));

		// the server finds too few sailors: its count, and the card again
		server.answer("/attack/monster/1001/301/0", ok("{\"errorCode\":101,\"seamanCount\":3}"));
		attack("monsterClick(int,boolean)[301, false]");
		runUntil(() -> AppBase.player.seamanCount == 3);
		assertEquals(1, views(main.getWindow().getDecorView(), CommonBuyPropsView.class).size());
		click(overlay(main, CommonBuyPropsView.class), R.id.close_img);
		assertTrue(scene() instanceof IslandScene);
		AppBase.player.seamanCount = 40;

		// a sunk player, a failure, an answer without a battle
		server.answer("/attack/player/1001/3003/36", ok("{\"errorCode\":102}"));
		attack("playerClick(int,boolean)[3003, false]");
		runUntil(() -> string(R.string.other_sunk).equals(lastTip()));
		server.answer("/attack/monster/1001/301/0", "{\"header\":{\"code\":402},\"body\":{}}");
		attack("monsterClick(int,boolean)[301, false]");
		runUntil(() -> string(R.string.server_error).equals(lastTip()));
		server.answer("/attack/monster/1001/301/0", ok("{}"));
		attack("monsterClick(int,boolean)[301, false]");
		runUntil(() -> server.requests("/attack/monster").size() == 3 && scene().getChild(LOADING_TAG) == null);
		assertTrue(scene() instanceof IslandScene);
		assertEquals("a mission here wants attackers", 1, server.requests("/attack/player/1001/3003/36").size());
	}

	/** Starts the player and lets the start-up's calls be answered: which attack call is made depends on the missions. */
	private static MainActivity start() {
		MainActivity main = startMain();
		settle();
		return main;
	}

	/** A good answer with this body. */
	private static String ok(String body) {
		return "{\"header\":{\"code\":200},\"body\":" + body + "}";
	}

	/** Sails from the home map to the island. */
	private static void sailTo(int island) {
		tap("go()[]");
		tap("goIsland(int)[" + island + "]");
		runUntil(() -> AppBase.islandData != null && AppBase.islandData.id == island);
		Director.getInstance().advance(1.2f);
		assertTrue(scene() instanceof IslandScene);
	}

	/** Taps a target on the island, then its attack button. */
	private static void attack(String target) {
		tap(target);
		strike(target.replace("Click", "AtkBtnClick"));
	}

	/** Waits for the attack button that comes over the tapped target and taps it. */
	private static void strike(String selector) {
		Director.getInstance().advance(1.3f);
		for (Button b : buttons(selector)) {
			if (labels(b).contains("[Attack]")) {
				assertTrue(b.click());
				runUntil(() -> true);
				return;
			}
		}
		throw new AssertionError("no attack button " + selector);
	}

	/** Taps the guide's finger that points at what selector does. */
	private static void follow(String selector) {
		tap("clickFinger(com.wiyun.engine.utils.TargetSelector)[" + selector + "]");
	}

	/** Goes on the trainer mission from its screen. */
	private static void letsGo(MainActivity main) {
		Activity mission = next(FightTrainingActivity.class);
		click(mission, R.id.go_btn);
		returnResult(mission, main);
	}

	/** Runs the engine clock until the battle ends on its result view. */
	static <T extends View> T play(Activity main, Class<T> result) {
		for (int i = 0; i < 240; i++) {
			T view = overlay(main, result);
			if (view != null) {
				return view;
			}
			Director.getInstance().advance(0.25f);
			runUntil(() -> true);
		}
		throw new AssertionError("the battle did not end on " + result.getSimpleName());
	}

	private static Scene scene() {
		return Director.getInstance().getRunningScene();
	}
}
