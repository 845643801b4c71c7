/*
 * Exercises the gem purchase dialog opened from the HUD's addGem button. openGems waits for the
 * pack rows and, outside China, for the device reference token; choosePack then taps a row to show
 * ChoosePayMethodView. Each payment route is driven to an unpaid outcome: PayPal in a WebView,
 * Google billing through a bound service, and Alipay when the device counts as Chinese. The tests
 * then check the tip, that gems stay at 85 and that the stored order state is cleared. Other tests
 * cover server errors along the way, the free-gems offer and the feedback mail.
 */
package com.dalrovel.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;

import com.android.vending.billing.MarketBillingService;
import com.dalrovel.alert.activity.PaypalActivity;
import com.dalrovel.alert.activity.dialog.GemDialogActivity;
import com.dalrovel.alert.app.AppBase;
import com.dalrovel.alert.view.ChoosePayMethodView;
import com.dalrovel.alert.view.GemItemView;
import com.dalrovel.common.util.Constants;
import com.tapjoy.TapjoyConnect;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 7: buying gems from the HUD gem bar; every payment path ends unpaid at its stand-in. */
public class GemTest extends GameTest {

	@After
	public void leaveChina() {
		// isCN is static and becomes true in the Alipay test, so it is cleared after every test to
		// keep the others on the non-China route.
		AppBase.isCN = false;
	}

	@Test
	public void buyAPackWithPaypalEndsUnpaid() {
		GemDialogActivity gems = openGems();
		String shown = texts(gems.getWindow().getDecorView());
		// Prices are compared as the rows show them, one text per line, so a change in price
		// formatting fails here.
		assertTrue(shown, shown.contains("10 gems\n$0.99\n") && shown.contains("280 gems\n$13.99\n"));
		assertTrue(shown, shown.contains(AppBase.buyGemTip));

		ChoosePayMethodView choice = choosePack(gems, 0);
		click(choice, R.id.paypal);
		PaypalActivity pay = next(PaypalActivity.class);
		// Pack index 0 appears as item 1 in the order path, because choosePack clicks the view
		// with id i + 1.
		assertEquals(1, server.requests("/paypal/order/set/1001/1").size());
		WebView page = find(pay.getWindow().getDecorView(), WebView.class);
		// The page is expected to load the URL from the order answer, with the device reference
		// token appended as drt.
		assertEquals(server.url() + "/cancel?order=PP1001&drt=" + GemDialogActivity._deviceReferenceToken,
				shadowOf(page).getLastLoadedUrl());
		// the page the game server handed out has loaded
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		// Finishing the page makes PaypalActivity finish; its result must still be handed back
		// with returnResult, since Robolectric does not deliver it.
		assertTrue(pay.isFinishing());
		returnResult(pay, gems);

		assertEquals(string(R.string.payment_cancel), lastTip());
		// The count stays at 85 in every unpaid path of this class, both in the player state and
		// in the dialog's label.
		assertEquals(85, AppBase.player.gemCount);
		assertEquals("85", texts(gems.findViewById(R.id.all_gem_count)).trim());
		assertNull(AppBase.buyGemItem);
		assertNull(AppBase.payUrl);
	}

