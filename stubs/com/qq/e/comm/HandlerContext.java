package com.qq.e.comm;

import android.content.Context;

/** Stand-in for the ad SDK's context handed to the message handlers. */
public interface HandlerContext {
	Context getContext();
}
