/*
 * Lets the user pick one digit, 0 to 9, for each of three positions of a 3-star lottery, then
 * turns the picks and the spinner choices into a Purchase passed to requestPurchase. Each position
 * shows its ten digits in two RadioGroups, 0–4 and 5–9. The position's Boolean list holds the
 * selection and outlives every rebuild of the buttons by initNumbers. onCheckedChanged keeps one
 * digit per position across its two groups, and randomNumbers writes one random digit per position
 * before rebuilding. While started, the activity observes lottery info and refreshes the next
 * period id.
 */
package com.h8.H8Lotto.activitys.buy;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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

public class Buy3StarActivity extends BuyLotteryActivity implements CompoundButton.OnCheckedChangeListener, LotteryInfoInterface.ILotteryObserver{
	/**
	 * Used in three places: the period-id lookup, the selector setup and the Purchase, so all
	 * three refer to the same lottery.
	 */
	private final String mLotteryType = Lottery.LOTTERY_TYPE_3STAR;
	private TextView mNextPeriodIdTextView;
	private Spinner mSpinPlay;
	private Spinner mSpinPeriodNum;
	private Spinner mSpinMultiple;
	/**
	 * Groups come in pairs, one pair per position: the ...1 group holds digits 0–4 and the ...2
	 * group holds 5–9.
	 */
	private RadioGroup mNumberGroup11;
	private RadioGroup mNumberGroup12;
	private RadioGroup mNumberGroup21;
	private RadioGroup mNumberGroup22;
	private RadioGroup mNumberGroup31;
	private RadioGroup mNumberGroup32;
	
	/**
	 * Each list has ten entries, and the index is the digit. onCreate must fill them before
	 * initNumbers reads them by index, or get() would throw.
	 */
	private ArrayList<Boolean> numberGroup1 = new ArrayList<Boolean>();
	private ArrayList<Boolean> numberGroup2 = new ArrayList<Boolean>();
	private ArrayList<Boolean> numberGroup3 = new ArrayList<Boolean>();
	
	/**
	 * The spinners show these strings, and onButtonBuy parses the selected one by position, so
	 * each array must stay in the same order as its adapter.
	 */
	private String[] periodNums;
	private String[] multiples;
	
	private String mNextPeriodId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		for(int i = 0; i < 10; i++){
			numberGroup1.add(false);
		}
		
		for(int i = 0; i < 10; i++){
			numberGroup2.add(false);
		}
		
		for(int i = 0; i < 10; i++){
			numberGroup3.add(false);
		}
		
		// Read before the layout is built so the period label can show it at once.
		mNextPeriodId = DatabaseHelper.getInstance().getNextPeriodId(mLotteryType);
		
		setLayoutPickView(R.layout.layout_buy_3star);
		
		mNextPeriodIdTextView = (TextView)findViewById(R.id.buy_3star_text_periodid);
		mNextPeriodIdTextView.setText("第" + mNextPeriodId + "期");

        TextView textDeclare = (TextView)findViewById(R.id.buy_3star_text_declare);
        textDeclare.setText("請每組選擇一個號碼");
		
		mNumberGroup11 = (RadioGroup)findViewById(R.id.Buy_3Star_NumberGroup11);
		mNumberGroup12 = (RadioGroup)findViewById(R.id.Buy_3Star_NumberGroup12);
		mNumberGroup21 = (RadioGroup)findViewById(R.id.Buy_3Star_NumberGroup21);
		mNumberGroup22 = (RadioGroup)findViewById(R.id.Buy_3Star_NumberGroup22);
		mNumberGroup31 = (RadioGroup)findViewById(R.id.Buy_3Star_NumberGroup31);
		mNumberGroup32 = (RadioGroup)findViewById(R.id.Buy_3Star_NumberGroup32);
		
