/*
 * Starts the app by hand under Robolectric and prints what the index shows: today's text, both
 * jackpots as digits, and one line per stored draw. It waits until the splash screen starts its
 * next activity, then builds the index from that exact Intent, so the index gets the same extras
 * the app passes. It needs a server already listening and fails with a message if the index never
 * opens.
 */
package com.h8.H8Lotto;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.h8.H8Lotto.bean.Lottery;
import com.h8.H8Lotto.database.DatabaseHelper;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start (not part of the test run): Robolectric hosts the app, SplashActivity connects
 * to the server already listening on the port in strings.xml, and the index it reaches is printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Intent next = null;
		// Polls up to 500 times, about 20 ms apart (around 10 s), running queued main-thread work
		// each time so replies posted by the socket thread get handled.
		for (int i = 0; i < 500 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(splash).getNextStartedActivity();
			Thread.sleep(20);
		}
		assertNotNull("the index did not open: is the server stand-in running?", next);
		IndexActivity index = Robolectric.buildActivity(IndexActivity.class, next).setup().get();

		System.out.println(text(index.findViewById(R.id.index_text_today)));
		System.out.println("威力彩 頭獎 " + jackpot(index, R.id.index_container_power_jackpot));
		System.out.println("大樂透 頭獎 " + jackpot(index, R.id.index_container_biglotto_jackpot));
		ListView list = (ListView) index.findViewById(R.id.index_list_draw);
		// Rows are matched to stored draws by index, which assumes the adapter lists draws in the
		// same order as `getLotteries`.
		List<Lottery> draws = DatabaseHelper.getInstance().getLotteries();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			System.out.println(draws.get(i).getLotteryTypeName() + " " + text(row.findViewById(R.id.draw_item_period))
					+ " " + text(row.findViewById(R.id.draw_item_date)) + " " + text(row.findViewById(R.id.draw_item_numbers_container)));
		}
	}

	/**
	 * Joins the texts of the views tagged "jackpot" inside the container, in the order the search
	 * returns them, into one digit string.
	 */
	static String jackpot(IndexActivity index, int id) {
		StringBuilder digits = new StringBuilder();
		for (View v : index.findViewWithTagRecursively((ViewGroup) index.findViewById(id), "jackpot")) {
			digits.append(text(v));
		}
		return digits.toString();
	}

	/** A TextView's text, or the texts inside a layout joined by spaces. */
	static String text(View view) {
		// Recurses through layouts, so nested groups are flattened into one space-separated line;
		// any view that is neither a TextView nor a ViewGroup would fail the cast.
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
			texts.append(i == 0 ? "" : " ").append(text(((ViewGroup) view).getChildAt(i)));
		}
		return texts.toString();
	}
}
