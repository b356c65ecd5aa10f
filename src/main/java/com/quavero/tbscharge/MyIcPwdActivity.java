/*
 * Lets the user change the password of a card identified by the "cardNo" extra. The save button
 * starts UpdatePwdThread, which sends the stored phone, the card number, both typed passwords and
 * the session token from WebServiceUtil through cposWebService.updateCardPwd on a background
 * thread. The thread then posts the outcome to the UI thread. A reply with state "0" ends the
 * screen with result 101, the code MyInfoActivity answers with a success toast. Any other state, a
 * null reply or an exception leaves the screen open and shows a message. PwdTextWatcher enables or
 * greys out the save button as the new password is edited.
 */
package com.quavero.tbscharge;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quavero.tbscharge.entity.LoginInfo;
import com.quavero.tbscharge.utils.CommonUtil;
import com.quavero.tbscharge.utils.CposErrorUtil;
import com.quavero.tbscharge.webservice.CposWebService;
import com.quavero.tbscharge.webservice.WebServiceUtil;

public class MyIcPwdActivity extends BaseActivity {
	
	private EditText currentPwdEditText;
	private EditText newPwdEditText;
	private Button saveButton;
	
	/**
	 * Card number read once in onCreate from the launching Intent and sent unchanged with each
	 * update request; it is null if the extra is absent.
	 */
	private String cardNo;
	
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (progersssDialog!=null) {
				progersssDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				setResult(101);
				MyIcPwdActivity.this.finish();
				break;
			case 1:
				Bundle data=msg.getData();
				String error = data.getString("error");
				CommonUtil.showToast(getApplicationContext(), error);
				break;
			case 2:
				CommonUtil.showToast(getApplicationContext(), "网络通信连接超时,请检查网络");
				break;
			case 3:
				CommonUtil.showToast(getApplicationContext(), "网络已断开，请检查网络设置");
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info_pwd);
		currentPwdEditText=(EditText) findViewById(R.id.my_info_current_pwd_edit_text);
		newPwdEditText=(EditText) findViewById(R.id.my_info_new_pwd_edit_text);
		saveButton=(Button) findViewById(R.id.my_info_save_button);
		
		// Only the new-password field is watched, so the save button's state is refreshed when
		// that field changes, not when the current password alone is edited.
		newPwdEditText.addTextChangedListener(new PwdTextWatcher());
		saveButton.setOnClickListener(new SaveOnClick());
		
		cardNo=getIntent().getStringExtra("cardNo");
		
		// cposWebService is an inherited field; it has to be set before any save click, since
		// UpdatePwdThread calls it.
		cposWebService=new CposWebService();
	}
	/**
	 * 返回点击，未使用
	 *
	 */
	private class BackOnClick implements Button.OnClickListener{
		@Override
		public void onClick(View v) {
			MyIcPwdActivity.this.finish();
		}
		
	}
	/**
	 * 保存密码事件
	 *
	 */
	private class SaveOnClick implements Button.OnClickListener{
		@Override
		public void onClick(View v) {
			// An empty local IP address is taken as no network, so no request thread is started
			// and the disconnect toast shows instead.
			if (!CommonUtil.isEmpty(WebServiceUtil.getLocalIpAddress())) {
				new Thread(new UpdatePwdThread()).start();
			}else {
				CommonUtil.showToast(getApplicationContext(), "网络已断开，请检查网络设置");
			}
		}
		
	}
	/**
	 * 更新密码线程
	 *
	 */
	private class UpdatePwdThread implements Runnable{
		@Override
		public void run() {
			try {
				// The call blocks this worker thread; every outcome is handed to the UI thread
				// through runOnUiThread, where toasts are shown and the activity is finished.
				final LoginInfo info = cposWebService.updateCardPwd(WebServiceUtil.phone, cardNo, currentPwdEditText.getText().toString(), newPwdEditText.getText().toString(),WebServiceUtil.token);
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A null reply and a non-zero state without error text both fall back to
						// the timeout toast.
						if (info!=null) {
							if ("0".equals(info.getState())) {
								setResult(101);
								MyIcPwdActivity.this.finish();
							}else {
								if (info.getError()!=null) {
									CommonUtil.showToast(getApplicationContext(), info.getError());
								}else {
									CommonUtil.showToast(getApplicationContext(), "网络通信连接超时,请检查网络");
								}
							}
						}else {
							CommonUtil.showToast(getApplicationContext(), "网络通信连接超时,请检查网络");
						}
					}
				});
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CposErrorUtil.MyException(MyIcPwdActivity.this,e.getMessage());
					}
				});
			}finally{
				// Posted in every outcome, so a showing progress dialog is dismissed once the
				// request ends.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progersssDialog!=null) {
							progersssDialog.dismiss();
						}
					}
				});
			}
			
		}
	}
	/**
	 * 密码修改监听
	 *
	 */
	private class PwdTextWatcher implements TextWatcher{

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Example: current "abc" and new "" disable the button and grey it out; once both
			// fields hold at least one character it is enabled with the main colour.
			if (newPwdEditText.length()==0||currentPwdEditText.length()==0) {
				saveButton.setEnabled(false);
				saveButton.setBackgroundResource(R.color.gray);
			}else if (newPwdEditText.length()!=0&&currentPwdEditText.length()!=0){
				saveButton.setEnabled(true);
				saveButton.setBackgroundResource(R.color.maincolor);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
		}
		
	}
}
