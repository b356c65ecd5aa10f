/*
 * Colours a screen's status bar with a colour or a drawable resource by way of
 * SystemBarTintManager.
 */
package com.welbebex.fscharge.util;

import android.app.Activity;

/**
 * 设置状态栏颜色/背景图
 */
public class SystemBarTintUtil {

	/**
	 * 状态栏设为颜色
	 */
	public static void setSystemBarByColor(Activity activity, int color) {
		// Each call makes a new manager, but it reuses the tagged tint view on the screen, so
		// later calls recolour the same view.
		SystemBarTintManager tintManager = new SystemBarTintManager(activity);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintColor(color);
	}

	/**
	 * 状态栏设为图片
	 */
	public static void setSystemBarByDrawable(Activity activity, int res) {
		SystemBarTintManager tintManager = new SystemBarTintManager(activity);
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setStatusBarTintResource(res);
	}
}
