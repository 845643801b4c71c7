/*
 * Drives the hotel's grapevine dialog end to end. The login answer is edited so building 2 idles,
 * then the building and its grapevine icon are tapped, and each test waits for the dialog to fill
 * from the stubbed hearsay list. One test checks the rows shown for the default answer. The other
 * stubs six rumours, an empty list and a failed answer, to check the cap of four rows and the
 * no-data text.
 */
package com.dalrovel.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.dalrovel.alert.activity.dialog.GossipDialogActivity;
import com.dalrovel.alert.view.GossipItemView;
import com.wiyun.engine.nodes.Director;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

/** Asking the grapevine at an idle hotel: the rumours the server tells. */
public class GossipTest extends GameTest {

	/** The hotel idle, so that its panel offers the grapevine. */
	@Before
	public void idleHotel() throws Exception {
		JSONObject game = new JSONObject(json("player/base"));
		// Index 2 of buildInfo is the building that clickBuilding(int)[2] taps; only that entry is
		// changed before the edited game is served.
		JSONObject hotel = game.getJSONObject("body").getJSONArray("buildInfo").getJSONObject(2);
		hotel.put("produceStatus", 0).remove("playerProduceVO");
		// The answer is registered before startMain so the login reads the edited hotel rather
		// than the default one.
		server.answer("/player/base", game.toString());
		startMain();
	}

	@Test
	public void askTheGrapevineAtTheHotel() {
		GossipDialogActivity dialog = ask();
		// The rows' container is absent while the dialog loads, so waiting for it to be non-null
		// waits for the list answer to arrive.
		runUntil(() -> rumours(dialog) != null);
		// Exactly one list request per opening, addressed with player id 1001.
		assertEquals(1, server.requests("/player/hearsay/list/1001").size());
		ViewGroup rows = rumours(dialog);
		assertEquals(3, rows.getChildCount());
		assertTrue(rows.getChildAt(0) instanceof GossipItemView);
		assertEquals("10 minutes ago\nBlackbeard was seen near Skull Island with a full hold.\n", texts(rows.getChildAt(0)));
		assertEquals("3 hours ago\nAnne Bonny is hiring sailors at the hotel.\n", texts(rows.getChildAt(2)));
	}

	@Test
	public void grapevineTellsFourRumoursAtMostOrNone() {
		StringBuilder six = new StringBuilder();
		for (int i = 1; i <= 6; i++) {
			// Builds six entries, "Rumour 1" to "Rumour 6" with times "1 days ago" to "6 days
			// ago", with a comma before every entry but the first.
			six.append(i > 1 ? "," : "").append("{\"content\":\"Rumour ").append(i).append("\",\"time\":\"").append(i).append(" days ago\"}");
		}
		server.answer("/player/hearsay/list", "{\"header\":{\"code\":200},\"body\":{\"hearsays\":[" + six + "]}}");
		GossipDialogActivity dialog = ask();
		runUntil(() -> rumours(dialog) != null);
		// Only the first four of the six are shown, in server order, so row index 3 holds the
		// fourth entry.
		assertEquals(4, rumours(dialog).getChildCount());
		assertEquals("4 days ago\nRumour 4\n", texts(rumours(dialog).getChildAt(3)));
		click(dialog, R.id.close_img);

		// Both an empty list and a code-500 answer must end in the same no-data text; the dialog
		// is reopened for each and closed again.
		for (String answer : new String[] { "{\"header\":{\"code\":200},\"body\":{\"hearsays\":[]}}",
				"{\"header\":{\"code\":500},\"body\":{}}" }) {
			server.answer("/player/hearsay/list", answer);
			GossipDialogActivity quiet = ask();
			runUntil(() -> texts(quiet.getWindow().getDecorView()).contains(string(R.string.common_no_data_frapevine_news)));
			click(quiet, R.id.close_img);
		}
	}

	/** Taps the idle hotel, then the grapevine icon of its panel. */
	private static GossipDialogActivity ask() {
		tap("clickBuilding(int)[2]");
		// Half a second of scene time passes between the two taps, so the panel opened by the
		// first tap is there for the second.
		Director.getInstance().advance(0.5f);
		tap("askGrapevine()[]");
		return next(GossipDialogActivity.class);
	}

	/** The rumour rows, or null while the dialog's content is taken off for loading. */
	private static ViewGroup rumours(GossipDialogActivity dialog) {
		return dialog.findViewById(R.id.possips_llayout);
	}
}
