/*
 * Lets the user pick one to ten of the numbers 1 to 80 on a grid of check boxes, along with a big
 * or small option, a period count, a multiple and a super-prize flag, and submits them as a
 * Purchase for the next period. The numberCheckList flags are the one record of which numbers are
 * chosen: initNumbers rebuilds the grid from them, and randomNumbers rewrites them before calling
 * it. The play spinner and the check boxes drive each other. Choosing a play draws that many
 * random numbers, and checking a number moves the play to the new count, with mIsOnCheckClick
 * keeping that move from starting a random draw. The next period id is read from DatabaseHelper at
 * creation and again on each observer update while the activity is started.
 */
package com.h8.H8Lotto.activitys.buy;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.h8.H8Lotto.R;
import com.h8.H8Lotto.bean.Lottery;
import com.h8.H8Lotto.bean.Purchase;
import com.h8.H8Lotto.database.DatabaseHelper;
import com.h8.H8Lotto.helper.DataManager;
import com.h8.H8Lotto.interfaces.LotteryInfoInterface;
import com.h8.H8Lotto.socket.SocketService;

import java.util.ArrayList;
import java.util.Random;

public class BuyBingoActivity extends BuyLotteryActivity
											implements LotteryInfoInterface.ILotteryObserver {
	
	private final String mLotteryType = Lottery.LOTTERY_TYPE_BINGOBINGO;
	
	private String[] plays, multiples, periodNums;
	
	private Spinner mSpinPlay, mSpinMultiple, mSpinPeriodNum;
	
	private LinearLayout mNumberContainer;
	
	/**
	 * One flag per number, from index 0 for number 1 to index 79 for number 80; each check box
	 * carries its index as its tag.
	 */
	private ArrayList<Boolean> numberCheckList = new ArrayList<Boolean>();
	
	private TextView mNextPeriodIdTextView;
	
	/**
	 * The period the purchase is placed for, refreshed by updateLotteryInfo.
	 */
	private String mNextPeriodId;
	
	// false while the play spinner is being moved by a number check, so no random pick is made
	private boolean mIsOnCheckClick = true;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The list must hold all 80 entries before initNumbers and randomNumbers index into it.
		for (int i = 0; i < 80; i++) numberCheckList.add(false);
		
		mNextPeriodId = DatabaseHelper.getInstance().getNextPeriodId(mLotteryType);
		
		setLayoutPickView(R.layout.layout_buy_bingo);
		mNextPeriodIdTextView = (TextView) findViewById(R.id.buy_bingo_text_periodid);
		mNextPeriodIdTextView.setText("第" + mNextPeriodId + "期");
		((TextView) findViewById(R.id.buy_bingo_text_declare)).setText("請選擇1~10個投注號碼");
		
		mNumberContainer = (LinearLayout) findViewById(R.id.Buy_Bingo_NumberContainer);
		
		plays = getResources().getStringArray(R.array.bingo_play);
		mSpinPlay = (Spinner) findViewById(R.id.Buy_Bingo_Play);
		final ArrayAdapter<String> adapterPlay = new ArrayAdapter<String>(
                this,android.R.layout.simple_spinner_item,plays);
        adapterPlay.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinPlay.setAdapter(adapterPlay);
        // The spinner position is used as a count of numbers to draw, so position 3 draws three
        // numbers and position 0 clears every number.
        mSpinPlay.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// A selection caused by a number check only resets the flag, so the next play the
				// user chooses draws numbers again.
				if(mIsOnCheckClick)randomNumbers(position);
				else mIsOnCheckClick = true;
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
        });
        
        periodNums = getResources().getStringArray(R.array.bingo_period_num);
		mSpinPeriodNum = (Spinner) findViewById(R.id.Buy_Bingo_PeriodNum);
		final ArrayAdapter<String> adapterNum = new ArrayAdapter<String>(
                this,android.R.layout.simple_spinner_item,periodNums);
        adapterNum.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinPeriodNum.setAdapter(adapterNum);
        
        multiples = getResources().getStringArray(R.array.bingo_multiple);
		mSpinMultiple = (Spinner) findViewById(R.id.Buy_Bingo_Multiple);
		final ArrayAdapter<String> adapterMultiple = new ArrayAdapter<String>(
                this,android.R.layout.simple_spinner_item,multiples);
        adapterMultiple.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinMultiple.setAdapter(adapterMultiple);
        
        setSelectorByLotteryType(mLotteryType);
        
        // Runs only after mNumberContainer is found, since initNumbers clears and fills it.
        initNumbers();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Observing only between onStart and onStop means period updates reach this screen only
		// while it is started.
		DataManager.getInstance().registerLotteryObserver(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		DataManager.getInstance().removeLotteryObserver(this);
	}
	
	@Override
	public void updateLotteryInfo() {
		// Keeps the period shown and the period sent by onButtonBuy the same.
		mNextPeriodId = DatabaseHelper.getInstance().getNextPeriodId(mLotteryType);
		mNextPeriodIdTextView.setText("第" + mNextPeriodId + "期");
	}
	
	/**
	 * Marks num distinct random numbers as chosen, replacing any earlier choice, then redraws the
	 * grid. num must be at most 80, or the redraw loop below can never find a free value.
	 */
	public void randomNumbers(int num){
		
		for(int i = 0; i < 80; i++)numberCheckList.set(i, false);
		// Holds zero-based indexes, so a draw of 79 marks number 80.
		int[] arr = new int[num];
        Random random = new Random();
        int i;
        
        for(i = 0; i < num; i++){
           arr[i] = random.nextInt(80);
           
           // draw this slot again when the number is already taken
           int j;
           for(j = 0; j < i; j++){
              if(arr[j] == arr[i]){
                  // Stepping i back makes the outer i++ return to the same slot, so arr ends with
                  // num distinct values.
                  i--;
                  break;
              }
              
           }
           
	    }
       
       for(i = 0; i < arr.length; i++)numberCheckList.set(arr[i], true);
       
       // The grid must be rebuilt because the boxes read numberCheckList only when they are
       // created.
       initNumbers();
       
	}
	
	/**
	 * Replaces all check boxes with a fresh grid built from numberCheckList, seven per row.
	 */
	private void initNumbers() {
		
		mNumberContainer.removeAllViews();
		
		int count = 80;
		// Twelve rows: rows 0 to 10 take seven numbers each (77), and row 11 takes 80 - 11 * 7 =
		// 3, showing 78, 79 and 80.
		for (int j = 0; j <= 11; j++) {
			final LinearLayout ll = new LinearLayout(BuyBingoActivity.this);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setGravity(Gravity.CENTER_HORIZONTAL);
			mNumberContainer.addView(ll);
			for (int i = 0, c = j == 11 ? count - j * 7 : 7; i < c; i++) {
				final String number = String.valueOf(j * 7 + i + 1);
				CheckBox cb = (CheckBox) getLayoutInflater().inflate(R.layout.lottery_number_checkbox, null, false);
				// The tag is the zero-based list index, while the label is one higher.
				cb.setTag(j * 7 + i);
				cb.setText(number);
				// The state is set before the listener is attached, so building the grid fires no
				// check handling.
				cb.setChecked(numberCheckList.get(j * 7 + i));
				cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						int tag = (Integer)buttonView.getTag();
						if (isChecked) {
							
							// Counted before this box is recorded, so num is the total without it.
							int num = getCheckedNum();
							
							// With ten already chosen the box is unchecked again; that setChecked
							// call re-enters this listener with isChecked false, which only leaves
							// this index false.
							if(num >= 10){
								buttonView.setChecked(false);
								showMessage("請至多選擇10個投注號！");
								return;
							}
							// A play already at num + 1 fires no selection, so the flag is kept.
							if (mSpinPlay.getSelectedItemPosition() != num + 1) mIsOnCheckClick = false;
							// Moves the play to the count including this box, so a fourth check
							// selects position 4.
							mSpinPlay.setSelection(num + 1);
							numberCheckList.set(tag, true);
						} else {
							numberCheckList.set(tag, false);
						}
					}
				});
				ll.addView(cb);
			}
		}
		
	}
	
	/**
	 * Counts the true flags in numberCheckList, from 0 to 80.
	 */
	private int getCheckedNum(){
		
		int num = 0;
		for(boolean b : numberCheckList) if(b)num ++;
		return num;
	}

	/**
	 * Checks the count, then gathers the chosen numbers and the option controls into a Purchase
	 * and passes it to requestPurchase.
	 */
	@Override
	protected void onButtonBuy() {
		
		int num = getCheckedNum();
		boolean isBig = ((RadioButton)findViewById(R.id.Buy_Bingo_Radio_Big)).isChecked();
		boolean isSmall = ((RadioButton)findViewById(R.id.Buy_Bingo_Radio_Small)).isChecked();
		
		// Zero numbers is allowed only when big or small is chosen.
		if(num < 1 && (!isBig && !isSmall)){
			showMessage("請至少選擇1個投注號！");
			return;
		}
		
		if(num > 10){
			showMessage("請至多選擇10個投注號！");
			return;
		}

		// Numbers are sent as one-based strings in ascending order, so indexes 4 and 11 become "5"
		// and "12".
		ArrayList<String> numbers = new ArrayList<String>();
		for(int i = 0; i < numberCheckList.size(); i++){
			if(numberCheckList.get(i))numbers.add(String.valueOf(i + 1));
		}
		
		// The period count and multiple are parsed from the text of the selected array entry, so
		// each entry must be a whole number.
		int periodNum = Integer.valueOf(periodNums[mSpinPeriodNum.getSelectedItemPosition()]);
		
		int multiple = Integer.valueOf(multiples[mSpinMultiple.getSelectedItemPosition()]);
		
		int bigOrSmall  = Lottery.BINGO_BIGORSMALL_NO;
		// If both radios report checked, big wins because it is tested first.
		if(isBig)bigOrSmall = Lottery.BINGO_BIGORSMALL_BIG;
		else if(isSmall)bigOrSmall = Lottery.BINGO_BIGORSMALL_SMALL;
		
		int superPrize = ((CheckBox)findViewById(R.id.Buy_Bingo_SuperPrize)).isChecked() ? Purchase.BINGO_SUPERPRIZE_YES : Purchase.BINGO_SUPERPRIZE_NO;
		
		Purchase purchase = new Purchase();
		// Each purchase takes a sequence value from SocketService.
		purchase.setSeq(SocketService.getService().getSequence());
		purchase.setLotteryType(mLotteryType);
		purchase.setAccount(DataManager.getInstance().getUserAccount());
		purchase.setPeriodId(mNextPeriodId);
		purchase.setLotteryNumbers(numbers);
		
		purchase.setPeriodNum(periodNum);
		purchase.setMultiple(multiple);
		purchase.setBigOrSmall(bigOrSmall);
		purchase.setIsSuperPrize(superPrize);
		
		requestPurchase(purchase);
		
	}

}
