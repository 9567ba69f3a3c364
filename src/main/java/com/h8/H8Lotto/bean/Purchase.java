/*
 * Carries one bet: account, lottery type, comma-joined numbers, zone number, bigOrSmall,
 * isSuperPrize, multiple, period count and periodId, plus the seq inherited from RequestBean. The
 * STATUS_PROCESS codes 1 to 7 are the values that Record.getStringStatusProcess turns into labels.
 * Every new instance reads its device producer string from the app resources through SubApp's
 * context, so construction needs that context to be ready.
 */
package com.h8.H8Lotto.bean;

import com.h8.H8Lotto.R;
import com.h8.H8Lotto.utils.SubApp;

import java.io.Serializable;
import java.util.ArrayList;

public class Purchase extends RequestBean implements Serializable{
	private static final long serialVersionUID = 1L;
	public static final int NEXT_PERIOD_AGREE = 1;
	public static final int BINGO_SUPERPRIZE_NO = 0;
	public static final int BINGO_SUPERPRIZE_YES = 1;
	/**
	 * Status codes for statusProcess; Record maps each of 1 to 7 to a Chinese label and any other
	 * number to an empty string.
	 */
	public static final int STATUS_PROCESS_WAITING_RECIEVE = 1;
	public static final int STATUS_PROCESS_WAITING_PRINT = 2;
	public static final int STATUS_PROCESS_WAITING_PROCESS = 3;
	public static final int STATUS_PROCESS_TIMEOUT = 4;
	public static final int STATUS_PROCESS_EXCEPTION = 5;
	public static final int STATUS_PROCESS_SUCCESS = 6;
	public static final int STATUS_PROCESS_NO_RECEIVER = 7;
	private String account;
	private int agreeNextPeriod;
	private int periodNum;
	private String lotteryType;
	private String lotteryNumber;
	private String zoneNumber;
	private int bigOrSmall;
	private int isSuperPrize;
	private int multiple;
	private int statusProcess;
	/**
	 * Set from the device_producer string resource while the object is being created, before any
	 * setter can run; setDeviceProducer can replace it afterwards.
	 */
	private String deviceProducer = SubApp.getContext().getResources().getString(R.string.device_producer);
	private String periodId;
	
	public String getPeriodId() {
		return periodId;
	}

	public void setPeriodId(String periodId) {
		this.periodId = periodId;
	}

	public int getAgreeNextPeriod() {
		return agreeNextPeriod;
	}
	
	public void setAgreeNextPeriod(int agreeNextPeriod) {
		this.agreeNextPeriod = agreeNextPeriod;
	}
	
	public String getLotteryType() {
		return lotteryType;
	}
	
	public void setLotteryType(String lotteryType) {
		this.lotteryType = lotteryType;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getMultiple() {
		return multiple;
	}

	public void setMultiple(int multiple) {
		this.multiple = multiple;
	}

	public int getPeriodNum() {
		return periodNum;
	}

	public void setPeriodNum(int periodNum) {
		this.periodNum = periodNum;
	}

	public String getLotteryNumber() {
		return lotteryNumber;
	}

	public void setLotteryNumber(String lotteryNumber) {
		this.lotteryNumber = lotteryNumber;
	}
	
	/**
	 * Joins the list with commas, e.g. ["01","05","12"] gives "01,05,12"; an empty list gives ""
	 * and a null list leaves lotteryNumber unchanged.
	 */
	public void setLotteryNumbers(ArrayList<String> numberList){
		if(numberList == null){
			return;
		}
		String numbers = "";
		for(int i = 0;i < numberList.size();i++){
			// The separator depends on whether the text is still empty, so leading empty entries
			// vanish, as ["","05"] gives "05", while an empty entry later on still adds a comma,
			// as in "01,,05".
			if(numbers.equalsIgnoreCase("")){
				numbers += numberList.get(i);
			}else{
				numbers += ("," + numberList.get(i));
			}
		}
		this.lotteryNumber = numbers;
	}

	public String getZoneNumber() {
		return zoneNumber;
	}

	public void setZoneNumber(String zoneNumber) {
		this.zoneNumber = zoneNumber;
	}

	public int getBigOrSmall() {
		return bigOrSmall;
	}

	public void setBigOrSmall(int bigOrSmall) {
		this.bigOrSmall = bigOrSmall;
	}

	public int getIsSuperPrize() {
		return isSuperPrize;
	}

	public void setIsSuperPrize(int isSuperPrize) {
		this.isSuperPrize = isSuperPrize;
	}

	public int getStatusProcess() {
		return statusProcess;
	}

	public void setStatusProcess(int statusProcess) {
		this.statusProcess = statusProcess;
	}

	public String getDeviceProducer() {
		return deviceProducer;
	}

	public void setDeviceProducer(String deviceProducer) {
		this.deviceProducer = deviceProducer;
	}

}
