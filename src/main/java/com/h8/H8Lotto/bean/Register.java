/*
 * Registration request bean holding the account, the password, its repeat verifyPassword and the
 * email. Each field is written by a setter, and nothing here compares the two passwords.
 */
package com.h8.H8Lotto.bean;

public class Register extends RequestBean {
	private String account;
	private String password;
	private String verifyPassword;
	private String email;

	public void setAccount(String account) {
		this.account = account;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setVerifyPassword(String verifyPassword) {
		this.verifyPassword = verifyPassword;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
