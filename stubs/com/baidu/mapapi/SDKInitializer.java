// Stand-in for the Baidu Map SDK (com.baidu.mapapi.SDKInitializer): there is no map engine to start here,
// so initialize() only keeps the application context the SDK was started with.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context context;

	public static void initialize(Context applicationContext) {
		context = applicationContext.getApplicationContext();
	}
}
