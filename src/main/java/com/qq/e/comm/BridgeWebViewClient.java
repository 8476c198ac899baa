/*
 * Routes an ad page's messages to native code. Each navigation is intercepted. A URL with the
 * gdtmsg scheme and the expected authority is echoed back to the page's receiveMessage and then
 * dispatched by its path to a UrlMessageHandler from the handlers map. Any other URL goes to an
 * ACTION_VIEW intent. Page load errors are reported with the failing path, and the filled map is
 * registered with the AdContext at construction.
 */
package com.qq.e.comm;

import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.qq.e.ads.AdContext;
import com.qq.e.ads.AppDetailHandler;
import com.qq.e.ads.AppsInfoHandler;
import com.qq.e.ads.ChooseBrowserHandler;
import com.qq.e.ads.DestroyHandler;
import com.qq.e.ads.EventCbHandler;
import com.qq.e.ads.FillParamsHandler;
import com.qq.e.ads.HiddenHandler;
import com.qq.e.ads.HideHandler;
import com.qq.e.ads.InnerBrowserHandler;
import com.qq.e.ads.LoadUrlHandler;
import com.qq.e.ads.LogHandler;
import com.qq.e.ads.MarkTimeHandler;
import com.qq.e.ads.PingHandler;
import com.qq.e.ads.PopupAdHandler;
import com.qq.e.ads.PopupDetailHandler;
import com.qq.e.ads.ShowHandler;
import com.qq.e.ads.StatusNotifyHandler;
import com.qq.e.ads.WebsiteHandler;
import com.qq.e.report.Reporter;

import java.util.HashMap;
import java.util.Map;

public final class BridgeWebViewClient extends WebViewClient {
  private String lastUrl = "";
  private AdContext adContext;

  /**
   * Keys are URL paths with their leading slash and must equal Uri.getPath exactly; values are
   * cast to UrlMessageHandler when dispatched.
   */
  protected Map handlers;

  public BridgeWebViewClient(final AdContext adContext) {
    this.adContext = adContext;
    handlers = new HashMap();

    handlers.put("/loadurl", new LoadUrlHandler());
    handlers.put("/show", new ShowHandler());
    handlers.put("/hidden", new HiddenHandler());

    handlers.put("/innerbrowser", new InnerBrowserHandler());
    handlers.put("/appdetail", new AppDetailHandler());
    handlers.put("/popupad", new PopupAdHandler());
    handlers.put("/choosebroswer", new ChooseBrowserHandler());
    handlers.put("/download", new DownloadHandler());
    handlers.put("/website", new WebsiteHandler());

    handlers.put("/hide", new HideHandler());
    handlers.put("/ping", new PingHandler());
    handlers.put("/marktime", new MarkTimeHandler());
    handlers.put("/destroy", new DestroyHandler());
    handlers.put("/fillparams", new FillParamsHandler());
    handlers.put("/appsinfo", new AppsInfoHandler());
    handlers.put("/log", new LogHandler());
    handlers.put("/adlog", new AdLogHandler());
    handlers.put("/mtareport", new MtaReportHandler());
    handlers.put("/statusnotify", new StatusNotifyHandler());
    handlers.put("/popupdetail", new PopupDetailHandler());

    handlers.put("/eventcb", new EventCbHandler());
    handlers.put("/appstatus", new AppStatusHandler());
    handlers.put("/startapp", new StartAppHandler());
    handlers.put("/cachesrc", new CacheSrcHandler());
    handlers.put("/sessionstorage", new StorageMessageHandler());
    handlers.put("/containerconfig", new SizeMessageHandler());

    // Registration happens only after every route is in the map.
    adContext.registerHandlers(handlers);
  }

  @Override
  public final void onPageFinished(final WebView view, final String url) {
    super.onPageFinished(view, url);
  }

  @Override
  public final void onReceivedError(final WebView view, final int errorCode,
                                    final String description, final String failingUrl) {
    super.onReceivedError(view, errorCode, description, failingUrl);
    // Only the path of the failing URL is reported, not its host or query.
    String path = Uri.parse(failingUrl).getPath();
    Reporter.init();
    Reporter.report("loaderr", path);
  }

  /**
   * Always returns true, so the WebView never loads a URL itself. Any exception, such as a null
   * scheme or no activity for the intent, is printed and swallowed. For example, a gdtmsg URL with
   * path /show reaches ShowHandler.
   */
  @Override
  public final boolean shouldOverrideUrlLoading(final WebView view, final String url) {
    try {
      Uri uri = Uri.parse(url);
      boolean isValidMessageUrl = false;
      if (uri != null && uri.isHierarchical()) { // 判断url头部的合法性
        if (uri.getScheme().equals("gdtmsg")) {
          isValidMessageUrl = true;
        }
      }
      if (isValidMessageUrl && uri.getAuthority().equals("e.qq.com")) {
        // 转义后放入js单引号字符串
        String escapedUrl = url.replace("\\", "\\\\").replace("'", "\\'");
        // Backslashes are doubled before quotes are escaped, so the backslashes added for quotes
        // are not doubled again; it's becomes it\'s.
        view.loadUrl("javascript:GDTMOB.receiveMessage('" + escapedUrl + "')"); // 添加回调
        String path = uri.getPath();
        // An unknown path finds no handler, so that message is only echoed to the page.
        final UrlMessageHandler handler = (UrlMessageHandler) handlers.get(path);
        if (handler != null) {
          handler.handle(uri, adContext, view);
        }
      } else {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(uri);
        view.getContext().startActivity(intent);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return true;
  }
}
