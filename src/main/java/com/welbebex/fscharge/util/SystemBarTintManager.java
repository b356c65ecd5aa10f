/*
 * Colours the status bar area by placing a tagged View at the top of the window's decor view and
 * making the real status bar transparent over it. The constructor finds or creates that view; the
 * enable and colour setters then act on it.
 */
package com.welbebex.fscharge.util;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * 状态栏着色：在状态栏的位置放一个着色的View，状态栏本身设为透明
 */
public class SystemBarTintManager {

	/**
	 * The tag marks the tint view so later instances on the same screen find and reuse it instead
	 * of stacking new ones.
	 */
	private static final String TINT_VIEW_TAG = "SystemBarTintManager.statusBarTintView";

	private Window mWindow;
	private View mStatusBarTintView;

	public SystemBarTintManager(Activity activity) {
		mWindow = activity.getWindow();
		ViewGroup decorViewGroup = (ViewGroup) mWindow.getDecorView();
		// 同一页面只放一个着色View
		mStatusBarTintView = decorViewGroup.findViewWithTag(TINT_VIEW_TAG);
		if (mStatusBarTintView == null) {
			mStatusBarTintView = new View(activity);
			mStatusBarTintView.setTag(TINT_VIEW_TAG);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity));
			params.gravity = Gravity.TOP;
			mStatusBarTintView.setLayoutParams(params);
			// Stays hidden until setStatusBarTintEnabled(true) is called.
			mStatusBarTintView.setVisibility(View.GONE);
			// Adding it last to the decor view draws it above the content at the top edge.
			decorViewGroup.addView(mStatusBarTintView);
		}
	}

	/**
	 * 启用/停用状态栏着色
	 */
	public void setStatusBarTintEnabled(boolean enabled) {
		if (enabled) {
			mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			// A transparent bar lets the tint view show through in the status bar's place.
			mWindow.setStatusBarColor(Color.TRANSPARENT);
		}
		// Disabling only hides the view; the window flags and transparent colour set when it was
		// enabled stay.
		mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/**
	 * 状态栏颜色
	 */
	public void setStatusBarTintColor(int color) {
		mStatusBarTintView.setBackgroundColor(color);
	}

	/**
	 * 状态栏颜色或图片资源
	 */
	public void setStatusBarTintResource(int res) {
		mStatusBarTintView.setBackgroundResource(res);
	}

	private static int getStatusBarHeight(Activity activity) {
		// getIdentifier returns 0 when the system has no such dimension, which is why only
		// positive ids are read.
		int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return activity.getResources().getDimensionPixelSize(resourceId);
		}
		return 0;
	}
}
