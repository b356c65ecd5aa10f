/*
 * Shares a web page to WeChat as a chat message or a Moments post through the WeChat SDK. One
 * instance, made on first use, holds the API object registered with the app id, and both the
 * install check and the share go through it.
 */
package com.welbebex.fscharge.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信分享：分享网页到微信好友（scene 0）或朋友圈（scene 1）
 */
public class WeChatShareUtil {

	// 在微信开放平台申请的appid
	public static final String APP_ID = "WX_APP_ID_PLACEHOLDER";
	// 缩略图边长（微信要求缩略图不超过32K）
	private static final int THUMB_SIZE = 150;

	/**
	 * Created once on the first getInstance; later calls ignore their context argument.
	 */
	private static WeChatShareUtil weChatShareUtil;

	private IWXAPI api;

	private WeChatShareUtil(Context context) {
		// The application context is stored, so the singleton does not keep the first caller's
		// activity alive.
		api = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID);
		api.registerApp(APP_ID);
	}

	public static synchronized WeChatShareUtil getInstance(Context context) {
		if (weChatShareUtil == null) {
			weChatShareUtil = new WeChatShareUtil(context);
		}
		return weChatShareUtil;
	}

	/**
	 * 手机上是否有可以分享的微信
	 */
	public boolean isSupportWX() {
		return api.isWXAppInstalled();
	}

	/**
	 * 分享网页
	 *
	 * @param scene 0 微信好友，1 朋友圈
	 * @return 是否已发给微信
	 */
	public boolean shareUrl(String url, String title, Bitmap thumb, String description, int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		if (thumb != null) {
			// The thumbnail is forced to 150 by 150 pixels, so a non-square image is stretched.
			msg.setThumbImage(Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true));
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The timestamp makes each request's transaction id different from earlier ones.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = msg;
		// Scene 0 sends to a chat, 1 to Moments, as the SDK defines.
		req.scene = scene;
		// True means the request was handed to WeChat, not that the user finished sharing.
		return api.sendReq(req);
	}
}
