/*
 * Response bean with a single key string, readable only through its getter.
 */
package com.h8.H8Lotto.bean;

/**
 * Reply to Recharge. key is the transfer account the member pays into.
 */
public class RechargeAck extends ResponeBean {
	private String key;

	public String getKey() {
		return key;
	}
}
