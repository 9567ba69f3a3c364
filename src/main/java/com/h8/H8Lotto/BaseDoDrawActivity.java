/*
 * Title-bar screen variant whose third button uses the logout image and always opens
 * IndexActivity, instead of the login or member screen the base class picks.
 */
package com.h8.H8Lotto;

import android.content.Intent;
import android.os.Bundle;

public class BaseDoDrawActivity extends BaseTitleActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mButtonFunc3.setBackgroundResource(R.drawable.selector_button_logout);
	}
	
	@Override
	protected void doFunc3Click() {
		Intent intent = new Intent(this, IndexActivity.class);
		startActivity(intent);
	}
}
