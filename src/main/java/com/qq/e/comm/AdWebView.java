/*
 * A WebView set up for ad pages: JavaScript on, no extra windows, no saved passwords, no
 * scrollbars, a transparent background, and full width with wrapped height. It takes its
 * WebViewClient from the AdContext, which routes page messages.
 */
package com.qq.e.comm;

import android.graphics.Color;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.qq.e.ads.AdContext;

public final class AdWebView extends WebView {
  /**
   * Set true by onAttachedToWindow and false by onDetachedFromWindow.
   */
  private boolean attached;

  public AdWebView(final AdContext adContext) {
    super(adContext.getContext());
    WebSettings settings = getSettings();
    settings.setJavaScriptEnabled(true);
    settings.setSupportMultipleWindows(false); // 不允许开多个窗口
    settings.setSavePassword(false);
    setVerticalScrollBarEnabled(false);
    setHorizontalScrollBarEnabled(false); // 不显示滚动条
    setBackgroundColor(Color.TRANSPARENT);
    setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT));
    setWebViewClient(adContext.getWebViewClient()); // 添加messagebridge
  }

  @Override
  protected final void onAttachedToWindow() {
    super.onAttachedToWindow();
    attached = true;
  }

  @Override
  protected final void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    attached = false;
  }
}
