/*
 * Recharge screen where the user picks one of five fixed amounts with radio buttons, and a request
 * for that amount is sent through the shared socket service. The radio listener keeps mCheckIndex
 * in step with the selection. recharge reads mCheckIndex to pick the amount, and the reply
 * listener reads it again to show the transfer details in a dialog.
 */
package com.h8.H8Lotto.activitys.member;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.h8.H8Lotto.BaseDoDrawActivity;
import com.h8.H8Lotto.R;
import com.h8.H8Lotto.bean.Recharge;
import com.h8.H8Lotto.bean.RechargeAck;
import com.h8.H8Lotto.helper.DataManager;
import com.h8.H8Lotto.socket.SocketService;

/**
 * 儲值頁面。
 */
public class RechargeActivity extends BaseDoDrawActivity
{

    /**
     * These are the fixed recharge amounts. Their positions match the radio buttons
     * recharge_radio_0 to recharge_radio_4.
     */
    private int[] mAmounts = { 300, 500, 1000, 3000, 5000 };

    /**
     * Index into mAmounts of the selected amount. It stays between 0 and 4 because the listener
     * only ever assigns those values.
     */
    private int mCheckIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.setCustomOutTitleContentView(R.layout.activity_recharge);

        RadioGroup radioGroupAmounts = (RadioGroup) this.findViewById(R.id.recharge_radiogroup_amount);

        radioGroupAmounts.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Maps each radio id to its position. For example, recharge_radio_3 gives index 3
                // and so an amount of 3000, and any other id falls back to index 0, which is 300.
                switch (checkedId) {
                    case R.id.recharge_radio_0:
                        mCheckIndex = 0;
                        break;
                    case R.id.recharge_radio_1:
                        mCheckIndex = 1;
                        break;
                    case R.id.recharge_radio_2:
                        mCheckIndex = 2;
                        break;
                    case R.id.recharge_radio_3:
                        mCheckIndex = 3;
                        break;
                    case R.id.recharge_radio_4:
                        mCheckIndex = 4;
                        break;
                    default:
                        mCheckIndex = 0;
                }
            }
        });

        this.findViewById(R.id.recharge_button_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                recharge();
            }
        });

        ((RadioButton) this.findViewById(R.id.recharge_radio_0)).setChecked(true);

    }

    /**
     * 送出儲值請求。
     */
    private void recharge()
    {

        Recharge recharge = new Recharge();
        recharge.setSeq(SocketService.getService().getSequence());
        recharge.setAccount(DataManager.getInstance().getUserAccount());
        // The amount is looked up from the selection at click time. For example, with the third
        // button selected, mAmounts[2] sends 1000.
        recharge.setAmount(mAmounts[mCheckIndex]);

        SocketService.getService().request(recharge, mRechargeListener);
        this.showProgress("正在請求儲值，請稍候…");

    }

    private SocketService.IRequestListener mRechargeListener = new SocketService.IRequestListener() {
        @Override
        public void OnResult(String result)
        {
            // Progress is dismissed before branching, so both the failure path and the reply path
            // clear it.
            dismissProgress();

            if (result == null) {
                showMessage("請求失敗，請檢查網絡連接後重試！");
            } else {

                Gson gson = new Gson();
                RechargeAck ack = gson.fromJson(result, RechargeAck.class);
                // Holds the dialog text for either outcome, so one dialog builder serves both
                // branches.
                String mess;

                if (ack.getAckCode() == RechargeAck.ACK_CODE_SUCCESS) {
                    // On success the message lists the transfer account taken from the reply's key
                    // and the chosen amount. The amount is read from mCheckIndex when the reply
                    // arrives, so changing the selection while waiting changes the amount shown.
                    mess = "銀行代號： 808（玉山銀行）\n" + "匯款帳號： " + ack.getKey() +
                            "\n匯款金額： $" + mAmounts[mCheckIndex] + "\n注意事項： " + ack.getAckDesc();
                } else {
                    // On failure only the server's description is shown.
                    mess = ack.getAckDesc();
                }

                // The confirm button only closes the dialog, and this screen stays open after
                // either outcome.
                new AlertDialog.Builder(RechargeActivity.this).setTitle("提示").setMessage(mess)
                        .setPositiveButton("確認", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which)
                            {
                            }
                        }).show();

            }

        }
    };

}
