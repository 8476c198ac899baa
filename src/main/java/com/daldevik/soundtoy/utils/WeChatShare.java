/*
 * Wraps the WeChat open SDK. The constructor creates the API object and registers it with APP_ID;
 * shareBitmap then sends the full image with a thumbnail to a chat or to Moments.
 */
package com.daldevik.soundtoy.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Shares a picture to WeChat: scene 0 to a chat, 1 to Moments.
 */
public class WeChatShare {
	public static final String APP_ID = "YOUR_WEIXIN_APP_ID";
	private static final int THUMB_SIZE = 120;

	private IWXAPI api;

	public WeChatShare(Context context) {
		api = WXAPIFactory.createWXAPI(context, APP_ID, false);
		api.registerApp(APP_ID);
	}

	public boolean isWeChatInstalled() {
		return api.isWXAppInstalled();
	}

	public void shareBitmap(int scene, Bitmap bitmap) {
		WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
		// The thumbnail is 120 pixels wide and keeps the aspect ratio: a 480x800 bitmap gives a
		// height of 120*800/480 = 200. The bitmap needs a nonzero width.
		msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE,
				THUMB_SIZE * bitmap.getHeight() / bitmap.getWidth(), true));

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time makes each request's transaction string distinct.
		req.transaction = "img" + System.currentTimeMillis();
		req.message = msg;
		// Any scene other than 1 goes to a chat.
		req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline
				: SendMessageToWX.Req.WXSceneSession;
		api.sendReq(req);
	}
}
