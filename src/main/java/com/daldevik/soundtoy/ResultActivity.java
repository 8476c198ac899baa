/*
 * Shows the result of a blowing run for the level passed in the "my level" extra and offers WeChat
 * sharing. onCreate binds the views and posts message 0, from which ResultHandler fills in the
 * rank, height, score and comment in steps, calling back into rollHeight, computeScore and
 * showResultImage. Sharing captures the blow screen as a bitmap. Back returns to MainActivity with
 * result code 99, and again simply finishes. Images are released in onDestroy.
 */
package com.daldevik.soundtoy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.daldevik.soundtoy.utils.Constants;
import com.daldevik.soundtoy.utils.PushHelper;
import com.daldevik.soundtoy.utils.WeChatShare;
import com.umeng.analytics.MobclickAgent;

import java.util.Random;

public class ResultActivity extends Activity implements View.OnClickListener {
	private Animation animation;
	private View overlay;
	private ImageView coverImage;

	/**
	 * steps is never read; bases is indexed by level in rollHeight, so level must
	 * stay within 0..7.
	 */
	int[] steps = new int[] { 20, 30, 40, 50, 60, 70, 80, 90 };
	int[] bases = new int[] { 88, 77, 66, 55, 44, 38, 33, 22 };

	Handler handler = new ResultHandler(this);
	
	int level;
	private View backButton, weixinButton, againButton;
	private View blowView, shareDialog;
	TextView titleText, heightText, scoreText, commentText;
	ImageView rankImage;
	private ImageView animatedImage;
	private WeChatShare weHelper;

	/**
	 * Drops the drawables held by the image views and then asks for a garbage collection.
	 * animatedImage is cleared only if showResultImage has run, since that is what sets animation.
	 */
	private void releaseResources() {
		if (animation != null) {
			animatedImage.clearAnimation();
			animatedImage.setImageDrawable(null);
			animation = null;
		}

		if (rankImage != null) {
			rankImage.setImageDrawable(null);
		}

		if (coverImage != null) {
			coverImage.setImageDrawable(null);
		}

		System.gc();
	}

	/**
	 * Steps 1 to 4 pick the animated image, and step 2 also sets the cover; any other step
	 * animates whatever image the view already has. Always starts the rank animation and shows the
	 * overlay.
	 */
	final void showResultImage(int step) {
		switch (step) {
		case 1:
			animatedImage.setImageResource(R.drawable.zl);
			break;
		case 2:
			animatedImage.setImageResource(R.drawable.yinmdl);
			coverImage.setImageResource(R.drawable.yinjf);
			break;
		case 3:
			animatedImage.setImageResource(R.drawable.tml);
			break;
		case 4:
			animatedImage.setImageResource(R.drawable.tl);
		}

		animation = AnimationUtils.loadAnimation(this, R.anim.rank_animation);
		animatedImage.startAnimation(animation);

		overlay.setVisibility(View.VISIBLE);
	}

	/**
	 * The offset lies in level..2*level, so the height is bases[level] plus level*level to
	 * 2*level*level. Example: level 3 gives 55 + (3..6)*3, that is 64..73.
	 */
	final int rollHeight(int level) {
		Random r = new Random();
		int off = r.nextInt(level + 1) + level;
		return bases[level] + off * level;
	}

	private Bitmap captureBlowView() {
		// Prefers the blow screen's static root view when it exists, and otherwise captures this
		// layout's blow_box.
		if(BlowActivity.rootView != null){
			blowView = BlowActivity.rootView;
		}
		// Destroying the cache first makes the bitmap reflect the view as it is now.
		blowView.destroyDrawingCache();
		blowView.buildDrawingCache();
		return blowView.getDrawingCache();
	}

