/*
 * Holds one draw result as strings and turns its type code and jackpot into values for display.
 * The type code, "1" to "9" or "A", selects the Chinese name, a 0 to 9 priority and, through that
 * priority, a drawable; the static getPriorityByType and getImageKindByType do the same for a bare
 * code. For types "2" and "3" the jackpot text is raised to a floor and can be split into ten
 * digit strings. getLotteryTypeName and getPriority call equals on lotteryType without a guard, so
 * it must be set before they run.
 */
package com.h8.H8Lotto.bean;

import android.util.Log;

import com.h8.H8Lotto.R;

import java.io.Serializable;
import java.util.ArrayList;

public class Lottery implements Serializable{
	private static final String TAG = "Lottery";
	private static final long serialVersionUID = 1L;
	private String lotteryType;
	private String lotteryNumber;
	private String specialNumber;
	private String bigSmall;
	private String lotteryDate;
	private String lotteryTime;
	private String grossSales;
	private String jackpot;
	private String periodId;
	
	public static final int BINGO_BIGORSMALL_NO = 0;
	public static final int BINGO_BIGORSMALL_BIG = 1;
	public static final int BINGO_BIGORSMALL_SMALL = 2;
	/**
	 * Type codes held in lotteryType; every check uses equals, so the text must match exactly,
	 * including the upper-case "A".
	 */
	public static final String LOTTERY_TYPE_BINGOBINGO = "1";
	public static final String LOTTERY_TYPE_POWER = "2";
	public static final String LOTTERY_TYPE_BIGLOTTO = "3";
	public static final String LOTTERY_TYPE_DAILY539 = "4";
	public static final String LOTTERY_TYPE_3STAR = "5";
	public static final String LOTTERY_TYPE_4STAR = "6";
	public static final String LOTTERY_TYPE_38M6 = "7";
	public static final String LOTTERY_TYPE_49M6 = "8";
	public static final String LOTTERY_TYPE_39M5 = "9";
	public static final String LOTTERY_TYPE_DAFU = "A";
	
	public String getPeriodId() {
		return periodId;
	}

	public void setPeriodId(String periodId) {
		this.periodId = periodId;
	}

	/**
	 * Tries each known code in turn and returns its Chinese name, or null when the code matches
	 * none.
	 */
	public String getLotteryTypeName(){
		String typeName = null;
		if(lotteryType.equals(LOTTERY_TYPE_BINGOBINGO)){
			typeName = "賓果賓果";
		}else if(lotteryType.equals(LOTTERY_TYPE_POWER)){
			typeName = "威力彩";
		}else if(lotteryType.equals(LOTTERY_TYPE_BIGLOTTO)){
			typeName = "大樂透";
		}else if(lotteryType.equals(LOTTERY_TYPE_DAILY539)){
			typeName = "今彩539";
		}else if(lotteryType.equals(LOTTERY_TYPE_3STAR)){
			typeName = "三星彩";
		}else if(lotteryType.equals(LOTTERY_TYPE_4STAR)){
			typeName = "四星彩";
		}else if(lotteryType.equals(LOTTERY_TYPE_38M6)){
			typeName = "38樂合彩";
		}else if(lotteryType.equals(LOTTERY_TYPE_49M6)){
			typeName = "49樂合彩";
		}else if(lotteryType.equals(LOTTERY_TYPE_39M5)){
			typeName = "39樂合彩";
		}else if(lotteryType.equals(LOTTERY_TYPE_DAFU)){
			typeName = "大福彩";
		}
		return typeName;
	}
	
	public String getLotteryType() {
		return lotteryType;
	}

	public void setLotteryType(String lotteryType) {
		this.lotteryType = lotteryType;
	}

	public String getLotteryNumber() {
		return lotteryNumber;
	}

	public void setLotteryNumber(String lotteryNumber) {
		this.lotteryNumber = lotteryNumber;
	}
	
