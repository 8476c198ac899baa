/*
 * Runs the blow game screen, with uiHandler as the hub for its timed steps. Tapping start sends
 * message 999 at once, and the RecordThread built in onResume is given that same handler.
 * advanceLevel only ever raises currentLevel, and posts message 0 carrying the new level 300 ms
 * later; showLevelImages and setLevelIcon swap the drawables for a level. onResume rebuilds the
 * round and its thread whenever none is started. onStop ends the thread, drops pending messages
 * 999, 888 and 666, and releases animations and the background bitmap, so the next resume starts a
 * fresh round.
 */
package com.daldevik.soundtoy;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.ads.AdListener;
import com.qq.e.ads.AdType;
import com.qq.e.ads.AdView;
import com.daldevik.soundtoy.utils.Constants;
import com.daldevik.soundtoy.utils.MarkHelper;
import com.daldevik.soundtoy.utils.PushHelper;
import com.daldevik.soundtoy.utils.RecordThread;
import com.umeng.analytics.MobclickAgent;

public class BlowActivity extends Activity implements View.OnClickListener {
	ImageView pointer;
	private RelativeLayout effectLayout;
	ImageView spinnerImage;
	ProgressBar progressBar;
	private View startButton;
	private View recordingPanel;
	private ImageView leftWave;
	private ImageView centerWave;
	private ImageView rightWave;
	RecordThread recordThread;
	ImageView levelIcon;

	/**
	 * Static, so it outlives the instance: it is set in onCreate and cleared in onDestroy, and it
	 * holds the root view of the most recently created screen.
	 */
	public static View rootView;
	private ImageView backgroundImage;

	Animation textAnimation;
	private Animation startAnim;
	AnimationDrawable blinkAnimation;
	AnimationDrawable rotateAnimation;

	View recordingIcon;
	/**
	 * Highest level reached in the current round; onResume resets it to 0 and advanceLevel only
	 * moves it upward.
	 */
	int currentLevel;
	/**
	 * True from the start tap until onStop; while true, onResume keeps the running round and its
	 * thread instead of resetting.
	 */
	boolean started;

	View resultView;
	RelativeLayout adContainer;
	RelativeLayout hiddenAdContainer;
	int lastProgress = 0;
	/**
	 * Overwritten with 5 on the start tap, just before message 999 is sent.
	 */
	int countdown = 3;
	int progressHeight = 0;
	int pointerOffset = 0;
	/**
	 * Icon ids chosen by loadLevels; showLevelImages reads indexes 0 through 7 (case 5 reads index
	 * 7), so the array needs at least eight entries.
	 */
	private int[] levelImages;
	RelativeLayout.LayoutParams pointerParams;
	long startTime = 0;

	TextView statusText;
	/**
	 * BlowHandler wraps this activity; the shown code sends or cancels message codes 0, 999, 888
	 * and 666 on it.
	 */
	Handler uiHandler = new BlowHandler(this);

	/**
	 * Called from onStop: each animation is stopped or detached from its view and then dropped,
	 * and the background bitmap is recycled.
	 */
	private void releaseResources() {
		if (rotateAnimation != null) {
			spinnerImage.clearAnimation();
			rotateAnimation.stop();
			rotateAnimation = null;
		}
		if (textAnimation != null) {
			statusText.clearAnimation();
			textAnimation = null;
		}
		if (startAnim != null) {
			recordingIcon.clearAnimation();
			startAnim = null;
		}
		if (blinkAnimation != null) {
			blinkAnimation = null;
		}
		if (backgroundImage!=null){
			BitmapDrawable bitmapDrawable=(BitmapDrawable) backgroundImage.getDrawable();
			// The drawable is cleared from the view before its bitmap is recycled, so the view no
			// longer points at a recycled bitmap.
			backgroundImage.setImageDrawable(null);
			if(bitmapDrawable!=null){
				bitmapDrawable.setCallback(null);
				bitmapDrawable.getBitmap().recycle();
			}
		}

		// Asks the VM to collect now that the animation and bitmap references are dropped.
		System.gc();
	}

	/**
	 * Levels 1 to 4 get their own icon; any other value, including 0 and 5 or more, falls to the
	 * default icon.
	 */
	final void setLevelIcon(int level) {
		switch (level) {
		case 1:
			levelIcon.setImageResource(R.drawable.ic_baby);
			break;
		case 2:
			levelIcon.setImageResource(R.drawable.ic_boy);
			break;
		case 3:
			levelIcon.setImageResource(R.drawable.ic_youth);
			break;
		case 4:
			levelIcon.setImageResource(R.drawable.ic_horsefinish);
			break;
		default:
			levelIcon.setImageResource(R.drawable.ic_teenager);
		}
	}

