/*
 * Registers a phone-number account in two button-driven steps: request an SMS code, then submit
 * the phone, password and code. Each network call runs on a new thread against cposWebService and
 * posts its outcome back through runOnUiThread, with a finally block that dismisses the progress
 * dialog. After a code is sent, a countdown thread walks the shared field time down and reports
 * each second to the handler, which relabels the code button and re-enables it at the end. A
 * successful registration opens LoginActivity for a result, and RESULT_OK from it leads on to
 * MainActivity.
 */
package com.quavero.tbscharge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quavero.tbscharge.entity.AnswerRuslt;
import com.quavero.tbscharge.entity.RegisterApp;
import com.quavero.tbscharge.utils.CommonUtil;
import com.quavero.tbscharge.utils.CposErrorUtil;
import com.quavero.tbscharge.utils.ToastUtils;

/**
 * 注册
 */
@SuppressLint("HandlerLeak")
public class RegisterActivity extends BaseActivity {
	/**
	 * Length in seconds of the countdown before another code may be requested; time restarts from
	 * this value.
	 */
	private static final int RETRY_INTERVAL = 60;
	// 获取验证码按钮
	private Button vcodeButton;
	// 注册按钮
	private Button registerButton;
	// 账号
	private EditText phoneTextView;
	// 密码
	private EditText pwdTextView;
	private EditText vcodeTextView;

