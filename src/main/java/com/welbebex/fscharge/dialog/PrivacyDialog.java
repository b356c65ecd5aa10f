/*
 * Dialog with no title that shows the dialog_privacy layout and cannot be cancelled by the back
 * key or an outside touch, so it closes only when code dismisses it.
 */
package com.welbebex.fscharge.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.welbebex.fscharge.R;

/**
 * 首次使用时的隐私政策确认对话框（tv_privacy_tips、btn_exit、btn_enter由调用者设置）
 */
public class PrivacyDialog extends Dialog {

	public PrivacyDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_privacy);
		// 必须选择同意或退出
		setCancelable(false);
	}
}
