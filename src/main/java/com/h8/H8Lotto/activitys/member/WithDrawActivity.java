package com.h8.H8Lotto.activitys.member;

import com.h8.H8Lotto.BaseTitleActivity;

/**
 * 提領頁面。
 */
public class WithDrawActivity extends BaseTitleActivity
{

}
