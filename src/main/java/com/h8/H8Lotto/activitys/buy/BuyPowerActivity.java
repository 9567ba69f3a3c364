/*
 * Buy screen for the Power lottery: six main numbers from 1 to 38 plus one zone number from 1 to
 * 8. The selections live in two Boolean lists, numberCheckList and zoneCheckList. initNumbers
 * rebuilds the checkboxes and radio buttons from those lists, and the widget listeners write user
 * changes back into them. A shake (onRandom) fills the lists randomly and redraws the widgets.
 * onButtonBuy reads the lists together with the period and period-count values to build a Purchase
 * for requestPurchase. While the screen is started, it observes DataManager so the next-period
 * label refreshes when lottery data changes.
 */
package com.h8.H8Lotto.activitys.buy;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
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

public class BuyPowerActivity extends BuyLotteryActivity implements LotteryInfoInterface.ILotteryObserver {
	/**
	 * This one type drives the period lookup, the spinner selection and the purchase's lottery
	 * type.
	 */
	private final String mLotteryType = Lottery.LOTTERY_TYPE_POWER;
	private TextView mNextPeriodIdTextView;
	private LinearLayout mNumberContainer;
	private RadioGroup mZoneGroup;
	private String mNextPeriodId;
	/**
	 * Entry i stands for ball number i+1, covering 1 to 38.
	 */
	private ArrayList<Boolean> numberCheckList = new ArrayList<Boolean>();
	/**
	 * Entry i stands for zone i+1; both randomNumbers and the radio listener leave at most one
	 * entry true.
	 */
	private ArrayList<Boolean> zoneCheckList = new ArrayList<Boolean>();
	
	private String[] periodNums;
	private Spinner mSpinPeriodNum;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Both lists must be filled before initNumbers reads them by index.
		for (int i = 0; i < 8; i++) {
			zoneCheckList.add(false);
		}
		
		for (int i = 0; i < 38; i++) {
			numberCheckList.add(false);
		}
		mNextPeriodId = DatabaseHelper.getInstance().getNextPeriodId(mLotteryType);
		setLayoutPickView(R.layout.layout_buy_power);
		mNextPeriodIdTextView = (TextView) findViewById(R.id.buy_power_text_periodid);
		mNextPeriodIdTextView.setText("第"+mNextPeriodId+"期");
		
		((TextView)findViewById(R.id.buy_power_text_declare)).setText("請選擇6個投注號碼");
		
		mNumberContainer = (LinearLayout) findViewById(R.id.Buy_Power_NumberContainer);		
		
