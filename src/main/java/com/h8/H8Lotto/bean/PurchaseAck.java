/*
 * Purchase response whose ackCode may also be 2, 3 or 4 besides ResponeBean's 0 and 1.
 */
package com.h8.H8Lotto.bean;

import java.io.Serializable;

public class PurchaseAck extends ResponeBean implements Serializable{
	private static final long serialVersionUID = 1L;
	/** 餘額不足**/
	public static final int ACK_CODE_NO_BALANCE = 2;
	/** 機房處理逾時1 **/
	public static final int ACK_CODE_TIME_OUT1 = 3;
	/** 機房處理逾時2 **/
	public static final int ACK_CODE_TIME_OUT2 = 4;	
	
}
