/*
 * Opens a comment box at the bottom of a screen, built in code as a popup with a text field and a
 * send button, and raises the keyboard for it. A tap on send checks that the trimmed text isn't
 * empty, closes the keyboard and popup, then passes the text to the caller's callback with the
 * comment and target-user ids given when it opened. Each call builds a fresh popup; nothing is
 * kept between calls.
 */
package com.welbebex.fscharge.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

/**
 * 评论输入框：在页面底部弹出输入框和"发送"按钮，发送时回调输入的内容
 */
public class CommentEdit {

	/**
	 * 评论结果回调
	 * bl 是否发送，commentId 评论（或帖子）编号，toUserId 回复的用户（空为直接评论），content 评论内容
	 */
	public interface liveCommentResult {
		/**
		 * Only the send path calls this here, always with bl set to true.
		 */
		void onResult(boolean bl, String commentId, String toUserId, String content);
	}

	/**
	 * 弹出评论输入框
	 * @param activity 当前页面
	 * @param view 弹出位置所在的视图
	 * @param result 发送回调
	 * @param commentId 评论（或帖子）编号
	 * @param toUserId 回复的用户编号
	 * @param hint 输入框提示，如"回复XX:"
	 */
	public static void liveCommentEdit(final Activity activity, View view, final liveCommentResult result,
			final String commentId, final String toUserId, String hint) {
		// 8dp padding converted once for the layout and the field.
		int padding = dp(activity, 8);
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setBackgroundColor(Color.parseColor("#F2F2F2"));
		layout.setPadding(padding, padding, padding, padding);

		final EditText editText = new EditText(activity);
		editText.setHint(hint);
		editText.setBackgroundColor(Color.WHITE);
		editText.setPadding(padding, padding, padding, padding);
		// Width 0 with weight 1 lets the field take all space the button doesn't use.
		layout.addView(editText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

		Button sendButton = new Button(activity);
		sendButton.setText("发送");
		layout.addView(sendButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// The popup must be focusable for the EditText inside it to take keyboard input.
		final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is set so that touches outside can dismiss the popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		popupWindow.setOutsideTouchable(true);
		// The window resizes above the keyboard and asks for the keyboard to be shown on opening.
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String content = editText.getText().toString().trim();
				// Whitespace-only input is refused with a toast, and the popup stays open.
				if (content.length() == 0) {
					Toast.makeText(activity, "请输入评论内容", Toast.LENGTH_SHORT).show();
					return;
				}
				// Hidden before dismissing, while the EditText still has a window token to pass.
				hideKeyboard(activity, editText);
				popupWindow.dismiss();
				// A null callback is allowed; the popup still closes.
				if (result != null) {
					result.onResult(true, commentId, toUserId, content);
				}
			}
		});

		popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
		// Focus must land on the field before showSoftInput, which acts on the focused view.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	private static void hideKeyboard(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	private static int dp(Context context, int value) {
		// The result is truncated, not rounded: 8dp at density 2.75 is 22.0, so 22 pixels.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
	}
}
