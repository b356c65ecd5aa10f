/*
 * Base activity that, on every onStart, shows a progress dialog and rechecks the stored session
 * against the server on a worker thread. The result is applied on the UI thread. A state of "0"
 * with a matching device id and a login state of "1" refreshes the static phone, token, consume
 * and device id. A state of "0" with a device mismatch clears the session and offers the login
 * screen. Any other result clears phone, token and consume.
 */
package com.welbebex.fscharge;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.welbebex.fscharge.dialog.CustomDialog;
import com.welbebex.fscharge.entity.Account;
import com.welbebex.fscharge.my.LoginActivity;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.view.ProgersssDialog;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

public class RepeatLoginedAction extends Activity {

	// ImageView
	public ImageView backImageView;
	// ProgersssDialog
	public ProgersssDialog progersssDialog;
	// progressBar
	public ProgressBar progressBar;
	public CposWebService cposWebService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		cposWebService = new CposWebService();
	}

	@Override
	protected void onStart() {
		// Because this runs on every onStart, each return to the activity starts a fresh check
		// with a new dialog.
		super.onStart();
		// 开启进度加载条
		progersssDialog = new ProgersssDialog(this);
		// 加载数据
		new Thread(new LoadAccountThread()).start();
	}

	class LoadAccountThread implements Runnable {

		@Override
		public void run() {
			try {
				// The device id is read on the worker and captured by the UI runnable for the
				// comparison.
				String deviceId = CommonUtil.getDeviceId(RepeatLoginedAction.this);
				final Account account = cposWebService.loadAccount(WebServiceUtil.phone,
						WebServiceUtil.token);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (account != null && account.getState() != null && "0".equals(account.getState())) {
							if (deviceId.equals(account.getDeviceId()) && "1".equals(account.getLoginState())) {
								WebServiceUtil.phone = account.getUid();
								WebServiceUtil.consume = account.getConsume();
								WebServiceUtil.device_id = deviceId;
								WebServiceUtil.token = account.getToken();
							} else {
								// Phone and token are cleared before the dialog appears, so the
								// session is gone whichever button the user presses.
								WebServiceUtil.phone = "";
								WebServiceUtil.token = "";
								// 判断他处登录
								CustomDialog.Builder builder = new CustomDialog.Builder(
										RepeatLoginedAction.this);
								builder.setMessage("您的账号在另一台设备登录，请重新登录!");
								builder.setPositiveButton("取消",
										new android.content.DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
											}
										});
								builder.setNegativeButton("确定",
										new android.content.DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												dialog.dismiss();
												Intent intent = new Intent(RepeatLoginedAction.this,
														LoginActivity.class);
												startActivity(intent);
											}
										});
								builder.create().show();
							}
						} else {
							WebServiceUtil.phone = "";
							WebServiceUtil.token = "";
							WebServiceUtil.consume = "";
						}
					}
				});
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						CposErrorUtil.MyException(RepeatLoginedAction.this, e.getMessage());
					}
				});
			} finally {
				// Posted last from the worker, so it runs after the result or error runnable on
				// the UI queue and closes the dialog once the outcome has been applied.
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
}
