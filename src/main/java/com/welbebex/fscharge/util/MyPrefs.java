/*
 * Lazily created single holder for the app's "cpos" SharedPreferences; the app context sets it up
 * once at startup.
 */
package com.welbebex.fscharge.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用的SharedPreferences（与登录信息同一文件"cpos"），在AppContext中初始化
 */
public class MyPrefs {

	private static MyPrefs instance;
	private SharedPreferences preferences;

	/**
	 * Synchronized so two threads calling first at the same time still share one instance.
	 */
	public static synchronized MyPrefs getInstance() {
		if (instance == null) {
			instance = new MyPrefs();
		}
		return instance;
	}

	/**
	 * preferences is null until this runs, so it must be called before anything reads through this
	 * instance.
	 */
	public void initSharedPreferences(Context context) {
		preferences = context.getSharedPreferences("cpos", Context.MODE_PRIVATE);
	}
}
