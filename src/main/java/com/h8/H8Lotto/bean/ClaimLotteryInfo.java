/*
 * Request bean with an int lottery type, unlike the string codes in Lottery, and an int num, plus
 * the inherited seq.
 */
package com.h8.H8Lotto.bean;

public class ClaimLotteryInfo extends RequestBean {
	private int lotteryType;
	private int num;
	
	public ClaimLotteryInfo(){
		
	}
	
	public int getLotteryType() {
		return lotteryType;
	}
	public void setLotteryType(int lotteryType) {
		this.lotteryType = lotteryType;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}
}
