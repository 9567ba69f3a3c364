/*
 * Purchase-record screen that shows the stored account name, the remaining cash and the current
 * date, then requests recent records from the server. onCreate sends the request right away. The
 * listener passes a successful reply to setRecordsView, which rebuilds the list of rows in the
 * record container.
 */
package com.h8.H8Lotto.activitys.member;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.h8.H8Lotto.BaseDoDrawActivity;
import com.h8.H8Lotto.R;
import com.h8.H8Lotto.bean.PurchaseRecord;
import com.h8.H8Lotto.bean.PurchaseRecordAck;
import com.h8.H8Lotto.bean.Record;
import com.h8.H8Lotto.helper.DataManager;
import com.h8.H8Lotto.socket.SocketService;
import com.h8.H8Lotto.utils.DateUtil;

import java.util.ArrayList;

/**
 * 代購記錄頁面。
 */
public class PurchaseRecordActivity extends BaseDoDrawActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.setCustomOutTitleContentView(R.layout.activity_purchase_record);

        ((TextView) findViewById(R.id.record_text_account)).setText("會員 " +
                DataManager.getInstance().getAccountInfo().getAccount());
        ((TextView) findViewById(R.id.record_text_cash)).setText("剩餘點數 " +
                DataManager.getInstance().getAccountInfo().getCash());
        ((TextView) findViewById(R.id.record_text_date)).setText(DateUtil.getDate());

        this.requestRecords();
    }

    /**
     * 設置代購記錄列表。
     *
     * @param ack 代購記錄回傳資料
     */
    private void setRecordsView(PurchaseRecordAck ack)
    {
        LinearLayout container = (LinearLayout) this.findViewById(R.id.record_container_records);
        // Clearing first means a second reply replaces the list instead of appending another copy.
        container.removeAllViews();

        // The header row is added before any records, and it is shown even when the reply holds no
        // records.
        LinearLayout headerLayout = (LinearLayout) this.getLayoutInflater().inflate(R.layout.layout_record_header, null);
        container.addView(headerLayout);

        ArrayList<Record> lists = ack.getRecords();

        // A null record list and an empty list both leave only the header row.
        if (lists != null) {
            for (Record record : lists) {
                // One row layout is inflated per record, and its four text fields are filled from
                // the record's display strings.
                LinearLayout bodyLayout = (LinearLayout) this.getLayoutInflater().inflate(
                        R.layout.layout_record_body, null);
                ((TextView) bodyLayout.findViewById(R.id.record_body_type)).setText(record.getLotteryTypeName());
                ((TextView) bodyLayout.findViewById(R.id.record_body_numbers)).setText(record.getStringNumbers());
                ((TextView) bodyLayout.findViewById(R.id.record_body_status)).setText(record.getStringStatusProcess());
                ((TextView) bodyLayout.findViewById(R.id.record_body_prize)).setText(record.getStringPrize());
                container.addView(bodyLayout);
            }
        }

    }

    /**
     * 送出代購記錄請求。
     */
    private void requestRecords()
    {
        PurchaseRecord record = new PurchaseRecord();
        record.setSeq(SocketService.getService().getSequence());
        record.setAccount(DataManager.getInstance().getUserAccount());
        // The count field is fixed at 20 for every request.
        record.setNum(20);

        SocketService.getService().request(record, mRecordListener);
        this.showProgress("正在请求代購記錄，請稍候…");

    }

    private SocketService.IRequestListener mRecordListener = new SocketService.IRequestListener() {
        @Override
        public void OnResult(String result)
        {
            // Progress is dismissed before branching, so every reply path clears it.
            dismissProgress();

            if (result == null) {
                showMessage("請求失敗，請檢查網絡連接後重試！");
            } else {

                Gson gson = new Gson();
                PurchaseRecordAck ack = gson.fromJson(result, PurchaseRecordAck.class);

                // A non-success code shows the server's description and leaves the current list
                // untouched.
                if (ack.getAckCode() == PurchaseRecordAck.ACK_CODE_SUCCESS) {
                    setRecordsView(ack);
                } else {
                    showMessage(ack.getAckDesc());
                }

            }

        }
    };
}
