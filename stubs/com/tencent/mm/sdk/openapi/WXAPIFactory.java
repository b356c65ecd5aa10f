// Stand-in for the WeChat SDK (com.tencent.mm.sdk.openapi.WXAPIFactory): billing and sharing go through the
// WeChat app, which is not on this phone: isWXAppInstalled() is false, registerApp() and sendReq()
// answer false, so nothing is paid or shared.
// Test switch: WXAPIFactory.wxAppInstalled = true (only a test's own call sets it, before the app calls
// registerApp) stands for an installed WeChat: registerApp(appId) then succeeds for a non-empty app id, and
// sendReq() hands over (answers true) a request whose checkArgs() holds once an app id is registered.
// Even then no payment is confirmed: WeChat's answer would come back through the app's own
// wxapi.WXPayEntryActivity.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {
	public static boolean wxAppInstalled = false;

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new WXApi();
	}

	private static class WXApi implements IWXAPI {
		private String registeredAppId;

		@Override
		public boolean registerApp(String appId) {
			if (!wxAppInstalled || appId == null || appId.length() == 0) {
				return false;
			}
			registeredAppId = appId;
			return true;
		}

		@Override
		public boolean isWXAppInstalled() {
			return wxAppInstalled;
		}

		@Override
		public boolean sendReq(BaseReq req) {
			return wxAppInstalled && registeredAppId != null && req != null && req.checkArgs();
		}
	}
}
