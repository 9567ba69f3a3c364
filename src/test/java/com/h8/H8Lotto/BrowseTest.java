/*
 * Visitor-side scenarios that never log in. Each test launches the app against the server's preset
 * draws, then checks what the index, history, winning-detail and rules screens render, reading
 * list rows through their adapters' getView. The history test pushes a draw through the server to
 * show the open list changes only when it is refreshed. The winning-detail tests check that the
 * prize table comes from the server, and that a screen with no draw sends no request.
 */
package com.h8.H8Lotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;

/** Index, history, winning detail and rules: what a visitor sees without logging in. */
public class BrowseTest extends AppTestBase {

	/** The texts of a drawn-numbers container, row by row. */
	static List<String> rows(View container) {
		// Each child of the container becomes one string, in child order; a container that is not
		// a ViewGroup throws ClassCastException.
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < ((ViewGroup) container).getChildCount(); i++) {
			rows.add(StartApp.text(((ViewGroup) container).getChildAt(i)));
		}
		return rows;
	}

	@Test
	public void indexShowsTodayTheJackpotsAndTheLatestDrawOfEveryType() {
		IndexActivity index = launch();
		// Today is formatted the way the index is expected to show it, so the assertion holds on
		// any day.
		String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
		assertEquals("今天 " + today, ((TextView) index.findViewById(R.id.index_text_today)).getText().toString());
		assertEquals("0271000000", StartApp.jackpot(index, R.id.index_container_power_jackpot));
		assertEquals("0157000000", StartApp.jackpot(index, R.id.index_container_biglotto_jackpot));

		ListView list = (ListView) index.findViewById(R.id.index_list_draw);
		// Ten rows: one latest draw for each lottery type.
		assertEquals(10, list.getAdapter().getCount());
		View bingo = list.getAdapter().getView(0, null, list);
		assertEquals("第115070004期", ((TextView) bingo.findViewById(R.id.draw_item_period)).getText().toString());
		assertEquals("09:50:00", ((TextView) bingo.findViewById(R.id.draw_item_date)).getText().toString());
		List<String> bingoRows = rows(bingo.findViewById(R.id.draw_item_numbers_container));
		// The bingo draw's numbers are spread over three rows.
		assertEquals(3, bingoRows.size());
		assertEquals("02 07 08 09 16 19 22", bingoRows.get(0));
		assertEquals("54 66 72 77 78 79", bingoRows.get(2));
		View power = list.getAdapter().getView(1, null, list);
		assertEquals("2026-01-12", ((TextView) power.findViewById(R.id.draw_item_date)).getText().toString());
		assertEquals("[04 07 10 16 32 34 01]", rows(power.findViewById(R.id.draw_item_numbers_container)).toString());

		// Position 1 is the power row, so the history screen receives type "2".
		list.performItemClick(power, 1, 1);
		HistoryActivity history = next(index, HistoryActivity.class);
		assertEquals("2", history.getIntent().getStringExtra("type"));

		// onKeyDown consumes the back key and only shows a confirmation dialog; the index is not
		// finishing until a button is pressed.
		assertTrue(index.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = waitForDialog();
		assertEquals("關閉程式", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		assertFalse(index.isFinishing());
	}

	@Test
	public void historyListsOneTypeNewestFirstAndRefreshReadsItAgain() {
		launch();
		// launch runs first so the app's shared instances exist before this screen is opened
		// directly.
		HistoryActivity history = open(HistoryActivity.class, new Intent().putExtra("type", "4"));
		ListView list = (ListView) history.findViewById(R.id.history_list_draw);
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("第115000008期", period(list, 0));
		assertEquals("第115000005期", period(list, 3));
		// Rows of this type are clickable, while the bingo history opened at the end has its first
		// row disabled.
		assertTrue(list.getAdapter().isEnabled(0));

		// Pushes a type 4 draw with period 115000009; the app stores and acknowledges it, but the
		// list already on screen stays as it was.
		server.broadcast("{\"LotteryInfoDown\":{\"seq\":9,\"lotteryType\":\"4\",\"periodId\":\"115000009\","
				+ "\"lotteryDate\":\"1150111\",\"lotteryNumber\":\"01,02,03,04,05\"}}");
		// getNextPeriodId becomes 115000010 once the pushed period is the newest one stored, which
		// shows the push reached the database.
		waitUntil("the pushed draw", () -> "115000010".equals(
				com.h8.H8Lotto.database.DatabaseHelper.getInstance().getNextPeriodId("4")));
		// Still four rows: the list re-reads the database only when refreshed.
		assertEquals(4, list.getAdapter().getCount());
		click(history, R.id.history_button_refresh);
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("第115000009期", period(list, 0));

		HistoryActivity bingo = open(HistoryActivity.class, new Intent().putExtra("type", "1"));
		ListView bingoList = (ListView) bingo.findViewById(R.id.history_list_draw);
		assertFalse(bingoList.getAdapter().isEnabled(0));
	}

	private static String period(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.draw_item_period)).getText().toString();
	}

	@Test
	public void winningDetailShowsTheDrawAndThePrizeTableFromTheServer() {
		IndexActivity index = launch();
		ListView indexList = (ListView) index.findViewById(R.id.index_list_draw);
		// Position 2 opens the history of the third row's type, and its newest row is then opened
		// as the detail.
		indexList.performItemClick(null, 2, 2);
		HistoryActivity history = next(index, HistoryActivity.class);
		ListView list = (ListView) history.findViewById(R.id.history_list_draw);
		list.performItemClick(null, 0, 0);
		final WinningDetailActivity detail = next(history, WinningDetailActivity.class);

		assertEquals("第115000003期", ((TextView) detail.findViewById(R.id.detail_text_periodid)).getText().toString());
		assertEquals("2026-01-09", ((TextView) detail.findViewById(R.id.detail_text_date)).getText().toString());
		assertEquals("[02 08 12 20 37 47 46]", rows(detail.findViewById(R.id.detail_container_numbers)).toString());
		final LinearLayout table = (LinearLayout) detail.findViewById(R.id.detail_container_detail);
		// The prize table is filled from the server's reply, so the test waits for the progress
		// dialog to close before counting rows.
		waitForReply(detail);
		// the header, then one row per prize: 頭獎, 貳獎 … and 普獎 last
		assertEquals(9, table.getChildCount());
		assertEquals("頭獎", text(table.getChildAt(1), R.id.detail_body_string));
		assertEquals("2", text(table.getChildAt(2), R.id.detail_body_winning));
		assertEquals("2280000", text(table.getChildAt(2), R.id.detail_body_bonus));
		assertEquals("普獎", text(table.getChildAt(8), R.id.detail_body_string));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void winningDetailWithoutADrawSaysSoAndCloses() {
		launch();
		// An intent carrying no draw extras.
		WinningDetailActivity detail = open(WinningDetailActivity.class, new Intent());
		assertEquals("資料錯誤！", toast());
		assertTrue(detail.isFinishing());
		// No WinningDetail request reached the server, so the screen closes before asking for
		// anything.
		assertNull(server.lastReceived("WinningDetail"));
	}

	@Test
	public void rulesHoldTenGroupsEachOpeningItsRulesImage() {
		launch();
		RulesActivity rules = open(RulesActivity.class, new Intent());
		ExpandableListView list = (ExpandableListView) rules.findViewById(R.id.Rules_ListView);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// Expected images in group order, which differs from the index list's type order.
		int[] images = { R.drawable.rules_power, R.drawable.rules_biglotto, R.drawable.rules_daily539,
				R.drawable.rules_bingobingo, R.drawable.rules_3star, R.drawable.rules_4star, R.drawable.rules_38m6,
				R.drawable.rules_39m5, R.drawable.rules_49m6, R.drawable.rules_a };
		assertEquals(10, adapter.getGroupCount());
		for (int i = 0; i < 10; i++) {
			// Each group must expand and hold exactly one child, an image built from its rules
			// drawable.
			assertTrue(list.expandGroup(i));
			assertEquals(1, adapter.getChildrenCount(i));
			ImageView image = (ImageView) adapter.getChildView(i, 0, true, null, list);
			// getCreatedFromResId ties the drawable back to the resource it was loaded from.
			assertEquals(images[i], shadowOf(image.getDrawable()).getCreatedFromResId());
		}
	}
}
