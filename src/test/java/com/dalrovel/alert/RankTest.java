/*
 * Tests the rankings dialog opened from building 4: three tabs (honour, streak, legend), each list
 * fetched once per visit and kept, a no-data text for empty or failed lists, a single tab below
 * level 10, and the grade label chosen by the answer's mineType. The tab click helper idles the
 * main looper so posted work runs; rows lays out the list at a fixed size so its rows exist as
 * child views; header collects only the non-empty header labels.
 */
package com.dalrovel.alert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dalrovel.alert.activity.dialog.RankDialogActivity;
import com.dalrovel.alert.app.AppBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Job 11: the rankings, from the records building of the home port. */
public class RankTest extends GameTest {

	/** A new game has fetched no ranking yet. */
	@Before
	public void noRankings() {
		// Rankings are kept in statics across tests, so each is cleared to force a fetch.
		AppBase.honorRankVO = null;
		AppBase.streakRankVO = null;
		AppBase.lengendRankVO = null;
	}

	@Test
	public void playerBrowsesHonourStreakAndLegendRankings() {
		startMain();
		tap("clickBuilding(int)[4]");
		RankDialogActivity rank = next(RankDialogActivity.class);
		// The default honour answer gives three rows; each row reads order, name, level and value.
		runUntil(() -> rows(rank).size() == 3);
		// At the default player level all three tabs exist.
		assertEquals(3, ((ViewGroup) rank.findViewById(R.id.tab_llayout)).getChildCount());
		assertEquals("Honour Ranking", text(rank, R.id.title));
		assertEquals(Arrays.asList("Sailor", "My honour:", "340", "Honour"), header(rank));
		assertEquals(Arrays.asList("01\nRed Mary\nLv.18\n2200", "02\nBlackbeard\nLv.15\n1800",
				"03\nAnne Bonny\nLv.9\n1200"), rows(rank));

		click(rank, RankDialogActivity.STREAK_ID);
		runUntil(() -> rows(rank).contains("01\nBlackbeard\nLv.15\n14"));
		assertEquals("Streak Ranking", text(rank, R.id.title));
		assertEquals(Arrays.asList("Sailor", "My win streak:", "2", "Win streak"), header(rank));

		click(rank, RankDialogActivity.LEGEND_ID);
		// Legend rows show no value line.
		runUntil(() -> rows(rank).contains("02\nLady Vane\nLv.16"));
		assertEquals("Legend Ranking", text(rank, R.id.title));
		// Only three header items: the legend tab has no value column title.
		assertEquals(Arrays.asList("Bronze", "My legend rank:", "45"), header(rank));

		// back to honour: kept from the first visit
		click(rank, RankDialogActivity.HONOR_ID);
		assertEquals("340", text(rank, R.id.mine_value));
		// Each list was fetched once in the whole test, so returning to the honour tab used the
		// kept list.
		assertEquals(1, server.requests("/player/honour/rank/1001").size());
		assertEquals(1, server.requests("/player/streak/rank/1001").size());
		assertEquals(1, server.requests("/player/legend/rank/1001").size());
	}

	@Test
	public void belowLevel10OnlyTheHonourRanking() {
		startMain();
		// The level is lowered after start but before the building tap, so the dialog builds only
		// one tab.
		AppBase.player.level = 9;
		tap("clickBuilding(int)[4]");
		RankDialogActivity rank = next(RankDialogActivity.class);
		assertEquals(1, ((ViewGroup) rank.findViewById(R.id.tab_llayout)).getChildCount());
		runUntil(() -> rows(rank).size() == 3);
	}

	@Test
	public void noDataOrAFailureSaysSoAndGoldAndSilverCategories() {
		// Honour answers with an empty list, streak fails with code 500, and legend has one row
		// with mineType 3.
		server.answer("/player/honour/rank", "{\"header\":{\"code\":200},\"body\":{\"rankList\":{\"items\":[]}}}");
		server.answer("/player/streak/rank", "{\"header\":{\"code\":500},\"body\":{}}");
		server.answer("/player/legend/rank", "{\"header\":{\"code\":200},\"body\":{\"rankList\":{\"items\":["
				+ "{\"playerOrder\":4,\"isVip\":false,\"playerLevel\":12,\"value\":4,\"name\":\"Captain Reed\"}],"
				+ "\"mineValue\":4,\"mineType\":3}}}");
		startMain();
		tap("clickBuilding(int)[4]");
		RankDialogActivity rank = next(RankDialogActivity.class);
		String noData = string(R.string.common_no_data_rank);
		// An empty list shows only the no-data text in the content area.
		runUntil(() -> texts(rank.findViewById(R.id.content_flayout)).trim().equals(noData));
		click(rank, RankDialogActivity.STREAK_ID);
		runUntil(() -> server.requests("/player/streak/rank").size() == 1
				&& texts(rank.findViewById(R.id.content_flayout)).trim().equals(noData));

		click(rank, RankDialogActivity.LEGEND_ID);
		runUntil(() -> rows(rank).equals(Arrays.asList("04\nCaptain Reed\nLv.12")));
		// mineType 3 shows the Gold grade; the honour answer below, with mineType 2, shows Silver.
		assertEquals("Gold", text(rank, R.id.rank_level_grade));

		// a failed list is asked for again on the next visit
		server.answer("/player/honour/rank", "{\"header\":{\"code\":200},\"body\":{\"rankList\":{\"items\":["
				+ "{\"playerOrder\":1,\"isVip\":true,\"playerLevel\":18,\"value\":2200,\"name\":\"Red Mary\"}],"
				+ "\"mineValue\":340,\"mineType\":2}}}");
		click(rank, RankDialogActivity.HONOR_ID);
		// The second honour visit fetches again and shows one row with the rank content visible.
		runUntil(() -> rows(rank).size() == 1);
		assertEquals("Silver", text(rank, R.id.rank_level_grade));
		assertTrue(rank.findViewById(R.id.content_rlayout).isShown());
	}

	/** Taps the tab with that id. */
	private static void click(RankDialogActivity rank, int tabId) {
		// Tab ids are view ids; the click goes to the tab's background view, and every click(rank,
		// ...) in this class lands here.
		rank.findViewById(tabId).findViewById(R.id.tab_bkg).performClick();
		// Runs what the tab click posted to the main looper before the test reads the screen.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(RankDialogActivity rank, int id) {
		return texts(rank.findViewById(id)).trim();
	}

	/** The category, my label and value, and the value column's title, as shown. */
	private static List<String> header(RankDialogActivity rank) {
		List<String> shown = new ArrayList<String>();
		for (int id : new int[] { R.id.rank_level_grade, R.id.mine_value_lable, R.id.mine_value, R.id.rank_item_value_lable }) {
			// Empty labels are skipped, so honour and streak give four items and legend three.
			if (!text(rank, id).isEmpty()) {
				shown.add(text(rank, id));
			}
		}
		return shown;
	}

	/** The rank rows the list shows, laid out as on a screen; none while the list is not shown. */
	private static List<String> rows(RankDialogActivity rank) {
		List<String> rows = new ArrayList<String>();
		ListView list = (ListView) rank.findViewById(R.id.rankitem_list_view);
		// A hidden list counts as no rows, so a wait for rows can't pass on a stale list.
		if (list == null || !list.isShown()) {
			return rows;
		}
		// A ListView makes its row views only on layout; the 480 by 800 size sets how many rows
		// are built.
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		for (int i = 0; i < list.getChildCount(); i++) {
			rows.add(texts(list.getChildAt(i)).trim());
		}
		return rows;
	}
}
