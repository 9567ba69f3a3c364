/*
 * Password-recovery screen that takes an email address and sends it to the server as a request
 * through the shared socket service. The click handler calls find, which checks the field and
 * sends the request. The listener field later receives the raw reply, hides the progress indicator
 * and shows the server's reply description in a dialog.
 */
package com.h8.H8Lotto.activitys.member;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.h8.H8Lotto.R;
import com.h8.H8Lotto.bean.FindPassword;
import com.h8.H8Lotto.bean.ResponeBean;
import com.h8.H8Lotto.socket.SocketService;

/**
 * 忘記密碼頁面。
 */
public class FindPwdAcitivity extends BaseDoLoginActivity
{

    private EditText mInputEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.setCustomOutTitleContentView(R.layout.activity_findpwd);

        mInputEmail = (EditText) this.findViewById(R.id.findpwd_input_email);

        this.findViewById(R.id.findpwd_button_find).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                find(mInputEmail.getText().toString());
            }
        });
    }

    /**
     * 忘記密碼按鈕點擊時，發送電子郵件，送出請求。
     *
     * @param email 電子郵件
     */
    private void find(String email)
    {
        // An empty field is rejected here with a message. Nothing is sent and no progress
        // indicator is shown.
        if (email == null || email.equalsIgnoreCase("")) {
            this.showMessage("電子郵件不能為空！");
        } else {
            FindPassword find = new FindPassword();
            // Each request carries a fresh sequence number taken from the service just before
            // sending.
            find.setSeq(SocketService.getService().getSequence());
            find.setEmail(email);

            SocketService.getService().request(find, mFindListener);
            this.showProgress("正在請求，請稍候…");
        }
    }

    private SocketService.IRequestListener mFindListener = new SocketService.IRequestListener() {
        @Override
        public void OnResult(String result)
        {
            // The progress indicator is dismissed before branching, so it is cleared on both the
            // failure path and the reply path.
            dismissProgress();

            // A null result is treated as a network failure, and no parsing is attempted.
            if (result == null) {
                showMessage("請求失敗，請檢查網絡連接後重試！");
            } else {

                Gson gson = new Gson();
                final ResponeBean ack = gson.fromJson(result, ResponeBean.class);

                // Success and failure replies are shown the same way. The confirm button only
                // closes the dialog, and this screen stays open either way.
                new AlertDialog.Builder(FindPwdAcitivity.this).setTitle("提示").setMessage(ack.getAckDesc())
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