	@Test
	public void payWithGoogleEndsUnpaidOrIsNotSupported() {
		GemDialogActivity gems = openGems();
		// no market on the device
		ChoosePayMethodView choice = choosePack(gems, 0);
		// With no billing service registered, choosing Google shows the not-supported tip.
		click(choice, R.id.google_check);
		runUntil(() -> lastTip().equals(string(R.string.in_app_not_support)));
		click(choice, R.id.close_img);
		assertNull(find(gems.getWindow().getDecorView(), ChoosePayMethodView.class));

		// Registering MarketBillingService for the billing action lets the game bind to it; the
		// second attempt then ends with the cancel tip and starts no screen.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
				new Intent(Constants.MARKET_BILLING_SERVICE_ACTION).setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "com.android.vending.billing.MarketBillingService"),
				new MarketBillingService());
		click(choosePack(gems, 1), R.id.google_check);
		runUntil(() -> lastTip().equals(string(R.string.payment_cancel)));
		assertEquals(85, AppBase.player.gemCount);
		assertNull(nextStarted());
	}

	@Test
	public void payWithAlipayInChinaEndsUnpaid() {
		TelephonyManager phone = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The subscriber id is set before the game starts; the assert below shows it leads the
		// game to set isCN, and prices then show in yuan.
		shadowOf(phone).setSubscriberId("460001234567890");
		GemDialogActivity gems = openGems();
		assertTrue(AppBase.isCN);
		String shown = texts(gems.getWindow().getDecorView());
		assertTrue(shown, shown.contains("10 gems\n¥6.00\n") && shown.contains("280 gems\n¥89.60\n"));

		// In China a pack click goes straight to an Alipay order with no method choice; id 1 is
		// the first pack.
		gems.findViewById(1).performClick();
		// Waiting for the confirm request, which carries the trade number, shows that the
		// add-then-confirm sequence ran in full.
		runUntil(() -> server.requests("/alipayorder/comfirm/1001/T1001000001/2").size() == 1);
		assertNull("no PayPal or Google in China", find(gems.getWindow().getDecorView(), ChoosePayMethodView.class));
		assertEquals(1, server.requests("/alipayorder/add/1001/1").size());
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(String.valueOf(shadowOf(notice).getMessage()).contains("用户取消了支付"));
		assertEquals(85, AppBase.player.gemCount);
		// After the cancelled payment both the trade number and the chosen pack are cleared.
		assertNull(AppBase.tradeNoUpon);
		assertNull(AppBase.buyGemItem);
	}

	@Test
	public void serverErrorsOnTheWayToPaying() {
		// gemItems is static; clearing it makes the dialog request /recharge/list again, as the
		// wait below checks.
		AppBase.gemItems = null;
		// An empty recharge list leaves the dialog with no rows and only the server-error text.
		server.answer("/recharge/list", "{\"header\":{\"code\":200},\"body\":{\"rechargeList\":[]}}");
		startMain();
		tap("addGem()[]");
		GemDialogActivity gems = next(GemDialogActivity.class);
		runUntil(() -> server.requests("/recharge/list").size() == 1);
		runUntil(() -> texts(gems.getWindow().getDecorView()).contains(string(R.string.common_server_error)));
		assertNull(find(gems.getWindow().getDecorView(), GemItemView.class));
		click(gems, R.id.close_img);
		assertTrue(gems.isFinishing());

		// the list again, but no PayPal page for the order
		server.reset();
		// An empty url in the PayPal order answer gives only the error tip: no PaypalActivity
		// starts and payUrl stays null.
		server.answer("/paypal/order/set", "{\"header\":{\"code\":200},\"body\":{\"url\":\"\"}}");
		tap("addGem()[]");
		GemDialogActivity again = next(GemDialogActivity.class);
		runUntil(() -> find(again.getWindow().getDecorView(), GemItemView.class) != null
				&& GemDialogActivity._deviceReferenceToken != null);
		click(choosePack(again, 2), R.id.paypal);
		runUntil(() -> lastTip().equals(string(R.string.common_server_error)));
		// Pack index 2 is ordered as item 3.
		assertEquals(1, server.requests("/paypal/order/set/1001/3").size());
		assertNull(nextStarted());
		assertNull(AppBase.payUrl);
	}

	@Test
	public void freeGemsOpenTheOffersAndTheFeedbackMailGoesToSupport() throws Exception {
		// TapjoyConnect keeps its instance in a static field; it is nulled so that this test's
		// free-gems click makes a new one bound to user 1001.
		Field tapjoy = TapjoyConnect.class.getDeclaredField("instance");
		tapjoy.setAccessible(true);
		tapjoy.set(null, null);
		GemDialogActivity gems = openGems();
		click(gems, R.id.free_gems);
		Field user = TapjoyConnect.class.getDeclaredField("userId");
		user.setAccessible(true);
		assertEquals("1001", user.get(TapjoyConnect.getTapjoyConnectInstance()));

		click(gems, R.id.failure_feedback_btn);
		Intent mail = nextStarted();
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals(AppBase.GMAIL, mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		// The subject ends with the player's id behind the UP prefix, here UP1001.
		assertEquals("Port of Pirates Payment problem Paypal UP1001", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		// the server may switch the free gems off
		click(gems, R.id.close_img);
		// With tapjoyDialog false, the next dialog hides the free-gems button as GONE.
		AppBase.config.tapjoyDialog = false;
		tap("addGem()[]");
		assertEquals(View.GONE, next(GemDialogActivity.class).findViewById(R.id.free_gems).getVisibility());
	}

	/** From the HUD gem bar to the gem dialog showing its packs, with PayPal ready. */
	private static GemDialogActivity openGems() {
		startMain();
		tap("addGem()[]");
		GemDialogActivity gems = next(GemDialogActivity.class);
		runUntil(() -> find(gems.getWindow().getDecorView(), GemItemView.class) != null
				&& (AppBase.isCN || GemDialogActivity._deviceReferenceToken != null));
		return gems;
	}

	/** Taps the pack at index i, outside China: the payment choice shows over the dialog. */
	private static ChoosePayMethodView choosePack(Activity gems, int i) {
		// Pack rows have view ids 1, 2, 3 in pack order, so index i maps to id i + 1.
		gems.findViewById(i + 1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ChoosePayMethodView choice = find(gems.getWindow().getDecorView(), ChoosePayMethodView.class);
		// The choice view only shows outside China, so calling this with isCN true fails here.
		assertNotNull(choice);
		return choice;
	}
}