	private String unReceive;
	/**
	 * A code request is accepted only while this equals the literal 60 checked in GetVcodeOnClick,
	 * which holds only when no countdown is running.
	 */
	private int time = RETRY_INTERVAL;
	private String sendError;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_register);
		registerButton = (Button) findViewById(R.id.my_register_button);
		phoneTextView = (EditText) findViewById(R.id.my_register_phone_edit_text);
		pwdTextView = (EditText) findViewById(R.id.my_register_pwd_edit_text);
		vcodeTextView = (EditText) findViewById(R.id.my_register_vcode_edit_text);
		vcodeButton = (Button) findViewById(R.id.my_register_vcode_button);
		vcodeButton.setOnClickListener(new GetVcodeOnClick());
		registerButton.setOnClickListener(new RegisterOnClick());
	}

	/**
	 * Every message first dismisses the progress dialog, countdown ticks included. Code 0 restores
	 * the code button, 6 shows the remaining seconds, 4 moves on to login, and the others show a
	 * toast.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (progersssDialog != null) {
				progersssDialog.dismiss();
			}
			switch (msg.what) {
			case 0: {
				vcodeButton.setEnabled(true);
				vcodeButton.setBackgroundResource(R.drawable.btn_main_bg);
				vcodeButton.setText(R.string.my_register_get_vcode);
			}
				break;

			case 6: {
				// The countdown decrements time before it posts, so the label normally reads 59 on
				// the first tick and 0 on the last.
				unReceive = getResources().getString(R.string.smssdk_receive_msg, time);
				vcodeButton.setText(Html.fromHtml(unReceive));
			}
				break;
			case 7: {
				CommonUtil.showToast(getApplicationContext(), sendError);
			}
				break;
			case 2: {
				CommonUtil.showToast(getApplicationContext(), "验证码有误！");
			}
				break;
			case 3: {
				CommonUtil.showToast(getApplicationContext(), "网络已断开，请检查网络设置");
			}
				break;
			case 4: {
				CommonUtil.showToast(getApplicationContext(), "用户注册成功");
				// Hands the phone number and the key "uid" to CommonUtil.setBundleString; request
				// code 0 brings LoginActivity's result back to onActivityResult.
				Intent intent = CommonUtil.setBundleString(
						new Intent(RegisterActivity.this, LoginActivity.class)
								.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
						"uid", phoneTextView.getText().toString());
				RegisterActivity.this
						.startActivityForResult(intent, 0);
			}
				break;
			case 5: {
				Bundle data = msg.getData();
				String error = data.getString("error");
				CommonUtil.showToast(getApplicationContext(), error);
			}
				break;
			}
		}
	};

	/**
	 * 返回按钮点击事件
	 */

	private class BackOnClick implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			RegisterActivity.this.finish();
		}
	}

	/**
	 * 获取短信验证码按钮点击事件
	 */

	private class GetVcodeOnClick implements View.OnClickListener {
		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View arg0) {
			// Needs a non-blank phone number and an idle countdown; if either fails, the same
			// phone-number prompt appears.
			if (phoneTextView.getText().toString().trim().length() > 0
					&& time == 60) {
				progersssDialog.show();
				new Thread(new SendSmsVcodeThread()).start();
			} else {
				ToastUtils.makeToast("请输入手机号码");
			}
		}
	}

	/**
	 * 注册按钮点击事件
	 */

	private class RegisterOnClick implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			// Checks run in order: a non-empty phone, then a password of 6 to 20 characters
			// inclusive (5 is rejected, 20 accepted), then a non-empty code. Only then does
			// registration start.
			if (phoneTextView.getText() != null
					&& phoneTextView.getText().toString().length() != 0) {
				if (pwdTextView.getText() != null) {
					int pwdLength = pwdTextView.getText().toString().length();
					if (pwdLength < 6 || pwdLength > 20) {
						ToastUtils.makeToast("请输入6~20的密码");
					} else {
						if (vcodeTextView.getText() == null
								|| vcodeTextView.getText().toString()
										.length() == 0) {
							ToastUtils.makeToast("请输入验证码");
						} else {
							progersssDialog.show();
							new Thread(new RegisterThread()).start();
						}
					}
				} else {
					ToastUtils.makeToast("请输入密码");
				}

			} else {
				ToastUtils.makeToast("请输入手机号码");
			}
		}
	}

	private class RegisterThread implements Runnable {
		@Override
		public void run() {
			try {
				// This blocking call runs off the main thread, so its result is shown through
				// runOnUiThread.
				final RegisterApp result = cposWebService.registerApp(
						phoneTextView.getText().toString(), pwdTextView
								.getText().toString(), vcodeTextView.getText()
								.toString());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							// State "0" counts as success: any error text the server sent is still
							// shown, then login opens. Any other state shows the server error, or
							// the timeout message if there is none.
							if ("0".equals(result.getState())) {
								if(result.getError()!=null){
									CommonUtil.showToast(getApplication(), result.getError());
								}
								Intent intent = CommonUtil.setBundleString(
										new Intent(RegisterActivity.this,
												LoginActivity.class)
												.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),
										"uid", phoneTextView.getText()
												.toString());
								RegisterActivity.this.startActivityForResult(
										intent, 0);
							} else {
								if(result.getError()!=null){
									CommonUtil.showToast(getApplication(), result.getError());
								}else{
									CommonUtil.showToast(getApplication(), "网络通信连接超时,请检查网络");
								}
							}
						} else {
							CommonUtil.showToast(getApplication(), "网络通信连接超时,请检查网络");
						}
					}
				});
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CposErrorUtil.MyException(RegisterActivity.this,
								e.getMessage());
					}
				});
			} finally {
				// The finally block queues the dismissal after the result or error runnable, so
				// the dialog closes whether the call succeeded or threw.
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
	};

	/**
	 * 向短信平台下发短信请求（同步）
	 */
	@SuppressWarnings("unused")
	private class SendSmsVcodeThread implements Runnable {
		@Override
		public void run() {
			try {
				final AnswerRuslt answerRuslt = cposWebService.sendSms(
						phoneTextView.getText().toString(), "0");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (answerRuslt != null) {
							// Only a state of "0" greys out and disables the button and starts the
							// countdown; any other reply leaves the button usable.
							if ("0".equals(answerRuslt.getState())) {
								vcodeButton.setEnabled(false);
								vcodeButton
										.setBackgroundResource(R.drawable.btn_eee_bg);
								new Thread(new GetVcodeThread()).start();
							} else {
								if (answerRuslt.getError() != null) {
									ToastUtils.makeToast(answerRuslt.getError());
								} else {
									ToastUtils.makeToast("网络通信连接超时,请检查网络");
								}
							}
						} else {
							ToastUtils.makeToast("网络通信连接超时,请检查网络");
						}
					}
				});
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CposErrorUtil.MyException(RegisterActivity.this,
								e.getMessage());
					}
				});
			} finally {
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

	/**
	 * 获取短信验证码
	 */
	private class GetVcodeThread implements Runnable {
		@Override
		public void run() {
			// The post-decrement runs the body 60 times, once per second, with time going from 59
			// down to 0. The failing check then leaves it at -1.
			while (time-- > 0) {
				Message msg = new Message();
				msg.what = 6;
				handler.sendMessage(msg);
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Message msg = new Message();
			// The reset happens before message 0 is sent, so when the button is re-enabled, time
			// already equals 60 and the next click gets through.
			time = RETRY_INTERVAL;
			msg.what = 0;
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked; any RESULT_OK reaching this activity opens MainActivity
		// with activityFlag set to "1".
		if (resultCode == RESULT_OK) {
			Intent intent = new Intent(this, MainActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("activityFlag", "1");
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}
}
