/*
 * End-to-end purchase scenarios, one per lottery type. Each test logs in a fresh member,
 * optionally credits cash on the server, opens the buy screen (always the power screen first) and
 * switches type through its spinner. Tests check the pick limits the screens enforce through
 * toasts, the random picks a simulated shake makes, and then read the last Purchase JSON the
 * server received to confirm what was sent. An accelerometer is registered before every test so
 * the shake has a sensor to reach.
 */
package com.h8.H8Lotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.h8.H8Lotto.activitys.buy.Buy38M6Activity;
import com.h8.H8Lotto.activitys.buy.Buy39M5Activity;
import com.h8.H8Lotto.activitys.buy.Buy3StarActivity;
import com.h8.H8Lotto.activitys.buy.Buy49M6Activity;
import com.h8.H8Lotto.activitys.buy.Buy4StarActivity;
import com.h8.H8Lotto.activitys.buy.BuyBigLottoActivity;
import com.h8.H8Lotto.activitys.buy.BuyBingoActivity;
import com.h8.H8Lotto.activitys.buy.BuyDafuLottoActivity;
import com.h8.H8Lotto.activitys.buy.BuyDaily539Activity;
import com.h8.H8Lotto.activitys.buy.BuyPowerActivity;
import com.h8.H8Lotto.activitys.member.MemberActivity;
import com.h8.H8Lotto.socket.SocketService;

import java.util.ArrayList;
import java.util.List;

import lotteryserver.LotteryServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** One test a lottery type: picking by its rules, random picks, and the Purchase that 投注 sends. */
public class BuyTest extends AppTestBase {
	/**
	 * Text of the accepted-purchase reply, compared with the reply dialog's message.
	 */
	private static final String SUCCESS = "發送成功，投注站正在為您處理，請在代購記錄中關注您的彩券投注狀態！";

	@Before
	public void deviceHasAnAccelerometer() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	/** Logs in, opens the buy screen from the member page and switches to the type's screen. */
	private <T extends Activity> T buyScreen(Class<T> type, int position, int cash) {
		MemberActivity member = loginAsNewMember(launch());
		// Zero cash skips the top-up and leaves the new member without funds, which the bingo test
		// relies on to get a refusal reply.
		if (cash > 0) {
			server.addCash(account(), cash);
		}
		click(member, R.id.member_button_buy);
		// The member page always opens the power screen, and other types are reached from it.
		BuyPowerActivity power = next(member, BuyPowerActivity.class);
		// Power needs no switch, whatever position is passed.
		if (type == BuyPowerActivity.class) {
			return type.cast(power);
		}
		((Spinner) power.findViewById(R.id.buy_spin_type)).setSelection(position);
		// Selecting another type finishes the power screen and starts that type's screen, which
		// must open at the same spinner position.
		idle();
		assertTrue(power.isFinishing());
		T screen = next(power, type);
		assertEquals(position, ((Spinner) screen.findViewById(R.id.buy_spin_type)).getSelectedItemPosition());
		return screen;
	}

