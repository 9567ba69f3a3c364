/*
 * Login screen that checks the account and password fields and sends a login request through the
 * shared socket service. On a success code it stores the account in the shared data manager and
 * replaces the whole task with the member screen. Two more buttons open the password-recovery and
 * registration screens. The listener field handles the asynchronous reply after login has sent the
 * request, and it reads the password from the input field rather than receiving it from login.
 */
package com.h8.H8Lotto.activitys.member;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.google.gson.Gson;
import com.h8.H8Lotto.R;
import com.h8.H8Lotto.bean.Login;
import com.h8.H8Lotto.bean.LoginAck;
import com.h8.H8Lotto.classes.AccountInfo;
import com.h8.H8Lotto.helper.DataManager;
import com.h8.H8Lotto.socket.SocketService;

/**
 * 登入頁面。
 */
public class LoginActivity extends BaseDoLoginActivity
{

    private EditText mInputAccount;
    private EditText mInputPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.setCustomOutTitleContentView(R.layout.activity_login);

        mInputAccount = (EditText) this.findViewById(R.id.login_input_account);
        mInputPassword = (EditText) this.findViewById(R.id.login_input_password);

        this.findViewById(R.id.login_button_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                login(mInputAccount.getText().toString(), mInputPassword.getText().toString());
            }
        });

        this.findViewById(R.id.login_button_findpwd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(LoginActivity.this, FindPwdAcitivity.class));
            }
        });

        this.findViewById(R.id.login_button_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
            }
        });

    }

    /**
     * Overrides the base class so that the third title button does not close the login screen.
     */
    @Override
    protected void doFunc3Click()
    {
        // 登入頁面此按鈕不做任何事。
    }

    /**
     * 登入按鈕點擊時，驗證帳號密碼，送出登入請求。
     *
     * @param account  帳號
     * @param password 密碼
     */
    private void login(String account, String password)
    {
        // Both empty-field cases show the same combined message, so the user is not told which
        // field is missing.
        if (account == null || account.equalsIgnoreCase("")) {
            this.showMessage("帳號或密碼不能為空！");
        } else if (password == null || password.equalsIgnoreCase("")) {
            this.showMessage("帳號或密碼不能為空！");
        } else {
            Login login = new Login();
            login.setSeq(SocketService.getService().getSequence());
            login.setAccount(account);
            login.setPassword(password);

            SocketService.getService().request(login, mLoginListener);
            this.showProgress("正在登錄，請稍候…");
        }
    }

    private SocketService.IRequestListener mLoginListener = new SocketService.IRequestListener() {
        @Override
        public void OnResult(String result)
        {
            // Progress is hidden before branching, so every reply path clears it.
            dismissProgress();

            if (result == null) {
                showMessage("登錄失敗，請檢查網絡連接後重試！");
            } else {

                Gson gson = new Gson();
                LoginAck ack = gson.fromJson(result, LoginAck.class);

                // Only a success code leads to a stored session. Any other code shows the server's
                // description and leaves the user on this screen.
                if (ack.getAckCode() == LoginAck.ACK_CODE_SUCCESS) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the on-screen keyboard before leaving, using the window token of the
                    // view that currently has focus.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                    AccountInfo account = new AccountInfo();
                    account.setAccount(ack.getAccount());
                    account.setCash(ack.getCash());
                    // The password is read from the input field when the reply arrives, not taken
                    // from the server reply. Editing the field while waiting therefore changes
                    // what is stored.
                    account.setPwd(mInputPassword.getText().toString());
                    // The account info saved here is what other screens read as the logged-in
                    // session, for example the logout check on the member screen.
                    DataManager.getInstance().setAccountInfo(account);
                    Intent intent = new Intent(LoginActivity.this, MemberActivity.class);
                    // NEW_TASK combined with CLEAR_TASK drops every earlier screen, so pressing
                    // Back on the member screen does not return to login.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else {
                    showMessage(ack.getAckDesc());
                }

            }

        }
    };
}
