/*
 * Base response holding seq, a numeric ackCode compared with these constants or subclass ones, and
 * an ackDesc text.
 */
package com.h8.H8Lotto.bean;

public class ResponeBean {
	/** 失敗**/
	public static final int ACK_CODE_FAIL = 0;
	/** 成功 **/
	public static final int ACK_CODE_SUCCESS = 1;
	protected int seq;
	/**
	 * PurchaseAck adds codes 2 to 4 beyond these two.
	 */
	protected int ackCode;
	protected String ackDesc;
	
	public int getAckCode() {
		return ackCode;
	}
	
	public void setAckCode(int ackCode) {
		this.ackCode = ackCode;
	}
	
	public String getAckDesc() {
		return ackDesc;
	}
	
	public void setAckDesc(String ackDesc) {
		this.ackDesc = ackDesc;
	}

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}
}
