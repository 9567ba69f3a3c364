/*
 * Holds one purchase record as strings and formats it for display. getLotteryTypeName,
 * getStringNumbers, getStringStatusProcess and getStringPrize turn the raw type, numbers, status
 * and prize fields into Chinese text, reusing the type codes from Lottery and the status codes
 * from Purchase. The type-based methods call equals on lotteryType, so it must be set first.
 */
package com.h8.H8Lotto.bean;

import java.util.ArrayList;

public class Record {
	private String lotteryType;
	private String lotteryNumber;
	private String zoneNumber;
	private String bigOrSmall;
	private String statusProcess;
	private String isGetPrized;
	private String prizeType;

	/**
	 * Values of isGetPrized once parsed; only 0 is tested, and any other number counts as won.
	 */
	public static final int IS_GET_PRIZE_NO = 0;
	public static final int IS_GET_PRIZE_YES = 1;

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

	public String getZoneNumber() {
		return zoneNumber;
	}

	public void setZoneNumber(String zoneNumber) {
		this.zoneNumber = zoneNumber;
	}

	public String getBigOrSmall() {
		return bigOrSmall;
	}

	public void setBigOrSmall(String bigOrSmall) {
		this.bigOrSmall = bigOrSmall;
	}

	public String getStatusProcess() {
		return statusProcess;
	}

	public void setStatusProcess(String statusProcess) {
		this.statusProcess = statusProcess;
	}

	public String getIsGetPrized() {
		return isGetPrized;
	}

	public void setIsGetPrized(String isGetPrized) {
		this.isGetPrized = isGetPrized;
	}

	public String getPrizeType() {
		return prizeType;
	}

	public void setPrizeType(String prizeType) {
		this.prizeType = prizeType;
	}
	
	/**
	 * Unlike Lottery.getLotteryTypeName this returns "" for an unknown code and uses shorter
	 * labels for codes "7" to "9".
	 */
	public String getLotteryTypeName(){
		String typeName = "";
		if(lotteryType.equals(Lottery.LOTTERY_TYPE_BINGOBINGO)){
			typeName = "賓果賓果";
		}else if(lotteryType.equals(Lottery.LOTTERY_TYPE_POWER)){
			typeName = "威力彩";
		}else if(lotteryType.equals(Lottery.LOTTERY_TYPE_BIGLOTTO)){
			typeName = "大樂透";
		}else if(lotteryType.equals(Lottery.LOTTERY_TYPE_DAILY539)){
			typeName = "今彩539";
		}else if(lotteryType.equals(Lottery.LOTTERY_TYPE_3STAR)){
			typeName = "三星彩";
		}else if(lotteryType.equals(Lottery.LOTTERY_TYPE_4STAR)){
			typeName = "四星彩";
		}else if(lotteryType.equals(Lottery.LOTTERY_TYPE_38M6)){
			typeName = "38樂合";
		}else if(lotteryType.equals(Lottery.LOTTERY_TYPE_49M6)){
			typeName = "49樂合";
		}else if(lotteryType.equals(Lottery.LOTTERY_TYPE_39M5)){
			typeName = "39樂合";
		}else if(lotteryType.equals(Lottery.LOTTERY_TYPE_DAFU)){
			typeName = "大福彩";
		}
		return typeName;
	}
	
	/**
	 * Builds the display text for the chosen numbers, five per line; lotteryNumber and lotteryType
	 * must not be null.
	 */
	public String getStringNumbers(){
		String numbers[] = lotteryNumber.split(",");
		ArrayList<String> numberList = new ArrayList<String>();
		for(String number : numbers){
			if(number == null || number.equalsIgnoreCase("")){
				continue;
			}
			// With bigOrSmall null each number is kept; "1" or "2" puts 大 or 小 in place of every
			// number, and any other value drops them all.
			if(bigOrSmall == null){
				numberList.add(number);
			}else if(bigOrSmall.equals("1")){
				numberList.add("大");
			}else if(bigOrSmall.equals("2")){
				numberList.add("小");
			}
		}
		
		// Types "2" and "3" get zoneNumber appended as the last item.
		if(lotteryType.equals(Lottery.LOTTERY_TYPE_POWER) || lotteryType.equals(Lottery.LOTTERY_TYPE_BIGLOTTO)){
			numberList.add(zoneNumber);
		}
		
		String stringNumbers = "";
		// Items are joined with 、 and a line break follows every fifth one: numbers
		// "01,02,03,04,05,06" with zone "07" on type "3" give "01、02、03、04、05", then "06、07" on
		// the next line.
		for(int i = 0,count = numberList.size();i < count;i++){
			stringNumbers += numberList.get(i);
			if(i != count - 1){
				if((i + 1) % 5 == 0){
					stringNumbers += "\n";
				}else{
					stringNumbers += "、";
				}
			}
		}
		return stringNumbers;
	}
	
	/**
	 * Parses statusProcess and maps codes 1 to 7 to labels; an unknown code, null or non-numeric
	 * text returns "".
	 */
	public String getStringStatusProcess(){
		String s = "";
		try {
			int status = Integer.valueOf(statusProcess);
			switch(status){
				case Purchase.STATUS_PROCESS_WAITING_RECIEVE:
					s = "等待接收";
					break;
				case Purchase.STATUS_PROCESS_WAITING_PRINT:
					s = "等待列印";
					break;	
				case Purchase.STATUS_PROCESS_WAITING_PROCESS:
					s = "等待處理";
					break;	
				case Purchase.STATUS_PROCESS_TIMEOUT:
					s = "處理逾時";
					break;	
				case Purchase.STATUS_PROCESS_EXCEPTION:
					s = "處理異常";
					break;	
				case Purchase.STATUS_PROCESS_SUCCESS:
					s = "投注完成";
					break;	
				case Purchase.STATUS_PROCESS_NO_RECEIVER:
					s = "無店接單";
					break;	
				default:
					s = "";	
			}
		} catch (Exception e) {
		}
		return s;
	}
	
	/**
	 * Returns 未兌獎 when isGetPrized is null or not a number, 未中獎 for 0, and prizeType as is for any
	 * other number, even when prizeType is null.
	 */
	public String getStringPrize(){
		String stringPrize = "未兌獎";
		try {
			int isGetPrize = Integer.valueOf(isGetPrized);
			if(isGetPrize == IS_GET_PRIZE_NO){
				stringPrize = "未中獎";
			}else{
				stringPrize = prizeType;
			}
		} catch (Exception e) {
		}
		
		return stringPrize;
	}
}
