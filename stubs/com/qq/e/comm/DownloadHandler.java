package com.qq.e.comm;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

/**
 * Stand-in for the ad SDK's handler of the ad page's "/download" message: starts DownloadService
 * with the message's query parameters as extras.
 */
public final class DownloadHandler implements UrlMessageHandler {
	private static final String[] PARAMS = { "url", "title", "pkgname", "dlping", "dledping", "dlerrping" };

	@Override
	public final void handle(final Uri uri, final HandlerContext adContext, final WebView view) {
		Intent intent = new Intent(adContext.getContext(), DownloadService.class);
		for (String name : PARAMS) {
			intent.putExtra(name, uri.getQueryParameter(name));
		}
		adContext.getContext().startService(intent);
	}
}
