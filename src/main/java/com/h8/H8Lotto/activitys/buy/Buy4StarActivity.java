/*
 * Lets the user pick one digit from 0 to 9 for each of four positions, then builds a Purchase from
 * those digits and the spinner choices and passes it to requestPurchase. Each position keeps its
 * state in a ten-entry Boolean list indexed by digit. Its ten buttons are split over two
 * RadioGroups of five (digits 0–4 and 5–9). onCheckedChanged clears the sibling group and rewrites
 * the list, so at most one digit per position is ever true. initNumbers rebuilds every button from
 * the lists, so randomNumbers edits the lists first and then calls it. The next period id is read
 * in onCreate and read again by updateLotteryInfo, which can be called only while the activity is
 * registered with DataManager, between onStart and onStop.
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

/**
 * 4星彩視窗頁面 
 */
public class Buy4StarActivity extends BuyLotteryActivity implements CompoundButton.OnCheckedChangeListener,
        LotteryInfoInterface.ILotteryObserver {

    /* Define for 4Star */
    private final String mLotteryType = Lottery.LOTTERY_TYPE_4STAR;
    /**
     * Period the purchase is made for; set in onCreate, replaced by updateLotteryInfo, and read by
     * onButtonBuy when the Purchase is built.
     */
    private String mNextPeriodId;
    /* View Components */
    private TextView mNextPeriodIdTextView;
    private Spinner mSpinPlay;
    private Spinner mSpinPeriodNum;
    private Spinner mSpinMultiple;
    /**
     * Each position uses a pair of groups: the "1" group holds digits 0–4 and the "2" group holds
     * digits 5–9. A RadioGroup only keeps its own children exclusive, so onCheckedChanged keeps
     * the pair exclusive by clearing the other group.
     */
    private RadioGroup mNumberGroup11;
    private RadioGroup mNumberGroup12;
    private RadioGroup mNumberGroup21;
    private RadioGroup mNumberGroup22;
    private RadioGroup mNumberGroup31;
    private RadioGroup mNumberGroup32;
    private RadioGroup mNumberGroup41;
    private RadioGroup mNumberGroup42;
    /* Data Declare */
    private ArrayList<Boolean> numberGroup1 = new ArrayList<Boolean>();
    private ArrayList<Boolean> numberGroup2 = new ArrayList<Boolean>();
    private ArrayList<Boolean> numberGroup3 = new ArrayList<Boolean>();
    private ArrayList<Boolean> numberGroup4 = new ArrayList<Boolean>();
    /**
     * These hold the same string arrays given to the spinner adapters, so onButtonBuy can turn a
     * selected position back into its text and parse it as an int.
     */
    private String[] periodNums;
    private String[] multiples;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every list must hold ten entries before initNumbers reads index i * 5 + j and before
        // randomNumbers or onCheckedChanged call set. ArrayList.set and get on a shorter list
        // throw IndexOutOfBoundsException.
        for (int i = 0; i < 10; i++) {
            numberGroup1.add(false);
        }
        for (int i = 0; i < 10; i++) {
            numberGroup2.add(false);
        }
        for (int i = 0; i < 10; i++) {
            numberGroup3.add(false);
        }
        for (int i = 0; i < 10; i++) {
            numberGroup4.add(false);
        }

        mNextPeriodId = DatabaseHelper.getInstance().getNextPeriodId(mLotteryType);

        setLayoutPickView(R.layout.layout_buy_4star);

        mNextPeriodIdTextView = (TextView) findViewById(R.id.buy_4star_text_periodid);
        mNextPeriodIdTextView.setText("第" + mNextPeriodId + "期");

        TextView decView = (TextView) findViewById(R.id.buy_4star_text_declare);
        decView.setText("請每組選擇一個號碼");

        mNumberGroup11 = (RadioGroup) findViewById(R.id.Buy_4Star_NumberGroup11);
        mNumberGroup12 = (RadioGroup) findViewById(R.id.Buy_4Star_NumberGroup12);
        mNumberGroup21 = (RadioGroup) findViewById(R.id.Buy_4Star_NumberGroup21);
        mNumberGroup22 = (RadioGroup) findViewById(R.id.Buy_4Star_NumberGroup22);
        mNumberGroup31 = (RadioGroup) findViewById(R.id.Buy_4Star_NumberGroup31);
        mNumberGroup32 = (RadioGroup) findViewById(R.id.Buy_4Star_NumberGroup32);
        mNumberGroup41 = (RadioGroup) findViewById(R.id.Buy_4Star_NumberGroup41);
        mNumberGroup42 = (RadioGroup) findViewById(R.id.Buy_4Star_NumberGroup42);

        mSpinPlay = (Spinner) findViewById(R.id.Buy_4Star_Play);
        ArrayAdapter<String> adapterPlay = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                getResources().getStringArray(R.array.star4_play));
        adapterPlay.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinPlay.setAdapter(adapterPlay);

        periodNums = getResources().getStringArray(R.array.period_num);
        mSpinPeriodNum = (Spinner) findViewById(R.id.Buy_4Star_PeriodNum);
        ArrayAdapter<String> adapterNum = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                periodNums);
        adapterNum.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinPeriodNum.setAdapter(adapterNum);

        multiples = getResources().getStringArray(R.array.star_multiple);
        mSpinMultiple = (Spinner) findViewById(R.id.Buy_4Star_Multiple);
        ArrayAdapter<String> adapterMultiple = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                multiples);
        adapterMultiple.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinMultiple.setAdapter(adapterMultiple);

        setSelectorByLotteryType(mLotteryType);

        // Runs after the lists are filled and all eight groups are looked up, because it reads
        // both.
        initNumbers();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Paired with the removal in onStop, so the activity is registered with DataManager only
        // between onStart and onStop.
        DataManager.getInstance().registerLotteryObserver(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        DataManager.getInstance().removeLotteryObserver(this);
    }

    @Override
    public void updateLotteryInfo() {
        // Uses the same "第…期" label format as onCreate, so a refresh replaces the text in place.
        mNextPeriodId = DatabaseHelper.getInstance().getNextPeriodId(mLotteryType);
        mNextPeriodIdTextView.setText("第" + mNextPeriodId + "期");
    }

    @Override
    protected void onRandom() {
        randomNumbers();
    }

    /**
     * Sets all four lists to false, then sets one random index from 0 to 9 in each. For example,
     * draws of 3, 7, 0 and 9 select 3 in the first position, 7 in the second, and so on.
     * initNumbers then rebuilds the buttons to match. Because it restores each check state before
     * the listener is attached, the rebuild fires no onCheckedChanged calls.
     */
    public void randomNumbers() {
        for (int i = 0; i < 10; i++) {
            numberGroup1.set(i, false);
        }
        for (int i = 0; i < 10; i++) {
            numberGroup2.set(i, false);
        }
        for (int i = 0; i < 10; i++) {
            numberGroup3.set(i, false);
        }
        for (int i = 0; i < 10; i++) {
            numberGroup4.set(i, false);
        }

        Random random = new Random();

        int number = random.nextInt(10);
        numberGroup1.set(number, true);
        number = random.nextInt(10);
        numberGroup2.set(number, true);
        number = random.nextInt(10);
        numberGroup3.set(number, true);
        number = random.nextInt(10);
        numberGroup4.set(number, true);

        // Init Layout
        initNumbers();
    }

    /**
     * Discards all buttons and inflates 40 new ones, ten per position. The Integer tag holds the
     * digit that onCheckedChanged uses as the list index. Digit i * 5 + j goes to the first group
     * of the pair when i is 0 and to the second when i is 1; for example, i = 1 and j = 2 gives
     * digit 7 in the 5–9 group.
     */
    private void initNumbers() {
        // 初始化數字選單
        mNumberGroup11.removeAllViews();
        mNumberGroup12.removeAllViews();
        mNumberGroup21.removeAllViews();
        mNumberGroup22.removeAllViews();
        mNumberGroup31.removeAllViews();
        mNumberGroup32.removeAllViews();
        mNumberGroup41.removeAllViews();
        mNumberGroup42.removeAllViews();

        // For 第一位
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 5; j++) {
                final String number = String.valueOf(i * 5 + j);
                RadioButton rb = (RadioButton) getLayoutInflater().inflate(R.layout.lottery_number_radiobutton, null,
                        false);
                rb.setTag(i * 5 + j);
                rb.setText(number);
                if (i == 0) {
                    mNumberGroup11.addView(rb);
                } else {
                    mNumberGroup12.addView(rb);
                }
                rb.setChecked(numberGroup1.get(i * 5 + j));
                // The check state is applied after the button joins its group, so the group knows
                // which one is checked, and before the listener is attached, so restoring it
                // doesn't call onCheckedChanged.
                rb.setOnCheckedChangeListener(this);
            }
        }

        // For 第二位
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 5; j++) {
                final String number = String.valueOf(i * 5 + j);
                RadioButton rb = (RadioButton) getLayoutInflater().inflate(R.layout.lottery_number_radiobutton, null,
                        false);
                rb.setTag(i * 5 + j);
                rb.setText(number);
                if (i == 0) {
                    mNumberGroup21.addView(rb);
                } else {
                    mNumberGroup22.addView(rb);
                }
                rb.setChecked(numberGroup2.get(i * 5 + j));
                rb.setOnCheckedChangeListener(this);
            }
        }

        // For 第三位
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 5; j++) {
                final String number = String.valueOf(i * 5 + j);
                RadioButton rb = (RadioButton) getLayoutInflater().inflate(R.layout.lottery_number_radiobutton, null,
                        false);
                rb.setTag(i * 5 + j);
                rb.setText(number);
                if (i == 0) {
                    mNumberGroup31.addView(rb);
                } else {
                    mNumberGroup32.addView(rb);
                }
                rb.setChecked(numberGroup3.get(i * 5 + j));
                rb.setOnCheckedChangeListener(this);
            }
        }

        // For 第四位
        for (int i = 0; i < 2; i++) {
            for (int j = 0; j < 5; j++) {
                final String number = String.valueOf(i * 5 + j);
                RadioButton rb = (RadioButton) getLayoutInflater().inflate(R.layout.lottery_number_radiobutton, null,
                        false);
                rb.setTag(i * 5 + j);
                rb.setText(number);
                if (i == 0) {
                    mNumberGroup41.addView(rb);
                } else {
                    mNumberGroup42.addView(rb);
                }
                rb.setChecked(numberGroup4.get(i * 5 + j));
                rb.setOnCheckedChangeListener(this);
            }
        }
    }

    /**
     * Counts the true entries. Given onCheckedChanged and randomNumbers, the result is 0 or 1, and
     * onButtonBuy needs 1 from each of the four counters.
     */
    private int getGroup1Num() {
        int num = 0;

        for (boolean b : numberGroup1) {
            if (b) {
                num++;
            }
        }

        return num;
    }

    private int getGroup2Num() {
        int num = 0;

        for (boolean b : numberGroup2) {
            if (b) {
                num++;
            }
        }

        return num;
    }

    private int getGroup3Num() {
        int num = 0;

        for (boolean b : numberGroup3) {
            if (b) {
                num++;
            }
        }

        return num;
    }

    private int getGroup4Num() {
        int num = 0;

        for (boolean b : numberGroup4) {
            if (b) {
                num++;
            }
        }

        return num;
    }

    @Override
    protected void onButtonBuy() {
        // A purchase is built only when every position has a digit. If any position is empty, the
        // prompt is shown and nothing is sent.
        if (getGroup1Num() == 1 && getGroup2Num() == 1 && getGroup3Num() == 1 && getGroup4Num() == 1) {
            int i;
            ArrayList<String> numbers = new ArrayList<String>();
            // Each scan stops at the first true index, which is the only one. The digits are added
            // in position order, so numbers always holds four entries, first position first.
            for (i = 0; i < numberGroup1.size(); i++) {
                if (numberGroup1.get(i)) {
                    numbers.add(String.valueOf(i));
                    break;
                }
            }

            for (i = 0; i < numberGroup2.size(); i++) {
                if (numberGroup2.get(i)) {
                    numbers.add(String.valueOf(i));
                    break;
                }
            }

            for (i = 0; i < numberGroup3.size(); i++) {
                if (numberGroup3.get(i)) {
                    numbers.add(String.valueOf(i));
                    break;
                }
            }

            for (i = 0; i < numberGroup4.size(); i++) {
                if (numberGroup4.get(i)) {
                    numbers.add(String.valueOf(i));
                    break;
                }
            }

            // The play choice is sent as its 1-based spinner position in text form, for example
            // "2" for the second entry, and is stored as the zone number. Period count and
            // multiple are parsed from the array entry at the selected position.
            String play = String.valueOf(mSpinPlay.getSelectedItemPosition() + 1);
            int periodNum = Integer.valueOf(periodNums[mSpinPeriodNum.getSelectedItemPosition()]);
            int multiple = Integer.valueOf(multiples[mSpinMultiple.getSelectedItemPosition()]);

            Purchase purchase = new Purchase();
            purchase.setSeq(SocketService.getService().getSequence());
            purchase.setLotteryType(mLotteryType);
            purchase.setAccount(DataManager.getInstance().getUserAccount());
            purchase.setPeriodId(mNextPeriodId);
            purchase.setLotteryNumbers(numbers);
            purchase.setZoneNumber(play);
            purchase.setPeriodNum(periodNum);
            purchase.setMultiple(multiple);

            requestPurchase(purchase);
        } else {
            showMessage("請按玩法每組選擇一個號碼！");
        }
    }

    /**
     * Only check events are handled. Uncheck events, whether from a RadioGroup switching its own
     * button or from clearCheck on the sibling group, are ignored because the list is rebuilt on
     * every check. The parent identifies the position and half. For example, tapping 2 and then 8
     * in the first position clears the 0–4 group (its uncheck event is ignored) and leaves only
     * index 8 true.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            if (buttonView.getParent() == mNumberGroup11) {
                mNumberGroup12.clearCheck();
                numberGroup1.clear();
                for (int i = 0; i < 10; i++) {
                    numberGroup1.add(false);
                }
                numberGroup1.set((Integer) buttonView.getTag(), true);
            } else if (buttonView.getParent() == mNumberGroup12) {
                mNumberGroup11.clearCheck();
                numberGroup1.clear();
                for (int i = 0; i < 10; i++) {
                    numberGroup1.add(false);
                }
                numberGroup1.set((Integer) buttonView.getTag(), true);
            } else if (buttonView.getParent() == mNumberGroup21) {
                mNumberGroup22.clearCheck();
                numberGroup2.clear();
                for (int i = 0; i < 10; i++) {
                    numberGroup2.add(false);
                }
                numberGroup2.set((Integer) buttonView.getTag(), true);
            } else if (buttonView.getParent() == mNumberGroup22) {
                mNumberGroup21.clearCheck();
                numberGroup2.clear();
                for (int i = 0; i < 10; i++) {
                    numberGroup2.add(false);
                }
                numberGroup2.set((Integer) buttonView.getTag(), true);
            } else if (buttonView.getParent() == mNumberGroup31) {
                mNumberGroup32.clearCheck();
                numberGroup3.clear();
                for (int i = 0; i < 10; i++) {
                    numberGroup3.add(false);
                }
                numberGroup3.set((Integer) buttonView.getTag(), true);
            } else if (buttonView.getParent() == mNumberGroup32) {
                mNumberGroup31.clearCheck();
                numberGroup3.clear();
                for (int i = 0; i < 10; i++) {
                    numberGroup3.add(false);
                }
                numberGroup3.set((Integer) buttonView.getTag(), true);
            } else if (buttonView.getParent() == mNumberGroup41) {
                mNumberGroup42.clearCheck();
                numberGroup4.clear();
                for (int i = 0; i < 10; i++) {
                    numberGroup4.add(false);
                }
                numberGroup4.set((Integer) buttonView.getTag(), true);
            } else if (buttonView.getParent() == mNumberGroup42) {
                mNumberGroup41.clearCheck();
                numberGroup4.clear();
                for (int i = 0; i < 10; i++) {
                    numberGroup4.add(false);
                }
                numberGroup4.set((Integer) buttonView.getTag(), true);
            }
        }
    }
}
