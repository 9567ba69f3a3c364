/*
 * Request bean that names one draw by lotteryType and periodId, both strings set through setters.
 */
package com.h8.H8Lotto.bean;

public class WinningDetail extends RequestBean {
	private String lotteryType;
	private String periodId;

	public void setLotteryType(String lotteryType) {
		this.lotteryType = lotteryType;
	}

	public void setPeriodId(String periodId) {
		this.periodId = periodId;
	}
}