	/**
	 * Reads the integer stored under markNumKey, or 0 when nothing is stored, and lets MarkHelper
	 * turn it into the icon id array.
	 */
	final void loadLevels() {
		levelImages = MarkHelper.getIconIds(PushHelper.getInt(this.getApplicationContext(), Constants.markNumKey, 0));
	}

	/**
	 * Levels 0 and 1 show only the centre image; levels 2 to 7 add side waves. Level 3, for
	 * example, gives level_two_left, levelImages[3] and level_two_right. Level 5 takes its left
	 * image from levelImages[7], level 7 uses a fixed centre image, and any other value leaves all
	 * three views as they are.
	 */
	final void showLevelImages(int level) {

		switch (level) {
		case 0:
			leftWave.setImageDrawable(null);
			centerWave.setImageResource(levelImages[0]);
			rightWave.setImageDrawable(null);
			break;
		case 1:
			leftWave.setImageDrawable(null);
			centerWave.setImageResource(levelImages[1]);
			rightWave.setImageDrawable(null);
			break;
		case 2:
			leftWave.setImageResource(R.drawable.level_one_left);
			centerWave.setImageResource(levelImages[2]);
			rightWave.setImageResource(R.drawable.level_one_right);
			break;
		case 3:
			leftWave.setImageResource(R.drawable.level_two_left);
			centerWave.setImageResource(levelImages[3]);
			rightWave.setImageResource(R.drawable.level_two_right);
			break;
		case 4:
			leftWave.setImageResource(R.drawable.level_three_left);
			centerWave.setImageResource(levelImages[4]);
			rightWave.setImageResource(R.drawable.level_three_right);
			break;
		case 5:
			leftWave.setImageResource(levelImages[7]);
			centerWave.setImageResource(levelImages[5]);
			rightWave.setImageResource(R.drawable.level_four_right);
			break;
		case 6:
			leftWave.setImageResource(R.drawable.level_five_left);
			centerWave.setImageResource(levelImages[6]);
			rightWave.setImageResource(R.drawable.level_five_right);
			break;
		case 7:
			leftWave.setImageResource(R.drawable.level_five_left);
			centerWave.setImageResource(R.drawable.level_six);
			rightWave.setImageResource(R.drawable.level_five_right);
			break;
		default:
		}

	}

	/**
	 * The online config value banner_qh picks the ad source; only "gdt" builds two banners, one
	 * for each container, after emptying both. Any other value leaves their contents untouched.
	 */
	private void setupAds() {
		hiddenAdContainer = (RelativeLayout) findViewById(R.id.hidden_ad_container);
		adContainer = (RelativeLayout) findViewById(R.id.ad_container);
		String bannerQh = MobclickAgent.getConfigParams(this, "banner_qh");
		if (adContainer != null && !TextUtils.isEmpty(bannerQh)) {
			if (bannerQh.equals("gdt")) {
				hiddenAdContainer.removeAllViews();
				adContainer.removeAllViews();
				AdView bannerAd1 = new AdView(this, AdType.BANNER, "YOUR_GDT_APP_ID",
						"YOUR_GDT_POS_ID");
				AdView bannerAd2 = new AdView(this, AdType.BANNER, "YOUR_GDT_APP_ID",
						"YOUR_GDT_POS_ID");
				bannerAd1.setAdListener(new AdListener());
				bannerAd2.setAdListener(new AdListener());

				hiddenAdContainer.addView(bannerAd1);
				adContainer.addView(bannerAd2);

			} else if (bannerQh.equals("mogo")) {
			}

		}
		// Runs whatever the config says, so the hidden container always ends invisible and the
		// visible one shown.
		hiddenAdContainer.setVisibility(View.INVISIBLE);
		adContainer.setVisibility(View.VISIBLE);
	}

	/**
	 * A level is taken only if it is above currentLevel, and a level of 7 or more also needs the
	 * reward check to pass. With currentLevel 2, l = 3 is stored, message 0 with arg1 3 goes out
	 * after 300 ms, and the scale animation plays. A repeated 3 is ignored, and so is a 7 without
	 * the reward.
	 */
	final void advanceLevel(int l) {
		if (l > currentLevel
				&& (l < 7 || MarkHelper.isRewardReached(this, 2))) {
			currentLevel = l;
			Message m = uiHandler.obtainMessage();
			m.what = 0;
			m.arg1 = l;
			uiHandler.sendMessageDelayed(m, 300);
			Animation animation = AnimationUtils.loadAnimation(this,
					R.anim.scale);
			effectLayout.startAnimation(animation);
		}
	}

