/*
 * Plain holder of the account, cash and password. The password has a setter but no getter, so
 * nothing here can read it back.
 */
package com.h8.H8Lotto.classes;

/**
 * The logged-in member, as LoginActivity builds it from the LoginAck.
 */
public class AccountInfo {
	private String account;
	private int cash;
	private String pwd;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public int getCash() {
		return cash;
	}

	public void setCash(int cash) {
		this.cash = cash;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
