/*
 * Tests the settings dialog opened from the HUD: changing the language through the server,
 * toggling sound and music, the help screen, the mail to the GM, the rating link with its browser
 * fallback, and resetting the game after a confirm. A language change sets the default locale, so
 * it is saved before each test and put back after. Results of the settings screen are handed back
 * to the main screen with returnResult to check what the main screen then does.
 */
package com.dalrovel.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.dalrovel.alert.activity.MainActivity;
import com.dalrovel.alert.activity.dialog.HelpDialogActivity;
import com.dalrovel.alert.activity.dialog.SettingDialogActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.view.ConfirmView1;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 10: the settings screen from the HUD's settings button. */
public class SettingTest extends GameTest {
	/**
	 * The default locale at the start of the test.
	 */
	private Locale locale;

	@Before
	public void keepLocale() {
		locale = Locale.getDefault();
	}

	/** A language change sets the JVM's default locale. */
	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	@Test
	public void playerChangesTheLanguage() {
		MainActivity main = startMain();
		// Request counts are taken before opening settings so the refresh after the result can be
		// checked as one more of each.
		int islandLists = server.requests("/player/island/list").size();
		int missionLists = server.requests("/mission/list").size();
		SettingDialogActivity settings = openSettings();
		click(settings, R.id.lang_btn);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(string(R.string.chooselanguage), shadowOf(chooser).getTitle().toString());
		// The language answer carries the boat's name in the new language.
		server.answer("/player/base/changelang", "{\"header\":{\"code\":200},\"body\":{\"boatName\":\"바다매\"}}");
		shadowOf(chooser).clickOnItem(1);
		runUntil(settings::isFinishing);

		// Chooser item 1 is Korean, sent as ko_KR for player 1001.
		assertEquals(1, server.requests("/player/base/changelang/1001/ko_KR/3").size());
		assertEquals(string(R.string.changelanguage_succs), lastTip());
		assertEquals("바다매", AppBase.player.usingBoat.name);
		assertEquals("KR", AppBase.defaultContry);
		assertEquals(Locale.KOREA, Locale.getDefault());
		// On the settings result the main screen fetches the island list and the missions again
		// and stays open.
		returnResult(settings, main);
		runUntil(() -> server.requests("/player/island/list").size() == islandLists + 1
				&& server.requests("/mission/list").size() == missionLists + 1);
		assertFalse(main.isFinishing());
	}

	@Test
	public void theCurrentLanguageOrAServerErrorChangesNothing() {
		startMain();
		SettingDialogActivity settings = openSettings();
		click(settings, R.id.lang_btn);
		AlertDialog chooser = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 is the language in use: the chooser stays open and no request is sent.
		shadowOf(chooser).clickOnItem(0);
		assertTrue(chooser.isShowing());
		assertTrue(server.requests("/player/base/changelang").isEmpty());

		server.answer("/player/base/changelang", "{\"header\":{\"code\":500},\"body\":{}}");
		// Item 2 (ja_JP) meets a server error: the tip says so and country, boat name and the open
		// settings screen are unchanged.
		shadowOf(chooser).clickOnItem(2);
		runUntil(() -> lastTip().equals(string(R.string.common_server_error)));
		assertEquals(1, server.requests("/player/base/changelang/1001/ja_JP/3").size());
		assertEquals("US", AppBase.defaultContry);
		assertEquals("Sea Hawk", AppBase.player.usingBoat.name);
		assertFalse(settings.isFinishing());
	}

	@Test
	public void soundAndMusicToggleAtOnceAndAreKept() {
		startMain();
		SettingDialogActivity settings = openSettings();
		// Both options start on, and each button is labelled with what a click will do.
		assertEquals(string(R.string.btn_close), text(settings, R.id.sound_btn));
		assertEquals(string(R.string.btn_close), text(settings, R.id.bkgmusic_btn));
		click(settings, R.id.sound_btn);
		click(settings, R.id.bkgmusic_btn);
		assertEquals(string(R.string.btn_open), text(settings, R.id.sound_btn));
		assertEquals(string(R.string.btn_open), text(settings, R.id.bkgmusic_btn));
		// Each click takes effect at once on AppBase, without a save step.
		assertFalse(AppBase.instance.isSoundEnable());
		assertFalse(AppBase.instance.isBkgMusicEnable());
		click(settings, R.id.sound_btn);
		assertTrue(AppBase.soundEnable);
		assertEquals(string(R.string.btn_close), text(settings, R.id.sound_btn));
	}

