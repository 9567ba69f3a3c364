/*
 * Shared base for the login-flow screens: it gives the title bar's third button a VIP look, and
 * pressing that button closes the current screen.
 */
package com.h8.H8Lotto.activitys.member;

import android.os.Bundle;

import com.h8.H8Lotto.BaseTitleActivity;
import com.h8.H8Lotto.R;

/**
 * 登入相關頁面基本類別。
 */
public class BaseDoLoginActivity extends BaseTitleActivity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        mButtonFunc3.setBackgroundResource(R.drawable.selector_button_vip);
    }

    @Override
    protected void doFunc3Click()
    {
        this.finish();
    }
}
