/*
 * Tests the promotion dialog against stored online parameters. A local HTTP server serves a PNG so
 * that AdConfig.refresh caches the button image. The dialog must then show the stored title and
 * message and open the stored download URL. With nothing stored, it shows its default texts.
 */
package com.daldevik.soundtoy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.daldevik.soundtoy.utils.AdConfig;
import com.sun.net.httpserver.HttpServer;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyPushAppDialogTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private MyPushAppDialog open() {
		return Robolectric.buildActivity(MyPushAppDialog.class, new Intent(app, MyPushAppDialog.class)).setup().get();
	}

	private String text(MyPushAppDialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void onlineParamsAndImage() throws Exception {
		byte[] png = Files.readAllBytes(new File("src/main/res/drawable/logo.png").toPath());
		// Port 0 lets the system pick a free port, which getAddress reads back to build the image
		// URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Answers every path with the PNG bytes and their exact length.
		server.createContext("/", x -> {
			x.sendResponseHeaders(200, png.length);
			x.getResponseBody().write(png);
			x.close();
		});
		server.start();
		try {
			app.getSharedPreferences(MobclickAgent.PREFS, 0).edit().putString("ads_title", "九游精品")
					.putString("btn_msg", "免费下载").putString("ads_url", "http://127.0.0.1/app.apk")
					.putString("btn_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/b.png").commit();
			new AdConfig(app).refresh();
			// Waits up to 10 seconds for each thread whose class is named DownloadThread, so the
			// cache is written before it is checked.
			for (Thread t : Thread.getAllStackTraces().keySet())
				if (t.getClass().getSimpleName().equals("DownloadThread"))
					t.join(10000);
		} finally {
			server.stop(0);
		}
		// Exactly one cached file holding the same bytes as the served PNG shows that the whole
		// body was written.
		File[] cached = app.getCacheDir().listFiles();
		assertEquals(1, cached.length);
		assertArrayEquals(png, Files.readAllBytes(cached[0].toPath()));

		MyPushAppDialog d = open();
		assertEquals("九游精品", text(d, R.id.tv_push_title));
		assertEquals("免费下载", text(d, R.id.tv_push_msg));
		d.findViewById(R.id.btn_push_download).performClick();
		Intent view = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://127.0.0.1/app.apk", view.getDataString());
	}

	@Test
	public void defaults() {
		MyPushAppDialog d = open();
		// With no ads_title stored, the title falls back to this default.
		assertEquals("精品应用下载", text(d, R.id.tv_push_title));
		assertEquals(app.getString(R.string.default_dialog_msg), text(d, R.id.tv_push_msg));
	}
}
