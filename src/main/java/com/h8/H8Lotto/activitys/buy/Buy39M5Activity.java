/*
 * Lets the user pick 2 to 4 numbers out of 39 for the next period and submit a purchase. The
 * per-number flags in numberCheckList drive everything: the checkbox grid is rebuilt from them,
 * box clicks update them and onButtonBuy turns them into the ticket. The 2M to 4M radio buttons
 * draw random picks of that size on a user check and track the count during manual picking, with
 * mIsOnCheckClick telling the two apart. Between onStart and onStop the activity observes
 * DataManager to keep the next period id current.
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

public class Buy39M5Activity extends BuyLotteryActivity implements CompoundButton.OnCheckedChangeListener,
		LotteryInfoInterface.ILotteryObserver {

	private TextView mNextPeriodIdTextView;
	/**
	 * Refreshed by updateLotteryInfo, so a purchase always carries the value current at the moment
	 * of buying.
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

	/**
	 * One flag per number, with index i meaning number i+1. onCreate sizes it to 39 before
	 * initNumbers indexes into it.
	 */
	private ArrayList<Boolean> numberCheckList = new ArrayList<Boolean>();

	private final String mLotteryType = Lottery.LOTTERY_TYPE_39M5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		for (int i = 0; i < 39; i++) {
			numberCheckList.add(false);
		}

		mNextPeriodId = DatabaseHelper.getInstance().getNextPeriodId(mLotteryType);

		// Layout
		setLayoutPickView(R.layout.layout_buy_m);
		// Valid only after the pick layout is set on the line above.
		mNextPeriodIdTextView = (TextView) findViewById(R.id.buy_m_text_periodid);
		mNextPeriodIdTextView.setText("第" + mNextPeriodId + "期");
		TextView textDeclare = (TextView) findViewById(R.id.buy_m_text_declare);
		textDeclare.setText("請選擇2~4個投注號碼");
		mNumberContainer = (LinearLayout) findViewById(R.id.Buy_M_NumberContainer);

		// PeriodNum Spinner.
		periodNums = getResources().getStringArray(R.array.period_num);
		// The selected position indexes periodNums again when buying, so the adapter and the array
		// must match.
		mSpinPeriodNum = (Spinner) findViewById(R.id.Buy_M_PeriodNum);
		ArrayAdapter<String> adapterNum = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				periodNums);
		adapterNum.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinPeriodNum.setAdapter(adapterNum);

		// Multiple Spinner.
		multiples = getResources().getStringArray(R.array.m_multiple);
		mSpinMultiple = (Spinner) findViewById(R.id.Buy_M_Multiple);
		ArrayAdapter<String> adapterMultiple = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
				multiples);
		adapterMultiple.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpinMultiple.setAdapter(adapterMultiple);

		mRadio2M = (RadioButton) findViewById(R.id.Buy_M_Radio2M);
		mRadio2M.setOnCheckedChangeListener(this);
		mRadio3M = (RadioButton) findViewById(R.id.Buy_M_Radio3M);
		mRadio3M.setOnCheckedChangeListener(this);
		mRadio4M = (RadioButton) findViewById(R.id.Buy_M_Radio4M);
		mRadio4M.setOnCheckedChangeListener(this);

		setSelectorByLotteryType(mLotteryType);

		initNumbers();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Removed again in onStop, so lottery updates reach this activity only while it is
		// started.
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
	 * Cleared before a radio button is checked from code, so that check does not trigger a random
	 * redraw. That radio's callback resets it, or the box listener does when the radio was already
	 * checked.
	 */
	private boolean mIsOnCheckClick = true;

	/**
	 * Clears all 39 flags, marks num distinct random indices from nextInt(39), which means numbers
	 * 1 to 39, and redraws the grid.
	 */
	public void randomNumbers(int num) {
		for (int i = 0; i < 39; i++) {
			numberCheckList.set(i, false);
		}

		Random random = new Random();
		// Duplicates make i-- retry the same slot. This ends because num is at most 4 of 39.
		int[] b = new int[num];// 要產生的亂數放入陣列b
		for (int i = 0; i < num; i++) {
			b[i] = random.nextInt(39);// 產生亂數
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
		// The checkboxes on screen do not follow the flags by themselves, so the grid is rebuilt.
		initNumbers();
	}

	/**
	 * Rebuilds 39 checkboxes in rows of seven. (39-1)/7 = 5 gives six rows, and the last one holds
	 * 39-35 = 4. Tags carry the zero-based index used by numberCheckList.
	 */
	private void initNumbers() {
		mNumberContainer.removeAllViews();

		int count = 39;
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
				// Applied while no listener is attached yet, so a restored pick is not checked
				// against the limit.
				cb.setChecked(numberCheckList.get(i * 7 + j));
				cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						int tag = (Integer) buttonView.getTag();
						// The count excludes the box being checked. Picking a fourth number gives
						// num 3, which moves the selection to the 4M radio.
						int num = getCheckedNum();

						if (isChecked) {
							// Four is the cap. The forced uncheck re-enters this listener with
							// isChecked false and only clears a flag that is still false.
							if (num >= 4) {
								buttonView.setChecked(false);
								showMessage("請至多選擇4個號碼！");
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

	/**
	 * Scans all 39 flags each call.
	 */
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
	 * Rejects fewer than 2 picks. For 2 to 4 picks it sends the numbers as ascending strings with
	 * the spinner values parsed as integers; a non-numeric entry in the resource arrays throws
	 * NumberFormatException.
	 */
	@Override
	protected void onButtonBuy() {
		int num = getCheckedNum();
		if (num < 2) {
			showMessage("請至少選擇2個號碼！");
		} else if (num <= 4) {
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
			showMessage("請至多選擇4個號碼！");
		}
	}

	/**
	 * With the flag set, a checked radio draws 2, 3 or 4 random numbers and an unchecked one is
	 * ignored. With the flag cleared, whichever callback comes first restores it without drawing.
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
			}
		} else if (!mIsOnCheckClick) {
			mIsOnCheckClick = true;
		}
	}

}
