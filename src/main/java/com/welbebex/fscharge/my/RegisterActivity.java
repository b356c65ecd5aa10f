/*
 * Registers a new account from a phone number, a password and an SMS verification code. The
 * get-code button disables itself and starts two threads. One asks the web service to send the SMS
 * and reports failures, while the other counts the field time down once per second through the
 * handler, then resets it and re-enables the button. The register button checks the inputs, then
 * calls registerApp on a worker thread. On state "0" it opens LoginActivity for a result, passing
 * the phone as "uid"; a RESULT_OK reply then opens MainActivity. The countdown thread writes time
 * and the UI thread reads it, and the progress dialog is dismissed from several paths.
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
import android.widget.SeekBar;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.MainActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.AnswerRuslt;
import com.welbebex.fscharge.entity.RegisterApp;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.view.DouYuView;
import com.welbebex.fscharge.view.ProgersssDialog;
import com.welbebex.fscharge.webservice.CposWebService;

/**
 * 
 *注册
 */
public class RegisterActivity extends BaseActivity {

	/** 手机号 */
	private EditText phoneTextView;
	/** 密码 */
	private EditText pwdTextView;
	/** 验证码 */
	private EditText vcodeTextView;
	/** 获取验证码 */
	private Button vcodeButton;
	/** 注册 */
	private Button registerButton;
	/** 重试时间 */
	private int time = 60;
	private SeekBar mSeekBar;
	/** 圆控件 */
	private DouYuView mDY;
	
