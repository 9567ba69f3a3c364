/*
 * Response bean exposing the list of Record entries; the getter returns the stored list itself.
 */
package com.h8.H8Lotto.bean;

import java.util.ArrayList;

public class PurchaseRecordAck extends ResponeBean {
	private ArrayList<Record> records;

	public ArrayList<Record> getRecords() {
		return records;
	}
}
