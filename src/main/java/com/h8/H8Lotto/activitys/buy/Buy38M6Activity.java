/*
 * Lets the user pick 2 to 5 numbers out of 38 for the next period and submit a purchase.
 * numberCheckList holds one flag per number: the checkbox grid is rebuilt from it, box clicks
 * write to it and onButtonBuy reads it. The 2M to 5M radio buttons draw that many random numbers
 * when the user checks one. They also follow the count when the user picks boxes by hand, and
 * mIsOnCheckClick keeps these two paths apart. While the activity is started it observes
 * DataManager, so the next period id stays current for the purchase.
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

public class Buy38M6Activity extends BuyLotteryActivity implements CompoundButton.OnCheckedChangeListener,
		LotteryInfoInterface.ILotteryObserver {

	private TextView mNextPeriodIdTextView;
	/**
	 * Read from the database in onCreate and again on each lottery update; onButtonBuy sends
	 * whatever value it holds at that moment.
	 */
	private String mNextPeriodId;
	private LinearLayout mNumberContainer;
	private String[] periodNums;
	private String[] multiples;
	private Spinner mSpinPeriodNum;
	private Spinner mSpinMultiple;
	private RadioButton mRadio2M;
	private RadioButton mRadio3M;
	private RadioButton mRadio4M;
	private RadioButton mRadio5M;

	/**
	 * Index i stands for number i+1. onCreate fills it with 38 false values before initNumbers
	 * reads it by index.
	 */
	private ArrayList<Boolean> numberCheckList = new ArrayList<Boolean>();

	private final String mLotteryType = Lottery.LOTTERY_TYPE_38M6;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		for (int i = 0; i < 38; i++) {
			numberCheckList.add(false);
		}

		mNextPeriodId = DatabaseHelper.getInstance().getNextPeriodId(mLotteryType);

		// Layout
		setLayoutPickView(R.layout.layout_buy_38m6);
		// These lookups depend on the pick layout set just above, so that call has to come first.
		mNextPeriodIdTextView = (TextView) findViewById(R.id.buy_38m6_text_periodid);
		mNextPeriodIdTextView.setText("第" + mNextPeriodId + "期");
		TextView textDeclare = (TextView) findViewById(R.id.buy_38m6_text_declare);
		textDeclare.setText("請選擇2~5個投注號碼");
		mNumberContainer = (LinearLayout) findViewById(R.id.Buy_38M6_NumberContainer);

		// PeriodNum Spinner.
		periodNums = getResources().getStringArray(R.array.period_num);
		// onButtonBuy maps the selected position back into periodNums, so the adapter must be
		// built from this same array.
		mSpinPeriodNum = (Spinner) findViewById(R.id.Buy_38M6_PeriodNum);
		ArrayAdapter<String> adapterNum = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				periodNums);
		adapterNum.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinPeriodNum.setAdapter(adapterNum);

		// Multiple Spinner.
		multiples = getResources().getStringArray(R.array.m_multiple);
		mSpinMultiple = (Spinner) findViewById(R.id.Buy_38M6_Multiple);
		ArrayAdapter<String> adapterMultiple = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				multiples);
		adapterMultiple.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinMultiple.setAdapter(adapterMultiple);

		mRadio2M = (RadioButton) findViewById(R.id.Buy_38M6_Radio2M);
		mRadio2M.setOnCheckedChangeListener(this);
		mRadio3M = (RadioButton) findViewById(R.id.Buy_38M6_Radio3M);
		mRadio3M.setOnCheckedChangeListener(this);
		mRadio4M = (RadioButton) findViewById(R.id.Buy_38M6_Radio4M);
		mRadio4M.setOnCheckedChangeListener(this);
		mRadio5M = (RadioButton) findViewById(R.id.Buy_38M6_Radio5M);
		mRadio5M.setOnCheckedChangeListener(this);

		setSelectorByLotteryType(mLotteryType);

		initNumbers();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with the removal in onStop, so the observer is registered only while the activity
		// is started.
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
	 * Cleared just before a radio button is checked from code, so onCheckedChanged does not redraw
	 * random numbers. That radio's callback sets it back to true, or the box listener does when the
	 * radio was already checked.
	 */
	private boolean mIsOnCheckClick = true;

	/**
	 * Replaces the current pick with num distinct random numbers and redraws the grid. nextInt(38)
	 * yields indices 0 to 37, which are shown as 1 to 38.
	 */
	public void randomNumbers(int num) {
		for (int i = 0; i < 38; i++) {
			numberCheckList.set(i, false);
		}

		Random random = new Random();
		// Rejection sampling: a duplicate makes i-- repeat the same slot. This ends because num is
		// at most 5, well below 38.
		int[] b = new int[num];// 要產生的亂數放入陣列b
		for (int i = 0; i < num; i++) {
			b[i] = random.nextInt(38);// 產生亂數
			for (int j = 0; j < i; j++) {
				if (b[j] == b[i]) {// 比對亂數組合有無相同的
					i--;// 有的話重新產生該位亂數
					break;
				}
			}
		}

		for (int i = 0; i < b.length; i++) {
			int pos = b[i];
			numberCheckList.set(pos, true);
		}
		// Needed because only the flags changed; the existing checkboxes still show the old pick
		// until rebuilt.
		initNumbers();
	}

	/**
	 * Rebuilds the 38 checkboxes from numberCheckList in rows of seven. (38-1)/7 = 5 gives rows 0
	 * to 5: the first five are full and the last holds 38-35 = 3. Each box's tag is its zero-based
	 * index.
	 */
	private void initNumbers() {
		mNumberContainer.removeAllViews();

		int count = 38;
		for (int i = 0; i <= (count - 1) / 7; i++) {
			LinearLayout ll = new LinearLayout(this);
			ll.setOrientation(LinearLayout.HORIZONTAL);
			ll.setGravity(Gravity.CENTER_HORIZONTAL);
			mNumberContainer.addView(ll);

			int rowCount = 7;
			// 最後一行或不足一行者
			if (i == (count - 1) / 7) {
				rowCount = count - i * 7;
			}
			for (int j = 0; j < rowCount; j++) {
				String number = String.valueOf(i * 7 + j + 1);
				CheckBox cb = (CheckBox) getLayoutInflater().inflate(R.layout.lottery_number_checkbox, null, false);
				cb.setTag(i * 7 + j);
				cb.setText(number);
				// Set before the listener is attached, so restoring a checked state does not run
				// the pick-limit logic.
				cb.setChecked(numberCheckList.get(i * 7 + j));
				cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						int tag = (Integer) buttonView.getTag();
						// Counted before this box's flag is written, so num leaves out the box
						// just changed. With one number already picked, checking a second gives
						// num 1 and selects the 2M radio.
						int num = getCheckedNum();

						if (isChecked) {
							// Five picks is the limit. Unchecking here calls this listener again
							// with isChecked false, which only clears the flag that is still
							// false.
							if (num >= 5) {
								buttonView.setChecked(false);
								showMessage("請至多選擇5個號碼！");
							} else {
								if (num == 1) {
									mIsOnCheckClick = false;
									mRadio2M.setChecked(true);
								} else if (num == 2) {
									mIsOnCheckClick = false;
									mRadio3M.setChecked(true);
								} else if (num == 3) {
									mIsOnCheckClick = false;
									mRadio4M.setChecked(true);
								} else if (num == 4) {
									mIsOnCheckClick = false;
									mRadio5M.setChecked(true);
								}
								// A radio that was already checked fires no callback to reset it.
								mIsOnCheckClick = true;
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

	private int getCheckedNum() {
		int num = 0;
		for (boolean b : numberCheckList) {
			if (b) {
				num++;
			}
		}

		return num;
	}

	/**
	 * With 2 to 5 picks, it sends the numbers as strings "1" to "38" in ascending order. Spinner
	 * entries are parsed with Integer.valueOf, so a non-numeric entry in either resource array
	 * throws NumberFormatException.
	 */
	@Override
	protected void onButtonBuy() {
		int num = getCheckedNum();
		if (num < 2) {
			showMessage("請至少選擇2個號碼！");
		} else if (num <= 5) {
			ArrayList<String> numbers = new ArrayList<String>();
			for (int i = 0; i < numberCheckList.size(); i++) {
				if (numberCheckList.get(i)) {
					numbers.add(String.valueOf(i + 1));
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
		} else {
			showMessage("請至多選擇5個號碼！");
		}
	}

	/**
	 * A user check while the flag is set draws that many random numbers, and an uncheck while it
	 * is set does nothing. While the flag is cleared, the first callback to arrive, checked or
	 * not, sets it back without drawing. The non-short-circuit & gives the same result as && here.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (mIsOnCheckClick & isChecked) {
			if (buttonView == mRadio2M) {
				randomNumbers(2);
			} else if (buttonView == mRadio3M) {
				randomNumbers(3);
			} else if (buttonView == mRadio4M) {
				randomNumbers(4);
			} else if (buttonView == mRadio5M) {
				randomNumbers(5);
			}
		} else if (!mIsOnCheckClick) {
			mIsOnCheckClick = true;
		}
	}

}