	/**
	 * Length of the countdown in seconds, and also the idle value of time: a new code can be
	 * requested only while time equals it.
	 */
	private static final int RETRY_INTERVAL =60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_register);
		registerButton = (Button) findViewById(R.id.my_register_button);
		phoneTextView = (EditText) findViewById(R.id.my_register_phone_edit_text);
		pwdTextView = (EditText) findViewById(R.id.my_register_pwd_edit_text);
		vcodeTextView = (EditText) findViewById(R.id.my_register_vcode_edit_text);
		vcodeButton = (Button) findViewById(R.id.my_register_vcode_button);
		
		// The register button is enabled only while the code field is non-empty.
		vcodeTextView.addTextChangedListener(new VcodeTextWatcher());
		vcodeButton.setOnClickListener(new GetVcodeOnClick());
		registerButton.setOnClickListener(new RegisterOnClick());
		cposWebService = new CposWebService();
	}

	// 验证码输入监听器
	private class VcodeTextWatcher implements TextWatcher {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Reads the field's length rather than s: empty disables the button and turns it gray,
			// anything else restores the normal style.
			if (vcodeTextView.length() == 0) {
				registerButton.setEnabled(false);
				registerButton.setBackgroundResource(R.color.gray);
			} else {
				registerButton.setEnabled(true);
				registerButton
						.setBackgroundResource(R.drawable.login_button_style);
			}
		}
	}

	// 获取验证码点击事件
	private class GetVcodeOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// If either check fails, including while a countdown is still running, the same
			// phone-number prompt is shown even when a number was typed.
			if (phoneTextView.getText().toString().trim().length() > 0
				&& time == RETRY_INTERVAL) {
				//设置进度条
				progersssDialog=new ProgersssDialog(RegisterActivity.this);
				vcodeButton.setEnabled(false);
				vcodeButton.setBackgroundResource(R.color.gray);
				// The SMS request and the countdown start together, so the button stays locked for
				// the full interval whatever the SMS result.
				new Thread(new SendSmsVcodeThread()).start();
				new Thread(new GetVcodeThread()).start();
			} else {
				CommonUtil.showToast(getApplication(), "请输入手机号码");
			}
		}
	}

	// 注册点击事件
	private class RegisterOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Checks run in order and stop at the first failure. An empty password has non-null
			// text, so it reaches the length check: length 3 or 21 is rejected, while 6 or 20
			// passes.
			if (phoneTextView.getText() == null
					|| phoneTextView.getText().toString().length() == 0) {
				CommonUtil.showToast(getApplicationContext(), "请输入手机号码");
			} else if (pwdTextView.getText() == null) {
				CommonUtil.showToast(getApplicationContext(), "请输入密码");
			} else {
				int pwdLen = pwdTextView.getText().toString().length();
				if (pwdLen < 6 || pwdLen > 20) {
					CommonUtil.showToast(getApplicationContext(), "请输入6~20的密码");
				} else {
					if (vcodeTextView.getText() == null
							|| vcodeTextView.getText().toString().length() == 0) {
						CommonUtil.showToast(getApplicationContext(), "请输入验证码");
					} else {
						progersssDialog=new ProgersssDialog(RegisterActivity.this);
						new Thread(new RegisterThread()).start();
					}
				}
			}
		}
	}

	//验证码获取线程
	private class SendSmsVcodeThread implements Runnable {

		@Override
		public void run() {
			try {
				// A state of "0" means success and shows nothing; any other state shows the server
				// error, or a generic message when the error or the whole result is null.
				final AnswerRuslt answerRuslt = cposWebService.sendSms(
						phoneTextView.getText().toString(), "0");
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if (answerRuslt != null) {
							if (!"0".equals(answerRuslt.getState())) {
								if (answerRuslt.getError() != null) {
									CommonUtil.showToast(getApplicationContext(),
											answerRuslt.getError());
								} else {
									CommonUtil.showToast(getApplicationContext(),
											"服务器网络通信发生故障,请联系工作人员");
								}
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
						CposErrorUtil.MyException(RegisterActivity.this,e.getMessage());
					}
				});
			}finally {
				// The finally block dismisses the progress dialog after both success and failure,
				// and does it on the UI thread.
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(progersssDialog!=null){
							progersssDialog.dismiss();
						}
					}
				});
			}
		}
	}

	private class GetVcodeThread implements Runnable {

		@Override
		public void run() {
			// Trace from 60: the check sees 60 and leaves 59, then sends tick 6. The last pass
			// sees 1 and leaves 0. That gives 60 ticks, one per second, and leaves time at -1 when
			// the loop exits.
			while (time-- > 0) {
				Message message = new Message();
				message.what = 6;
				handler.sendMessage(message);
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Message message = new Message();
			// Resetting before message 0 lets the click guard pass again once the button is
			// re-enabled.
			time = RETRY_INTERVAL;
			message.what = 0;
			handler.sendMessage(message);
		}
	}

	//注册线程
	private class RegisterThread implements Runnable {

		@Override
		public void run() {
			try {
				final RegisterApp ra = cposWebService.registerApp(
						phoneTextView.getText().toString(), pwdTextView
								.getText().toString(), vcodeTextView.getText()
								.toString());
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(ra!=null){
							// Success may still carry text in getError, which is shown as a
							// message. FLAG_ACTIVITY_CLEAR_TOP removes any activities above an
							// existing LoginActivity, and the result is awaited in
							// onActivityResult.
							if("0".equals(ra.getState())){
								if(ra.getError()!=null){
									CommonUtil.showToast(getApplication(), ra.getError());
								}
								Intent intent=new Intent(RegisterActivity.this,LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								intent = CommonUtil.setBundleString(intent, "uid", phoneTextView.getText().toString());
								startActivityForResult(intent, 0);
							}else{
								if(ra.getError()!=null){
									CommonUtil.showToast(getApplication(), ra.getError());
								}else{
									CommonUtil.showToast(getApplication(), "服务器网络通信发生故障,请联系工作人员");
								}
							}
						}else{
							CommonUtil.showToast(getApplication(), "服务器网络通信发生故障,请联系工作人员");
						}
					}
				});
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						CposErrorUtil.MyException(RegisterActivity.this,e.getMessage());
					}
				});
			} finally {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(progersssDialog!=null){
							progersssDialog.dismiss();
						}
					}
				});
			}
		}
	}

	private String unReceive;
	private String sendError;
	
	/** 更新验证码按钮状态及提示信息 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message dismisses the progress dialog, including each once-a-second tick 6.
			if (progersssDialog != null) {
				progersssDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				vcodeButton.setEnabled(true);
				vcodeButton.setBackgroundResource(R.drawable.login_button_style);
				vcodeButton.setText(R.string.my_register_get_vcode);
				break;
			case 2:
				CommonUtil.showToast(getApplicationContext(), "验证码有误！");
				break;
			case 3:
				CommonUtil.showToast(getApplicationContext(), "网络已断开，请检查网络设置");
				break;
			case 4:
				CommonUtil.showToast(getApplicationContext(), "用户注册成功");
				//更新上一个页面
				Intent intent=new Intent(RegisterActivity.this, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent = CommonUtil.setBundleString(intent, "uid", phoneTextView.getText().toString());
				startActivityForResult(intent, 0);
				break;
			case 5:
				// Case 5 expects the text under the key "error" in the message's data bundle.
				String error = (String) msg.getData().getString("error");
				CommonUtil.showToast(getApplicationContext(), error);
				break;
			case 6:
				// Reads time when the message is handled, not when it was sent, so the label shows
				// the latest count. The label is passed through Html.fromHtml so markup in the
				// string resource takes effect.
				unReceive = getResources().getString(R.string.smssdk_receive_msg,
						time);
				vcodeButton.setText(Html.fromHtml(unReceive));
				break;
			case 7:
				// Shows whatever is currently stored in sendError.
				CommonUtil.showToast(getApplicationContext(), sendError);
				break;
			default:
				break;
			}
		}
	};
	
	/** 返回结果为RESULT_OK时跳转到主界面 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so a RESULT_OK from any request opens MainActivity with
		// "activityFlag" set to "1".
		if (resultCode == RESULT_OK) {
			Intent intent = new Intent(this, MainActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("activityFlag", "1");
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};
	
	/** 返回按钮监听器 */
	private class BackOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Closes this screen and returns to whichever activity is below it.
			RegisterActivity.this.finish();
		}
	}
}
