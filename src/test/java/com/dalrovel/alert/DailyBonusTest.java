/*
 * Checks what a login does with the daily bonus, the event overlay and the turntable wheel. Most
 * tests set the base player answer through startWith, which passes its arguments to base. Judging
 * by the calls, they come in pairs: a fragment of the answer, then the text that takes its place.
 * The wheel is found on the engine's running scene under PlatLayer.LAYER_TAG and driven with
 * synthetic touches from swipe. Its plate is located by platOf, so that its rotation can be
 * checked after Director.advance moves time on.
 */
package com.dalrovel.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.dalrovel.alert.activity.MainActivity;
import com.dalrovel.alert.activity.dialog.MessageDialogActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.layer.PlatLayer;
import com.dalrovel.alert.view.ConfirmUpgradeGameView;
import com.dalrovel.alert.view.DailyLoginBonusView;
import com.dalrovel.alert.view.HuoDongView;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Node;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8, 9 and 10: the daily login bonus, the event overlay and the turntable. */
public class DailyBonusTest extends GameTest {

	/** The base player logs in on the second day of a streak. */
	private static final String DAILY = "\"loginStreak\": 2";

	/** The free spin that comes with a daily bonus: the coins (index 1) are won. */
	private static final String AWARDS = "\"awards\": [{\"awardCount\": 30, \"iconId\": \"@drawable/props_food\", \"awardType\": 2},"
			+ "{\"awardCount\": 800, \"flag\": 1, \"iconId\": \"@drawable/props_coins\", \"awardType\": 4}], ";

	@Test
	public void loggingInOnTheSecondDayPaysCoinsAndOpensTheFreeSpin() {
		// The streak stays at 2, but the awards of a free spin are added in front of it.
		MainActivity main = startWith(DAILY, AWARDS + "\"loginStreak\": 2");
		DailyLoginBonusView bonus = overlays(main, DailyLoginBonusView.class).get(0);

		// Day 2 adds 200 coins to the base 5200.
		assertEquals(5200 + 200, AppBase.player.coinCount);
		assertTrue(texts(bonus).endsWith("Daily bonus: you get 200 coins.\nOK\n"));
		ViewGroup days = bonus.findViewById(R.id.contents_layout);
		assertEquals(5, days.getChildCount());
		// Of the first three days, only day 2 at index 1 shows the enabled image; days 1 and 3
		// show their disabled coin and gem images.
		assertEquals(R.drawable.daily_login_coin_img_disable, image(days.getChildAt(0)));
		assertEquals(R.drawable.daily_login_coin_img, image(days.getChildAt(1)));
		assertEquals(R.drawable.daily_login_gem_img_disable, image(days.getChildAt(2)));
		// The scene's coin label already shows the new total of 5400.
		assertTrue(labels(Director.getInstance().getRunningScene()).contains("[5400]"));

		bonus.findViewById(R.id.close_img).performClick();
		assertNull(bonus.getParent());
		// Closing the overlay also clears the stored bonus data.
		assertNull(AppBase.dailyLoginRewradData);
		PlatLayer wheel = wheel();
		assertTrue(labels(wheel).contains("[Swipe the wheel to spin!]"));
		// While the wheel is open, the skeleton layer is disabled; closePanel turns it on again.
		assertFalse(main.mScene.getSkeletonLayer().isEnabled());
		// A speed of 2000 px/s followed by 4.5 s of engine time lets the spin finish.
		swipe(wheel, 2000);
		Director.getInstance().advance(4.5f);
		tap("confirmAward()[]");
		// The 800 coins of the flagged award are added on confirm.
		assertEquals(5400 + 800, AppBase.player.coinCount);
		// The free spin is settled without any award request.
		assertTrue(server.requests("/player/turnplate/award").isEmpty());
		tap("closePanel()[]");
		assertTrue(main.mScene.getSkeletonLayer().isEnabled());
	}

	@Test
	public void theThirdDayPaysGems() {
		startWith(DAILY, "\"loginStreak\": 3");
		// Day 3 adds 3 gems to the base 85 and leaves the coins alone.
		assertEquals(85 + 3, AppBase.player.gemCount);
		assertEquals(5200, AppBase.player.coinCount);
		assertTrue(texts(overlays(MainActivity.instance, DailyLoginBonusView.class).get(0)).contains("you get 3 gems."));
	}