	@Test
	public void helpMailToTheGmAndRating() {
		startMain();
		SettingDialogActivity settings = openSettings();
		// The reset label carries the player's ID.
		assertEquals("Reset game (Upon ID: UP1001)", text(settings, R.id.resetgame));
		click(settings, R.id.help_btn);
		HelpDialogActivity help = next(HelpDialogActivity.class);
		assertTrue(texts(help.findViewById(R.id.content_flayout)).startsWith("Build up your port."));
		// A second help tap starts nothing while help is open.
		click(settings, R.id.help_btn);
		assertNull("help is open already", nextStarted());

		click(settings, R.id.gm_btn);
		Intent mail = nextStarted();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(AppBase.GMAIL, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The subject names the game and the player's ID.
		assertEquals("Port of Pirates GM UP1001", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		click(settings, R.id.rate_btn);
		assertEquals(Uri.parse("market://details?id=com.dalrovel.alert"), nextStarted().getData());
		// no market app: the market's web page in the browser
		Uri web = Uri.parse("https://market.android.com/details?id=com.dalrovel.alert");
		ResolveInfo browser = new ResolveInfo();
		browser.activityInfo = new ActivityInfo();
		browser.activityInfo.packageName = "com.example.browser";
		browser.activityInfo.name = "Browser";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
		// With checkActivities on, Robolectric fails a start that no activity resolves, so the
		// market intent fails and the game falls back to the web page.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		click(settings, R.id.rate_btn);
		assertEquals(web, nextStarted().getData());
	}

	@Test
	public void playerResetsTheGameAfterConfirming() {
		MainActivity main = startMain();
		SettingDialogActivity settings = openSettings();
		// The first reset attempt gets code 500.
		server.answer("/player/base/reset", "{\"header\":{\"code\":500},\"body\":{}}");
		click(settings, R.id.resetgame_btn);
		click(overlay(settings, ConfirmView1.class), R.id.yes_btn);
		runUntil(() -> server.requests("/player/base/reset/1001").size() == 1
				&& overlay(settings, ConfirmView1.class) != null);
		assertTrue(texts(overlay(settings, ConfirmView1.class)).contains("The server is under maintenance."));
		// The failed reset keeps player 1001 and the settings screen open.
		assertEquals(1001, AppBase.instance.getPlayerId());
		assertFalse(settings.isFinishing());
		// The error overlay is closed before the second attempt.
		click(overlay(settings, ConfirmView1.class), R.id.close_img);

		// With default answers the confirm asks before resetting.
		server.reset();
		click(settings, R.id.resetgame_btn);
		ConfirmView1 confirm = overlay(settings, ConfirmView1.class);
		assertTrue(texts(confirm).contains("Reset the game and start over?"));
		click(confirm, R.id.yes_btn);
		runUntil(settings::isFinishing);
		assertEquals(1, server.requests("/player/base/reset/1001").size());
		assertEquals(string(R.string.confirm_reset_game_success_tip), lastTip());
		// A successful reset clears the player id and sets the game's trigger flag.
		assertEquals(0, AppBase.instance.getPlayerId());
		assertTrue(AppBase.instance.isTrigGame());
		returnResult(settings, main);
		// The main screen finishes on the settings result and STARTED is cleared.
		assertTrue(main.isFinishing());
		assertFalse(MainActivity.STARTED);
	}

	private static SettingDialogActivity openSettings() {
		tap("setting()[]");
		return next(SettingDialogActivity.class);
	}

	private static String text(SettingDialogActivity settings, int id) {
		return texts(settings.findViewById(id)).trim();
	}
}
