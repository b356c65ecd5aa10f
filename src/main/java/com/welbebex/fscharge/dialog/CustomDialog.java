/*
 * Builds a dialog with no title from the dialog_custom layout, with a message and up to two
 * buttons. Callers set the texts and listeners on Builder and then call create, which inflates the
 * layout and wires each button through setButton. create returns the dialog without showing it. A
 * button with no text is hidden, and a button with text but no listener just dismisses the dialog.
 */
package com.welbebex.fscharge.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.welbebex.fscharge.R;

/**
 * 提示对话框：一段提示信息，左边positive按钮，右边negative按钮
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = positiveButtonText;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = negativeButtonText;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(context);
			// Android requires requestWindowFeature before setContentView and throws otherwise, so
			// this step must stay first.
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with a null parent, so any layout params on the XML root are not applied.
			View layout = inflater.inflate(R.layout.dialog_custom, null);
			dialog.setContentView(layout);

			TextView messageTextView = (TextView) layout.findViewById(R.id.dialog_custom_message);
			// With no message, the text view keeps whatever text the layout gives it.
			if (message != null) {
				messageTextView.setText(message);
			}
			setButton(dialog, (Button) layout.findViewById(R.id.dialog_custom_positive_button),
					positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
			setButton(dialog, (Button) layout.findViewById(R.id.dialog_custom_negative_button),
					negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		// 按钮没有文字时不显示；没有监听时点击关闭对话框
		private void setButton(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// Visibility depends on the text alone, so a listener passed with null text is dropped
			// together with the button.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// The listener receives the dialog and BUTTON_POSITIVE or BUTTON_NEGATIVE.
						// The dialog stays open unless the listener dismisses it.
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
