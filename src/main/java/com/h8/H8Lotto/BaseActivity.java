/*
 * Base activity for the app's screens. It relaxes the thread policy on creation, reports every
 * start and stop to BackgroundSound, and provides helpers for toasts, a progress dialog and
 * searching views by tag. The progress helpers all share the one mProgress field, so a second
 * showProgress call reuses the visible dialog instead of opening another.
 */
package com.h8.H8Lotto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.h8.H8Lotto.audio.BackgroundSound;

import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends Activity {
	/**
	 * Built from the runtime class, so each subclass logs under its own class name with an h8/
	 * prefix.
	 */
	protected final String TAG = "h8/" + this.getClass().getName();
	
	private ProgressDialog mProgress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On SDK levels above 8, the thread policy is replaced with one that permits all
		// operations, so StrictMode flags nothing done on the calling thread.
		if (Build.VERSION.SDK_INT > 8) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Paired with the -1 in onStop, so each started activity adds exactly one to the count
		// until it stops.
		BackgroundSound.addActivityNumber(1);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		BackgroundSound.addActivityNumber(-1);
	}
	
	public void showMessage(String message) {
		// The toast is created with placeholder text, then gets the real message and is centred on
		// screen.
		Toast toast = Toast.makeText(this, "null", Toast.LENGTH_SHORT);
		toast.setText(message);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	public void showProgress(String message) {
		// If a dialog is already showing, only its message changes. Otherwise a new indeterminate
		// dialog with an empty title replaces the field.
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.setMessage(message);
		} else {
			mProgress = ProgressDialog.show(this, "", message, true);
		} 
	}

	public void dismissProgress() {
		// Does nothing when no dialog was ever shown or it is already gone.
		if (mProgress != null && mProgress.isShowing()) {
			mProgress.dismiss();
		}
	}

	public boolean isProgressing() {
		return (mProgress != null && mProgress.isShowing());
	}
	
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 return super.onKeyDown(keyCode, event);
	 }
	 
	 /**
	  * 遞迴尋找底下Layout內指定Tag的組件
	  * 
	  * @param root 要尋找的Layout
	  * @param tag 要尋找的Tag
	  * @return 回傳找到的List
	  */
	 public List<View> findViewWithTagRecursively(ViewGroup root, Object tag) {
		 List<View> allViews = new ArrayList<View>(); 

		 int childCount = root.getChildCount();
		 for(int i = 0; i < childCount; i++) {         
			 final View childView = root.getChildAt(i);

			 final Object objectTag = childView.getTag();
			 // Tags are compared with equals on the child's tag, so untagged children never match.
			 // Results come depth-first, with a parent before its descendants.
			 if(objectTag != null && objectTag.equals(tag)) {
				 allViews.add(childView);
			 } 

			 // A group is searched even when it matched itself, so nested tagged views are also
			 // returned.
			 if(childView instanceof ViewGroup) {
				 allViews.addAll(findViewWithTagRecursively((ViewGroup) childView, tag));
			 }
		 }

		 return allViews;
	 }

}
