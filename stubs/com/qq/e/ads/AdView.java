package com.qq.e.ads;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.qq.e.comm.AdWebView;

/**
 * Stand-in for the ad SDK's banner view: a RelativeLayout holding the AdWebView of its own
 * AdContext. There is no ad server here, so it loads no ad.
 */
public class AdView extends RelativeLayout {
	private AdListener adListener;

	public AdView(Activity activity, AdType type, String appId, String posId) {
		super(activity);
		AdContext adContext = new AdContext(activity);
		addView(new AdWebView(adContext));
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}
}
