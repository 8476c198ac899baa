package com.qq.e.ads;

import android.net.Uri;
import android.webkit.WebView;

import com.qq.e.comm.HandlerContext;
import com.qq.e.comm.UrlMessageHandler;

/** Stand-in for the ad SDK's handler of the ad page's "/loadurl" message: does nothing. */
public final class LoadUrlHandler implements UrlMessageHandler {
	@Override
	public final void handle(final Uri uri, final HandlerContext adContext, final WebView view) {
	}
}
