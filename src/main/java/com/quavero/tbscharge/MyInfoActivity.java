/*
 * Shows the signed-in account's profile and routes the user to the editing screens, logout and an
 * account-cancellation prompt. The Account passed as the "account" extra fills the name, nickname,
 * phone and email labels. Tapping a row opens MyInfoUpdateActivity or MyInfoPwdActivity with
 * startActivityForResult. onActivityResult then copies returned values into both the labels and
 * that same Account object, so later edits start from current data. Logout runs LoginOutThread off
 * the UI thread and, on a "0" state, clears the session values kept in WebServiceUtil and the
 * stored phone before closing the screen.
 */
package com.quavero.tbscharge;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavero.tbscharge.entity.Account;
import com.quavero.tbscharge.utils.CommonUtil;
import com.quavero.tbscharge.utils.CposErrorUtil;
import com.quavero.tbscharge.utils.ToastUtils;
import com.quavero.tbscharge.webservice.CposWebService;
import com.quavero.tbscharge.webservice.WebServiceUtil;

import zhangphil.iosdialog.widget.AlertDialog;

/**
 * 我的资料界面
 *
 */
public class MyInfoActivity extends BaseActivity {
	
	private Button loginOutButton;
	
	private LinearLayout nameLinear;
	private LinearLayout nickNameLinear;
	private LinearLayout emailLinear;
	private LinearLayout pwdLinear;
	private LinearLayout zxLinear;
	
	private TextView nameTextView;
	private TextView nickNameTextView;
	private TextView telphoneTextView;
	private TextView emailTextView;
	
	/**
	 * Profile received from the launching Intent; onActivityResult updates it in place, and it is
	 * passed on to MyInfoUpdateActivity on each row tap.
	 */
	private Account account;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar(true, true, "个人资料");
		setContentView(R.layout.my_info);
		loginOutButton=(Button) findViewById(R.id.my_login_out_btn);
		
		nameTextView=(TextView) findViewById(R.id.my_info_name_text_view);
		nickNameTextView=(TextView) findViewById(R.id.my_info_nick_name_text_view);
		telphoneTextView=(TextView) findViewById(R.id.my_info_telphone_text_view);
		emailTextView=(TextView) findViewById(R.id.my_info_email_text_view);
		
		nameLinear=(LinearLayout) findViewById(R.id.my_info_name_linear);
		nickNameLinear=(LinearLayout) findViewById(R.id.my_info_nick_name_linear);
		emailLinear=(LinearLayout) findViewById(R.id.my_info_email_linear);
		pwdLinear=(LinearLayout) findViewById(R.id.my_info_pwd_update_linear);
		zxLinear=(LinearLayout) findViewById(R.id.my_info_zhuxiao_linear);
		
		
		nameLinear.setOnClickListener(new MyInfoUpdateOnClick());
		nickNameLinear.setOnClickListener(new MyInfoUpdateOnClick());
		emailLinear.setOnClickListener(new MyInfoUpdateOnClick());
		pwdLinear.setOnClickListener(new PwdUpdateOnClick());
		loginOutButton.setOnClickListener(new LoginOutOnClick());
		zxLinear.setOnClickListener(new ZhuxiaoOnClick());
		
		account=(Account) getIntent().getSerializableExtra("account");
		
