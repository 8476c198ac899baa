package com.daldevik.soundtoy;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.daldevik.soundtoy.utils.AdConfig;

/**
 * Loads the promotion button's image off the UI thread and, if there is one, shows it on the
 * button.
 */
class ButtonImageThread extends Thread {
	final MainActivity activity;
	final AdConfig adConfig;

	ButtonImageThread(MainActivity activity, AdConfig adConfig) {
		this.activity = activity;
		this.adConfig = adConfig;
	}

	/**
	 * Runs off the UI thread so the image fetch never blocks it. Views may only be changed on the
	 * UI thread. A null image leaves the button's own background.
	 */
	@Override
	public void run() {
		final Bitmap bitmap = adConfig.getButtonImage();
		if (bitmap != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					activity.promoButton.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), bitmap));
				}
			});
		}
	}
}
