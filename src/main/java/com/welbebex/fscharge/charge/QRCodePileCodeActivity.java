/*
 * Lets the user type a charging pile code, looks the pile up on a worker thread through
 * cposWebService, and then, on the UI thread, does one of three things: opens QRCodePileActivity
 * with the pile, asks for vehicle owner authentication, or shows an error toast. The back key, and
 * the back and cancel listeners, start CaptureActivity with FLAG_ACTIVITY_CLEAR_TOP and finish
 * this screen. popDialog is built on the first lookup that needs it and shown again on later ones.
 * progersssDialog is dismissed after each lookup if it exists.
 */
package com.welbebex.fscharge.charge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.dialog.DialogUtils;
import com.welbebex.fscharge.entity.Pile;
import com.welbebex.fscharge.my.VehicleAuthActivity;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.util.Globals;
import com.welbebex.fscharge.util.StatusBarUtil;
import com.welbebex.fscharge.webservice.WebServiceUtil;
import com.zxing.activity.CaptureActivity;

import java.lang.reflect.Field;

public class QRCodePileCodeActivity extends BaseActivity {
	private Button button; // 确定按钮
	private EditText inputbox1; // 手动输入桩号
	Dialog popDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_qrcode_pile_code);
		// Passing false clears the Meizu dark-icon bit before the general status bar mode is
		// applied.
		setMeizuStatusBarDarkIcon(this, false);
		StatusBarUtil.setStatusBarMode(this, true, R.color.key_top_back);
		inputbox1 = (EditText) findViewById(R.id.charge_qrcode_inputbox1);
		button = (Button) findViewById(R.id.cjarge_qrcode_pile_button);
		button.setOnClickListener(new ConfirmOnClick());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means only the first back event acts, so holding the key does not
		// start CaptureActivity again and again; returning true consumes the event so the default
		// back handling does not also run.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) { // 捕获返回键
			startActivity(new Intent(this, CaptureActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads Meizu-only window fields by reflection; on other systems getDeclaredField throws, the
	 * window is left as it was and the method returns false.
	 */
	private boolean setMeizuStatusBarDarkIcon(Activity activity, boolean dark) {
		boolean result = false;
		if (activity != null) {
			try {
				WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
				Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
				Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
				darkFlag.setAccessible(true);
				meizuFlags.setAccessible(true);
				// The flag is a static field, so it is read with a null receiver, while meizuFlags
				// is read from this window's own attributes.
				int bit = darkFlag.getInt(null);
				int value = meizuFlags.getInt(lp);
				if (dark) {
					value |= bit;
				} else {
					// Clears only the dark-icon bit; with bit b and value b|1 the result is 1, so
					// other Meizu flags keep their state.
					value &= ~bit;
				}
				meizuFlags.setInt(lp, value);
				// The attributes object was changed locally, and setAttributes is what makes the
				// window use it.
				activity.getWindow().setAttributes(lp);
				result = true;
			} catch (Exception e) {
				// 非魅族系统，忽略
			}
		}
		return result;
	}

	@SuppressLint("HandlerLeak")
	private Handler handlers = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progersssDialog != null) {
				progersssDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				Pile pile = (Pile) msg.getData().getSerializable("pile");
				Intent intent = new Intent();
				intent.setClass(QRCodePileCodeActivity.this, QRCodePileActivity.class);
				intent.putExtra("pile", pile);
				startActivityForResult(intent, Globals.REQUEST_CODE);
				break;
			case 1:
				String msgContent = msg.getData().getString("error");
				CommonUtil.showToast(getApplicationContext(), msgContent);
				break;
			default:
				break;
			}
		}
	};

	private class BackOnClick implements OnClickListener {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(QRCodePileCodeActivity.this, CaptureActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	private class CancelOnClick implements OnClickListener {
		@Override
		public void onClick(View view) {
			Intent intent = new Intent(QRCodePileCodeActivity.this, CaptureActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			finish();
		}
	}

	private class ConfirmOnClick implements OnClickListener {
		@Override
		public void onClick(View view) {
			// Only empty text is rejected; spaces are sent to the lookup unchanged.
			if (inputbox1.getText().toString().length() > 0) {
				String pileCode = inputbox1.getText().toString();
				// The web service call runs off the UI thread, so results come back through
				// runOnUiThread.
				new Thread(new QrCodePileThread(pileCode)).start();
			} else {
				CommonUtil.showToast(getApplication(), "请输入完整的桩号!");
			}
		}
	}

	// 网络请求后台,扫描二维码,获取电桩
	class QrCodePileThread implements Runnable {
		private String pileCode;

		public QrCodePileThread(String pileCode) {
			this.pileCode = pileCode;
		}

		@Override
		public void run() {
			try {
				final Pile pile = cposWebService.getScanQRCode(WebServiceUtil.phone, pileCode, WebServiceUtil.token);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A pile whose state is "1" takes the same path as a failed lookup: its
						// own error text if set, otherwise the generic message.
						if (pile != null && pile.getState() != null && !pile.getState().equals("1")) {
							// 跳转至充电界面
							if ("1".equals(pile.getIsGotoAuth())) {
								// The dialog and its two listeners are created once; both
								// listeners refer to the field, so they dismiss whichever dialog
								// is stored there.
								if (popDialog == null) {
									popDialog = DialogUtils.showDialogPromptGotIt(QRCodePileCodeActivity.this, "您未做车主认证，该站点充电可以免费停车两小时，请进行认证", "取消", "去认证",
											new OnClickListener() {

												@Override
												public void onClick(View v) {
													// The cancel choice closes this screen as well as
													// the dialog.
													finish();
													popDialog.dismiss();
												}
											}, new OnClickListener() {

												@Override
												public void onClick(View v) {
													Intent intent = new Intent(QRCodePileCodeActivity.this, VehicleAuthActivity.class)
															.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
													startActivity(intent);
													popDialog.dismiss();
												}
											}, false);
								}
								if (popDialog != null) {
									popDialog.show();
								}
								return;
							}
							Intent intent = new Intent();
							intent.setClass(QRCodePileCodeActivity.this, QRCodePileActivity.class);
							intent.putExtra("pile", pile);
							startActivityForResult(intent, Globals.REQUEST_CODE);
						} else if (pile != null && pile.getError() != null) {
							CommonUtil.showToast(getApplication(), pile.getError());
						} else {
							CommonUtil.showToast(getApplication(), "获取电桩信息失败");
						}
					}
				});
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Failures from the lookup are passed to CposErrorUtil by message on the
						// UI thread.
						CposErrorUtil.MyException(QRCodePileCodeActivity.this, e.getMessage());
					}
				});
			} finally {
				// The finally block runs on success and on failure, and this dismissal is queued
				// after the result runnable posted above.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (progersssDialog != null) {
							progersssDialog.dismiss();
						}
					}
				});
			}
		}
	}

	// 设置状态栏半透明
	private void setTranslucentStatus(boolean on) {
		// Sets or clears only FLAG_TRANSLUCENT_STATUS and leaves the other window flags as they
		// are.
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}
}