	/**
	 * A result of 99 for request 99 closes this screen as well; anything else goes to the default
	 * handling.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if ((requestCode == 99) && (resultCode == 99))
			finish();
		else
			super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Only the start button is handled, and the started flag stops a second tap from restarting a
	 * round already running.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.start_button:
			if (!started) {
				startAnim = AnimationUtils.loadAnimation(
						this.getApplicationContext(), R.anim.blink);
				started = true;
				countdown = 5;
				// The countdown value is set before this message goes out, so the handler sees 5.
				uiHandler.sendEmptyMessage(999);
				recordingPanel.setVisibility(View.VISIBLE);
				startButton.setVisibility(View.INVISIBLE);
				levelIcon.setVisibility(View.VISIBLE);
				recordingIcon.startAnimation(startAnim);
				MobclickAgent.onEvent(this, "start");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blow_game);
		rootView = findViewById(R.id.rootView);
		effectLayout = (RelativeLayout) findViewById(R.id.view_content);

		backgroundImage=(ImageView) findViewById(R.id.backgroundImage);
		
		
		 // The background is decoded here once per creation and then recycled in releaseResources
		 // on every stop.
		 Bitmap bitmap = BitmapFactory.decodeResource(getResources(),  
                 R.drawable.split_3);  
         BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);  
         backgroundImage.setBackgroundDrawable(drawable);  
		
		resultView = findViewById(R.id.result_container);

		spinnerImage = (ImageView) findViewById(R.id.spinner);

		levelIcon = (ImageView) findViewById(R.id.levelIcon);
		progressBar = (ProgressBar) findViewById(R.id.progress_circular);
		startButton = findViewById(R.id.start_button);
		startButton.setOnClickListener(this);
		statusText = (TextView) findViewById(R.id.statusText);

		recordingPanel = findViewById(R.id.level_recording);
		recordingIcon = recordingPanel.findViewById(R.id.recordingIcon);

		pointer = (ImageView) findViewById(R.id.point);
		// Kept as a field so that onResume can reset the pointer's top margin on the same params
		// object.
		pointerParams = (RelativeLayout.LayoutParams) pointer.getLayoutParams();

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) spinnerImage
				.getLayoutParams();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		// Makes the spinner a square as wide as the screen; a 1080-pixel-wide display gives 1080 x
		// 1080.
		params.width = params.height = outMetrics.widthPixels;
		spinnerImage.setLayoutParams(params);

		leftWave = (ImageView) findViewById(R.id.level_one_left);
		centerWave = (ImageView) findViewById(R.id.level_two_img);
		rightWave = (ImageView) findViewById(R.id.level_one_right);

		setupAds();
	}

	/**
	 * Clearing rootView stops the static field from holding this finished screen's views.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		recordThread.release();
		if (rootView != null)
			rootView = null;
	}

	/**
	 * The analytics event is logged for every key press, not only Back. Back opens MainActivity
	 * and finishes this screen in place of the default back handling.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		MobclickAgent.onEvent(this, "sgameback");
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		startActivity(new Intent(BlowActivity.this,
					MainActivity.class));
			finish();
			return true;
        }
    	return super.onKeyDown(keyCode, event);
    }

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
	}

	/**
	 * Also restores analytics session timing, paired with the call in onPause.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		// Resets only when no round is running; because onStop clears started, coming back from
		// the background always lands here.
		if (recordThread == null || !started) {
			recordingPanel.setVisibility(View.INVISIBLE);
			startButton.setVisibility(View.VISIBLE);
			hiddenAdContainer.setVisibility(View.INVISIBLE);
			adContainer.setVisibility(View.VISIBLE);
			// A previous thread that is still alive is released and destroyed before it is
			// replaced, so two threads are never left posting to uiHandler.
			if (recordThread != null && recordThread.isAlive()) {
				recordThread.release();
				recordThread.destroy();
			}
			recordThread = new RecordThread(uiHandler);
			progressBar.setProgress(0);
			progressBar.setVisibility(View.INVISIBLE);
			pointer.setVisibility(View.INVISIBLE);
			// Only the top margin goes back to 0; the left margin is kept.
			pointerParams.setMargins(pointerParams.leftMargin, 0, 0, 0);
			pointer.setLayoutParams(pointerParams);

			statusText.setText(R.string.game_status);
			resultView.setVisibility(View.INVISIBLE);
			levelIcon.setVisibility(View.INVISIBLE);
			// levelImages stays null until loadLevels has run, and this check skips the image
			// reset in that case.
			if (levelImages != null)
				showLevelImages(0);
			currentLevel = 0;
			startTime = 0;
			lastProgress = 0;
			pointerOffset = 0;
		}
	}

	/**
	 * Message 888 goes out 100 ms after each start; onStop cancels it if it is still pending.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		uiHandler.sendEmptyMessageDelayed(888, 100);
	}

	/**
	 * The thread is ended and the pending messages are removed before the views' resources are
	 * released, so no queued message can act on them afterwards.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		recordThread.end();
		started = false;
		uiHandler.removeMessages(999);
		uiHandler.removeMessages(888);
		uiHandler.removeMessages(666);
		
		releaseResources();
	}

}
