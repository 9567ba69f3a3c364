/*
 * Registration screen that checks four input fields and sends them as a register request through
 * the shared socket service. The server's reply is shown in a dialog. The screen closes only when
 * the user confirms the dialog for a successful reply, so the server's message is always seen
 * before leaving.
 */
package com.h8.H8Lotto.activitys.member;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.h8.H8Lotto.R;
import com.h8.H8Lotto.bean.Register;
import com.h8.H8Lotto.bean.ResponeBean;
import com.h8.H8Lotto.socket.SocketService;

/**
 * 註冊頁面。
 */
public class RegisterActivity extends BaseDoLoginActivity
{

    private EditText mInputAccount;
    private EditText mInputPassword;
    private EditText mInputVerify;
    private EditText mInputEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.setCustomOutTitleContentView(R.layout.activity_register);

        mInputAccount = (EditText) this.findViewById(R.id.register_input_account);
        mInputPassword = (EditText) this.findViewById(R.id.register_input_password);
        mInputVerify = (EditText) this.findViewById(R.id.register_input_verify);
        mInputEmail = (EditText) this.findViewById(R.id.register_input_email);

        this.findViewById(R.id.register_button_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                register(mInputAccount.getText().toString(), mInputPassword.getText().toString(),
                        mInputVerify.getText().toString(), mInputEmail.getText().toString());
            }
        });

    }

    /**
     * 送出註冊請求。
     *
     * @param account  帳號
     * @param password 密碼
     * @param verify   確認密碼
     * @param email    電子郵件
     */
    private void register(String account, String password, String verify, String email)
    {
        // Fields are checked in the order account, password, confirmation, email, and only the
        // first empty one is reported. For example, with both password and email empty, only the
        // password message appears.
        if (account == null || account.equalsIgnoreCase("")) {
            this.showMessage("帳號不能為空！");
        } else if (password == null || password.equalsIgnoreCase("")) {
            this.showMessage("密碼不能為空！");
        } else if (verify == null || verify.equalsIgnoreCase("")) {
            this.showMessage("確認密碼不能為空！");
        } else if (email == null || email.equalsIgnoreCase("")) {
            this.showMessage("電子郵件不能為空！");
        } else {
            Register register = new Register();
            register.setSeq(SocketService.getService().getSequence());
            register.setAccount(account);
            register.setPassword(password);
            // The password and its confirmation both go into the request unchanged, with no local
            // comparison between them.
            register.setVerifyPassword(verify);
            register.setEmail(email);

            SocketService.getService().request(register, mRegisterListener);
            this.showProgress("正在註冊，請稍候…");
        }
    }

    private SocketService.IRequestListener mRegisterListener = new SocketService.IRequestListener() {
        @Override
        public void OnResult(String result)
        {
            // Progress is dismissed before branching, so every reply path clears it.
            dismissProgress();

            // A null result is treated as a network failure. No dialog is shown, and the form
            // stays as entered.
            if (result == null) {
                showMessage("註冊失敗，請檢查網絡連接後重試！");
            } else {

                Gson gson = new Gson();
                // ack is declared final so that the dialog's click handler can read its code
                // later.
                final ResponeBean ack = gson.fromJson(result, ResponeBean.class);

                new AlertDialog.Builder(RegisterActivity.this).setTitle("提示").setMessage(ack.getAckDesc())
                .setPositiveButton("確認", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Only a success code closes the screen on confirm. On failure only the
                        // dialog closes, and the filled form stays for another try.
                        if(ack.getAckCode() == ResponeBean.ACK_CODE_SUCCESS)
                            finish();
                    }
                }).show();
            }

        }
    };
}
