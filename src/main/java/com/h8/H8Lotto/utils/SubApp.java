/*
 * Keeps the Application instance in a static field so that getContext can return it from anywhere;
 * it returns null before onCreate runs.
 */
package com.h8.H8Lotto.utils;

import android.app.Application;
import android.content.Context;

public class SubApp extends Application {
	private static Context mContext;
	
	@Override
	public void onCreate(){
		super.onCreate();
		mContext = this;
		System.out.println("on create");
	}
	public static Context getContext() {
		System.out.println("on getContext()");
		return mContext;
	}
}
