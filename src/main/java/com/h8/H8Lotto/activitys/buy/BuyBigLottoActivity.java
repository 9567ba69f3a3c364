/*
 * Lets the user pick six different numbers from 1 to 49 on a grid of 49 checkboxes, then builds a
 * Purchase with those numbers and the chosen period count. numberCheckList holds the state, where
 * index k stands for number k + 1. The checkbox listener refuses a seventh pick, randomNumbers
 * draws six distinct indexes, and initNumbers rebuilds the grid from the list. The next period id
 * is refreshed through the same DataManager observer registration, between onStart and onStop.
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

/**
 * 大樂透視窗頁面
 */
public class BuyBigLottoActivity extends BuyLotteryActivity implements LotteryInfoInterface.ILotteryObserver {

    /* Define for BigLotto */
    private final String mLotteryType = Lottery.LOTTERY_TYPE_BIGLOTTO;
    /**
     * Period the purchase targets; refreshed by updateLotteryInfo and read in onButtonBuy.
     */
    private String mNextPeriodId;
    /* View Components */
    private TextView mNextPeriodIdTextView;
    private LinearLayout mNumberContainer;
    private Spinner mSpinPeriodNum;
    /* Data Declare */
    private ArrayList<Boolean> numberCheckList = new ArrayList<Boolean>();
    private String[] periodNums;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The 49 entries must exist before initNumbers reads them and before randomNumbers or the
        // listener call set.
        for (int i = 0; i < 49; i++) {
            numberCheckList.add(false);
        }

        mNextPeriodId = DatabaseHelper.getInstance().getNextPeriodId(mLotteryType);

        setLayoutPickView(R.layout.layout_buy_biglotto);

        mNextPeriodIdTextView = (TextView) findViewById(R.id.buy_biglotto_text_periodid);
        mNextPeriodIdTextView.setText("第" + mNextPeriodId + "期");

        TextView decView = (TextView) findViewById(R.id.buy_biglotto_text_declare);
        decView.setText("請選擇6個投注號碼");

        mNumberContainer = (LinearLayout) findViewById(R.id.Buy_BigLotto_NumberContainer);

        periodNums = getResources().getStringArray(R.array.period_num);
        mSpinPeriodNum = (Spinner) findViewById(R.id.Buy_BigLotto_PeriodNum);
        ArrayAdapter<String> adapterNum = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                periodNums);
        adapterNum.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinPeriodNum.setAdapter(adapterNum);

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

    @Override
    protected void onRandom() {
        randomNumbers(6);
    }

    /**
     * Draws num indexes from 0 to 48 with no repeats. When a draw matches an earlier slot, i--
     * together with the loop's i++ redraws the same slot; for example, {5, 12, 5} has its third
     * value redrawn. num must be at most 49, because each slot needs an unused value.
     */
    public void randomNumbers(int num) {
        for (int i = 0; i < 49; i++) {
            numberCheckList.set(i, false);
        }

        Random random = new Random();

        int[] arr = new int[num];

        // Draw until all numbers are distinct
        for (int i = 0; i < num; i++) {
            arr[i] = random.nextInt(49);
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

        // Init Layout
        initNumbers();
    }

    private void initNumbers() {
        // 初始化數字選單
        mNumberContainer.removeAllViews();

        int count = 49;
        // Seven rows of seven. The last row gets 49 - 6 * 7 = 7 boxes, so rowCount is 7 in every
        // row.
        for (int i = 0; i <= 6; i++) {
            LinearLayout ll = new LinearLayout(this);
            ll.setOrientation(LinearLayout.HORIZONTAL);
            ll.setGravity(Gravity.CENTER_HORIZONTAL);
            mNumberContainer.addView(ll);

            int rowCount;
            if (i == 6) {
                rowCount = count - i * 7;
            } else {
                rowCount = 7;
            }

            for (int j = 0; j < rowCount; j++) {
                // The label is one more than the tag. For example, row i = 2 and column j = 3
                // gives tag 17 and shows 18.
                final String number = String.valueOf(i * 7 + j + 1);
                CheckBox cb = (CheckBox) getLayoutInflater().inflate(R.layout.lottery_number_checkbox, null, false);
                cb.setTag(i * 7 + j);
                cb.setChecked(numberCheckList.get(i * 7 + j));
                cb.setText(number);
                cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Checking a box when six are already recorded unchecks it again. That
                        // setChecked(false) call re-enters this listener with isChecked false and
                        // sets an entry that was never true to false. States restored at creation
                        // do not reach this code, because setChecked runs before the listener is
                        // attached.
                        int tag = (Integer) buttonView.getTag();
                        if (isChecked) {
                            if (getCheckedNum() >= 6) {
                                buttonView.setChecked(false);
                                showMessage("請至多選擇6個投注號");
                            } else {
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

    @Override
    protected void onButtonBuy() {
        // The scan goes by index, so the six numbers are sent in ascending order and converted
        // back to 1–49 by adding 1.
        if (getCheckedNum() == 6) {
            ArrayList<String> numbers = new ArrayList<String>();
            for (int i = 0; i < numberCheckList.size(); i++) {
                if (numberCheckList.get(i)) {
                    numbers.add(String.valueOf(i + 1));
                }
            }

            // The selected spinner position indexes the stored array, and that entry is parsed as
            // the number of periods.
            int periodNum = Integer.valueOf(periodNums[mSpinPeriodNum.getSelectedItemPosition()]);

            Purchase purchase = new Purchase();
            purchase.setSeq(SocketService.getService().getSequence());
            purchase.setLotteryType(mLotteryType);
            purchase.setAccount(DataManager.getInstance().getUserAccount());
            purchase.setPeriodId(mNextPeriodId);
            purchase.setLotteryNumbers(numbers);
            purchase.setPeriodNum(periodNum);

            requestPurchase(purchase);
        } else {
            showMessage("請選擇6個投注號");
        }
    }
}
