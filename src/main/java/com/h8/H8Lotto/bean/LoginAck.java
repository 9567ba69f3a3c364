/*
 * Response bean read only through getters: an account name and an integer cash amount.
 */
package com.h8.H8Lotto.bean;

public class LoginAck extends ResponeBean {
	private String account;
	private int cash;

	public String getAccount() {
		return account;
	}

	public int getCash() {
		return cash;
	}
}
