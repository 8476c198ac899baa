package com.qq.e.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.daldevik.soundtoy.BlowActivity;
import com.daldevik.soundtoy.R;
import com.qq.e.ads.AdContext;
import com.qq.e.ads.AdSizeHolder;
import com.qq.e.ads.AdView;
import com.sun.net.httpserver.HttpServer;
import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdBridgeTest {
	/**
	 * The preference is committed before buildActivity, so it is already stored when setup runs
	 * the activity's creation.
	 */
	private Activity startGame() {
		RuntimeEnvironment.getApplication().getSharedPreferences(MobclickAgent.PREFS, Context.MODE_PRIVATE)
				.edit().putString("banner_qh", "gdt").commit();
		return Robolectric.buildActivity(BlowActivity.class).setup().get();
	}

	private static WebView adIn(Activity activity, int containerId) {
		ViewGroup container = (ViewGroup) activity.findViewById(containerId);
		assertEquals(1, container.getChildCount());
		return (WebView) ((AdView) container.getChildAt(0)).getChildAt(0);
	}

	private static void send(WebView view, String url) {
		// Calls the client directly as if the page navigated to url; no page is loaded.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, url);
	}

	@Test
	public void bannersHaveTheMessageBridge() {
		Activity activity = startGame();
		for (int id : new int[] { R.id.ad_container, R.id.hidden_ad_container }) {
			WebView view = adIn(activity, id);
			assertTrue(view instanceof AdWebView);
			assertTrue(shadowOf(view).getWebViewClient() instanceof BridgeWebViewClient);
		}
	}

	@Test
	public void pageMessages() {
		Activity activity = startGame();
		WebView view = adIn(activity, R.id.ad_container);
		String storage = "gdtmsg://e.qq.com/sessionstorage?key=k&mod=";
		send(view, storage + "write&val=v");
		assertEquals("v", AdContext.getStore().get("k"));
		send(view, storage + "read&cb=fn");
		// A plain callback name gets the stored value back through a javascript: URL,
		// fn({re:0,data:'v'}).
		assertEquals("javascript:fn({re:0,data:'v'});", shadowOf(view).getLastLoadedUrl());
		send(view, storage + "read&cb=a(b)");
		// The callback "a(b)" is not used as given; the reply goes through GDTMOB.receiveMessage
		// instead.
		assertTrue(shadowOf(view).getLastLoadedUrl().startsWith("javascript:GDTMOB.receiveMessage("));
		send(view, storage + "del");
		assertFalse(AdContext.getStore().containsKey("k"));
		send(view, "gdtmsg://e.qq.com/containerconfig?height=50&width=320");
		assertEquals(50, AdSizeHolder.height);
		assertEquals(320, AdSizeHolder.width);
		// A URL outside the gdtmsg scheme must start an ACTION_VIEW activity for that same URL.
		send(view, "http://example.com/ad");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://example.com/ad", intent.getDataString());
	}

	/**
	 * Robolectric only records startService, so the recorded intent is run through DownloadService
	 * by hand. The record is then looked up by its url.
	 */
	private static DownloadInfo download(WebView view, String url) {
		send(view, "gdtmsg://e.qq.com/download?url=" + Uri.encode(url) + "&title=" + Uri.encode("小游戏"));
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(DownloadService.class, intent).create().startCommand(0, 1);
		return DownloadInfoFactory.find(url);
	}

	/**
	 * Polls up to 200 times at 50 ms, about 10 s, idling the main looper each time so posted
	 * notification updates happen. It returns the last text seen, which is "" if no notification
	 * exists.
	 */
	private static String waitForText(DownloadInfo info, String regex) throws InterruptedException {
		NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		String text = "";
		for (int i = 0; i < 200 && !text.matches(regex); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			Notification n = shadowOf(nm).getNotification(info.getNotificationId());
			text = n == null ? "" : String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		return text;
	}

	@Test
	public void downloadsApk() throws Exception {
		final byte[] apk = new byte[20000];
		final CountDownLatch half = new CountDownLatch(1);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Sends the first 10000 bytes, then blocks on the latch until the test has seen a
		// percentage. This makes sure the in-progress state is observed before completion.
		server.createContext("/a.apk", exchange -> {
			exchange.sendResponseHeaders(200, apk.length);
			OutputStream out = exchange.getResponseBody();
			out.write(apk, 0, 10000);
			out.flush();
			try {
				// Waits at most 10 s, then sends the remaining 10000 bytes either way.
				half.await(10, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			out.write(apk, 10000, 10000);
			exchange.close();
		});
		server.start();
		try {
			WebView view = adIn(startGame(), R.id.ad_container);
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			DownloadInfo info = download(view, base + "/a.apk");
			assertTrue(waitForText(info, "\\d+%").matches("\\d+%"));
			half.countDown();
			assertEquals("点击安装", waitForText(info, "点击安装"));
			Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The file the install intent points at must hold all 20000 bytes.
			assertEquals(apk.length, new File(install.getData().getPath()).length());
			NotificationManager nm = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
			Intent tap = shadowOf(shadowOf(nm).getNotification(info.getNotificationId()).contentIntent).getSavedIntent();
			// Replays the finished notification's tap through DownloadService with start id 2. The
			// loop then waits for a second install activity with the same data.
			Robolectric.buildService(DownloadService.class, tap).create().startCommand(0, 2);
			Intent again = null;
			for (int i = 0; i < 200 && again == null; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
				again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			}
			assertEquals(install.getData(), again.getData());
			// "/missing.apk" matches no context on the server, so the request fails and the notice
			// must switch to the retry text.
			DownloadInfo missing = download(view, base + "/missing.apk");
			assertEquals("下载失败,点击重试", waitForText(missing, "下载失败,点击重试"));
		} finally {
			// Releases the latch here too, so a handler still waiting is freed when an assertion
			// fails before the countdown above.
			half.countDown();
			server.stop(0);
		}
	}
}
