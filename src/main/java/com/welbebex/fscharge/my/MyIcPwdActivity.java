/*
 * Lets the user change the password of the card whose number arrives in the "cardNo" intent extra.
 * Save stays disabled until both fields have text. Pressing it checks for a local IP, creates the
 * progress dialog and runs UpdatePwdThread. That thread sends phone, card number, both passwords
 * and token, then returns to the UI thread to finish with result 101 on success or show a toast.
 * The handler maps message codes to the same outcomes.
 */
package com.welbebex.fscharge.my;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.LoginInfo;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.view.ProgersssDialog;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

public class MyIcPwdActivity extends BaseActivity {

	private EditText	currentPwdEditText;
	private EditText	newPwdEditText;
	private Button		saveButton;

	private String		cardNo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info_pwd);

		backImageView = (ImageView) findViewById(R.id.my_info_pwd__back_image_view);
		currentPwdEditText = (EditText) findViewById(R.id.my_info_current_pwd_edit_text);
		newPwdEditText = (EditText) findViewById(R.id.my_info_new_pwd_edit_text);
		saveButton = (Button) findViewById(R.id.my_info_save_button);

		newPwdEditText.addTextChangedListener(new PwdTextWatcher());
		currentPwdEditText.addTextChangedListener(new PwdTextWatcher());

		saveButton.setOnClickListener(new SaveOnClick());
		backImageView.setOnClickListener(new BackOnClick());

		// Null if the starting screen supplied no extra; it is sent as is.
		cardNo = getIntent().getStringExtra("cardNo");

		cposWebService = new CposWebService();
	}

	private class BackOnClick implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			MyIcPwdActivity.this.finish();
		}
	}

	private class SaveOnClick implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {

			String lIp = WebServiceUtil.getLocalIpAddress();
			// An empty local IP is read as no network, so no request is sent.
			if (CommonUtil.isEmpty(lIp)) {
				CommonUtil.showToast(getApplicationContext(), "网络已断开，请检查网络设置");
				return;
			}
			// Shared with the handler and UpdatePwdThread, which both dismiss it.
			progersssDialog = new ProgersssDialog(MyIcPwdActivity.this);
			// 提交修改密码
			new Thread(new UpdatePwdThread()).start();

		}
	}

	@SuppressLint("HandlerLeak")
	private Handler	handler	= new Handler() {
								// The dialog is dismissed before each branch: code 0 finishes with
								// result 101, 1 shows the bundle's "error" string, 2 a server
								// fault, 3 no network, and other codes do nothing more.
								public void handleMessage(Message msg) {
									if (progersssDialog != null) {
										progersssDialog.dismiss();
									}
									switch (msg.what) {
									case 0:
										MyIcPwdActivity.this.setResult(101);
										MyIcPwdActivity.this.finish();
										break;
									case 1:
										Bundle bundle = msg.getData();
										String error = bundle.getString("error");
										CommonUtil.showToast(
												getApplicationContext(), error);
										break;
									case 2:
										CommonUtil.showToast(
												getApplicationContext(),
												"服务器网络通信发生故障,请联系工作人员");
										break;
									case 3:
										CommonUtil.showToast(
												getApplicationContext(),
												"网络已断开，请检查网络设置");
										break;
									}
								};
							};

	private class UpdatePwdThread implements Runnable {
		@Override
		public void run() {
			try {
				// Runs off the UI thread and sends both passwords exactly as typed.
				final LoginInfo info = cposWebService.updateCardPwd(
						WebServiceUtil.phone,
						cardNo,
						currentPwdEditText.getText().toString(),
						newPwdEditText.getText().toString(),
						WebServiceUtil.token);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (info != null) {
							// State "0" is success, and the caller receives result 101; the
							// constant-first equals keeps a null state from throwing.
							if ("0".equals(info.getState())) {
								MyIcPwdActivity.this.setResult(101);
								MyIcPwdActivity.this.finish();
							} else if (info.getError() != null) {
								CommonUtil.showToast(getApplicationContext(),
										info.getError());
							} else {
								CommonUtil.showToast(getApplicationContext(),
										"服务器网络通信发生故障,请联系工作人员");
							}
						} else {
							CommonUtil.showToast(getApplicationContext(),
									"服务器网络通信发生故障,请联系工作人员");
						}

					}

				});
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CposErrorUtil.MyException(MyIcPwdActivity.this,
								e.getMessage());
					}
				});
			} finally {
				// Runs on every path, so the dialog closes even after an exception.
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

	private class PwdTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable arg0) {

		}

		@Override
		public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

		}

		@Override
		public void onTextChanged(CharSequence arg0, int arg1, int arg2,
				int arg3) {

			// Both fields share this watcher class, so editing either one rechecks both lengths.
			if (newPwdEditText.length() == 0
					|| currentPwdEditText.length() == 0) {
				saveButton.setEnabled(false);
				// button颜色随之改变
				saveButton.setBackgroundResource(R.color.gray);
			} else {
				saveButton.setEnabled(true);
				// button颜色随之改变
				saveButton
						.setBackgroundResource(R.drawable.login_button_style);
			}

		}
	}
}
