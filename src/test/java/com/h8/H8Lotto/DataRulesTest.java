/*
 * Checks the data rules that the screens use, without any server: how a `Lottery` shows its
 * jackpot and numbers, how a `Record` turns codes into display text, how `WinningDetailAck` pairs
 * prize counts with bonuses, and how `DatabaseHelper` stores draws. Each test builds beans through
 * their setters and reads them back through the getters the screens call. The last test resets the
 * `DatabaseHelper` singleton before and after it runs, so it always starts from an empty store.
 */
package com.h8.H8Lotto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.h8.H8Lotto.bean.Lottery;
import com.h8.H8Lotto.bean.Record;
import com.h8.H8Lotto.bean.WinningDetailAck;
import com.h8.H8Lotto.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules the screens rest on: jackpot floors, record texts, prize pairing, the draw store. */
@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

	/**
	 * Only the type and jackpot are set; every other field keeps its default, which the tests
	 * below depend on.
	 */
	private static Lottery lottery(String type, String jackpot) {
		Lottery lottery = new Lottery();
		lottery.setLotteryType(type);
		lottery.setJackpot(jackpot);
		return lottery;
	}

	@Test
	public void jackpotsHaveAFloorForPowerAndBigLottoAndSplitIntoTenDigits() {
		// Types "3" and "2" raise a lower jackpot to a floor: 80,000,000 becomes 100,000,000 and
		// 150,000,000 becomes 200,000,000.
		assertEquals("100,000,000", lottery("3", "80,000,000").getJackpot());
		// The digit list is always ten wide and padded with leading zeros, so 100,000,000 (nine
		// digits) becomes "0100000000".
		assertEquals("0100000000", String.join("", lottery("3", "80,000,000").getJackpots()));
		assertEquals("200,000,000", lottery("2", "150,000,000").getJackpot());
		assertEquals("0200000000", String.join("", lottery("2", "150,000,000").getJackpots()));
		// An eleven-digit jackpot keeps only its first ten digits: 12345678901 gives "1234567890".
		assertEquals("1234567890", String.join("", lottery("2", "12,345,678,901").getJackpots()));
		assertEquals("80,000,000", lottery("4", "80,000,000").getJackpot());
		// Type "4" has no floor and no digit list at all, so its screen must use the plain jackpot
		// text.
		assertNull(lottery("4", "80,000,000").getJackpots());
		// Text that is not a number passes through unchanged and gives no digit list; an empty
		// jackpot also gives none.
		assertEquals("unknown", lottery("3", "unknown").getJackpot());
		assertNull(lottery("3", "unknown").getJackpots());
		assertNull(lottery("2", "").getJackpots());

		Lottery numbers = lottery("4", null);
		numbers.setLotteryNumber("01,,05,");
		// Empty entries between or after commas are dropped, not kept as empty strings.
		assertEquals(Arrays.asList("01", "05"), numbers.getLotteryNumberList());
	}

	/**
	 * Builds a purchase record from the four fields that decide its number text and type name.
	 */
	private static Record record(String type, String numbers, String zone, String bigOrSmall) {
		Record record = new Record();
		record.setLotteryType(type);
		record.setLotteryNumber(numbers);
		record.setZoneNumber(zone);
		record.setBigOrSmall(bigOrSmall);
		return record;
	}

	@Test
	public void recordTextsFollowTypeBigSmallStatusAndPrize() {
		// For type "3" the first five numbers go on one line and the sixth goes on the next,
		// followed by the zone number.
		assertEquals("01、02、03、04、05\n06、07", record("3", "01,02,03,04,05,06", "07", null).getStringNumbers());
		// Type "5" joins its numbers with "、" and never shows the zone.
		assertEquals("1、2、3", record("5", "1,2,3", "1", null).getStringNumbers());
		// For type "1", bigOrSmall "1" turns every number into 大 and "2" turns every number into
		// 小; "0" gives no text.
		assertEquals("大、大", record("1", "03,44", "", "1").getStringNumbers());
		assertEquals("小", record("1", "03", "", "2").getStringNumbers());
		assertEquals("", record("1", "03,44", "", "0").getStringNumbers());
		assertEquals("38樂合", record("7", "1", "", null).getLotteryTypeName());
		// An unknown type code gives an empty name rather than null or an error.
		assertEquals("", record("Z", "1", "", null).getLotteryTypeName());

		Record status = new Record();
		String[] texts = { "", "等待接收", "等待列印", "等待處理", "處理逾時", "處理異常", "投注完成", "無店接單", "" };
		// Codes 1 to 7 each have a status text; 0, 8 and null all give an empty string, so codes
		// outside 1 to 7 show nothing.
		for (int code = 0; code <= 8; code++) {
			status.setStatusProcess(String.valueOf(code));
			assertEquals(texts[code], status.getStringStatusProcess());
		}
		status.setStatusProcess(null);
		assertEquals("", status.getStringStatusProcess());

		Record prize = new Record();
		// With no prize flag set, the record reads as not yet claimed. "0" means no win, and "1"
		// shows the prize type name as it is.
		assertEquals("未兌獎", prize.getStringPrize());
		prize.setIsGetPrized("0");
		assertEquals("未中獎", prize.getStringPrize());
		prize.setIsGetPrized("1");
		prize.setPrizeType("貳獎");
		assertEquals("貳獎", prize.getStringPrize());
	}

	@Test
	public void prizesPairByPositionUpToTheShorterListAndTheLastIsTheGeneralPrize() {
		WinningDetailAck ack = new WinningDetailAck();
		// Three counts but only two bonuses, so only two rows are built; the extra count "200" is
		// dropped.
		ack.setWinningCount("3 10 200");
		ack.setBonusSingle("500 50");
		ArrayList<HashMap<String, String>> rows = ack.getWinningDetails();
		assertEquals(2, rows.size());
		assertEquals("頭獎", rows.get(0).get(WinningDetailAck.KEY_STRING));
		assertEquals("3", rows.get(0).get(WinningDetailAck.KEY_WINNING));
		// The last row is always labelled as the general prize, whatever its position, and it
		// takes the bonus at the same index ("50").
		assertEquals("普獎", rows.get(1).get(WinningDetailAck.KEY_STRING));
		assertEquals("50", rows.get(1).get(WinningDetailAck.KEY_BONUS));
		ack.setBonusSingle(null);
		// A missing bonus list gives an empty result instead of throwing.
		assertTrue(ack.getWinningDetails().isEmpty());
	}

	@Test
	public void theDrawStoreReplacesARepeatedPeriodAndKeepsTypeOrder() throws Exception {
		// The singleton is cleared through reflection so that `getInstance` builds a new store on
		// the test application instead of reusing one from an earlier test.
		java.lang.reflect.Field instance = DatabaseHelper.class.getDeclaredField("uniqueInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication(), 1);
		// With no draws stored, the next period is an empty string and the latest draw is null.
		assertEquals("", db.getNextPeriodId("2"));
		assertNull(db.getLotteryByType("2"));

		ArrayList<Lottery> draws = new ArrayList<Lottery>();
		for (String[] d : new String[][] { { "A", "9" }, { "2", "99" }, { "2", "100" }, { "1", "7" } }) {
			Lottery lottery = lottery(d[0], "");
			lottery.setPeriodId(d[1]);
			lottery.setLotteryNumber("01");
			draws.add(lottery);
		}
		// Stores two periods for type "2" and one each for "A" and "1"; the same list is stored
		// again next with period 100 changed.
		db.insertClaimLotterys(draws);
		draws.get(2).setLotteryNumber("02");
		// Storing period 100 again replaces the row instead of adding one, so type "2" still has
		// two rows.
		db.insertClaimLotterys(draws);
		// A null list is ignored.
		db.insertClaimLotterys(null);

		assertEquals(2, db.getClaimLotterysByType("2").size());
		// Draws of a type come back newest period first.
		assertEquals("100", db.getClaimLotterysByType("2").get(0).getPeriodId());
		assertEquals("02", db.getLotteryByType("2").getLotteryNumber());
		// The next period is the latest stored period plus one: 100 gives "101".
		assertEquals("101", db.getNextPeriodId("2"));
		ArrayList<String> types = new ArrayList<String>();
		for (Lottery l : db.getLotteries()) {
			types.add(l.getLotteryType());
		}
		// Only one latest draw per type is listed, ordered by the type string, so "1" < "2" < "A".
		assertEquals(Arrays.asList("1", "2", "A"), types);
		db.close();
		// The singleton is cleared again so later tests do not get this closed store.
		instance.set(null, null);
	}
}
