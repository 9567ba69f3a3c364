/*
 * Lets the user pick exactly seven of the numbers 1 to 40 on a grid of check boxes, by hand or
 * through onRandom, and submits them with a period count as a Purchase for the next period. The
 * numberCheckList flags record the choice: initNumbers rebuilds the grid from them, and
 * randomNumbers rewrites them first. While started, the activity observes lottery updates and
 * reloads the next period id from DatabaseHelper.
 */
package com.h8.H8Lotto.activitys.buy;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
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

public class BuyDafuLottoActivity extends BuyLotteryActivity
											implements LotteryInfoInterface.ILotteryObserver {
	
	private final String mLotteryType = Lottery.LOTTERY_TYPE_DAFU;
	
	private String[] periodNums;
	
	private Spinner mSpinPeriodNum;
	
	private LinearLayout mNumberContainer;
	
	/**
	 * Index 0 stands for number 1 and index 39 for number 40; each box's tag is its index.
	 */
	private ArrayList<Boolean> numberCheckList = new ArrayList<Boolean>();
	
	private TextView mNextPeriodIdTextView;
	
	private String mNextPeriodId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Fills all 40 entries before any code indexes the list.
		for (int i = 0; i < 40; i++) numberCheckList.add(false);
		
		mNextPeriodId = DatabaseHelper.getInstance().getNextPeriodId(mLotteryType);
		
		setLayoutPickView(R.layout.layout_buy_dafulotto);
		mNextPeriodIdTextView = (TextView) findViewById(R.id.buy_dafulotto_text_periodid);
		mNextPeriodIdTextView.setText("第" + mNextPeriodId + "期");
		((TextView) findViewById(R.id.buy_dafulotto_text_declare)).setText("請選擇7個投注號碼");
        
        periodNums = getResources().getStringArray(R.array.period_num);
		mSpinPeriodNum = (Spinner) findViewById(R.id.Buy_DafuLotto_PeriodNum);
		final ArrayAdapter<String> adapterNum = new ArrayAdapter<String>(
                this,android.R.layout.simple_spinner_item,periodNums);
        adapterNum.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinPeriodNum.setAdapter(adapterNum);
        
        mNumberContainer = (LinearLayout) findViewById(R.id.Buy_DafuLotto_NumberContainer);
        
        setSelectorByLotteryType(mLotteryType);
        
        initNumbers();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Period updates reach this screen only between onStart and onStop.
		DataManager.getInstance().registerLotteryObserver(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		DataManager.getInstance().removeLotteryObserver(this);
	}
	
	@Override
	public void updateLotteryInfo() {
		// Keeps the period shown and the period sent by onButtonBuy in step.
		mNextPeriodId = DatabaseHelper.getInstance().getNextPeriodId(mLotteryType);
		mNextPeriodIdTextView.setText("第" + mNextPeriodId + "期");
	}
	
	@Override
	protected void onRandom() {
		// Seven is the exact count that onButtonBuy requires.
		randomNumbers(7);
	}

	/**
	 * Replaces the choice with num distinct random indexes from 0 to 39 and redraws the grid. A
	 * num above 40 would leave the redraw loop below without a free value.
	 */
	public void randomNumbers(int num){
		
		for(int i = 0; i < 40; i++)numberCheckList.set(i, false);
		int[] arr = new int[num];
        Random random = new Random();
        int i;
        
        for(i = 0; i < num; i++){
           arr[i] = random.nextInt(40);
           
           // draw this slot again when the number is already taken
           int j;
           for(j = 0; j < i; j++){
              if(arr[j] == arr[i]){
                  // Stepping i back makes the outer i++ return to this slot, so every stored index
                  // differs.
                  i--;
                  break;
              }
              
           }
           
	    }
       
       for(i = 0; i < arr.length; i++)numberCheckList.set(arr[i], true);
       
       // Needed because the boxes read numberCheckList only when they are created.
       initNumbers();
       
	}

	private void initNumbers() {
		
		mNumberContainer.removeAllViews();
		
		int count = 40;
		// Six rows: rows 0 to 4 hold seven numbers each (35), and row 5 holds 40 - 5 * 7 = 5,
		// numbers 36 to 40.
		for (int j = 0; j <= 5; j++) {
			final LinearLayout ll = new LinearLayout(BuyDafuLottoActivity.this);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setGravity(Gravity.CENTER_HORIZONTAL);
			mNumberContainer.addView(ll);
			for (int i = 0, c = j == 5 ? count - j * 7 : 7; i < c; i++) {
				final String number = String.valueOf(j * 7 + i + 1);
				CheckBox cb = (CheckBox) getLayoutInflater().inflate(R.layout.lottery_number_checkbox, null, false);
				cb.setTag(j * 7 + i);
				// Set before the listener is attached, so building the grid triggers no check
				// handling.
				cb.setChecked(numberCheckList.get(j * 7 + i));
				cb.setText(number);
				cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						int tag = (Integer)buttonView.getTag();
						if (isChecked) {
							// The count excludes this box. With seven already chosen,
							// setChecked(false) re-enters the listener as an uncheck that leaves
							// this index false.
							if(getCheckedNum() >= 7){
								buttonView.setChecked(false);
								showMessage("請至多選擇7個投注號");
							}else{
								numberCheckList.set(tag, true);
							}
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
	 * Counts the true flags, from 0 to 40.
	 */
	private int getCheckedNum(){
		
		int num = 0;
		for(boolean b : numberCheckList) if(b)num ++;
		return num;
		
	}

	@Override
	protected void onButtonBuy() {
		
		// Only exactly seven numbers are sent; any other count shows the message below.
		if(getCheckedNum() == 7){

			ArrayList<String> list = new ArrayList<String>();
			// Numbers are sent as one-based strings in ascending order, so indexes 0 and 39 become
			// "1" and "40".
			for(int i = 0; i < numberCheckList.size(); i++){
				if(numberCheckList.get(i))list.add(String.valueOf(i + 1));
			}
			
			// The text of the selected period_num entry is parsed, so each entry must be a whole
			// number.
			int periodNum = Integer.valueOf(periodNums[mSpinPeriodNum.getSelectedItemPosition()]);
			
			Purchase purchase = new Purchase();
			// Each purchase takes a sequence value from SocketService.
			purchase.setSeq(SocketService.getService().getSequence());
			purchase.setLotteryType(mLotteryType);
			purchase.setAccount(DataManager.getInstance().getUserAccount());
			purchase.setPeriodId(mNextPeriodId);
			purchase.setLotteryNumbers(list);
			purchase.setPeriodNum(periodNum);
			
			requestPurchase(purchase);
			
		}else {
			showMessage("請選擇7個投注號");
		}
		
	}

}
