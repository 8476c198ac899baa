package com.qq.e.comm;

import android.net.Uri;
import android.webkit.WebView;

/** Stand-in for the ad SDK's handler of the ad page's "/mtareport" message: does nothing. */
public final class MtaReportHandler implements UrlMessageHandler {
	@Override
	public final void handle(final Uri uri, final HandlerContext adContext, final WebView view) {
	}
}
