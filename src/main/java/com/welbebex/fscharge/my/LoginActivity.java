/*
 * Signs the user in. Opening the screen wipes any stored phone and token, and the login button
 * works only while both fields contain text. A tap sends the credentials, device id, app version
 * and push token from a worker thread. A state "0" reply saves the phone and token to the "cpos"
 * preferences and to the static WebServiceUtil fields, then finishes with RESULT_OK; other replies
 * show the server's error text.
 */
package com.welbebex.fscharge.my;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.MainActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.Account;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.view.ProgersssDialog;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

public class LoginActivity extends BaseActivity implements SurfaceHolder.Callback {

	private CposWebService cposWebService;
	private EditText uidEditText;
	private EditText upwdEditText;
	private Button loginButton;
	private ImageView backImageView;
	private TextView registerTextView;
	private TextView forgetPwdTextView;
	/**
	 * A new dialog is created on each login tap and dismissed in the login thread's finally block.
	 */
	public ProgersssDialog progersssDialog;
	private Thread mThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_login);
		uidEditText = (EditText) findViewById(R.id.user_id_et);
		upwdEditText = (EditText) findViewById(R.id.user_pwd_et);
		loginButton = (Button) findViewById(R.id.my_login_btn);
		backImageView = (ImageView) findViewById(R.id.my_login_back_image_view);
		registerTextView = (TextView) findViewById(R.id.my_user_register_text_view);
		forgetPwdTextView = (TextView) findViewById(R.id.my_login_forgotPwd);

		registerTextView.setOnClickListener(new MyRegisterOnClick());
		forgetPwdTextView.setOnClickListener(new ForgetPwdOnClick());
		backImageView.setOnClickListener(new BackOnClick());

		// Both watchers recompute the button state after every edit.
		uidEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				phoneAndPwdEdit();
			}
		});
		upwdEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				phoneAndPwdEdit();
			}
		});

		cposWebService = new CposWebService();
		// Opening this screen clears the saved phone and token, so a stored session does not
		// outlast reaching login.
		SharedPreferences sharedPreferences = getSharedPreferences("cpos", Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("phone", null);
		editor.putString("token", null);
		editor.commit();

		// Prefills the phone field when the caller passes "uid".
		String uid = CommonUtil.getIntentByString(getIntent(), "uid");
		if (!CommonUtil.isEmpty(uid)) {
			uidEditText.setText(uid);
		}
	}

	private void phoneAndPwdEdit() {
		// Grey with no listener while either field is empty; each edit that leaves both filled
		// sets a fresh LoginOnClick.
		if (uidEditText.getText().toString().length() > 0 && upwdEditText.getText().toString().length() > 0) {
			loginButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.login_button_style));
			loginButton.setOnClickListener(new LoginOnClick());
		} else {
			loginButton.setBackgroundColor(Color.parseColor("#bebebe"));
			loginButton.setOnClickListener(null);
		}
	}

	private class BackOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			LoginActivity.this.finish();
			// finish runs first, so this screen leaves the back stack; MainActivity is reached
			// with CLEAR_TOP and activityFlag "1".
			Intent intent = new Intent(LoginActivity.this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			Bundle bundle = new Bundle();
			bundle.putString("activityFlag", "1");
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	private class ForgetPwdOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(LoginActivity.this, ForgetPhoneActivity.class);
			startActivity(intent);
		}
	}

	private class MyRegisterOnClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(LoginActivity.this, RegisterActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	private class LoginOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			progersssDialog = new ProgersssDialog(LoginActivity.this);
			new Thread(new loginThrad()).start();
		}
	}

	class loginThrad implements Runnable {

		@Override
		public void run() {
			try {
				final String versionName = CommonUtil.getVersionName(LoginActivity.this);
				final String deviceId = CommonUtil.getDeviceId(LoginActivity.this);
				// The push token from WebServiceUtil.xgToken is sent along with the credentials.
				final Account account = cposWebService.loginApp(uidEditText.getText().toString(),
						upwdEditText.getText().toString(), deviceId, versionName, WebServiceUtil.xgToken);

				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null account is reported as a server communication failure.
						if (account == null) {
							CommonUtil.showToast(getApplication(), "服务器网络通信发生故障,请联系工作人员");
						} else if (account.getState().equals("0")) {
							String phone = account.getUid();
							SharedPreferences sharedPreferences = getSharedPreferences("cpos", Activity.MODE_PRIVATE);
							SharedPreferences.Editor editor = sharedPreferences.edit();
							editor.putString("phone", phone);
							editor.putString("token", account.getToken());
							editor.commit();

							// The same values also go into the static WebServiceUtil fields, which
							// InvitationActivity reads for its requests.
							WebServiceUtil.phone = phone;
							WebServiceUtil.device_id = deviceId;
							WebServiceUtil.token = account.getToken();
							WebServiceUtil.consume = account.getConsume();

							setResult(RESULT_OK);
							finish();
						} else {
							CommonUtil.showToast(getApplication(), account.getError());
						}
					}
				});
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CposErrorUtil.MyException(LoginActivity.this, e.getMessage());
					}
				});
			} finally {
				// Posted after the result or error handling, so the dialog closes last.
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
	 * The surface callbacks have empty bodies, so surface events cause no action.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
