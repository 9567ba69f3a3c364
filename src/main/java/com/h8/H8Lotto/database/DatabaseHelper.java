/*
 * Singleton SQLite store, created on first use, with one lottery table unique on type and period.
 * insertClaimLotterys upserts a list of draws in one transaction. Every read goes through query,
 * which filters by type and orders periods numerically with the newest first; the other read
 * methods narrow that to one row or walk TYPES. getInstance(context, version) must run before the
 * no-argument getInstance returns anything other than null.
 */
package com.h8.H8Lotto.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.h8.H8Lotto.bean.Lottery;

import java.util.ArrayList;

/**
 * Local store of the draws the server sends. One row per type and period.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "h8lotto.db";
	private static final String TABLE_LOTTERY = "lottery";
	/**
	 * This order fixes the cursor indexes 0 to 8 that query reads back, so reordering it means
	 * changing both places.
	 */
	private static final String[] COLUMNS = { "lotteryType", "lotteryNumber", "specialNumber", "bigSmall",
			"lotteryDate", "lotteryTime", "grossSales", "jackpot", "periodId" };
	/** Types in Lottery's priority order, as the index list shows them. */
	private static final String[] TYPES = { Lottery.LOTTERY_TYPE_BINGOBINGO, Lottery.LOTTERY_TYPE_POWER,
			Lottery.LOTTERY_TYPE_BIGLOTTO, Lottery.LOTTERY_TYPE_DAILY539, Lottery.LOTTERY_TYPE_3STAR,
			Lottery.LOTTERY_TYPE_4STAR, Lottery.LOTTERY_TYPE_38M6, Lottery.LOTTERY_TYPE_49M6,
			Lottery.LOTTERY_TYPE_39M5, Lottery.LOTTERY_TYPE_DAFU };
	/**
	 * periodId is stored as TEXT, so it is cast to get numeric order: compared as text, "99" would
	 * sort above "100" in a descending list.
	 */
	private static final String ORDER_NEWEST = "CAST(periodId AS INTEGER) DESC";

	private static DatabaseHelper uniqueInstance = null;

	public static DatabaseHelper getInstance(Context context, int version) {
		// Double-checked, so only one helper is ever built; once an instance exists, the version
		// passed by later callers is ignored.
		if (uniqueInstance == null) {
			synchronized (DatabaseHelper.class) {
				if (uniqueInstance == null) {
					uniqueInstance = new DatabaseHelper(context, version);
				}
			}
		}
		return uniqueInstance;
	}

	public static DatabaseHelper getInstance() {
		return uniqueInstance;
	}

	private DatabaseHelper(Context context, int version) {
		super(context, DATABASE_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_LOTTERY + " (lotteryType TEXT NOT NULL, lotteryNumber TEXT, "
				+ "specialNumber TEXT, bigSmall TEXT, lotteryDate TEXT, lotteryTime TEXT, grossSales TEXT, "
				+ "jackpot TEXT, periodId TEXT NOT NULL, UNIQUE (lotteryType, periodId))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the table and recreates it empty, discarding every stored draw.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_LOTTERY);
		onCreate(db);
	}

	/**
	 * A draw stored again under the same type and period replaces its row.
	 */
	public void insertClaimLotterys(ArrayList<Lottery> lotteries) {
		// A null list does nothing; an empty list runs an empty transaction.
		if (lotteries == null) {
			return;
		}
		SQLiteDatabase db = getWritableDatabase();
		// One transaction for the whole list: if anything throws before setTransactionSuccessful,
		// endTransaction rolls back every row of this call.
		db.beginTransaction();
		try {
			for (Lottery lottery : lotteries) {
				ContentValues values = new ContentValues();
				values.put("lotteryType", lottery.getLotteryType());
				values.put("lotteryNumber", lottery.getLotteryNumber());
				values.put("specialNumber", lottery.getSpecialNumber());
				values.put("bigSmall", lottery.getBigSmall());
				values.put("lotteryDate", lottery.getLotteryDate());
				values.put("lotteryTime", lottery.getLotteryTime());
				values.put("grossSales", lottery.getGrossSales());
				values.put("jackpot", lottery.getJackpot());
				values.put("periodId", lottery.getPeriodId());
				// CONFLICT_REPLACE removes the existing row with the same type and period and
				// inserts this one, so a re-sent draw overwrites instead of failing.
				db.insertWithOnConflict(TABLE_LOTTERY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * Every stored draw of the type, newest period first.
	 */
	public ArrayList<Lottery> getClaimLotterysByType(String type) {
		return query(type, null);
	}

	/**
	 * The newest draw of the type, or null when none is stored.
	 */
	public Lottery getLotteryByType(String type) {
		// Limit "1" after the newest-first ordering yields only the latest period, or an empty
		// list.
		ArrayList<Lottery> lotteries = query(type, "1");
		return lotteries.isEmpty() ? null : lotteries.get(0);
	}

	/**
	 * The newest draw of each type, in Lottery's priority order.
	 */
	public ArrayList<Lottery> getLotteries() {
		ArrayList<Lottery> lotteries = new ArrayList<Lottery>();
		// Types with no stored draw are skipped, so the result can be shorter than TYPES.
		for (String type : TYPES) {
			Lottery lottery = getLotteryByType(type);
			if (lottery != null) {
				lotteries.add(lottery);
			}
		}
		return lotteries;
	}

	/**
	 * The period after the newest stored one of the type, or "" when none is stored.
	 */
	public String getNextPeriodId(String type) {
		Lottery lottery = getLotteryByType(type);
		if (lottery == null) {
			return "";
		}
		// Parsed as a long and incremented, so "115000008" gives "115000009"; a non-numeric
		// periodId throws NumberFormatException.
		return String.valueOf(Long.parseLong(lottery.getPeriodId()) + 1);
	}

	private ArrayList<Lottery> query(String type, String limit) {
		ArrayList<Lottery> lotteries = new ArrayList<Lottery>();
		// The type is bound as a selection argument, and a null limit returns every matching row.
		Cursor cursor = getReadableDatabase().query(TABLE_LOTTERY, COLUMNS, "lotteryType = ?",
				new String[] { type }, null, null, ORDER_NEWEST, limit);
		try {
			while (cursor.moveToNext()) {
				Lottery lottery = new Lottery();
				lottery.setLotteryType(cursor.getString(0));
				lottery.setLotteryNumber(cursor.getString(1));
				lottery.setSpecialNumber(cursor.getString(2));
				lottery.setBigSmall(cursor.getString(3));
				lottery.setLotteryDate(cursor.getString(4));
				lottery.setLotteryTime(cursor.getString(5));
				lottery.setGrossSales(cursor.getString(6));
				lottery.setJackpot(cursor.getString(7));
				lottery.setPeriodId(cursor.getString(8));
				lotteries.add(lottery);
			}
		} finally {
			cursor.close();
		}
		return lotteries;
	}
}
