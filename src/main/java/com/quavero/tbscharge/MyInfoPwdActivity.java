/*
 * Changes the logged-in account's password. SaveOnClick checks that both fields are filled, shows
 * the progress dialog and starts UpdatePwdThread. That thread calls cposWebService.updatePwd off
 * the UI thread with the stored phone, the current and new passwords and the session token. A
 * reply with state "0" finishes the activity with result 101, which MyInfoActivity answers with a
 * success toast. Other replies and exceptions are reported on the UI thread, and the dialog is
 * dismissed in every outcome.
 */
package com.quavero.tbscharge;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quavero.tbscharge.entity.Account;
import com.quavero.tbscharge.utils.CommonUtil;
import com.quavero.tbscharge.utils.CposErrorUtil;
import com.quavero.tbscharge.utils.ToastUtils;
import com.quavero.tbscharge.webservice.CposWebService;
import com.quavero.tbscharge.webservice.WebServiceUtil;

/**
 * 个人修改密码界面
 *
 */
public class MyInfoPwdActivity extends BaseActivity {
	
	private EditText currentPwdEditText;
	private EditText newPwdEditText;
	private Button saveButton;
	
	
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
				MyInfoPwdActivity.this.finish();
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
		initTitleBar(true, true, "修改密码");
		currentPwdEditText=(EditText) findViewById(R.id.my_info_current_pwd_edit_text);
		newPwdEditText=(EditText) findViewById(R.id.my_info_new_pwd_edit_text);
		saveButton=(Button) findViewById(R.id.my_info_save_button);
		
		saveButton.setOnClickListener(new SaveOnClick());
		
		// Has to be set before any save click, since UpdatePwdThread calls it.
		cposWebService=new CposWebService();
	}
	/**
	 * 返回点击，未使用
	 *
	 */
	private class BackOnClick implements Button.OnClickListener{
		@Override
		public void onClick(View v) {
			MyInfoPwdActivity.this.finish();
		}
		
	}
	/**
	 * 保存密码事件
	 *
	 */
	private class SaveOnClick implements Button.OnClickListener{
		@Override
		public void onClick(View v) {
			
			// Only emptiness is checked here; a rejected change comes back as a non-zero state and
			// its error text is toasted.
			if (currentPwdEditText.getText().toString().length()==0||newPwdEditText.getText().toString().length()==0) {
				ToastUtils.makeToast("请输入密码");
			}else{
				
				// Shown before the thread starts; the finally block in UpdatePwdThread dismisses
				// it.
				progersssDialog.show();
				
				new Thread(new UpdatePwdThread()).start();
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
				final Account account=cposWebService.updatePwd(WebServiceUtil.phone, currentPwdEditText.getText().toString(), newPwdEditText.getText().toString(),WebServiceUtil.token);
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (account!=null) {
							// Example: state "0" finishes with result 101, and state "1" with an
							// error text toasts that text. A null reply, or a missing error text,
							// gives the timeout toast.
							if ("0".equals(account.getState())) {
								setResult(101);
								MyInfoPwdActivity.this.finish();
							}else {
								if (account.getError()!=null) {
									CommonUtil.showToast(getApplicationContext(), account.getError());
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
						// Exception messages go to CposErrorUtil.MyException with this activity as
						// the context.
						CposErrorUtil.MyException(MyInfoPwdActivity.this,e.getMessage());
					}
				});
			}finally{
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
}
