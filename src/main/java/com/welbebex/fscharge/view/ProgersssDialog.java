/*
 * A modal loading dialog built in code: a spinner above a message on a translucent dark panel, in
 * an untitled window with a transparent background. The constructor shows the dialog immediately,
 * so callers keep the instance only to dismiss it later.
 */
package com.welbebex.fscharge.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框
 * 创建即显示，调用者在加载结束后 dismiss()
 */
public class ProgersssDialog extends Dialog {

	private TextView txt;

	public ProgersssDialog(Context context) {
		this(context, "加载中...");
	}

	public ProgersssDialog(Context context, String msg) {
		super(context);
		// Must come before setContentView, since window features cannot be requested once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int padding = dp(context, 20);
		// 圆形进度 + 提示文字
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding, padding, padding, padding);
		layout.setBackgroundColor(Color.parseColor("#CC000000"));
		ProgressBar img = new ProgressBar(context);
		layout.addView(img);
		txt = new TextView(context);
		txt.setTextColor(Color.WHITE);
		txt.setGravity(Gravity.CENTER);
		txt.setPadding(0, dp(context, 10), 0, 0);
		txt.setText(msg);
		layout.addView(txt);
		setContentView(layout);
		if (getWindow() != null) {
			getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		// 点击外部不消失
		setCanceledOnTouchOutside(false);
		// Because show() runs in the constructor, creating one needs a context that can host a
		// window, such as a running Activity.
		show();
	}

	private static int dp(Context context, int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
	}
}
