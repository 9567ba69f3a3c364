/*
 * Pairs two space-separated lists, winningCount and bonusSingle, into one map per prize tier keyed
 * by KEY_WINNING, KEY_BONUS and KEY_STRING.
 */
package com.h8.H8Lotto.bean;

import java.util.ArrayList;
import java.util.HashMap;

public class WinningDetailAck extends ResponeBean {
	private String winningCount;
	private String bonusSingle;
	public static final String KEY_WINNING = "winning";
	public static final String KEY_BONUS = "bonus";
	public static final String KEY_STRING = "string";
	private final String[] mStringWinning = {"頭獎", "貳獎", "叄獎", "肆獎", "伍獎", "陸獎", "柒獎", "捌獎", "玖獎", "普獎"};
	
	public String getWinningCount() {
		return winningCount;
	}
	public void setWinningCount(String winningCount) {
		this.winningCount = winningCount;
	}
	public String getBonusSingle() {
		return bonusSingle;
	}
	public void setBonusSingle(String bonusSingle) {
		this.bonusSingle = bonusSingle;
	}
	
	/**
	 * Pairs entries by index up to the shorter list; the last pair is labelled 普獎 and earlier ones
	 * take mStringWinning in order, so "1 3 20" with "500 100 10" gives 頭獎, 貳獎, 普獎. A null field
	 * yields an empty list, and with more than eleven pairs the array index throws, so the list
	 * stops after ten entries.
	 */
	public ArrayList<HashMap<String, String>> getWinningDetails(){
		ArrayList<HashMap<String, String>> winningDetails = new ArrayList<HashMap<String,String>>();
		try {
			String[] winnings = winningCount.split(" ");
			String[] bonusSingles = bonusSingle.split(" ");
			int countW = winnings.length;
			int countB = bonusSingles.length;
			int count = countW >= countB?countB:countW;
			for(int i = 0;i < count;i++){
				HashMap<String, String> detail = new HashMap<String, String>();
				detail.put(KEY_WINNING, winnings[i]);
				detail.put(KEY_BONUS, bonusSingles[i]);
				if(i == count-1){
					detail.put(KEY_STRING, "普獎");
				}else{
					detail.put(KEY_STRING, mStringWinning[i]);
				}
				winningDetails.add(detail);
			}
		} catch (Exception e) {
		}
		return winningDetails;
		
	}
}
