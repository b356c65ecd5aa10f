/*
 * First step of password recovery: the user enters a phone number, requests an SMS code, types it
 * in, and after the server accepts it moves to ForgetPwdActivity with the phone number as "uid".
 * Tapping the code button starts two background threads at once. One sends the SMS, and the other
 * counts down on the button text, then re-enables the button through the handler. Checking the
 * code runs on its own thread. Server results are shown through runOnUiThread, and each network
 * thread dismisses the progress dialog in its finally block. progersssDialog, cposWebService and
 * backImageView are inherited from BaseActivity.
 */
package com.welbebex.fscharge.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.AnswerRuslt;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.view.ProgersssDialog;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

/**
 * 忘记密码
 */
public class ForgetPhoneActivity extends BaseActivity {

	/**
	 * Seconds the code button stays disabled after a request.
	 */
	private static final int RETRY_INTERVAL = 60;
	/**
	 * Remaining countdown seconds, decremented on the countdown thread and reset to RETRY_INTERVAL
	 * when the loop ends.
	 */
	private int time = RETRY_INTERVAL;

	private EditText phoneTextView;
	private EditText vcodeTextView;
	private Button vcodeButton;
	private Button nextButton;
	/**
	 * unReceive holds the latest countdown text written on the background thread and read by the
	 * UI runnable; aerror is the text shown for message 6.
	 */
	private String unReceive, aerror;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (progersssDialog != null) {
				progersssDialog.dismiss();
			}
			Bundle bundle;
			String error;
			switch (msg.what) {
			case 0:
				vcodeButton.setEnabled(true);
				vcodeButton.setBackgroundResource(R.drawable.login_button_style);
				vcodeButton.setText(R.string.my_register_get_vcode);
				break;

			case 2:
				CommonUtil.showToast(getApplicationContext(), "服务器网络通信发生故障,请联系工作人员");
				break;
			case 3:
				CommonUtil.showToast(getApplicationContext(), "网络已断开，请检查网络设置");
				break;
			case 4:
				bundle = msg.getData();
				error = bundle.getString("error");
				CommonUtil.showToast(getApplicationContext(), error);
				break;
			case 6:
				CommonUtil.showToast(getApplicationContext(), aerror);
				break;
			case 5:
				Intent intent = new Intent(ForgetPhoneActivity.this, ForgetPwdActivity.class);
				CommonUtil.setBundleString(intent, "uid", phoneTextView.getText().toString());
				startActivity(intent);
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.my_forget_phone);
		phoneTextView = (EditText) findViewById(R.id.my_forget_phone_edit_text);
		vcodeTextView = (EditText) findViewById(R.id.my_forget_vcode_edit_text);
		vcodeButton = (Button) findViewById(R.id.my_forget_vcode_button);
		nextButton = (Button) findViewById(R.id.my_forget_next_button);
		backImageView = (ImageView) findViewById(R.id.my_forget_phone_back_image_view);
		backImageView.setOnClickListener(new BackOnClick());

		vcodeTextView.addTextChangedListener(new VcodeTextWatcher());

		vcodeButton.setOnClickListener(new GetVcodeOnClick());
		nextButton.setOnClickListener(new NextOnClick());

