package com.qq.e.ads;

import android.content.Context;

import com.qq.e.comm.BridgeWebViewClient;
import com.qq.e.comm.HandlerContext;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the ad SDK's ad context: the context, the one message bridge of an ad view and its
 * handlers, and the ad page's session storage shared by all ad views.
 */
public class AdContext implements HandlerContext {
	private static final Map store = new HashMap();
	private final Context context;
	private BridgeWebViewClient webViewClient;
	private Map handlers;

	public AdContext(Context context) {
		this.context = context;
	}

	@Override
	public Context getContext() {
		return context;
	}

	public BridgeWebViewClient getWebViewClient() {
		if (webViewClient == null) {
			webViewClient = new BridgeWebViewClient(this);
		}
		return webViewClient;
	}

	public void registerHandlers(Map handlers) {
		this.handlers = handlers;
	}

	public static Map getStore() {
		return store;
	}
}