		periodNums = getResources().getStringArray(R.array.period_num);
		mSpinPeriodNum = (Spinner)findViewById(R.id.Buy_Power_PeriodNum);
		ArrayAdapter<String> adapterNum= new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, periodNums);
		adapterNum.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinPeriodNum.setAdapter(adapterNum);
		
		mZoneGroup = (RadioGroup) findViewById(R.id.Buy_Power_Zone_RadioGroup);
		
		// Called after super.onCreate has created the type spinner, which this call selects.
		setSelectorByLotteryType(mLotteryType);
		
		initNumbers();

	}
	
	@Override
	protected void onStart(){
		super.onStart();
		// Paired with removal in onStop, so updateLotteryInfo only touches the label while the
		// activity is started.
		DataManager.getInstance().registerLotteryObserver(this);
	}

	@Override
	protected void onStop(){
		super.onStop();
		DataManager.getInstance().removeLotteryObserver(this);
	}
	
	@Override
	public void updateLotteryInfo() {
		mNextPeriodId = DatabaseHelper.getInstance().getNextPeriodId(mLotteryType);
		mNextPeriodIdTextView.setText("第"+mNextPeriodId+"期");
	}
	
	@Override
	protected void onRandom(){
		randomNumbers(6);
	}
	
	/**
	 * Draws nums distinct indices; when a draw repeats an earlier one, i is decremented so that
	 * slot is drawn again. For example, draws 4, 17, 4 keep 4 and 17 and redraw the third slot.
	 * nums must not exceed 38, or the loop can never find enough distinct values.
	 */
	public void randomNumbers(int nums) {
		Random random = new Random();
		for (int i = 0; i < 38; i++) {
			numberCheckList.set(i, false);
		}
		int[] arr = new int[nums];
		for (int i = 0; i < nums; i++) {
			arr[i] = random.nextInt(38);
			for (int j = 0; j < i; j++) {
				if (arr[j] == arr[i]) {
					i--;
					break;
				}
			}
		}

		for (int i = 0; i < arr.length; i++) {
			int pos = arr[i];
			numberCheckList.set(pos, true);
		}

		for (int i = 0; i < 8; i++) {
			zoneCheckList.set(i, false);
		}
		// The zone is drawn independently of the main numbers.
		int zone = random.nextInt(8);
		zoneCheckList.set(zone, true);
		
		// The widgets only take list state when they are created, so they must be rebuilt to show
		// the new picks.
		initNumbers();
		
	}
	
	private void initNumbers() {
		mNumberContainer.removeAllViews();
		int count = 38;
		// Six rows of seven: the first five hold 1 to 35, and the last row holds 38 - 5*7 = 3
		// numbers (36 to 38).
		for (int i = 0; i <= 5; i++) {
			LinearLayout ll = new LinearLayout(this);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setGravity(Gravity.CENTER_HORIZONTAL);
			mNumberContainer.addView(ll);
			int rowCount;
			if (i == 5) {
				rowCount = count - i*7;
			} else {
				rowCount = 7;
			}
			for (int j = 0; j < rowCount; j++) {
				String number = String.valueOf(i*7 + j + 1);
				// The tag holds the zero-based index into numberCheckList, one less than the
				// printed number.
				CheckBox cb = (CheckBox) getLayoutInflater().inflate(R.layout.lottery_number_checkbox, null, false);
				cb.setTag(i*7+j);
				cb.setText(number);
				// The checked state is set before the listener is attached, so restoring state
				// does not trigger the six-number limit.
				cb.setChecked(numberCheckList.get(i*7 + j));
				cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						int tag = (Integer) buttonView.getTag();
						if (isChecked) {
							// With six already chosen, the new check is reverted.
							// setChecked(false) re-enters this listener with false, which only
							// writes false to that entry.
							if (getCheckedNum() >= 6) {
								buttonView.setChecked(false);
								showMessage("請至多選擇6個投注號！");
								return;
							}
							numberCheckList.set(tag, true);
						} else{
							numberCheckList.set(tag,false);
						}
					}
				});
				ll.addView(cb);
			}
		}
		
		mZoneGroup.removeAllViews();
		for (int i = 0; i < 8; i++) {
			String number = String.valueOf(i + 1);
			RadioButton rb = (RadioButton) getLayoutInflater().inflate(R.layout.zone_number_radiobutton, null, false);
			rb.setTag(i);
			rb.setText(number);
			mZoneGroup.addView(rb);
			// The state is set before the listener exists, so restoring it does not rebuild the
			// list.
			rb.setChecked(zoneCheckList.get(i));
			rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					int tag = (Integer) buttonView.getTag();
					if (isChecked) {
						// Rebuilding the list clears the previous zone. Uncheck events are ignored
						// because the newly checked button already updates the list.
						zoneCheckList.clear();
						for (int i = 0; i <  8; i++) {
							zoneCheckList.add(false);
						}
						zoneCheckList.set(tag, true);
					}
				}
			});
		}

	}
	private int getCheckedNum() {
		int num = 0;
		for (boolean baseNumb : numberCheckList) {
			if (baseNumb)
				num++;
		}
		return num;
	}
	
	private int getZoneNum() {
		int num = 0;
		for (boolean baseNumb : zoneCheckList) {
			if (baseNumb)
				num++;
		}
		return num;
	}

	
	@Override
	protected void onButtonBuy(){
		// Exactly six main numbers are required; the checkbox listener already blocks more than
		// six.
		if (getCheckedNum() != 6) {
			showMessage("請選擇6個投注號！");
			return;
		}
		// Exactly one zone must be chosen, which is zero until the user or a shake picks one.
		if (getZoneNum() == 1) {
			ArrayList<String> numbers = new ArrayList<String>();
			for (int i = 0; i < numberCheckList.size(); i++) {
				if (numberCheckList.get(i)) {
					// Numbers are collected in ascending order as text "1" to "38".
					numbers.add(String.valueOf(i+1));
				}
			}
			String zoneNumber = "";
			for (int i = 0; i < zoneCheckList.size(); i++) {
				if (zoneCheckList.get(i)) {
					zoneNumber = String.valueOf(i+1);
				}
			}
			// The number of periods is parsed from the text of the selected R.array.period_num
			// entry, so every entry must be integer text.
			int periodNum = Integer.valueOf(periodNums[mSpinPeriodNum.getSelectedItemPosition()]);
			
			Purchase purchase = new Purchase();
			// Each new purchase takes a fresh sequence number from the socket service.
			purchase.setSeq(SocketService.getService().getSequence());
			purchase.setLotteryType(mLotteryType);
			purchase.setAccount(DataManager.getInstance().getUserAccount());
			purchase.setPeriodId(mNextPeriodId);
			purchase.setLotteryNumbers(numbers);
			purchase.setZoneNumber(zoneNumber);
			purchase.setPeriodNum(periodNum);
			
			requestPurchase(purchase);
		} else {
			showMessage("請選擇第二期球號！");
			return;
		}
	}

}
