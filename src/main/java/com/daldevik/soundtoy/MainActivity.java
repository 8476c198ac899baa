package com.daldevik.soundtoy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldevik.soundtoy.server.PushServer;
import com.daldevik.soundtoy.server.SystemMsg;
import com.daldevik.soundtoy.server.UpdateMsg;
import com.daldevik.soundtoy.utils.AdConfig;
import com.daldevik.soundtoy.utils.Constants;
import com.daldevik.soundtoy.utils.PushHelper;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Random;

public class MainActivity extends Activity implements View.OnClickListener {
	RelativeLayout rootLayout;
	View popupView;
	ImageView decorImage;
	ImageView flyImage;
	Button promoButton;
	Animation blinkAnimation;
	private String[] popupLines;
	private Random random = new Random();

	/**
	 * 800 starts the popups and the fly image, 1 shows a popup, 0 removes it, 3 shows the fly
	 * image again.
	 */
	Handler handler = new MainHandler(this);

	/**
	 * The bubble stays for the length of the popup animation; the next one comes 2 to 4 times
	 * 2 seconds after it is removed.
	 */
	final void showPopup() {
		((TextView) popupView).setText(popupLines[random.nextInt(popupLines.length)]);
		// Adding a view that already has a parent throws, so each bubble must be removed before
		// the next one is shown.
		rootLayout.addView(popupView);
		Animation animation = AnimationUtils.loadAnimation(this, R.anim.popup);
		// The listener gets a factor of 2, 3 or 4, which sets the wait before the next popup.
		animation.setAnimationListener(new MainMessageListener(this, random.nextInt(3) + 2));
		popupView.startAnimation(animation);
	}

	/**
	 * Places the fly image somewhere in the upper part of the screen and blinks it a few times;
	 * the blink anim repeats forever for the game, so the count is set here for the fade listener
	 * to be called.
	 */
	final void showRandomFlyImage() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) flyImage.getLayoutParams();
		// The left margin falls in the left three quarters of the width, e.g. 0-809 on a screen
		// 1080 pixels wide.
		params.leftMargin = random.nextInt(dm.widthPixels * 3 / 4);
		// The top margin falls in the upper half, e.g. 0-959 on a screen 1920 pixels high.
		params.topMargin = random.nextInt(dm.heightPixels / 2);
		flyImage.setLayoutParams(params);
		flyImage.setVisibility(View.VISIBLE);
		// Four runs in all: the first plus three repeats. With no finite count the end, and so the
		// fade listener, would never come.
		blinkAnimation.setRepeatCount(3);
		blinkAnimation.setAnimationListener(new MainFadeListener(this));
		flyImage.startAnimation(blinkAnimation);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_game:
			startActivity(new Intent(this, BlowActivity.class));
			// Only the game replaces the menu. The reader and the promotion dialog return to it.
			finish();
			break;
		case R.id.btn_reading:
			startActivity(new Intent(this, ReadingActivity.class));
			break;
		case R.id.btn_promotion:
			startActivity(new Intent(this, MyPushAppDialog.class));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, after which window features can no longer be requested.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_menu);

		PushHelper.initConfig(this);
		AdConfig adConfig = new AdConfig(this);
		adConfig.refresh();
		// PushServer counts the days since this one.
		PushHelper.saveInt(this, Constants.lastTimeKey,
				Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		// All three services are started each time the menu is created.
		startService(new Intent(this, PushServer.class));
		startService(new Intent(this, SystemMsg.class));
		startService(new Intent(this, UpdateMsg.class));

		rootLayout = (RelativeLayout) findViewById(R.id.rootLayout);
		decorImage = (ImageView) findViewById(R.id.decorImage);
		flyImage = (ImageView) findViewById(R.id.flyImage);
		// Inflated with rootLayout for its layout params but left detached. showPopup attaches it
		// each time.
		popupView = getLayoutInflater().inflate(R.layout.main_popup, rootLayout, false);
		popupLines = getResources().getStringArray(R.array.menu_popup_lines);

		findViewById(R.id.btn_game).setOnClickListener(this);
		findViewById(R.id.btn_reading).setOnClickListener(this);
		promoButton = (Button) findViewById(R.id.btn_promotion);
		promoButton.setOnClickListener(this);
		// A blocked version gets no promotion button and downloads no button image.
		if (PushHelper.isBlocked) {
			promoButton.setVisibility(View.GONE);
		} else {
			new ButtonImageThread(this, adConfig).start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Every kind of message is cleared, so nothing is shown while paused. onResume starts the
		// cycle again with 800.
		handler.removeMessages(0);
		handler.removeMessages(1);
		handler.removeMessages(3);
		handler.removeMessages(800);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		handler.sendEmptyMessage(800);
	}
}
