/*
 * Tests startup: the splash screen starts the background sound, loads the latest draws from the
 * server, and opens the index. When the server is down, it shows a retry dialog that gets through
 * once the server is back.
 */
package com.h8.H8Lotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;

import com.h8.H8Lotto.audio.BackgroundSound;
import com.h8.H8Lotto.database.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

	@Test
	public void splashLoadsTheDrawsAndOpensTheIndex() {
		IndexActivity index = launch();
		assertTrue(index.findViewById(R.id.index_list_draw) != null);
		// Startup asks for draws of type 0 with a count of 10; the store then holds 10 types, 4 of
		// them for type "4".
		assertEquals(0, server.lastReceived("ClaimLotteryInfo").get("lotteryType").getAsInt());
		assertEquals(10, server.lastReceived("ClaimLotteryInfo").get("num").getAsInt());
		assertEquals(10, DatabaseHelper.getInstance().getLotteries().size());
		assertEquals(4, DatabaseHelper.getInstance().getClaimLotterysByType("4").size());
	}

	@Test
	public void withoutServerTheRetryDialogGetsThroughOnceTheServerIsUp() throws Exception {
		server.stop();
		final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// The sound service is started before any connection attempt succeeds.
		Intent sound = shadowOf(splash).getNextStartedService();
		assertEquals(BackgroundSound.class.getName(), sound.getComponent().getClassName());
		AlertDialog dialog = waitForDialog();
		assertEquals("連接失敗，請檢查網絡後重試！", message(dialog));

		// A new server on the same port lets the retry button's next attempt connect.
		server = new lotteryserver.LotteryServer(port);
		server.start();
		press(dialog, AlertDialog.BUTTON_POSITIVE);
		waitUntil("the index", () -> shadowOf(splash).peekNextStartedActivity() != null);
		next(splash, IndexActivity.class);
		assertTrue(splash.isFinishing());
	}
}
