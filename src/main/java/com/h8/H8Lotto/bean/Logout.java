/*
 * Logout request bean holding just the account, filled through its one setter.
 */
package com.h8.H8Lotto.bean;

public class Logout extends RequestBean {
	private String account;

	public void setAccount(String account) {
		this.account = account;
	}
}
