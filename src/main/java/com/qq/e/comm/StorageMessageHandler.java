/*
 * Serves the page from a key-value store shared through AdContext. mod=read passes the value to a
 * JavaScript callback, mod=del removes the key, and any other or missing mod stores val under key.
 */
package com.qq.e.comm;

import android.net.Uri;
import android.webkit.WebView;

import com.qq.e.ads.AdContext;

import java.util.Map;

public final class StorageMessageHandler implements UrlMessageHandler {
  @Override
  public final void handle(final Uri uri, final HandlerContext adContext, final WebView view) {
    Map store = AdContext.getStore();
    String mod = uri.getQueryParameter("mod");
    String key = uri.getQueryParameter("key");
    String cb = uri.getQueryParameter("cb");
    if (mod != null && mod.equalsIgnoreCase("read")) {
      // cb goes into the script unquoted, so only a name that passes isCallbackName is used.
      if (!isCallbackName(cb)) {
        return;
      }
      // 转义后放入js单引号字符串
      String data = (store.get(key) == null ? "" : (String)store.get(key))
          .replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
      // A missing key reads as an empty string; backslashes are escaped first, then quotes and
      // line breaks, so the value stays inside the single-quoted literal.
      view.loadUrl("javascript:" + cb + "({re:0,data:'" + data + "'});");
    } else if (mod != null && mod.equalsIgnoreCase("del")) {
      store.remove(key);
    } else {
      String val = uri.getQueryParameter("val");
      store.put(key, val);
    }
  }

  /**
   * Accepts only letters, digits, _, $ and dots; null or empty fails. "app.onData" passes, "f()"
   * fails.
   */
  private static boolean isCallbackName(final String name) {
    if (name == null || name.length() == 0) {
      return false;
    }
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      if (!Character.isLetterOrDigit(c) && c != '_' && c != '$' && c != '.') {
        return false;
      }
    }
    return true;
  }
}
