// Stand-in for zhangphil's iOS-style dialog (zhangphil.iosdialog.widget.AlertDialog): the same builder calls
// over a plain android.app.AlertDialog. show() shows a real dialog with the title, message and buttons it
// was given; a button click closes the dialog and runs the button's View.OnClickListener with the button.
package zhangphil.iosdialog.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class AlertDialog {
	private final Context context;
	private android.app.AlertDialog dialog;
	private String title;
	private String msg;
	private boolean cancelable = true;
	private String positiveText;
	private View.OnClickListener positiveListener;
	private String negativeText;
	private View.OnClickListener negativeListener;

	public AlertDialog(Context context) {
		this.context = context;
	}

	public AlertDialog builder() {
		return this;
	}

	public AlertDialog setTitle(String title) {
		this.title = title;
		return this;
	}

	public AlertDialog setMsg(String msg) {
		this.msg = msg;
		return this;
	}

	public AlertDialog setCancelable(boolean cancel) {
		this.cancelable = cancel;
		return this;
	}

	public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		positiveText = text;
		positiveListener = listener;
		return this;
	}

	public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		negativeText = text;
		negativeListener = listener;
		return this;
	}

	public void show() {
		android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context)
				.setTitle(title).setMessage(msg).setCancelable(cancelable);
		if (positiveText != null) {
			builder.setPositiveButton(positiveText, new ButtonClick(positiveListener));
		}
		if (negativeText != null) {
			builder.setNegativeButton(negativeText, new ButtonClick(negativeListener));
		}
		dialog = builder.show();
	}

	private class ButtonClick implements DialogInterface.OnClickListener {
		private final View.OnClickListener listener;

		ButtonClick(View.OnClickListener listener) {
			this.listener = listener;
		}

		@Override
		public void onClick(DialogInterface d, int which) {
			if (listener != null) {
				listener.onClick(dialog.getButton(which));
			}
		}
	}
}
