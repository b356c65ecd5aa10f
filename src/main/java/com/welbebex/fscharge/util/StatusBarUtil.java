/*
 * Sets a screen's status bar colour and picks dark or light icons on Android 6.0 and later; on
 * older versions it does nothing.
 */
package com.welbebex.fscharge.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 沉浸式状态栏
 */
public class StatusBarUtil {

	/**
	 * 设置状态栏颜色及字体图标颜色
	 * @param activity 目标界面
	 * @param isTextDark 状态栏字体及图标是否为深色
	 * @param colorId 状态栏颜色资源
	 */
	public static void setStatusBarMode(Activity activity, boolean isTextDark, int colorId) {
		// The light-icon flag exists only from API 23, so lower versions skip the whole block and
		// keep their default bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			Window window = activity.getWindow();
			// The bar colour takes effect only when the translucent flag is cleared and the window
			// draws system bar backgrounds.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(activity.getResources().getColor(colorId));
			View decorView = window.getDecorView();
			// Read, change, write, so other system UI visibility flags already set are kept.
			int vis = decorView.getSystemUiVisibility();
			if (isTextDark) {
				// The light-status-bar flag switches the icons to dark, for use on light bar
				// colours.
				vis |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			} else {
				vis &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
			}
			decorView.setSystemUiVisibility(vis);
		}
	}
}
