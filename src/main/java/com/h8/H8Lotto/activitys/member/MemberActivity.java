/*
 * Member home screen that links to the buying, recharge and purchase-record screens and turns the
 * third title button into logout. Logout first checks for a stored account in the shared data
 * manager, then sends a logout request with that account name. The listener clears the stored
 * account and restarts the task at the index screen when the server reports success.
 */
package com.h8.H8Lotto.activitys.member;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.gson.Gson;
import com.h8.H8Lotto.BaseDoDrawActivity;
import com.h8.H8Lotto.IndexActivity;
import com.h8.H8Lotto.R;
import com.h8.H8Lotto.activitys.buy.BuyPowerActivity;
import com.h8.H8Lotto.bean.Logout;
import com.h8.H8Lotto.bean.ResponeBean;
import com.h8.H8Lotto.helper.DataManager;
import com.h8.H8Lotto.socket.SocketService;

/**
 * 會員頁面。
 */
public class MemberActivity extends BaseDoDrawActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        this.setCustomOutTitleContentView(R.layout.activity_member);

        // Each navigation button opens its screen on top of this one, so Back returns here.
        this.findViewById(R.id.member_button_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(MemberActivity.this, BuyPowerActivity.class));
            }
        });

        this.findViewById(R.id.member_button_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(MemberActivity.this, RechargeActivity.class);
                startActivity(intent);
            }
        });

        this.findViewById(R.id.member_button_withdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
            }
        });

        this.findViewById(R.id.member_button_purchase_record).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                startActivity(new Intent(MemberActivity.this, PurchaseRecordActivity.class));
            }
        });

    }

    /**
     * Replaces the base class's handling of the third title button with a logout request.
     */
    @Override
    protected void doFunc3Click()
    {
        logout();
    }

    /**
     * 登出按鈕點擊時，送出登出請求。
     */
    private void logout()
    {
        // Without a stored account nothing is sent, and the user only sees a not-logged-in
        // message.
        if (DataManager.getInstance().getAccountInfo() == null) {
            this.showMessage("帳號未登錄！");
        } else {
            Logout logout = new Logout();
            logout.setSeq(SocketService.getService().getSequence());
            // The account name sent to the server comes from the stored session, not from any
            // field on this screen.
            logout.setAccount(DataManager.getInstance().getAccountInfo().getAccount());

            SocketService.getService().request(logout, mLogoutListener);
            this.showProgress("正在登出，請稍候…");
        }
    }

    private SocketService.IRequestListener mLogoutListener = new SocketService.IRequestListener() {
        @Override
        public void OnResult(String result)
        {
            // Progress is dismissed first, so both the failure path and the reply path clear it.
            dismissProgress();

            if (result == null) {
                showMessage("登出失敗，請檢查網絡連接後重試！");
            } else {

                Gson gson = new Gson();
                ResponeBean ack = gson.fromJson(result, ResponeBean.class);

                // The stored account is cleared only on a success code. A failure keeps the
                // session and shows the server's description.
                if (ack.getAckCode() == ResponeBean.ACK_CODE_SUCCESS) {
                    DataManager.getInstance().setAccountInfo(null);
                    Intent intent = new Intent(MemberActivity.this, IndexActivity.class);
                    // Clearing the task leaves no member screen on the back stack after logout.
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
