/*
 * Lets the user edit one account field (name, nickname or email), sends the new value to the
 * server on a background thread, and returns it to the calling screen as an activity result.
 * onCreate finds the views and reads the Account passed in. onStart uses the "field" extra to
 * choose which edit box to show and sets fieldName. The save click reads fieldValue from that box
 * and starts UpdateAccountThread, which posts its outcome back to the UI thread. fieldName and
 * fieldValue are shared by the click handler, the worker and the result intent, so onStart must
 * set fieldName before a save.
 */
package com.welbebex.fscharge.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.Account;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.view.ProgersssDialog;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;
import com.welbebex.fscharge.util.Globals;

public class MyInfoUpdateActivity extends BaseActivity {
	private TextView titleTextView;
	private TextView saveTextView;
	private EditText nameEditText;
	private EditText nickNameEditText;
	private EditText emailEditText;
	private String fieldName;
	private String fieldValue;
	private Account account;
	
	/**
	 * Maps message codes to outcomes after dismissing the dialog: 0 returns the edited field and
	 * account to the caller and finishes, 1 shows the "error" string from the message data, 2
	 * shows a server failure text and 3 a no-network text.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			if(progersssDialog!=null){
				progersssDialog.dismiss();
			}
			switch(msg.what){
				case 0:
				{
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("fieldName", fieldName);
					bundle.putString("fieldValue", fieldValue);
					intent.putExtras(bundle);
					intent.putExtra("account", account);
					// The caller identifies this result by Globals.RESULT_ACTITY_MYINFO_UPDATE as
					// the result code.
					setResult(Globals.RESULT_ACTITY_MYINFO_UPDATE, intent);
					MyInfoUpdateActivity.this.finish();
				}
				break;
				case 1:{
					
					String error = msg.getData().getString("error");
					CommonUtil.showToast(getApplicationContext(), error);
					
				}
				break;
				case 2:{
					CommonUtil.showToast(getApplicationContext(), "服务器网络通信发生故障,请联系工作人员");
				}
				break;
				case 3:{
					CommonUtil.showToast(getApplicationContext(), "网络已断开，请检查网络设置");
				}
				break;
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_info_update);
		nameEditText = (EditText)findViewById(R.id.my_info_update_name_text_view);
		nickNameEditText = (EditText)findViewById(R.id.my_info_update_nick_name_text_view);
		emailEditText = (EditText)findViewById(R.id.my_info_update_email_text_view);
		titleTextView = (TextView)findViewById(R.id.my_info_update_title_text_view);
		saveTextView = (TextView)findViewById(R.id.my_info_update_save_text_view);
		saveTextView.setOnClickListener(new SaveOnClick());
		cposWebService = new CposWebService();
		// Callers must pass an "account" extra, because onStart calls its getters without a null
		// check.
		account = (Account)getIntent().getSerializableExtra("account");
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// The "field" extra holds the view id of the row tapped on the calling screen. Any other
		// id leaves fieldName unset, and no edit box is made visible here.
		int id = CommonUtil.getBundleByInt(getIntent(), "field");
		switch(id){
			case R.id.my_info_name_linear:{
				nameEditText.setVisibility(View.VISIBLE);
				nameEditText.setText(account.getName());
				titleTextView.setText("姓名");
				fieldName = "name";
			}
			break;
			case R.id.my_info_nick_name_linear:{
				nickNameEditText.setVisibility(View.VISIBLE);
				nickNameEditText.setText(account.getNickName());
				titleTextView.setText("昵称");
				fieldName = "nickName";
			}
			break;
			case R.id.my_info_email_linear:{
				emailEditText.setVisibility(View.VISIBLE);
				emailEditText.setText(account.getEmail());
				titleTextView.setText("邮箱");
				fieldName = "email";
			}
			break;
		}
	}
	
	private class SaveOnClick implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			// At most one branch matches. If fieldName is unset, fieldValue keeps whatever value
			// it already had.
			if("name".equals(fieldName)){
				fieldValue = nameEditText.getText().toString();
			}
			if("nickName".equals(fieldName)){
				fieldValue = nickNameEditText.getText().toString();
			}
			if("email".equals(fieldName)){
				fieldValue = emailEditText.getText().toString();
			}
			// An empty string shows the "must not be empty" toast. Whitespace-only input passes,
			// because nothing is trimmed.
			if(fieldValue.length()>0){
				// The local IP address serves as the connectivity check: an empty result is
				// treated as no network.
				String network = WebServiceUtil.getLocalIpAddress();
				if (!CommonUtil.isEmpty(network)) {
					// The dialog is stored in the inherited field so that the worker's finally
					// block can dismiss it.
					progersssDialog = new ProgersssDialog(MyInfoUpdateActivity.this);
					Runnable updateAccount = new UpdateAccountThread();
					new Thread(updateAccount).start();
				} else {
					CommonUtil.showToast(getApplicationContext(), "网络已断开，请检查网络设置");
				}
			}else{
				CommonUtil.showToast(getApplication(), "不允许为空！");
			}
		}
		
	}
	
	private class UpdateAccountThread implements Runnable {
		@Override
		public void run() {
			try {
				// Runs off the UI thread. The static phone and token identify the session, and the
				// returned Account carries a state and an error text.
				final Account account = cposWebService.updateAccount(WebServiceUtil.phone,fieldName,fieldValue,WebServiceUtil.token);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (account != null) {
							// State "0" means success. Any error text is still shown as a message,
							// and the result carries the server's Account, which replaces the one
							// passed in.
							if ("0".equals(account.getState())) {
								if (account.getError() != null) {
									CommonUtil.showToast(getApplicationContext(), account.getError());
								}
								Intent intent = new Intent();
								Bundle bundle = new Bundle();
								bundle.putString("fieldName", fieldName);
								bundle.putString("fieldValue", fieldValue);
								intent.putExtras(bundle);
								intent.putExtra("account", account);
								setResult(Globals.RESULT_ACTITY_MYINFO_UPDATE, intent);
								MyInfoUpdateActivity.this.finish();
							} else if (account.getError() != null) {
								CommonUtil.showToast(getApplicationContext(), account.getError());
							} else {
								CommonUtil.showToast(getApplicationContext(), "服务器网络通信发生故障,请联系工作人员");
							}
						} else {
							CommonUtil.showToast(getApplicationContext(), "服务器网络通信发生故障,请联系工作人员");
						}
					}
				});
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The exception message is handed to CposErrorUtil on the UI thread.
						CposErrorUtil.MyException(MyInfoUpdateActivity.this, e.getMessage());
					}
				});
			} finally {
				// runOnUiThread calls from this worker are queued in order, so this dismissal runs
				// after the success or failure runnable posted above.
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