	/**
	 * The score grows with the stored total count and the level's marks, plus a random 0 to level.
	 * Below a total of 30 the level is ignored: a total of 10 at level 3 gives 301 to 304.
	 * Otherwise, level 3 with total 40, mark5 2 and mark6 1 gives 60000 + 300 + 1 + off, which is
	 * 60301 to 60304. Levels outside 2 to 7 use the default formula.
	 */
	final int computeScore(int level) {
		Random r = new Random();
		int off = r.nextInt(level + 1);
		int mark5 = PushHelper.getInt(this, Constants.mark5Key, 0);
		int mark6 = PushHelper.getInt(this, Constants.mark6Key, 0);
		int mark7 = PushHelper.getInt(this, Constants.mark7Key, 0);
		int totalPause = PushHelper.getInt(this, Constants.totalNumKey, 0);
		if (totalPause < 30) {
			return off + totalPause * 30 + 1;
		}

		int score;
		switch (level) {
		case 2:
			score = off + totalPause * 2000 + mark7 * 10;
			break;
		case 3:
			score = off + totalPause * 1500 + (mark5 + mark6) * 100 + 1;
			break;
		case 4:
			score = off + totalPause * 1500 + mark7 * 10 + 1;
			break;
		case 5:
			score = off + totalPause * 1000 + (mark7 + mark5) * 100 + 1;
			break;
		case 6:
			score = off + totalPause * 800 + mark7 * 10 + 1;
			break;
		case 7:
			score = off + totalPause * 500 + 1;
			break;
		default:
			score = off + (mark7 + mark6 + mark5) * 100 + totalPause * 2000;
		}

		return score;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 去微信分享
		case R.id.btn_share:
			if (weHelper.isWeChatInstalled()) {
				MobclickAgent.onEvent(getApplicationContext(), "weixin");
				shareDialog.setVisibility(View.VISIBLE);
			} else {
				Toast.makeText(this, R.string.weixin_not_installed, Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_back:
			MobclickAgent.onEvent(getApplicationContext(), "endback");
			// Sets result 99 for the launching activity before opening MainActivity.
			setResult(99);
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;
		case R.id.cancle_resultButton:
			MobclickAgent.onEvent(getApplicationContext(), "cancle");
			shareDialog.setVisibility(View.INVISIBLE);
			break;
		case R.id.share_resultButton:
			MobclickAgent.onEvent(getApplicationContext(), "share");
			weHelper.shareBitmap(0, captureBlowView());
			shareDialog.setVisibility(View.INVISIBLE);
			break;
		case R.id.friend_resultButton:
			MobclickAgent.onEvent(getApplicationContext(), "friends");
			weHelper.shareBitmap(1, captureBlowView());
			shareDialog.setVisibility(View.INVISIBLE);
			break;
		case R.id.btn_again:
			MobclickAgent.onEvent(getApplicationContext(), "again");
			// Finishing without setResult returns to the launching activity with the default
			// canceled result.
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result_view);
		
		// Defaults to level 0 if the extra is missing; the level indexes bases in rollHeight.
		level = getIntent().getIntExtra("my level", 0);

		blowView = findViewById(R.id.blow_box);
		backButton = findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);
		
		againButton = findViewById(R.id.btn_again);
		againButton.setOnClickListener(this);

		weixinButton = findViewById(R.id.btn_share);
		weixinButton.setOnClickListener(this);

		rankImage = (ImageView) findViewById(R.id.rank);
		titleText = (TextView) findViewById(R.id.tv_title);
		heightText = (TextView) findViewById(R.id.tv_height);
		scoreText = (TextView) findViewById(R.id.tv_score);
		commentText = (TextView) findViewById(R.id.tv_comment);
		animatedImage = (ImageView) findViewById(R.id.imageToAnimatie);
		coverImage = (ImageView) findViewById(R.id.imageToAnimatieCover);
		overlay = findViewById(R.id.rank_overlay);
		
		shareDialog = findViewById(R.id.share_panel);
		shareDialog.setVisibility(View.INVISIBLE);
		
		findViewById(R.id.share_resultButton).setOnClickListener(this);
		findViewById(R.id.friend_resultButton).setOnClickListener(this);
		findViewById(R.id.cancle_resultButton).setOnClickListener(this);

		// Starts ResultHandler's display chain half a second after creation.
		handler.sendEmptyMessageDelayed(0, 500);

		weHelper = new WeChatShare(this);
	}

	@Override
	protected void onDestroy() {
		releaseResources();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Logs the event for every key, not only back, and leaves handling to the default.
		MobclickAgent.onEvent(getApplicationContext(), "sendback");
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
