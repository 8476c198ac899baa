/*
 * Shows the promoted app's title and message, read from AdConfig, in a dialog-styled activity and
 * reports each opening and each button press as an analytics event. The opening event tells a
 * start from the promotion notification apart from a start inside the app. The download button
 * opens the stored URL in a viewer and closes the dialog; the close button only closes it.
 */
package com.daldevik.soundtoy;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.daldevik.soundtoy.utils.AdConfig;
import com.umeng.analytics.MobclickAgent;

/**
 * 推广应用对话框
 * 
 */
public class MyPushAppDialog extends Activity implements View.OnClickListener {

	/** 从推广通知打开时为1 */
	public static final String fromPushExtra = "from_push";

	/**
	 * Set in onCreate before the click listeners are attached, so onClick can always read it.
	 */
	private AdConfig adConfig;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_push_download:
			MobclickAgent.onEvent(getApplicationContext(), "push_download");
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adConfig.getUrl())));
			finish();
			break;
		case R.id.btn_push_close:
			MobclickAgent.onEvent(getApplicationContext(), "push_close");
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.push_app_dialog);

		// Any other value counts as an in-app opening, and so does a missing extra, which reads as
		// 0.
		if (getIntent().getIntExtra(fromPushExtra, 0) == 1) {
			MobclickAgent.onEvent(getApplicationContext(), "push_dialog_notification");
		} else {
			MobclickAgent.onEvent(getApplicationContext(), "push_dialog_app");
		}

		adConfig = new AdConfig(this);
		((TextView) findViewById(R.id.tv_push_title)).setText(adConfig.getTitle());
		String msg = adConfig.getBtnMsg();
		// A null or empty button message falls back to the default text resource, so the message
		// view is never left blank.
		if (TextUtils.isEmpty(msg)) {
			msg = getString(R.string.default_dialog_msg);
		}
		((TextView) findViewById(R.id.tv_push_msg)).setText(msg);

		findViewById(R.id.btn_push_download).setOnClickListener(this);
		findViewById(R.id.btn_push_close).setOnClickListener(this);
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