	/**
	 * Splits the comma-separated numbers and drops empty entries, so "01,,05" gives ["01", "05"];
	 * lotteryNumber must not be null.
	 */
	public ArrayList<String> getLotteryNumberList(){
		String numbers[] = lotteryNumber.split(",");
		ArrayList<String> numberList = new ArrayList<String>();
		for(String number : numbers){
			if(number == null || number.equalsIgnoreCase("")){
				continue;
			}
			numberList.add(number);
		}
		return numberList;
	}

	public String getSpecialNumber() {
		return specialNumber;
	}

	public void setSpecialNumber(String specialNumber) {
		this.specialNumber = specialNumber;
	}

	public String getBigSmall() {
		return bigSmall;
	}

	public void setBigSmall(String bigSmall) {
		this.bigSmall = bigSmall;
	}

	public String getLotteryDate() {
		return lotteryDate;
	}

	public void setLotteryDate(String lotteryDate) {
		this.lotteryDate = lotteryDate;
	}

	public String getLotteryTime() {
		return lotteryTime;
	}

	public void setLotteryTime(String lotteryTime) {
		this.lotteryTime = lotteryTime;
	}

	public String getGrossSales() {
		return grossSales;
	}

	public void setGrossSales(String grossSales) {
		this.grossSales = grossSales;
	}

	/**
	 * For type "3" a jackpot below 100,000,000 is returned as "100,000,000", and for type "2" one
	 * below 200,000,000 as "200,000,000"; e.g. "85,000,000" on type "3" parses to 85000000 and
	 * returns the floor. Any other type, an empty or null jackpot, a value at or above the floor,
	 * or a parse error returns the stored text unchanged, since the catch swallows the exception.
	 */
	public String getJackpot() {
		try {
			if(this.lotteryType.equals(LOTTERY_TYPE_BIGLOTTO)){
				if(this.jackpot != null && !this.jackpot.equalsIgnoreCase("")){
					String temp = this.jackpot.replace(",", "");
					long jp = Long.valueOf(temp);
					if(jp < 100000000){
						return "100,000,000";
					}
				}
			}else if(this.lotteryType.equals(LOTTERY_TYPE_POWER)){
				if(this.jackpot != null && !this.jackpot.equalsIgnoreCase("")){
					String temp = this.jackpot.replace(",", "");
					long jp = Long.valueOf(temp);
					if(jp < 200000000){
						return "200,000,000";
					}
				}
			}
		} catch (Exception e) {
		}
		return jackpot;
	}
	
	/**
	 * Returns the floored jackpot as ten one-character strings for showing digit by digit, or null
	 * for types other than "2" and "3", for an empty or null jackpot, or on any exception, which
	 * is logged.
	 */
	public String[] getJackpots() {
		try {
			String[] jps = new String[10];
			if(!this.lotteryType.equals(LOTTERY_TYPE_BIGLOTTO) && !this.lotteryType.equals(LOTTERY_TYPE_POWER)){
				return null;
			}
			
			if(this.jackpot != null && !this.jackpot.equalsIgnoreCase("")){
				String temp = this.jackpot.replace(",", "");
				int param = 100000000;
				if(lotteryType.equals(LOTTERY_TYPE_BIGLOTTO)){
					param = 100000000;
				}else{
					param = 200000000;
				}
				
				// Applies the same floor as getJackpot but keeps the text without commas, e.g.
				// 150000000 on type "2" becomes "200000000".
				if(Long.valueOf(temp) < param){
					temp = param + "";
				}
				
				// Left-pads with zeros to ten characters, so "200000000" becomes "0200000000" and
				// yields ["0","2","0",...]; a value longer than ten digits is not shortened, so
				// only its first ten characters are kept below.
				if(temp.length() < 10){
					int count = 10 - temp.length();
					for(int i = 0;i < count;i++){
						temp = "0" + temp;
					}
				}
				
				for(int i = 0;i < 10;i++){
					jps[i] = temp.substring(i, i+1);
				}
				return jps;
			}
		} catch (Exception e) {
			Log.e(TAG, e.toString());
		}
	
		return null;
	}

	public void setJackpot(String jackpot) {
		this.jackpot = jackpot;
	}
	