	@Test
	public void theFifthDayGivesTheItemAndTellsAVipOfTheReward() {
		startWith(DAILY, "\"vipRewardName\": \"Gold Flag\", \"loginStreak\": 5");
		// Day 5 leaves coins and gems unchanged, gives one Exp Card, and tells the VIP the
		// reward's name.
		assertEquals(85, AppBase.player.gemCount);
		assertEquals(5200, AppBase.player.coinCount);
		assertTrue(texts(overlays(MainActivity.instance, DailyLoginBonusView.class).get(0)).contains("you get 1Exp Card."));
		assertEquals("VIP bonus: Gold Flag", lastTip());
	}

	@Test
	public void noFreeSpinWhenTheWheelIsOff() {
		// The streak becomes 1, which pays 100 coins, and the turntable flag is turned off.
		// Closing the bonus therefore opens no wheel, even with awards in the answer.
		startWith(DAILY, AWARDS + "\"loginStreak\": 1", "\"turntable\": true", "\"turntable\": false");
		assertEquals(5200 + 100, AppBase.player.coinCount);
		overlays(MainActivity.instance, DailyLoginBonusView.class).get(0).findViewById(R.id.close_img).performClick();
		assertNull(Director.getInstance().getRunningScene().getChild(PlatLayer.LAYER_TAG));
	}

	@Test
	public void theEventShowsAtStartAndFromItsNotice() {
		MainActivity main = startMain();
		HuoDongView event = overlays(main, HuoDongView.class).get(0);
		// The event overlay appears at start on its own, with texts joined line by line.
		assertEquals("Spring Regatta\n2024-05-06 to 2024-05-12\nWin the most duels this week to share the prize chest.\n"
				+ "Rewards given: Rewards on 2024-05-12\nTop 1-3\nx100\nTop 4-10\nx30\nx2000\nOK\n", texts(event));
		event.findViewById(R.id.close_img).performClick();
		assertNull(event.getParent());

		tap("showNews()[]");
		MessageDialogActivity news = next(MessageDialogActivity.class);
		// The list is back in the dialog once the loading view has gone.
		runUntil(() -> news.findViewById(R.id.message_listview) != null
				&& ((ListView) news.findViewById(R.id.message_listview)).getAdapter() != null);
		ListView list = news.findViewById(R.id.message_listview);
		// populateItems builds the list's child views so that getChildAt can reach them.
		shadowOf(list).populateItems();
		View notice = list.getChildAt(0);
		assertTrue(texts(notice).startsWith("The Spring Regatta is on: win duels for gems and coins!\n"));
		// The notice's view button opens the event overlay again, this time inside the news
		// dialog.
		notice.findViewById(R.id.view_btn).performClick();
		assertEquals(1, overlays(news, HuoDongView.class).size());
	}

	@Test
	public void noEventBelowLevelFive() {
		// At level 4 the start shows no event overlay.
		startWith("\"level\": 10", "\"level\": 4");
		assertTrue(overlays(MainActivity.instance, HuoDongView.class).isEmpty());
	}

	@Test
	public void anUpgradePromptTakesTheEventsPlace() {
		// A higher version code with a download link shows the upgrade prompt in place of the
		// event.
		startWith("\"gameVersionCode\": 1, \"gameUrl\": \"\"", "\"gameVersionCode\": 2, \"gameUrl\": \"http://example.invalid/port\"");
		assertTrue(overlays(MainActivity.instance, HuoDongView.class).isEmpty());
		assertEquals(1, overlays(MainActivity.instance, ConfirmUpgradeGameView.class).size());
	}

	@Test
	public void spinningTheWheelLandsOnTheAwardAndAddsIt() {
		startMain();
		// Button 24 opens the paid wheel.
		tap("clickOperaBtn(int)[24]");
		PlatLayer wheel = wheel();
		// Starting a paid spin costs one gem, 85 to 84, and makes a single award request.
		tap("startAward()[]");
		runUntil(() -> buttons("startAward()[]").isEmpty());
		assertEquals(84, AppBase.player.gemCount);
		assertEquals(1, server.requests("/player/turnplate/award/1001").size());
		assertTrue(labels(wheel).contains("[Swipe the wheel to spin!]"));
		// The close button stays hidden until the spin is settled.
		assertFalse(buttons("closePanel()[]").get(0).isVisible());

		// At 400 px/s the swipe is too slow: a tip appears and the plate does not turn.
		swipe(wheel, 400);
		Director.getInstance().advance(1);
		assertEquals(string(R.string.turnplate_velocity_not_enough), lastTip());
		assertEquals(0, platOf(wheel).getRotation(), 0);
		swipe(wheel, 1200);
		Director.getInstance().advance(3.5f);
		// the coins (index 3 of the answer) sit under the pointer at the top
		assertEquals(0, ((platOf(wheel).getRotation() + 36 * 3) % 360 + 360) % 360, 0.01);
		tap("confirmAward()[]");
		// 5400 is the coin count after the default day-2 bonus; the spin adds 500.
		assertEquals(5400 + 500, AppBase.player.coinCount);
		assertEquals("You won 500 coins!", lastTip());
		assertTrue(labels(Director.getInstance().getRunningScene()).contains("[5900]"));
		assertEquals(1, buttons("startAward()[]").size());
		tap("closePanel()[]");
		// closePanel removes the wheel layer from the scene.
		assertNull(Director.getInstance().getRunningScene().getChild(PlatLayer.LAYER_TAG));
	}

