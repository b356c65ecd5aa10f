/*
 * Hides the soft keyboard for a given EditText, and guesses whether a keyboard is up from the
 * input method and window focus state.
 */
package com.welbebex.fscharge.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘工具
 */
public class KeybordS {

	/**
	 * 关闭软键盘
	 */
	public static void closeKeybord(EditText mEditText, Context mContext) {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the EditText's window token, so the view must be attached to a window for the hide
		// to take effect.
		imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
	}

	/**
	 * 软键盘是否显示
	 */
	public static boolean isSoftInputShow(Activity activity) {
		// peekDecorView returns null instead of creating the decor, so a screen that isn't built
		// yet reports false.
		View view = activity.getWindow().peekDecorView();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Reports that some view is active for the input method and the window has focus; it
			// doesn't measure whether the keyboard is actually shown.
			return imm.isActive() && activity.getWindow().getCurrentFocus() != null;
		}
		return false;
	}
}
