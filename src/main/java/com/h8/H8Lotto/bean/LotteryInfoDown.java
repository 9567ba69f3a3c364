/*
 * Request bean carrying the same draw fields as Lottery, all as plain strings, plus the seq
 * inherited from RequestBean. It has no type logic: values are stored and returned as given.
 */
package com.h8.H8Lotto.bean;

public class LotteryInfoDown extends RequestBean {
	/**
	 * No field here is checked or parsed, so an empty or malformed value passes through unchanged.
	 */
	private String lotteryType;
	private String lotteryNumber;
	private String specialNumber;
	private String bigSmall;
	private String lotteryDate;
	private String lotteryTime;
	private String grossSales;
	private String jackpot;	
	private String periodId;
	
	public String getPeriodId() {
		return periodId;
	}

	public void setPeriodId(String periodId) {
		this.periodId = periodId;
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
	 * Returns the stored jackpot as is; the 100,000,000 and 200,000,000 floors that
	 * Lottery.getJackpot applies do not happen here.
	 */
	public String getJackpot() {
		return jackpot;
	}
	
	public void setJackpot(String jackpot) {
		this.jackpot = jackpot;
	}

}
