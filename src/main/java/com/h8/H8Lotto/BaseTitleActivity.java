/*
 * Base for screens that share a title bar. onCreate sets the common layout, scales the header and
 * four function buttons, and wires each button to an overridable doFuncNClick hook. Subclasses put
 * their own content into the frame under the title through setCustomOutTitleContentView, which
 * works only after super.onCreate, because the frame is looked up there. Whether DataManager holds
 * account info decides both the third button's image and where it leads.
 */
package com.h8.H8Lotto;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.h8.H8Lotto.activitys.member.LoginActivity;
import com.h8.H8Lotto.activitys.member.MemberActivity;
import com.h8.H8Lotto.helper.DataManager;
import com.h8.H8Lotto.utils.ImageScale;

public class BaseTitleActivity extends BaseActivity {
	private FrameLayout mOutTitleContent;

	protected Button mButtonFunc1;
	protected Button mButtonFunc2;
	protected Button mButtonFunc3;
	protected Button mButtonFunc4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById below, or every lookup returns null.
		setContentView(R.layout.activity_base_titlebar);
		
		// Set title bar width
		ImageView imageTitleBar = (ImageView) findViewById(R.id.base_title_bar);
		ImageScale.scaleWithScreenWidth(this, imageTitleBar, R.drawable.header);
		
		// Init out title content layout view
		mOutTitleContent = (FrameLayout) findViewById(R.id.base_title_outcontent);
		
		// Set func1 button width
		mButtonFunc1 = (Button) findViewById(R.id.base_title_button_func1);
		mButtonFunc1.setBackgroundResource(R.drawable.selector_button_index);
		// All four buttons pass the same part count of 4 to ImageScale, so they are sized alike.
		ImageScale.scaleWithScreenPartWidth(this, mButtonFunc1, R.drawable.selector_button_index, 4);
		mButtonFunc1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				doFunc1Click();
			}
		});
		
		// Set func2 button width
		mButtonFunc2 = (Button) findViewById(R.id.base_title_button_func2);
		mButtonFunc2.setBackgroundResource(R.drawable.selector_button_web);
		ImageScale.scaleWithScreenPartWidth(this, mButtonFunc2, R.drawable.selector_button_web, 4);
		mButtonFunc2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				doFunc2Click();
			}
		});

		// Set func3 button width
		mButtonFunc3 = (Button) findViewById(R.id.base_title_button_func3);
		
		// Check the member info first
		int button_id = R.drawable.selector_button_vip;
		// The image reflects the login state only when the screen is created; it is not changed
		// here if the account changes later.
		if(DataManager.getInstance(getApplicationContext()).getAccountInfo() != null) {
			button_id = R.drawable.selector_button_member;
		}
		
		mButtonFunc3.setBackgroundResource(button_id);
		ImageScale.scaleWithScreenPartWidth(this, mButtonFunc3, button_id, 4);
		mButtonFunc3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				doFunc3Click();
			}
		});
		
		// Set func4 button width
		mButtonFunc4 = (Button) findViewById(R.id.base_title_button_func4);
		mButtonFunc4.setBackgroundResource(R.drawable.selector_button_play);
		ImageScale.scaleWithScreenPartWidth(this, mButtonFunc4, R.drawable.selector_button_play, 4);
		mButtonFunc4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {	
				doFunc4Click();
			}
		});
	}
	
	protected void setCustomOutTitleContentView(int layoutId) {
		// Inflating with the frame as root attaches the new views to it, so the result needs no
		// addView.
		getLayoutInflater().inflate(layoutId, mOutTitleContent);
	}
	
	protected void setCustomOutTitleContentView(View view) {
		mOutTitleContent.addView(view);
	}
	
	protected void doFunc1Click() {
		Intent intent = new Intent(this, IndexActivity.class);
		// CLEAR_TOP reuses an IndexActivity already in the task by finishing the activities above
		// it, rather than stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}
	
	protected void doFunc2Click() {
		// Opened with ACTION_VIEW, so whichever app handles web links shows the page.
		String url = "https://www.lottery-portal.example";
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		startActivity(intent);
	}
	
	protected void doFunc3Click() {
		// Login state is checked again at click time, so this target can differ from the image
		// chosen in onCreate.
		if(DataManager.getInstance(getApplicationContext()).getAccountInfo() == null) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, MemberActivity.class);
			startActivity(intent);
		}
	}
	
	protected void doFunc4Click() {
		Intent intent = new Intent(this, RulesActivity.class);
		startActivity(intent);
	}
}
