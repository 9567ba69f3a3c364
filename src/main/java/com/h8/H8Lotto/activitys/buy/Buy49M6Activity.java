/*
 * Lets the user pick two to four numbers from 1 to 49 for a lottery and sends them as a Purchase.
 * numberCheckList, indexed 0–48 for numbers 1–49, holds the picks across rebuilds of the 49
 * checkboxes by initNumbers. A checkbox listener caps the picks at four and checks the 2M, 3M or
 * 4M radio that matches the new count. Tapping a radio fills that many random numbers, and
 * mIsOnCheckClick tells such taps apart from radio checks made by the checkbox listener. While
 * started, the activity observes lottery info and refreshes the next period id.
 */
package com.h8.H8Lotto.activitys.buy;

import android.os.Bundle;
import android.view.Gravity;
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

public class Buy49M6Activity extends BuyLotteryActivity implements CompoundButton.OnCheckedChangeListener, LotteryInfoInterface.ILotteryObserver {
	private final String mLotteryType = Lottery.LOTTERY_TYPE_49M6;
	private TextView mNextPeriodIdTextView;
	private LinearLayout mNumberContainer;
	private Spinner mSpinPeriodNum;
	private Spinner mSpinMultiple;
	private RadioButton mRadio2M;
	private RadioButton mRadio3M;
	private RadioButton mRadio4M;
	
	private String[] periodNums;
	private String[] multiples;
	
	private String mNextPeriodId;
	
	/**
	 * 49 entries; index n stands for number n+1.
	 */
	private ArrayList<Boolean> numberCheckList = new ArrayList<Boolean>();

    /**
     * The checkbox listener clears this flag before checking a radio, so onCheckedChanged skips
     * the random fill.
     */
    private boolean mIsOnCheckClick = true; // 區別錄是點擊CheckBox或是選擇Radio
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        for(int i = 0; i < 49; i++){
            numberCheckList.add(false);
        }

        mNextPeriodId = DatabaseHelper.getInstance().getNextPeriodId(mLotteryType);

        setLayoutPickView(R.layout.layout_buy_m);

        mNextPeriodIdTextView = (TextView)findViewById(R.id.buy_m_text_periodid);
        mNextPeriodIdTextView.setText("第" + mNextPeriodId + "期");

        TextView textDeclare = (TextView)findViewById(R.id.buy_m_text_declare);
        textDeclare.setText("請選擇2~4個投注號碼");

        mNumberContainer = (LinearLayout)findViewById(R.id.Buy_M_NumberContainer);

