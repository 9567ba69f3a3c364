/*
 * Request bean holding one email field, filled only through its setter.
 */
package com.h8.H8Lotto.bean;

public class FindPassword extends RequestBean {
	private String email;

	public void setEmail(String email) {
		this.email = email;
	}
}
