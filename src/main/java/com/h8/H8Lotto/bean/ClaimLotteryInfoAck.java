/*
 * Response bean that adds a list of Lottery entries to the inherited seq, ackCode and ackDesc.
 */
package com.h8.H8Lotto.bean;

import java.util.ArrayList;

public class ClaimLotteryInfoAck extends ResponeBean {
	private ArrayList<Lottery> claimInfos;

	public ArrayList<Lottery> getClaimInfos() {
		return claimInfos;
	}

	public void setClaimInfos(ArrayList<Lottery> claimInfos) {
		this.claimInfos = claimInfos;
	}
	
}
