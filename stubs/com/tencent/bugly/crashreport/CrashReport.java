// Stand-in for Tencent Bugly (com.tencent.bugly.crashreport.CrashReport): crash reporting to Tencent's
// servers; here it keeps nothing and reports nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
	/**
	 * Empty in this stub, unlike Bugly, which installs a crash handler that reports crashes to its
	 * servers.
	 */
	public static void initCrashReport(Context context, String appId, boolean isDebug) {
	}
}