		// 获取充电圈WEBService
		cposWebService = new CposWebService();
	}

	// 返回取消点击事件
	private class BackOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			finish();
		}
	}

	// 短信验证码输入框监听事件
	private class VcodeTextWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Reads the field's current length, not s; an empty code disables Next with a gray
			// background.
			if (vcodeTextView.length() == 0) {
				nextButton.setEnabled(false);
				nextButton.setBackgroundResource(R.color.gray);
			} else {
				nextButton.setEnabled(true);
				nextButton.setBackgroundResource(R.drawable.login_button_style);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	}

	// 下一步点击事件
	private class NextOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (phoneTextView.getText() == null || phoneTextView.getText().toString().length() == 0) {
				CommonUtil.showToast(getApplicationContext(), "请输入手机号码");
			} else if (vcodeTextView.getText() == null) {
				CommonUtil.showToast(getApplicationContext(), "请输入验证码");
			} else {
				// The dialog is dismissed by the verification thread's finally block, on the UI
				// thread.
				progersssDialog = new ProgersssDialog(
						ForgetPhoneActivity.this);
				// 启动线程验证验证码
				new Thread(new chkValidateCodeThread(phoneTextView.getText().toString(), vcodeTextView.getText().toString())).start();
			}
		}

	}
	
	// 获取短信验证码点击事件
	private class GetVcodeOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if (phoneTextView.getText() == null || phoneTextView.getText().toString().length() == 0) {
				CommonUtil.showToast(getApplicationContext(), "请输入手机号码");
			} else {
				// 显示等待状态
				progersssDialog = new ProgersssDialog(
						ForgetPhoneActivity.this);
				// Disabled at once so further taps cannot start another countdown; only the
				// handler's message 0 re-enables it.
				vcodeButton.setEnabled(false);
				vcodeButton.setBackgroundResource(R.color.gray);
				// 启动线程发送短信验证码并开始倒计时
				new Thread(new SendSmsVcodeThread()).start();
				new Thread(new GetVcodeThread()).start();
			}

		}
	}
	
	/**
	 * 短信验证码获取线程
	 */
	private class SendSmsVcodeThread implements Runnable {
		@Override
		public void run() {
			try {
				final AnswerRuslt answerRuslt = cposWebService.sendSms(phoneTextView.getText().toString(), "1");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (answerRuslt != null) {
							// State "0" means the SMS was sent and nothing is shown; any other
							// state shows the server's error text, or a generic message when that
							// is null.
							if ("0".equals(answerRuslt.getState())) {

							} else {
								if (answerRuslt.getError() != null) {
									CommonUtil.showToast(getApplicationContext(), answerRuslt.getError());
								} else {
									CommonUtil.showToast(getApplicationContext(), "服务器网络通信发生故障,请联系工作人员");
								}
							}
						} else {
							CommonUtil.showToast(getApplicationContext(), "服务器网络通信发生故障,请联系工作人员");
						}
					}
				});

			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					public void run() {
						CposErrorUtil.MyException(ForgetPhoneActivity.this, e.getMessage());
					}

				});
			} finally {
				runOnUiThread(new Runnable() {
					public void run() {
						if (progersssDialog != null) {
							progersssDialog.dismiss();
						}
					}
				});
			}
		}
	}
	
	/**
	 * 短信验证码计时线程
	 */
	private class GetVcodeThread implements Runnable {
		@Override
		public void run() {
			Message message = new Message();
			// Post-decrement: starting at 60 the body runs 60 times, showing 59 down to 0, and
			// time ends at -1 before the reset.
			while (time-- > 0) {
				unReceive = getResources().getString(R.string.smssdk_receive_msg, time);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						vcodeButton.setText(Html.fromHtml(unReceive));
					}
				});

				try {
					// One tick per second, so the button stays disabled for about 60 seconds.
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Reset so the next tap counts down from the full interval again.
			time = RETRY_INTERVAL;

			// Sent through the handler so the button is restored on the UI thread.
			message.what = 0;
			handler.sendMessage(message);
		}
	}
	

	/**
	 * 短信验证码验证线程
	 */
	class chkValidateCodeThread implements Runnable {
		String mphone;
		String mcode;

		public chkValidateCodeThread(String phone, String code) {
			mphone = phone;
			mcode = code;
		}

		@Override
		public void run() {
			try {
				// Sends the phone, the code and the shared WebServiceUtil.token to the server.
				final AnswerRuslt answerRuslt = cposWebService.chkValidateCode(mphone, mcode, WebServiceUtil.token);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (answerRuslt != null) {
							// On state "0" the phone field is read again for uid, rather than
							// using mphone.
							if ("0".equals(answerRuslt.getState())) {
								Intent intent = new Intent(ForgetPhoneActivity.this, ForgetPwdActivity.class);
								CommonUtil.setBundleString(intent, "uid", phoneTextView.getText().toString());
								startActivity(intent);
							} else {
								// A failed state with a null error shows nothing.
								if (answerRuslt.getError() != null) {
									CommonUtil.showToast(getApplicationContext(), answerRuslt.getError());
								}
							}
						} else {
							CommonUtil.showToast(getApplicationContext(), "服务器网络通信发生故障,请联系工作人员");
						}
					}
				});

			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					public void run() {
						CposErrorUtil.MyException(ForgetPhoneActivity.this, e.getMessage());
					}

				});
			} finally {
				runOnUiThread(new Runnable() {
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
