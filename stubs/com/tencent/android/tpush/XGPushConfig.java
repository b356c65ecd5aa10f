// Stand-in for Tencent XG push (com.tencent.android.tpush.XGPushConfig): getToken() gives the device's token,
// made once by XGPushManager.registerPush() and kept in the app's preferences; null before registration.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.SharedPreferences;

public class XGPushConfig {
	static final String TOKEN = "token";

	public static String getToken(Context context) {
		return prefs(context).getString(TOKEN, null);
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("xg_push", Context.MODE_PRIVATE);
	}
}
