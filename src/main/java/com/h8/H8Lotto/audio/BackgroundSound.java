/*
 * Keeps one looping MediaPlayer in step with a static count of started screens. The static
 * sInstance lets addActivityNumber reach the running service, and onCreate catches up on any count
 * built before the service existed.
 */
package com.h8.H8Lotto.audio;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.h8.H8Lotto.R;

/**
 * The app's background sound: loops while at least one app screen is started, pauses when none
 * is. BaseActivity counts the started screens through addActivityNumber.
 */
public class BackgroundSound extends Service {
	private static int sActivityNumber = 0;
	private static BackgroundSound sInstance = null;

	private MediaPlayer mPlayer;

	/**
	 * Works whether or not the service has been created; a created service follows the count at
	 * once.
	 */
	public static void addActivityNumber(int number) {
		sActivityNumber += number;
		if (sInstance != null) {
			sInstance.updatePlaying();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mPlayer = MediaPlayer.create(this, R.raw.sound_off);
		mPlayer.setLooping(true);
		sInstance = this;
		// Screens counted before the service was created start the loop here.
		updatePlaying();
	}

	private void updatePlaying() {
		if (sActivityNumber > 0) {
			if (!mPlayer.isPlaying()) {
				mPlayer.start();
			}
		} else if (mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	@Override
	public void onDestroy() {
		// Cleared before release so that a later addActivityNumber no longer reaches the released
		// player.
		sInstance = null;
		mPlayer.release();
		super.onDestroy();
	}
}
