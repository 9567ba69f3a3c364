/*
 * Request bean naming an account and a count num, both filled through setters.
 */
package com.h8.H8Lotto.bean;

public class PurchaseRecord extends RequestBean {
	private String account;
	private int num;

	public void setAccount(String account) {
		this.account = account;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
