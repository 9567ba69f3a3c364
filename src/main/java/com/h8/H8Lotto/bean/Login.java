/*
 * Login request bean holding an account and a password; both are written through setters and
 * nothing here reads them back.
 */
package com.h8.H8Lotto.bean;

public class Login extends RequestBean {
	private String account;
	private String password;

	public void setAccount(String account) {
		this.account = account;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
