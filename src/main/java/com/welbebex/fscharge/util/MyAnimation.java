/*
 * Builds a slide-up entrance animation for a view.
 */
package com.welbebex.fscharge.util;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * 控件动画
 */
public class MyAnimation {

	/**
	 * 从控件的底部移动到控件所在位置
	 */
	public static TranslateAnimation moveToViewLocation() {
		// X stays put while Y goes from one full view height below (1.0 relative to self) up to
		// the view's own position (0.0); 500 ms long.
		TranslateAnimation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(500);
		return mShowAction;
	}
}
