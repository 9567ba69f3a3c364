/*
 * Sizes a view's layout params so that its height keeps a drawable's aspect ratio. The target
 * width is either the full screen width or an equal share of it. The screen size is read from the
 * default display on each call.
 */
package com.h8.H8Lotto.utils;

import android.app.Activity;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class ImageScale {
	
	/**
	 * scale drawable height with width by screen.  
	 * @param drawable ex: R.drawable.small_ad
	 */
	public static void scaleWithScreenWidth(Activity act, 
			ImageView view, int drawable) {
		Display display = act.getWindowManager().getDefaultDisplay();
		
		Drawable d = act.getResources().getDrawable(drawable);
		int imageHeight = d.getIntrinsicHeight();
		int imageWidth = d.getIntrinsicWidth();
		
		ViewGroup.LayoutParams params = view.getLayoutParams();
		
		Point size = new Point();

		display.getSize(size);
		params.width = size.x;
		// Height scales by the image ratio: a 1080 px screen and a 600x200 image give 360; integer
		// division truncates.
		params.height = (size.x * imageHeight)/imageWidth;	
		view.setLayoutParams(params);
	}
	
	
	/**
	 * scale drawable height with part width by screen.  
	 * @param drawable ex: R.drawable.small_ad
	 */
	public static void scaleWithScreenPartWidth(Activity act,
			View view, int drawable, int parts) {
		Display display = act.getWindowManager().getDefaultDisplay();
		Point size = new Point();
		
		display.getSize(size);
		
		// Integer share of the screen width, e.g. 1080 / 3 = 360; only the height is changed
		// below, and the view's width is left as laid out.
		int width = size.x / parts;
		
		Drawable d = act.getResources().getDrawable(drawable);
		int imageHeight = d.getIntrinsicHeight();
		int imageWidth = d.getIntrinsicWidth();
		
		ViewGroup.LayoutParams params = view.getLayoutParams();
		
		// Example: a share of 360 and a 300x150 image give a height of 180.
		params.height = width * imageHeight / imageWidth;
		
		view.setLayoutParams(params);
	}
	
}
