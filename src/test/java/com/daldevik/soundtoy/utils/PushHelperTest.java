/*
 * Checks PushHelper.executeRequest against a local JDK HTTP server: the returned entity must hold
 * the body the server sent, and a null request must give null rather than throw.
 */
package com.daldevik.soundtoy.utils;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushHelperTest {
	@Test
	public void executeRequest() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through getAddress for the
		// URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", x -> {
			// The content length of 2 matches the two bytes of "ok".
			x.sendResponseHeaders(200, 2);
			x.getResponseBody().write("ok".getBytes());
			x.close();
		});
		server.start();
		try {
			HttpResponse r = PushHelper.executeRequest(new HttpGet("http://127.0.0.1:" + server.getAddress().getPort() + "/"));
			assertEquals("ok", EntityUtils.toString(r.getEntity()));
		} finally {
			server.stop(0);
		}
		assertNull(PushHelper.executeRequest(null));
	}
}
