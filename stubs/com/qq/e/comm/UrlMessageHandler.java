package com.qq.e.comm;

import android.net.Uri;
import android.webkit.WebView;

/** Stand-in for the ad SDK's interface of a handler of the ad page's gdtmsg:// messages. */
public interface UrlMessageHandler {
	void handle(Uri uri, HandlerContext adContext, WebView view);
}
