/*
 * Lets the user change the password. The save button is enabled only while both fields hold text.
 * A click checks for a local IP address and then calls the web service on a background thread,
 * posting the outcome back to the UI thread. On state "0" the screen finishes with
 * RESULT_ACTITY_MYINFO_PWD, which the caller answers with a success toast. Any other reply shows
 * the server's error text or a generic network message, and the progress dialog is dismissed in
 * every case.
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
import com.welbebex.fscharge.entity.Account;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.view.ProgersssDialog;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;
import com.welbebex.fscharge.util.Globals;

public class MyInfoPwdActivity extends BaseActivity {
	private EditText currentPwdEditText;//当前密码
	private EditText newPwdEditText;//新密码
	private Button saveButton;//保存
	/**
	 * Dismisses the dialog and then acts on msg.what: 0 finishes with the password result, 1
	 * toasts the "error" string from the message data, 2 shows the server-failure message and 3
	 * shows the network-disconnected message.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(progersssDialog!=null){
				progersssDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				MyInfoPwdActivity.this.setResult(Globals.RESULT_ACTITY_MYINFO_PWD);
				MyInfoPwdActivity.this.finish();
				break;
			case 1:
				String error=msg.getData().getString("error");
				CommonUtil.showToast(getApplicationContext(),error);
				break;
			case 2:
				CommonUtil.showToast(getApplicationContext(), "服务器网络通信发生故障,请联系工作人员");
				break;
			case 3:
				CommonUtil.showToast(getApplicationContext(), "网络已断开，请检查网络设置");

			default:
				break;
			}
		}
		
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info_pwd);

		backImageView = (ImageView) findViewById(R.id.my_info_pwd__back_image_view);
		currentPwdEditText=(EditText)findViewById(R.id.my_info_current_pwd_edit_text);
		newPwdEditText=(EditText)findViewById(R.id.my_info_new_pwd_edit_text);
		saveButton=(Button)findViewById(R.id.my_info_save_button);
		// Both fields share one watcher class, so the button state is recomputed whenever either
		// field changes; until the first edit, the button keeps its layout state.
		newPwdEditText.addTextChangedListener(new PwdTextWatcher());
		currentPwdEditText.addTextChangedListener(new PwdTextWatcher());
		saveButton.setOnClickListener(new SaveOnClick());
		backImageView.setOnClickListener(new BackOnClick());

		cposWebService = new CposWebService();
	}
	private class SaveOnClick implements View.OnClickListener{

		@Override
		public void onClick(View v) {
			// An empty local IP address is treated as no network, so no dialog or thread is
			// started.
			String network = WebServiceUtil.getLocalIpAddress();
			if (!CommonUtil.isEmpty(network)) {
				progersssDialog=new ProgersssDialog(MyInfoPwdActivity.this);
				new Thread(new UpdatePwdThread()).start();
			}else {
				CommonUtil.showToast(MyInfoPwdActivity.this.getApplicationContext(), "网络已断开，请检查网络设置");
			}
			
		}
		
	}
	private class UpdatePwdThread implements Runnable{
		@Override
		public void run() {
			try {
				// The field texts are read on the background thread and sent as typed, together
				// with the session phone and token.
				final Account account=cposWebService.updatePwd(WebServiceUtil.phone,currentPwdEditText.getText().toString(), newPwdEditText.getText().toString(), WebServiceUtil.token);
				MyInfoPwdActivity.this.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(account!=null){
							// Comparing with "0".equals avoids a null state throwing; a null state
							// falls through to the error branch.
							if("0".equals(account.getState())){
								MyInfoPwdActivity.this.setResult(Globals.RESULT_ACTITY_MYINFO_PWD);
								MyInfoPwdActivity.this.finish();
							}else{
								if(account.getError()!=null){
									CommonUtil.showToast(getApplicationContext(),
											account.getError());
								}else{
									CommonUtil.showToast(getApplicationContext(), "服务器网络通信发生故障,请联系工作人员");
								}
							}
						}else{
							CommonUtil.showToast(getApplicationContext(), "服务器网络通信发生故障,请联系工作人员");
						}
					}
				});
			} catch (final Exception e) {
				MyInfoPwdActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
							CposErrorUtil.MyException(MyInfoPwdActivity.this, e.getMessage());
					}
				});
			}finally {
				// Posted after the result runnable, so the dialog closes whether the call
				// succeeded, failed or threw.
				MyInfoPwdActivity.this.runOnUiThread(new Runnable() {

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
	private class BackOnClick implements View.OnClickListener{
		@Override
		public void onClick(View v) {
			MyInfoPwdActivity.this.finish();
		}
		
	}
	private class PwdTextWatcher implements TextWatcher{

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
			// The button is disabled and gray if either field is empty, and otherwise enabled with
			// login_button_style.
			if(newPwdEditText.length()==0||currentPwdEditText.length()==0){
				saveButton.setEnabled(false);
				saveButton.setBackgroundResource(R.color.gray);
			}else{
				saveButton.setEnabled(true);
				saveButton.setBackgroundResource(R.drawable.login_button_style);
			}
		}
		
	}
	
}
