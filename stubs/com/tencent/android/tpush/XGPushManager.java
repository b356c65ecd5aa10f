// Stand-in for Tencent XG push (com.tencent.android.tpush.XGPushManager): there is no push server here.
// registerPush() registers the device: it makes the device's token once (kept in the app's preferences,
// see XGPushConfig.getToken) and keeps it afterwards.
// onActivityStarted() returns null unless a push notification was opened: test hook
// XGPushManager.openedPush, set it to the XGPushClickedResult of the notification the user opened;
// the next onActivityStarted() hands it over once.
package com.tencent.android.tpush;

import android.app.Activity;
import android.content.Context;

import java.security.SecureRandom;

public class XGPushManager {
	public static XGPushClickedResult openedPush;

	public static void registerPush(Context context) {
		if (XGPushConfig.getToken(context) == null) {
			// The token is made on the phone here, while XG's own registerPush gets it from XG's
			// server.
			byte[] bytes = new byte[20];
			new SecureRandom().nextBytes(bytes);
			StringBuilder token = new StringBuilder();
			for (byte b : bytes) {
				token.append(String.format("%02x", b & 0xff));
			}
			XGPushConfig.prefs(context).edit().putString(XGPushConfig.TOKEN, token.toString()).commit();
		}
	}

	public static XGPushClickedResult onActivityStarted(Activity activity) {
		XGPushClickedResult result = openedPush;
		openedPush = null;
		return result;
	}
}
