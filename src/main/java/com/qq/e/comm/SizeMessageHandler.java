/*
 * Parses the width and height query values into AdSizeHolder's static fields.
 */
package com.qq.e.comm;

import android.net.Uri;
import android.webkit.WebView;

import com.qq.e.ads.AdSizeHolder;

public final class SizeMessageHandler implements UrlMessageHandler {
  @Override
  public final void handle(final Uri uri, final HandlerContext adContext, final WebView view) {
    try {
      // Both values are parsed before either field is written, so a missing or bad value leaves
      // both unchanged.
      int height = Integer.parseInt(uri.getQueryParameter("height"));
      AdSizeHolder.width = Integer.parseInt(uri.getQueryParameter("width"));
      AdSizeHolder.height = height;
    } catch (NumberFormatException e) {
      e.printStackTrace();
    }
  }
}
