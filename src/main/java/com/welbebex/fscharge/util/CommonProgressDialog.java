/*
 * Dialog that mirrors values given to setMax, setProgress, setMessage and setIndeterminate into
 * its views. It caches these values in fields, so calls made before onCreate are applied once the
 * layout exists. Progress changes post one coalesced message to a main-thread Handler, which
 * formats the byte counts as megabytes plus a whole-number percentage. setProgress always stores
 * the value but only touches the bar between onStart and onStop.
 */
package com.welbebex.fscharge.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welbebex.fscharge.R;

import java.text.NumberFormat;

/**
 * 下载进度对话框：显示进度条、百分比和已下载/总大小（M）
 */
public class CommonProgressDialog extends Dialog {

	private ProgressBar mProgress;
	private TextView mProgressNumber;
	private TextView mProgressPercent;
	private TextView mProgressMessage;

	private Handler mViewUpdateHandler;
	private int mMax;
	private int mProgressVal;
	private CharSequence mMessage;
	private boolean mIndeterminate;
	private boolean mHasStarted;

	private String mProgressNumberFormat = "%1.2fM/%2.2fM";
	private NumberFormat mProgressPercentFormat;

	public CommonProgressDialog(Context context) {
		super(context);
		mProgressPercentFormat = NumberFormat.getPercentInstance();
		// The percent text shows no decimals; a ratio of 0.456 is rounded to a whole percent.
		mProgressPercentFormat.setMaximumFractionDigits(0);
		// 下载线程中更新进度，界面在主线程刷新
		mViewUpdateHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				updateText();
			}
		};
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.common_progress_dialog);
		mProgress = (ProgressBar) findViewById(R.id.common_progress_bar);
		mProgressNumber = (TextView) findViewById(R.id.common_progress_number);
		mProgressPercent = (TextView) findViewById(R.id.common_progress_percent);
		mProgressMessage = (TextView) findViewById(R.id.common_progress_message);
		mProgress.setIndeterminate(mIndeterminate);
		mProgress.setMax(mMax);
		mProgress.setProgress(mProgressVal);
		if (mMessage != null) {
			mProgressMessage.setText(mMessage);
		}
		updateText();
	}

	@Override
	protected void onStart() {
		super.onStart();
		mHasStarted = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		mHasStarted = false;
	}

	public void setMessage(CharSequence message) {
		mMessage = message;
		if (mProgressMessage != null) {
			mProgressMessage.setText(message);
		}
	}

	/**
	 * 只有水平进度条一种样式；圆形样式（STYLE_SPINNER）时进度条为不确定
	 */
	public void setProgressStyle(int style) {
		if (style == ProgressDialog.STYLE_SPINNER) {
			setIndeterminate(true);
		}
	}

	public void setIndeterminate(boolean indeterminate) {
		mIndeterminate = indeterminate;
		if (mProgress != null) {
			mProgress.setIndeterminate(indeterminate);
		}
	}

	public void setMax(int max) {
		mMax = max;
		// Before onCreate only the field is set, and onCreate applies it later.
		if (mProgress != null) {
			mProgress.setMax(max);
			onProgressChanged();
		}
	}

	public void setProgress(int value) {
		mProgressVal = value;
		// Outside onStart..onStop the bar is left alone; onCreate or a later call shows the stored
		// value.
		if (mHasStarted) {
			mProgress.setProgress(value);
			onProgressChanged();
		}
	}

	private void onProgressChanged() {
		// Skipping when a message is already queued collapses a burst of progress calls into one
		// text refresh.
		if (mViewUpdateHandler != null && !mViewUpdateHandler.hasMessages(0)) {
			mViewUpdateHandler.sendEmptyMessage(0);
		}
	}

	private void updateText() {
		// Returns early until onCreate has found the views; onCreate calls this again afterward.
		if (mProgressNumber == null) {
			return;
		}
		// Bytes are converted to megabytes; for example, 5242880 of 10485760 shows 5.00M/10.00M
		// and 50%.
		double dProgress = mProgressVal / (1024.0 * 1024.0);
		double dMax = mMax / (1024.0 * 1024.0);
		mProgressNumber.setText(String.format(mProgressNumberFormat, dProgress, dMax));
		// A zero max would make the division give Infinity or NaN, so the percent text is cleared
		// instead.
		if (mMax > 0) {
			mProgressPercent.setText(mProgressPercentFormat.format((double) mProgressVal / mMax));
		} else {
			mProgressPercent.setText("");
		}
	}
}
