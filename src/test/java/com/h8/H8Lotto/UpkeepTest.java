/*
 * Covers work that runs beside the screens: draws pushed by the server, the looping background
 * sound tied to screen starts and stops, heartbeat replies with reconnection after a drop, and the
 * update check that never runs. Pushed draws go into the `DatabaseHelper` store and are
 * acknowledged, and the visible index and buy screens redraw from that store. Real time passes in
 * the reconnection test, which waits several seconds.
 */
package com.h8.H8Lotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.h8.H8Lotto.activitys.buy.BuyDaily539Activity;
import com.h8.H8Lotto.activitys.buy.BuyPowerActivity;
import com.h8.H8Lotto.activitys.member.MemberActivity;
import com.h8.H8Lotto.audio.BackgroundSound;
import com.h8.H8Lotto.database.DatabaseHelper;
import com.h8.H8Lotto.socket.SocketService;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import lotteryserver.LotteryServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** What runs beside the screens: pushed draws, the background sound, the connection, the update check. */
public class UpkeepTest extends AppTestBase {

	/**
	 * Builds one pushed draw as JSON; only the sequence, type and period vary, while the date and
	 * numbers stay fixed.
	 */
	private static String draw(int seq, String type, String period) {
		return "{\"LotteryInfoDown\":{\"seq\":" + seq + ",\"lotteryType\":\"" + type + "\",\"periodId\":\"" + period
				+ "\",\"lotteryDate\":\"1150113\",\"lotteryNumber\":\"03,09,14,22,35\"}}";
	}

	@Test
	public void aPushedDrawIsStoredAcknowledgedAndRefreshesTheIndexAndBuyScreens() {
		IndexActivity index = launch();
		server.broadcast(draw(77, "4", "115000009"));
		waitUntil("the acknowledgement", () -> server.lastReceived("LotteryInfoDownAck") != null);
		JsonObject ack = server.lastReceived("LotteryInfoDownAck");
		// The acknowledgement echoes the push's seq, with ackCode 1.
		assertEquals(77, ack.get("seq").getAsInt());
		assertEquals(1, ack.get("ackCode").getAsInt());
		assertEquals("115000009", DatabaseHelper.getInstance().getLotteryByType("4").getPeriodId());
		ListView list = (ListView) index.findViewById(R.id.index_list_draw);
		// Row 3 of the index list shows the type "4" draw, and it already shows the pushed period.
		TextView period = (TextView) list.getAdapter().getView(3, null, list).findViewById(R.id.draw_item_period);
		assertEquals("第115000009期", period.getText().toString());

		MemberActivity member = loginAsNewMember(index);
		click(member, R.id.member_button_buy);
		BuyPowerActivity power = next(member, BuyPowerActivity.class);
		((Spinner) power.findViewById(R.id.buy_spin_type)).setSelection(3);
		idle();
		BuyDaily539Activity daily = next(power, BuyDaily539Activity.class);
		TextView next = (TextView) daily.findViewById(R.id.buy_daily539_text_periodid);
		// The buy screen shows the stored latest period plus one; a later push raises it again to
		// 115000011.
		assertEquals("第115000010期", next.getText().toString());
		server.broadcast(draw(78, "4", "115000010"));
		waitUntil("the next period", () -> "第115000011期".equals(next.getText().toString()));
	}

	@Test
	public void backgroundSoundPlaysWhileAScreenIsStarted() throws Exception {
		// Gives every media source a 500 ms duration so the shadow player can be prepared and
		// started.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// a screen started before the service counts once the service is created
		ActivityController<RulesActivity> rules = Robolectric.buildActivity(RulesActivity.class).setup();
		ServiceController<BackgroundSound> service = Robolectric.buildService(BackgroundSound.class).create();
		Field field = BackgroundSound.class.getDeclaredField("mPlayer");
		field.setAccessible(true);
		MediaPlayer player = (MediaPlayer) field.get(service.get());
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());

		// Stopping the only started screen pauses the sound, and starting it again resumes the
		// sound.
		rules.pause().stop();
		assertFalse(player.isPlaying());
		rules.start();
		assertTrue(player.isPlaying());
		service.destroy();
		// Destroying the service releases the player, which puts it in the END state.
		assertEquals(ShadowMediaPlayer.State.END, Shadow.<ShadowMediaPlayer>extract(player).getState());
	}

	@Test
	public void heartbeatsAreAnsweredAndADroppedConnectionIsRemadeEveryFiveSeconds() throws Exception {
		launch();
		server.broadcast("HEARTBEATREQUEST");
		waitUntil("the heartbeat answer", () -> server.lastReceived("HEARTBEATRESPONSE") != null);

		server.stop();
		waitUntil("the drop", () -> !SocketService.getService().isConnected());
		// the first attempts fail; a later one, 5 s apart, finds the server again
		Thread.sleep(6000);
		server = new LotteryServer(port);
		server.start();
		long restarted = System.currentTimeMillis();
		waitUntil("the reconnection", () -> SocketService.getService().isConnected());
		// Reconnecting within 6 s of the restart is what the 5 s retry interval allows.
		assertTrue(System.currentTimeMillis() - restarted < 6000);
		server.broadcast("HEARTBEATREQUEST");
		waitUntil("the heartbeat answer", () -> server.lastReceived("HEARTBEATRESPONSE") != null);
	}

	@Test
	public void theUpdateCheckStaysOff() {
		final List<Runnable> tasks = new ArrayList<Runnable>();
		// AsyncTasks are collected instead of run, so an empty list after launch means no
		// AsyncTask was started.
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		launch();
		assertTrue(tasks.isEmpty());
	}
}