		mSpinPlay = (Spinner)findViewById(R.id.Buy_3Star_Play);
		ArrayAdapter<String> adapterPlay = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.star3_play));
		adapterPlay.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinPlay.setAdapter(adapterPlay);
		
		periodNums = getResources().getStringArray(R.array.period_num);
		mSpinPeriodNum = (Spinner)findViewById(R.id.Buy_3Star_PeriodNum);
		ArrayAdapter<String> adapterNum = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, periodNums);
		adapterNum.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinPeriodNum.setAdapter(adapterNum);
		
		multiples = getResources().getStringArray(R.array.star_multiple);
		mSpinMultiple = (Spinner)findViewById(R.id.Buy_3Star_Multiple);
		ArrayAdapter<String> adapterMultiple = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, multiples);
		adapterMultiple.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinMultiple.setAdapter(adapterMultiple);
        // initNumbers needs both the radio groups found above and the filled lists, so it runs
        // last.
        setSelectorByLotteryType(mLotteryType);
		initNumbers();
	}

    @Override
    protected void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so updateLotteryInfo runs only while the
        // activity is started.
        DataManager.getInstance().registerLotteryObserver(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        DataManager.getInstance().removeLotteryObserver(this);
    }

    @Override
    public void updateLotteryInfo() {
        // Re-reads the next period from the database, so a later purchase uses the current period
        // and not the one loaded in onCreate.
        mNextPeriodId = DatabaseHelper.getInstance().getNextPeriodId(mLotteryType);
        mNextPeriodIdTextView.setText("第" + mNextPeriodId + "期");
    }

    @Override
    protected void onRandom() {
        randomNumbers();
    }

    /**
     * Positions are drawn independently, so a pick such as 7, 7, 2 can occur. The lists change
     * first and the buttons only show the change after initNumbers rebuilds them.
     */
    public void randomNumbers(){
		for(int i = 0; i < 10; i++){
			numberGroup1.set(i, false);
		}
		
		for(int i = 0; i < 10; i++){
			numberGroup2.set(i, false);
		}
		
		for(int i = 0; i < 10; i++){
			numberGroup3.set(i, false);
		}
		
		Random random = new Random();

		int number = random.nextInt(10);
		numberGroup1.set(number, true);
		
		number = random.nextInt(10);
		numberGroup2.set(number, true);
		
		number = random.nextInt(10);
		numberGroup3.set(number, true);
		
		initNumbers();
	}
	
	/**
	 * Drops every button and inflates 30 new ones, ten per position. The tag is the digit i*5+j:
	 * for i=1 and j=2 the tag is 7, placed in the second group.
	 */
	private void initNumbers(){
		mNumberGroup11.removeAllViews();
		mNumberGroup12.removeAllViews();
		mNumberGroup21.removeAllViews();
		mNumberGroup22.removeAllViews();
		mNumberGroup31.removeAllViews();
		mNumberGroup32.removeAllViews();
		
		for(int i = 0; i < 2; i++){
			for(int j = 0; j < 5; j++){
				String number = String.valueOf(i*5+j);
				
				RadioButton rb = (RadioButton)getLayoutInflater().inflate(R.layout.lottery_number_radiobutton, null, false);
				rb.setTag(i*5+j);
				rb.setText(number);
				if(i == 0){
					mNumberGroup11.addView(rb);
				}else{
					mNumberGroup12.addView(rb);
				}
				// The checked state is set after the button joins its group, so the group knows
				// which one is checked, and before the listener is attached, so rebuilding the
				// buttons never fires onCheckedChanged.
				rb.setChecked(numberGroup1.get(i*5+j));
				rb.setOnCheckedChangeListener(this);
			}
		}
		
		for(int i = 0; i < 2; i++){
			for(int j = 0; j < 5; j++){
				String number = String.valueOf(i*5+j);
				
				RadioButton rb = (RadioButton)getLayoutInflater().inflate(R.layout.lottery_number_radiobutton, null, false);
				rb.setTag(i*5+j);
				rb.setText(number);
				if(i == 0){
					mNumberGroup21.addView(rb);
				}else{
					mNumberGroup22.addView(rb);
				}
				rb.setChecked(numberGroup2.get(i*5+j));
				rb.setOnCheckedChangeListener(this);
			}
		}
		
		for(int i = 0; i < 2; i++){
			for(int j = 0; j < 5; j++){
				String number = String.valueOf(i*5+j);
				
				RadioButton rb = (RadioButton)getLayoutInflater().inflate(R.layout.lottery_number_radiobutton, null, false);
				rb.setTag(i*5+j);
				rb.setText(number);
				if(i == 0){
					mNumberGroup31.addView(rb);
				}else{
					mNumberGroup32.addView(rb);
				}
				rb.setChecked(numberGroup3.get(i*5+j));
				rb.setOnCheckedChangeListener(this);
			}
		}
	}
	
	/**
	 * Counts the checked digits of position one. onCheckedChanged leaves at most one true entry,
	 * so the result is normally 0 or 1. The two methods below do the same for positions two and
	 * three.
	 */
	private int getGroup1Num(){
		int num = 0;
		for(boolean b: numberGroup1){
			if(b){
				num++;
			}
		}
		
		return num;
	}
	
	private int getGroup2Num(){
		int num = 0;
		for(boolean b: numberGroup2){
			if(b){
				num++;
			}
		}
		
		return num;
	}
	
	private int getGroup3Num(){
		int num = 0;
		for(boolean b: numberGroup3){
			if(b){
				num++;
			}
		}
		
		return num;
	}
	
	@Override
	protected void onButtonBuy(){
		// Buying needs exactly one digit in every position; otherwise only a message is shown.
		if((getGroup1Num() == 1) && (getGroup2Num() == 1) && (getGroup3Num() == 1)){
			ArrayList<String> numbers = new ArrayList<String>();
			
			// Takes the first true index of each list, so the numbers list is always three digits
			// in position order.
			for(int i = 0; i < numberGroup1.size(); i++){
				if(numberGroup1.get(i)){
					numbers.add(String.valueOf(i));
					break;
				}
			}
			
			for(int i = 0; i < numberGroup2.size(); i++){
				if(numberGroup2.get(i)){
					numbers.add(String.valueOf(i));
					break;
				}
			}
			
			for(int i = 0; i < numberGroup3.size(); i++){
				if(numberGroup3.get(i)){
					numbers.add(String.valueOf(i));
					break;
				}
			}
			
			// The zone number is the play spinner's position plus one. The first entry gives "1".
			String play = String.valueOf(mSpinPlay.getSelectedItemPosition()+1);
			// Integer.valueOf throws NumberFormatException if the selected resource string is not
			// a plain integer.
			int periodNum = Integer.valueOf(periodNums[mSpinPeriodNum.getSelectedItemPosition()]);
			int multiple = Integer.valueOf(multiples[mSpinMultiple.getSelectedItemPosition()]);

			Purchase purchase = new Purchase();
			// Each purchase takes a sequence number from the socket service before it is sent.
			purchase.setSeq(SocketService.getService().getSequence());
			purchase.setLotteryType(mLotteryType);
			purchase.setAccount(DataManager.getInstance().getUserAccount());
			purchase.setPeriodId(mNextPeriodId);
			purchase.setLotteryNumbers(numbers);
			purchase.setZoneNumber(play);
			purchase.setPeriodNum(periodNum);
			purchase.setMultiple(multiple);
			requestPurchase(purchase);
		}else{
			showMessage("請按玩法每組選擇一個號碼！");
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if(isChecked){
			if(buttonView.getParent() == mNumberGroup11){
				mNumberGroup12.clearCheck();
				
				numberGroup1.clear();
				
				for(int i = 0; i < 10; i++){
					numberGroup1.add(false);
				}
				
				numberGroup1.set((Integer)buttonView.getTag(), true);
			}else if(buttonView.getParent() == mNumberGroup12){
				mNumberGroup11.clearCheck();
				
				numberGroup1.clear();
				
				for(int i = 0; i < 10; i++){
					numberGroup1.add(false);
				}
				
				numberGroup1.set((Integer)buttonView.getTag(), true);
			}else if(buttonView.getParent() == mNumberGroup21){
				mNumberGroup22.clearCheck();
				
				numberGroup2.clear();
				
				for(int i = 0; i < 10; i++){
					numberGroup2.add(false);
				}
				
				numberGroup2.set((Integer)buttonView.getTag(), true);
			}else if(buttonView.getParent() == mNumberGroup22){
				mNumberGroup21.clearCheck();
				
				numberGroup2.clear();
				
				for(int i = 0; i < 10; i++){
					numberGroup2.add(false);
				}
				
				numberGroup2.set((Integer)buttonView.getTag(), true);
			}else if(buttonView.getParent() == mNumberGroup31){
				mNumberGroup32.clearCheck();
				
				numberGroup3.clear();
				
				for(int i = 0; i < 10; i++){
					numberGroup3.add(false);
				}
				
				numberGroup3.set((Integer)buttonView.getTag(), true);
			}else if(buttonView.getParent() == mNumberGroup32){
				mNumberGroup31.clearCheck();
				
				numberGroup3.clear();
				
				for(int i = 0; i < 10; i++){
					numberGroup3.add(false);
				}
				
				numberGroup3.set((Integer)buttonView.getTag(), true);
			}
		}
	}
}
