/*
 * Base for request beans; seq is the field each subclass inherits.
 */
package com.h8.H8Lotto.bean;

public class RequestBean {
	protected int seq;

	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}
}
