/*
 * Recharge request bean with an account and an integer amount, filled through setters.
 */
package com.h8.H8Lotto.bean;

public class Recharge extends RequestBean {
	private String account;
	private int amount;

	public void setAccount(String account) {
		this.account = account;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}
}