        periodNums = getResources().getStringArray(R.array.period_num);
        mSpinPeriodNum = (Spinner)findViewById(R.id.Buy_M_PeriodNum);
        ArrayAdapter<String> adapterNum = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, periodNums);
        adapterNum.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinPeriodNum.setAdapter(adapterNum);

        multiples = getResources().getStringArray(R.array.m_multiple);
        mSpinMultiple = (Spinner)findViewById(R.id.Buy_M_Multiple);
        ArrayAdapter<String> adapterMultiple = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, multiples);
        adapterMultiple.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinMultiple.setAdapter(adapterMultiple);

        // The radio listeners are attached before initNumbers; its setChecked calls touch only
        // checkboxes, so no random fill starts during setup.
        mRadio2M = (RadioButton)findViewById(R.id.Buy_M_Radio2M);
        mRadio2M.setOnCheckedChangeListener(this);
        mRadio3M = (RadioButton)findViewById(R.id.Buy_M_Radio3M);
        mRadio3M.setOnCheckedChangeListener(this);
        mRadio4M = (RadioButton)findViewById(R.id.Buy_M_Radio4M);
        mRadio4M.setOnCheckedChangeListener(this);
        setSelectorByLotteryType(mLotteryType);
        initNumbers();
    }

    @Override
    protected void onStart() {
        super.onStart();
        DataManager.getInstance().registerLotteryObserver(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DataManager.getInstance().removeLotteryObserver(this);
    }

    @Override
    public void updateLotteryInfo() {
        mNextPeriodId = DatabaseHelper.getInstance().getNextPeriodId(mLotteryType);
        mNextPeriodIdTextView.setText("第" + mNextPeriodId + "期");
    }

	
	/**
	 * Draws num distinct indices by rejection: when a draw repeats an earlier one, i-- makes the
	 * loop redraw that slot. For example, if arr[0] is 5 and 5 comes up again, slot 1 is drawn
	 * again. The callers pass 2 to 4; a num above 49 would never finish.
	 */
	public void randomNumbers(int num){
		for(int i = 0; i < 49; i++){
			numberCheckList.set(i, false);
		}
		
		Random random = new Random();

        int[] arr = new int[num];
        for(int i=0;i<num;i++){
            arr[i] = random.nextInt(49);
            for(int j=0;j<i;j++){
                if(arr[j]==arr[i]){
                    i--;
                    break;
                }
            }
        }

        for(int i=0;i<arr.length;i++){
            int pos = arr[i];
            numberCheckList.set(pos, true);
        }
		initNumbers();
	}
	
	/**
	 * Seven rows of seven; the last row's count, 49 - 6*7, is also 7. The tag is the list index
	 * i*7+j and the label is one higher: row 2, column 3 has tag 17 and shows 18.
	 */
	private void initNumbers(){
		mNumberContainer.removeAllViews();
		
		int count = 49;
		
		for(int i = 0; i <= 6; i++){
			LinearLayout ll = new LinearLayout(this);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setGravity(Gravity.CENTER_HORIZONTAL);
			mNumberContainer.addView(ll);
			
			int rowCount;
			
			if(i == 6){
				rowCount = count - i*7;
			}else{
				rowCount = 7;
			}
			
			for(int j = 0; j < rowCount; j++){
				
				String number = String.valueOf(i*7+j+1);
				
				CheckBox cb = (CheckBox)getLayoutInflater().inflate(R.layout.lottery_number_checkbox, null, false);
				cb.setTag(i*7+j);
				cb.setText(number);
				// The state is set before the listener is attached, so restoring the picks does
				// not run the cap or radio logic.
				cb.setChecked(numberCheckList.get(i*7+j));
				cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						int tag = (Integer)buttonView.getTag();
						// Counted before this box is written to the list, so num is the number of
						// other boxes already checked. With one already checked, checking a second
						// gives num 1 and selects the 2M radio.
						int num = getCheckedNum();
						
						if(isChecked){
							if(num >= 4){
								// Unchecking here calls this listener again with isChecked false,
								// which writes false for a tag that was never set true.
								buttonView.setChecked(false);
								showMessage("請至多選擇4個號碼！");
							}else{
								if(num == 1){
                                    mIsOnCheckClick = false;
                                    mRadio2M.setChecked(true);
                                }else if(num == 2){
                                    mIsOnCheckClick = false;
                                    mRadio3M.setChecked(true);
                                }else if(num == 3){
                                    mIsOnCheckClick = false;
                                    mRadio4M.setChecked(true);
                                }
								// A radio that was already checked fires no callback to reset it.
								mIsOnCheckClick = true;

								numberCheckList.set(tag, true);
							}
						}else{
							numberCheckList.set(tag, false);
						}
					}
				});
				
				ll.addView(cb);
			}
		}
	}
	
	private int getCheckedNum(){
		int num = 0;
		
		for(boolean b: numberCheckList){
			if(b){
				num++;
			}
		}
		
		return num;
	}
	
	@Override
	protected void onButtonBuy(){
		int num = getCheckedNum();
		
		if(num < 2){
			showMessage("請至少選擇2個號碼");
		}else if(num <= 4){
			ArrayList<String> numbers = new ArrayList<String>();
			
			for(int i = 0; i < numberCheckList.size(); i++){
				if(numberCheckList.get(i)){
					// Numbers are added in ascending order and shifted back to 1–49.
					numbers.add(String.valueOf(i+1));
				}
			}
			
			int periodNum = Integer.valueOf(periodNums[mSpinPeriodNum.getSelectedItemPosition()]);
			int multiple = Integer.valueOf(multiples[mSpinMultiple.getSelectedItemPosition()]);

			Purchase purchase = new Purchase();
			purchase.setSeq(SocketService.getService().getSequence());
			purchase.setLotteryType(mLotteryType);
			purchase.setAccount(DataManager.getInstance().getUserAccount());
			purchase.setPeriodId(mNextPeriodId);
			purchase.setLotteryNumbers(numbers);
			purchase.setPeriodNum(periodNum);
			purchase.setMultiple(multiple);
			requestPurchase(purchase);
		}else{
			showMessage("請至多選擇4個號碼");
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The random fill runs only for a radio the user checked. When the checkbox listener
		// cleared the flag, this branch sets it back to true instead.
		if(mIsOnCheckClick & isChecked){
			if(buttonView == mRadio2M){
				randomNumbers(2);
			}else if(buttonView == mRadio3M){
				randomNumbers(3);
			}else if(buttonView == mRadio4M){
				randomNumbers(4);
			}
		}else if(!mIsOnCheckClick){
			mIsOnCheckClick = true;
		}
	}
}