	private static void shake(Activity screen) {
		SensorManager sensors = (SensorManager) screen.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Values of 20, 0 and 9.8 on x, y and z make a jolt strong enough for the screens to pick
		// random numbers, as the power test checks.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
				.setValues(new float[] { 20f, 0f, 9.8f }).build(), accelerometer);
		idle();
	}

	/** The texts of the checked number buttons in a pick area, in screen order. */
	private static List<String> checked(View area) {
		List<String> texts = new ArrayList<String>();
		// Recurses depth first, so the texts come out in view order.
		if (area instanceof CompoundButton && ((CompoundButton) area).isChecked()) {
			texts.add(((TextView) area).getText().toString());
		} else if (area instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) area).getChildCount(); i++) {
				texts.addAll(checked(((ViewGroup) area).getChildAt(i)));
			}
		}
		return texts;
	}

	/** The checked digit of each position, whose buttons 0-4 and 5-9 stand in two groups. */
	private static List<String> digits(Activity screen, int... groups) {
		List<String> picks = new ArrayList<String>();
		// groups holds pairs of ids, one pair per position, so three positions need six ids;
		// exactly one checked digit across each pair is required.
		for (int i = 0; i < groups.length; i += 2) {
			List<String> digit = checked(screen.findViewById(groups[i]));
			digit.addAll(checked(screen.findViewById(groups[i + 1])));
			assertEquals(1, digit.size());
			picks.addAll(digit);
		}
		return picks;
	}

	private static void tapAll(View area, String... numbers) {
		for (String number : numbers) {
			tap(area, number);
		}
	}

	/** Presses 投注 and returns the dialog the reply opens. */
	private static AlertDialog buy(Activity screen) {
		click(screen, R.id.buy_button_buy);
		return waitForDialog();
	}

	private JsonObject purchase() {
		return server.lastReceived("Purchase");
	}

	private static String joined(List<String> numbers) {
		// Picks as the Purchase carries them, comma-separated in screen order: [3, 11] becomes
		// "3,11".
		return String.join(",", numbers);
	}

	@Test
	public void bingo() {
		BuyBingoActivity bingo = buyScreen(BuyBingoActivity.class, 0, 0);
		View area = bingo.findViewById(R.id.Buy_Bingo_NumberContainer);
		assertEquals("第115070005期", ((TextView) bingo.findViewById(R.id.buy_bingo_text_periodid)).getText().toString());
		// Buying with nothing picked is refused on the screen with a toast, and no reply dialog
		// opens.
		click(bingo, R.id.buy_button_buy);
		assertEquals("請至少選擇1個投注號！", toast());

		tapAll(area, "1", "2", "3", "4", "5", "6", "7", "8", "9", "10");
		// Ten picks move the play spinner to position 10, so the play follows the number of picks.
		assertEquals(10, ((Spinner) bingo.findViewById(R.id.Buy_Bingo_Play)).getSelectedItemPosition());
		// An eleventh pick is refused and the count stays at ten.
		tap(area, "80");
		assertEquals("請至多選擇10個投注號！", toast());
		assertEquals(10, checked(area).size());

		((Spinner) bingo.findViewById(R.id.Buy_Bingo_Play)).setSelection(3);
		idle();
		// Choosing play 3 at the spinner above trims the picks to three.
		List<String> picks = checked(area);
		assertEquals(3, picks.size());
		click(bingo, R.id.Buy_Bingo_Radio_Big);
		click(bingo, R.id.Buy_Bingo_SuperPrize);

		// The member has no cash, so the server refuses, yet the Purchase it received still shows
		// what was sent.
		assertEquals("您的賬戶餘額不足，請前往網站充值後購買！", message(buy(bingo)));
		assertEquals("1", purchase().get("lotteryType").getAsString());
		assertEquals(joined(picks), purchase().get("lotteryNumber").getAsString());
		assertEquals("115070005", purchase().get("periodId").getAsString());
		// Both big and super prize were clicked, so both flags go as 1; multiple stays at its
		// default of 1.
		assertEquals(1, purchase().get("bigOrSmall").getAsInt());
		assertEquals(1, purchase().get("isSuperPrize").getAsInt());
		assertEquals(1, purchase().get("multiple").getAsInt());
	}

	@Test
	public void power() {
		BuyPowerActivity power = buyScreen(BuyPowerActivity.class, 1, 1000);
		View numbers = power.findViewById(R.id.Buy_Power_NumberContainer);
		View zones = power.findViewById(R.id.Buy_Power_Zone_RadioGroup);
		tapAll(numbers, "1", "2", "3", "4", "5", "6", "7");
		// The seventh tap is refused.
		assertEquals("請至多選擇6個投注號！", toast());
		click(power, R.id.buy_button_buy);
		// Six numbers without a zone pick are refused at buy time.
		assertEquals("請選擇第二期球號！", toast());

		// A shake fills six numbers and one zone and vibrates for 500 ms.
		shake(power);
		Vibrator vibrator = (Vibrator) power.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(500, shadowOf(vibrator).getMilliseconds());
		List<String> picks = checked(numbers);
		assertEquals(6, picks.size());
		assertEquals(1, checked(zones).size());
		// a tapped zone replaces the random one
		String zone = checked(zones).get(0).equals("1") ? "8" : "1";
		tap(zones, zone);
		assertEquals(List.of(zone), checked(zones));

		assertEquals(SUCCESS, message(buy(power)));
		assertEquals("2", purchase().get("lotteryType").getAsString());
		assertEquals(joined(picks), purchase().get("lotteryNumber").getAsString());
		assertEquals(zone, purchase().get("zoneNumber").getAsString());
		assertEquals("115000004", purchase().get("periodId").getAsString());
		assertEquals(1, purchase().get("periodNum").getAsInt());
		assertEquals(account(), purchase().get("account").getAsString());
	}

	@Test
	public void bigLotto() {
		BuyBigLottoActivity big = buyScreen(BuyBigLottoActivity.class, 2, 1000);
		View area = big.findViewById(R.id.Buy_BigLotto_NumberContainer);
		// The seventh tap, 1, is refused. Untapping 49 leaves five, which buying refuses, and
		// tapping 49 again restores six.
		tapAll(area, "3", "11", "20", "33", "40", "49", "1");
		assertEquals("請至多選擇6個投注號", toast());
		tap(area, "49");
		click(big, R.id.buy_button_buy);
		assertEquals("請選擇6個投注號", toast());
		tap(area, "49");

		// the server has drawn the period the screen offers, so it proposes the next one
		JsonObject drawn = new JsonObject();
		drawn.addProperty("lotteryType", "3");
		drawn.addProperty("periodId", "115000004");
		server.addDraw(drawn);
		AlertDialog offer = buy(big);
		assertEquals("本期已截止投注，是否自動投注下一期？", message(offer));
		// The first Purchase goes without consent to roll over; pressing the positive button
		// resends it with agreeNextPeriod set to 1.
		assertEquals(0, purchase().get("agreeNextPeriod").getAsInt());
		press(offer, AlertDialog.BUTTON_POSITIVE);
		// lastReceived is replaced by the resend, so polling on the flag waits for the second
		// Purchase.
		waitUntil("the resent purchase", () -> purchase().get("agreeNextPeriod").getAsInt() == 1);
		assertEquals(SUCCESS, message(waitForDialog()));
		assertEquals("3,11,20,33,40,49", purchase().get("lotteryNumber").getAsString());
	}

	@Test
	public void daily539() {
		BuyDaily539Activity daily = buyScreen(BuyDaily539Activity.class, 3, 1000);
		View area = daily.findViewById(R.id.Buy_Daily539_NumberContainer);
		tapAll(area, "2", "9", "17", "30", "6");
		// 39 is a sixth pick and is refused. Untapping 6 leaves four, which buying refuses, and 39
		// then makes five.
		tap(area, "39");
		assertEquals("請至多選擇5個投注號", toast());
		tap(area, "6");
		click(daily, R.id.buy_button_buy);
		assertEquals("請選擇5個投注號！", toast());
		tap(area, "39");
		((Spinner) daily.findViewById(R.id.Buy_Daily539_PeriodNum)).setSelection(2);
		// Position 2 of the period spinner above buys three periods, as periodNum 3 shows.
		idle();

		assertEquals(SUCCESS, message(buy(daily)));
		assertEquals("4", purchase().get("lotteryType").getAsString());
		assertEquals("2,9,17,30,39", purchase().get("lotteryNumber").getAsString());
		// The newest stored period for this type is 115000008, so the screen buys 115000009.
		assertEquals("115000009", purchase().get("periodId").getAsString());
		assertEquals(3, purchase().get("periodNum").getAsInt());
	}

	@Test
	public void threeStar() {
		Buy3StarActivity star = buyScreen(Buy3StarActivity.class, 4, 1000);
		click(star, R.id.buy_button_buy);
		assertEquals("請按玩法每組選擇一個號碼！", toast());
		// tapped digits replace a random pick
		shake(star);
		// Tapping 2 and then 7 in the first position's two groups leaves only 7, since each
		// position holds one digit across both groups.
		tap(star.findViewById(R.id.Buy_3Star_NumberGroup11), "2");
		tap(star.findViewById(R.id.Buy_3Star_NumberGroup12), "7");
		assertEquals(0, checked(star.findViewById(R.id.Buy_3Star_NumberGroup11)).size());
		tap(star.findViewById(R.id.Buy_3Star_NumberGroup21), "0");
		tap(star.findViewById(R.id.Buy_3Star_NumberGroup32), "9");
		assertEquals(List.of("7", "0", "9"), digits(star, R.id.Buy_3Star_NumberGroup11, R.id.Buy_3Star_NumberGroup12,
				R.id.Buy_3Star_NumberGroup21, R.id.Buy_3Star_NumberGroup22, R.id.Buy_3Star_NumberGroup31,
				R.id.Buy_3Star_NumberGroup32));
		((Spinner) star.findViewById(R.id.Buy_3Star_Play)).setSelection(1);
		((Spinner) star.findViewById(R.id.Buy_3Star_Multiple)).setSelection(2);
		idle();

		assertEquals(SUCCESS, message(buy(star)));
		assertEquals("5", purchase().get("lotteryType").getAsString());
		assertEquals("7,0,9", purchase().get("lotteryNumber").getAsString());
		// Play position 1 is sent as zoneNumber 2 and multiple position 2 as 3, each one more than
		// its spinner position.
		assertEquals("2", purchase().get("zoneNumber").getAsString());
		assertEquals(3, purchase().get("multiple").getAsInt());
	}

	@Test
	public void fourStar() {
		Buy4StarActivity star = buyScreen(Buy4StarActivity.class, 5, 1000);
		shake(star);
		int[] groups = { R.id.Buy_4Star_NumberGroup11, R.id.Buy_4Star_NumberGroup12, R.id.Buy_4Star_NumberGroup21,
				R.id.Buy_4Star_NumberGroup22, R.id.Buy_4Star_NumberGroup31, R.id.Buy_4Star_NumberGroup32,
				R.id.Buy_4Star_NumberGroup41, R.id.Buy_4Star_NumberGroup42 };
		// a tapped second digit replaces the random one
		String second = digits(star, groups).get(1).equals("1") ? "9" : "1";
		// Digits 0 to 4 sit in the first group and 5 to 9 in the second, so the group is chosen
		// from the digit.
		tap(star.findViewById(second.equals("1") ? R.id.Buy_4Star_NumberGroup21 : R.id.Buy_4Star_NumberGroup22), second);
		List<String> picks = digits(star, groups);
		assertEquals(second, picks.get(1));

		assertEquals(SUCCESS, message(buy(star)));
		assertEquals("6", purchase().get("lotteryType").getAsString());
		assertEquals(joined(picks), purchase().get("lotteryNumber").getAsString());
		// No play was chosen, so zoneNumber is 1.
		assertEquals("1", purchase().get("zoneNumber").getAsString());
	}

	@Test
	public void thirtyEightM6() {
		Buy38M6Activity m = buyScreen(Buy38M6Activity.class, 6, 1000);
		View area = m.findViewById(R.id.Buy_38M6_NumberContainer);
		// A single pick is refused at buy time, and a second pick selects the 2-number play.
		tap(area, "38");
		click(m, R.id.buy_button_buy);
		assertEquals("請至少選擇2個號碼！", toast());
		tap(area, "1");
		assertTrue(((CompoundButton) m.findViewById(R.id.Buy_38M6_Radio2M)).isChecked());
		// Five picks select the 5-number play, and a sixth is refused.
		tapAll(area, "2", "3", "4");
		assertTrue(((CompoundButton) m.findViewById(R.id.Buy_38M6_Radio5M)).isChecked());
		assertEquals(5, checked(area).size());
		tap(area, "5");
		assertEquals("請至多選擇5個號碼！", toast());

		// Choosing the 3-number play trims the picks to three.
		click(m, R.id.Buy_38M6_Radio3M);
		List<String> picks = checked(area);
		assertEquals(3, picks.size());
		assertEquals(SUCCESS, message(buy(m)));
		assertEquals("7", purchase().get("lotteryType").getAsString());
		assertEquals(joined(picks), purchase().get("lotteryNumber").getAsString());
		assertEquals(1, purchase().get("multiple").getAsInt());
	}

	@Test
	public void fortyNineM6() {
		Buy49M6Activity m = buyScreen(Buy49M6Activity.class, 7, 1000);
		View area = m.findViewById(R.id.Buy_M_NumberContainer);
		tapAll(area, "1", "20", "33", "49", "48");
		// The fifth tap is refused, and four picks select the 4-number play.
		assertEquals("請至多選擇4個號碼！", toast());
		assertTrue(((CompoundButton) m.findViewById(R.id.Buy_M_Radio4M)).isChecked());

		// Choosing the 2-number play trims the picks to two.
		click(m, R.id.Buy_M_Radio2M);
		List<String> picks = checked(area);
		assertEquals(2, picks.size());
		assertEquals(SUCCESS, message(buy(m)));
		assertEquals("8", purchase().get("lotteryType").getAsString());
		assertEquals(joined(picks), purchase().get("lotteryNumber").getAsString());
	}

	@Test
	public void thirtyNineM5() {
		Buy39M5Activity m = buyScreen(Buy39M5Activity.class, 8, 1000);
		View area = m.findViewById(R.id.Buy_M_NumberContainer);
		tapAll(area, "39", "2", "3", "4", "5");
		assertEquals("請至多選擇4個號碼！", toast());
		// The fifth tap was refused, so untapping 39, 2 and 3 leaves only 4; re-tapping 39 later
		// gives two picks, sent in screen order as "4,39".
		tap(area, "39");
		tap(area, "2");
		tap(area, "3");
		click(m, R.id.buy_button_buy);
		assertEquals("請至少選擇2個號碼！", toast());
		tap(area, "39");

		assertEquals(SUCCESS, message(buy(m)));
		assertEquals("9", purchase().get("lotteryType").getAsString());
		assertEquals("4,39", purchase().get("lotteryNumber").getAsString());
	}

	@Test
	public void dafu() throws Exception {
		BuyDafuLottoActivity dafu = buyScreen(BuyDafuLottoActivity.class, 9, 1000);
		View area = dafu.findViewById(R.id.Buy_DafuLotto_NumberContainer);
		// The eighth tap is refused. Untapping 40 leaves six, which buying refuses, and a shake
		// then fills all seven.
		tapAll(area, "1", "2", "3", "4", "5", "6", "40", "39");
		assertEquals("請至多選擇7個投注號", toast());
		tap(area, "40");
		click(dafu, R.id.buy_button_buy);
		assertEquals("請選擇7個投注號", toast());
		shake(dafu);
		assertEquals(7, checked(area).size());

		// a server that has never seen this member answers with a code of its own
		server.stop();
		server = new LotteryServer(port);
		server.start();
		// The app reconnects to the new server on its own, since its connector outlives the
		// restart; the test only waits for that.
		waitUntil("the reconnection", () -> server.clientCount() == 1 && SocketService.getService().isConnected());
		click(dafu, R.id.buy_button_buy);
		waitForReply(dafu);
		// The new server has no record of the member, so its error text comes back as a toast,
		// while the Purchase it received still carries type "A".
		assertEquals("查無此帳號", toast());
		assertEquals("A", purchase().get("lotteryType").getAsString());
	}
}
