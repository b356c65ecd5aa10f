/*
 * Two factory methods that build dialogs with no title in code rather than from layouts.
 * createLoadingDialog returns a dialog with a spinner and a line of text that the user cannot
 * cancel, and leaves show and dismiss to the caller. showDialogPromptGotIt builds a message with
 * two equal-width text buttons and shows it before returning.
 */
package com.welbebex.fscharge.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 对话框工具类
 */
public class DialogUtils {

	/**
	 * 创建加载中对话框，由调用者show()/dismiss()
	 * @param context 上下文
	 * @param msg 提示文字
	 */
	public static Dialog createLoadingDialog(Context context, String msg) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		layout.addView(new ProgressBar(context));
		TextView msgTextView = new TextView(context);
		msgTextView.setText(msg);
		layout.addView(msgTextView);
		dialog.setContentView(layout);
		// Not cancelable, so the back key and touches outside do nothing, and the dialog stays up
		// until the caller dismisses it.
		dialog.setCancelable(false);
		return dialog;
	}

	/**
	 * 显示提示对话框：提示内容 + 左右两个按钮
	 * @param context 上下文
	 * @param msg 提示内容
	 * @param leftText 左按钮文字
	 * @param rightText 右按钮文字
	 * @param leftListener 左按钮事件
	 * @param rightListener 右按钮事件
	 * @param cancelable 能否按返回键取消
	 */
	public static Dialog showDialogPromptGotIt(Context context, String msg, String leftText, String rightText,
			View.OnClickListener leftListener, View.OnClickListener rightListener, boolean cancelable) {
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		TextView msgTextView = new TextView(context);
		msgTextView.setText(msg);
		layout.addView(msgTextView);
		LinearLayout buttonLayout = new LinearLayout(context);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		TextView leftTextView = new TextView(context);
		leftTextView.setText(leftText);
		leftTextView.setGravity(Gravity.CENTER);
		// The click listeners receive the TextView, not the dialog, and nothing here dismisses the
		// dialog. A listener must close the returned dialog itself.
		leftTextView.setOnClickListener(leftListener);
		// Width 0 with weight 1 on both buttons splits the row evenly whatever the lengths of the
		// two texts.
		buttonLayout.addView(leftTextView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		TextView rightTextView = new TextView(context);
		rightTextView.setText(rightText);
		rightTextView.setGravity(Gravity.CENTER);
		rightTextView.setOnClickListener(rightListener);
		buttonLayout.addView(rightTextView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(buttonLayout);
		dialog.setContentView(layout);
		dialog.setCancelable(cancelable);
		// Unlike createLoadingDialog, this dialog is already showing when it is returned.
		dialog.show();
		return dialog;
	}
}