		// Each label is set only when its value is non-empty, so a blank value leaves the label
		// with its layout text.
		if (account!=null) {
			if (!CommonUtil.isEmpty(account.getName())) {
				nameTextView.setText(account.getName());
			}
			if (!CommonUtil.isEmpty(account.getNickName())) {
				nickNameTextView.setText(account.getNickName());
			}
			// The uid is the value shown in the telephone label.
			if (!CommonUtil.isEmpty(account.getUid())) {
				telphoneTextView.setText(account.getUid());
			}
			if (!CommonUtil.isEmpty(account.getEmail())) {
				emailTextView.setText(account.getEmail());
			}
		}
		cposWebService=new CposWebService();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 100 carries a "fieldName" of "name", "nickName" or "email" plus a "fieldValue".
		// For example, fieldName "email" with fieldValue "x" updates only the email label and the
		// account's email. A null fieldValue changes nothing, but the success toast still shows.
		if (resultCode==100) {
			Bundle bundle = data.getExtras();
			String fieldValue = bundle.getString("fieldValue");
			if (fieldValue!=null) {
				String fieldName = bundle.getString("fieldName");
				if ("name".equals(fieldName)) {
					nameTextView.setText(fieldValue);
					account.setName(fieldValue);
				}
				if ("nickName".equals(fieldName)) {
					nickNameTextView.setText(fieldValue);
					account.setNickName(fieldValue);
				}
				if ("email".equals(fieldName)) {
					emailTextView.setText(fieldValue);
					account.setEmail(fieldValue);
				}
			}
			CommonUtil.showToast(getApplicationContext(), "操作成功");
		}
		// Result 101 is what the password screens set on a successful change; only a toast is
		// needed, since no shown field changes.
		if (resultCode==101) {
			CommonUtil.showToast(getApplicationContext(), "操作成功");
		}
	}
	
	/**
	 * 注销点击
	 *
	 */
	private class ZhuxiaoOnClick implements LinearLayout.OnClickListener{
		@Override
		public void onClick(View v) {
			// The dialog can be closed only with its buttons, and confirming only shows a notice
			// toast.
			new AlertDialog(MyInfoActivity.this)
					.builder()
					.setTitle("提醒").setCancelable(false)
					.setMsg("确认进行注销账户操作？")
					.setPositiveButton("确定", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							ToastUtils.makeToast("已提交注销账户请求，我们会在15个工作日完成核查和处理");
						}
					})
					.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					})
					.show();
		}
	}
	/**
	 * 个人信息修改点击
	 *
	 */
	private class MyInfoUpdateOnClick implements LinearLayout.OnClickListener{
		@Override
		public void onClick(View v) {
			// The clicked row's view id is stored as the "field" extra, which is how one listener
			// class serves the name, nickname and email rows. Both edit screens use request code
			// 0, so onActivityResult tells their replies apart by result code.
			Intent intent = CommonUtil.setBundleInt(new Intent(
					MyInfoActivity.this, MyInfoUpdateActivity.class)
					.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP),"field",v.getId()
				);
			intent.putExtra("account", account);
			startActivityForResult(intent,0);
		}
	}
	/**
	 * 个人密码修改点击
	 *
	 */
	private class PwdUpdateOnClick implements LinearLayout.OnClickListener{
		@Override
		public void onClick(View v) {
			
			Intent intent=new Intent(MyInfoActivity.this,MyInfoPwdActivity.class)
			.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivityForResult(intent,0);
		}
	}
	
	/**
	 * 退出登录线程
	 *
	 */
	private class LoginOutThread implements Runnable{
		@Override
		public void run() {
			try {
				// This local account shadows the field, so the profile shown on screen is not
				// replaced by the logout reply.
				final Account account=cposWebService.loginOutApp(WebServiceUtil.phone);
				
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Success needs a non-null reply whose state is exactly "0". The static
						// session values in WebServiceUtil are then reset, with the consume amount
						// set back to "0.00".
						if (account!=null&&account.getState()!=null&&account.getState().equals("0")) {
							WebServiceUtil.phone=null;
							WebServiceUtil.consume="0.00";
							WebServiceUtil.station_charge_state=null;
							WebServiceUtil.device_id=null;
							
							// commit() writes the "cpos" preferences synchronously before
							// finish(), so the cleared phone is already stored when the screen
							// closes.
							SharedPreferences.Editor editor = getSharedPreferences("cpos", MODE_PRIVATE).edit();
							editor.putString("phone", null);
							editor.commit();
							
							MyInfoActivity.this.finish();
						}else {
							if (account!=null&&account.getError()!=null) {
								CommonUtil.showToast(getApplicationContext(), account.getError());
							}else {
								CommonUtil.showToast(getApplicationContext(), "网络通信连接超时,请检查网络");
							}
						}
					}
				});
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CposErrorUtil.MyException(MyInfoActivity.this,e.getMessage());
					}
				});
			}finally{
				// Posted in every outcome, so the dialog shown by LoginOutOnClick is dismissed
				// after the request ends.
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
	 * 退出登录点击
	 *
	 */
	private class LoginOutOnClick implements Button.OnClickListener{
		@Override
		public void onClick(View v) {
			
			// The dialog is shown before the thread starts, so the thread's finally block has a
			// showing dialog to dismiss.
			progersssDialog.show();
			
			new Thread(new LoginOutThread()).start();
		}
		
	}
}
