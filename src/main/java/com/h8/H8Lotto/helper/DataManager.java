/*
 * Singleton that holds the logged-in AccountInfo and fans out draws the server pushes. Its
 * constructor registers a LotteryInfoDown handler with SocketService. Each push is parsed, stored
 * through DatabaseHelper's no-argument getInstance (so the database helper must already exist),
 * acknowledged, and then every registered observer is told to refresh.
 */
package com.h8.H8Lotto.helper;

import com.google.gson.Gson;
import com.h8.H8Lotto.bean.Lottery;
import com.h8.H8Lotto.bean.LotteryInfoDown;
import com.h8.H8Lotto.bean.LotteryInfoDownAck;
import com.h8.H8Lotto.classes.AccountInfo;
import com.h8.H8Lotto.database.DatabaseHelper;
import com.h8.H8Lotto.interfaces.LotteryInfoInterface;
import com.h8.H8Lotto.socket.SocketService;

import android.content.Context;

import java.util.ArrayList;

/**
 * Holds the logged-in member and tells the registered screens about draws the server pushes.
 */
public class DataManager implements LotteryInfoInterface.ILotterySubject {
	private static DataManager uniqueInstance = null;

	private AccountInfo mAccountInfo;
	private final ArrayList<LotteryInfoInterface.ILotteryObserver> mObservers = new ArrayList<LotteryInfoInterface.ILotteryObserver>();

	public static DataManager getInstance(Context context) {
		if (uniqueInstance == null) {
			synchronized (DataManager.class) {
				if (uniqueInstance == null) {
					uniqueInstance = new DataManager(context);
				}
			}
		}
		return uniqueInstance;
	}

	public static DataManager getInstance() {
		return uniqueInstance;
	}

	private DataManager(Context context) {
		SocketService.getService(context).registerHandler("LotteryInfoDown", new SocketService.IHandlerListener() {
			@Override
			public void OnResult(String strMsg) {
				onLotteryInfoDown(strMsg);
			}
		});
	}

	/**
	 * Stores the pushed draw, acknowledges it under the same seq, then refreshes the observers.
	 */
	private void onLotteryInfoDown(String content) {
		Gson gson = new Gson();
		// The same JSON is parsed twice: once for the seq used in the ack, and once as the Lottery
		// row to store.
		LotteryInfoDown down = gson.fromJson(content, LotteryInfoDown.class);
		ArrayList<Lottery> lotteries = new ArrayList<Lottery>();
		lotteries.add(gson.fromJson(content, Lottery.class));
		// Stored before the ack and the notify, so observers that re-query the database already
		// see the new draw.
		DatabaseHelper.getInstance().insertClaimLotterys(lotteries);

		LotteryInfoDownAck ack = new LotteryInfoDownAck();
		ack.setSeq(down.getSeq());
		ack.setAckCode(LotteryInfoDownAck.ACK_CODE_SUCCESS);
		SocketService.getService().request(ack);

		notifyLotteryObservers();
	}

	public AccountInfo getAccountInfo() {
		return mAccountInfo;
	}

	public void setAccountInfo(AccountInfo accountInfo) {
		mAccountInfo = accountInfo;
	}

	public String getUserAccount() {
		// Null before any AccountInfo has been set.
		return (mAccountInfo == null) ? null : mAccountInfo.getAccount();
	}

	@Override
	public void registerLotteryObserver(LotteryInfoInterface.ILotteryObserver ob) {
		// Duplicate registrations are ignored, so each observer is refreshed once per push.
		if (!mObservers.contains(ob)) {
			mObservers.add(ob);
		}
	}

	@Override
	public void removeLotteryObserver(LotteryInfoInterface.ILotteryObserver ob) {
		mObservers.remove(ob);
	}

	@Override
	public void notifyLotteryObservers() {
		// Iterates over a copy so an observer may remove itself, or register another, inside
		// updateLotteryInfo without a ConcurrentModificationException.
		for (LotteryInfoInterface.ILotteryObserver ob : new ArrayList<LotteryInfoInterface.ILotteryObserver>(mObservers)) {
			ob.updateLotteryInfo();
		}
	}
}