	/**
	 * Maps type codes "1" to "A" onto 0 to 9 for ordering and image choice; an unknown code also
	 * gives 0, the same as type "1".
	 */
	public int getPriority(){
		//1賓果 2威力彩 3大樂透 4今彩539 5三星彩 6四星彩 7-38樂合彩8-49樂合彩9-39樂合彩A大福彩
		if(lotteryType.equals(LOTTERY_TYPE_BINGOBINGO)){
			return 0;
		}else if(lotteryType.equals(LOTTERY_TYPE_POWER)){
			return 1;
		}else if(lotteryType.equals(LOTTERY_TYPE_BIGLOTTO)){
			return 2;
		}else if(lotteryType.equals(LOTTERY_TYPE_DAILY539)){
			return 3;
		}else if(lotteryType.equals(LOTTERY_TYPE_3STAR)){
			return 4;
		}else if(lotteryType.equals(LOTTERY_TYPE_4STAR)){
			return 5;
		}else if(lotteryType.equals(LOTTERY_TYPE_38M6)){
			return 6;
		}else if(lotteryType.equals(LOTTERY_TYPE_49M6)){
			return 7;
		}else if(lotteryType.equals(LOTTERY_TYPE_39M5)){
			return 8;
		}else if(lotteryType.equals(LOTTERY_TYPE_DAFU)){
			return 9;
		}
		return 0;
	}
	
	/**
	 * Same mapping as getPriority for a given code; type must not be null.
	 */
	public static int getPriorityByType(String type){
		//1賓果 2威力彩 3大樂透 4今彩539 5三星彩 6四星彩 7-38樂合彩8-49樂合彩9-39樂合彩A大福彩
		if(type.equals(LOTTERY_TYPE_BINGOBINGO)){
			return 0;
		}else if(type.equals(LOTTERY_TYPE_POWER)){
			return 1;
		}else if(type.equals(LOTTERY_TYPE_BIGLOTTO)){
			return 2;
		}else if(type.equals(LOTTERY_TYPE_DAILY539)){
			return 3;
		}else if(type.equals(LOTTERY_TYPE_3STAR)){
			return 4;
		}else if(type.equals(LOTTERY_TYPE_4STAR)){
			return 5;
		}else if(type.equals(LOTTERY_TYPE_38M6)){
			return 6;
		}else if(type.equals(LOTTERY_TYPE_49M6)){
			return 7;
		}else if(type.equals(LOTTERY_TYPE_39M5)){
			return 8;
		}else if(type.equals(LOTTERY_TYPE_DAFU)){
			return 9;
		}
		return 0;
	}
	
	/**
	 * Maps the priority onto drawables kind1 to kinda, so an unknown code shows the kind1 image.
	 */
	public static int getImageKindByType(String type){
		switch(getPriorityByType(type)){
		case 0:
			return R.drawable.kind1;
		case 1:
			return R.drawable.kind2;
		case 2:
			return R.drawable.kind3;
		case 3:
			return R.drawable.kind4;
		case 4:
			return R.drawable.kind5;
		case 5:
			return R.drawable.kind6;
		case 6:
			return R.drawable.kind7;
		case 7:
			return R.drawable.kind8;
		case 8:
			return R.drawable.kind9;
		case 9:
			return R.drawable.kinda;
		}
		return 0;
	}
	
	/**
	 * Instance form of getImageKindByType, driven by this object's lotteryType.
	 */
	public int getImageKind(){
		switch(getPriority()){
		case 0:
			return R.drawable.kind1;
		case 1:
			return R.drawable.kind2;
		case 2:
			return R.drawable.kind3;
		case 3:
			return R.drawable.kind4;
		case 4:
			return R.drawable.kind5;
		case 5:
			return R.drawable.kind6;
		case 6:
			return R.drawable.kind7;
		case 7:
			return R.drawable.kind8;
		case 8:
			return R.drawable.kind9;
		case 9:
			return R.drawable.kinda;
		}
		return 0;
	}
}