	@Test
	public void theWheelRefusesOnErrorsAndWithoutGems() {
		startMain();
		// A 500 answer leaves the gem count at 85 and shows the server error tip.
		server.answer("/player/turnplate/award", "{\"header\":{\"code\":500},\"body\":{}}");
		tap("clickOperaBtn(int)[24]");
		tap("startAward()[]");
		runUntil(() -> lastTip().equals(string(R.string.server_error)));
		assertEquals(85, AppBase.player.gemCount);

		// the server says the gems ran out: its count is taken
		server.answer("/player/turnplate/award", "{\"header\":{\"code\":200},\"body\":{\"gemCount\":0,\"errorCode\":101}}");
		tap("startAward()[]");
		// The gem count takes the server's 0, and error code 101 gives the not-enough-gems tip
		// with no confirm button.
		runUntil(() -> AppBase.player.gemCount == 0);
		assertEquals(string(R.string.turnplate_gem_not_enough), lastTip());
		assertTrue(buttons("confirmAward()[]").isEmpty());

		// Clearing the shown toasts makes sure lastTip reads a tip raised after this point.
		ShadowToast.reset();
		tap("closePanel()[]");
		tap("clickOperaBtn(int)[24]");
		tap("startAward()[]");
		// With 0 gems the new start makes no request, since the count stays at 2, and the tip is
		// raised locally.
		assertEquals(2, server.requests("/player/turnplate/award").size());
		assertEquals(string(R.string.turnplate_gem_not_enough), lastTip());
		float angle = platOf(wheel()).getRotation();
		Director.getInstance().advance(1);
		// Even without a paid spin, the plate's angle changes as engine time passes.
		assertNotEquals(angle, platOf(wheel()).getRotation(), 0);
		ShadowToast.reset();
		tap("startAward()[]");
		assertEquals(string(R.string.turnplate_gem_not_enough), lastTip());
	}

	/** Starts the game with the base player's data swapped as given. */
	private static MainActivity startWith(String... swaps) {
		// The answer for /player/base is set before startMain, so the game starts with it.
		server.answer("/player/base", base(swaps));
		return startMain();
	}

	/** A swipe up the wheel at the given speed (px/s), delivered as the engine delivers touches to the layer. */
	private static void swipe(PlatLayer wheel, float speed) {
		long t = SystemClock.uptimeMillis();
		wheel.wyTouchesBegan(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 400, 0));
		wheel.wyTouchesMoved(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 400 - speed / 20, 0));
		wheel.wyTouchesEnded(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 200, 400 - speed / 10, 0));
	}

	private static PlatLayer wheel() {
		Node wheel = Director.getInstance().getRunningScene().getChild(PlatLayer.LAYER_TAG);
		// The wheel layer must be on the running scene before it is cast.
		assertNotNull(wheel);
		return (PlatLayer) wheel;
	}

	/** The wheel's plate: the node that holds the award slots. */
	private static Node platOf(Node node) {
		if (node.getChild(333333) != null) {
			return node;
		}
		for (Node child : node.getChildren()) {
			Node plat = platOf(child);
			if (plat != null) {
				return plat;
			}
		}
		return null;
	}

	private static int image(View day) {
		// Gives the resource id that the day's image drawable was created from, as recorded by
		// Robolectric's shadow.
		return shadowOf(((ImageView) day.findViewById(R.id.img)).getDrawable()).getCreatedFromResId();
	}

	/** The overlays of the class the screen shows. */
	private static <T extends View> List<T> overlays(Activity activity, Class<T> cls) {
		// Searching the whole decor view finds views added to the window outside the activity's
		// content too.
		return views(activity.getWindow().getDecorView(), cls);
	}
}
