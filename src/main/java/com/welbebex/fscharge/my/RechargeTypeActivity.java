/*
 * Lets the user pick how to recharge: the app button opens RechargeActivity straight away, while
 * the IC button shows a card-login dialog. The dialog's login button stores the card number and
 * password in fields and starts loginIc on a worker thread. That thread calls loginOnCard with the
 * phone and token held in WebServiceUtil, then hands the result back to the UI thread. A non-null
 * LoginInfo opens IcRechargeActivity, and any exception is passed to CposErrorUtil.
 */
package com.welbebex.fscharge.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.LoginInfo;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

/**
 * 
 *充值方式选择
 */
public class RechargeTypeActivity extends BaseActivity{

	private ImageButton icImageView;
	private ImageButton appImageView;
	private CposWebService cposWebService;
	/**
	 * Written by the dialog's login button just before loginIc starts, then read on the worker
	 * thread.
	 */
	private String name;
	private String pass;
	/**
	 * Set on the worker thread by loginOnCard and read afterwards inside the runnable posted with
	 * runOnUiThread.
	 */
	private LoginInfo loginInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_recharge_type);
		appImageView=(ImageButton) findViewById(R.id.my_recharge_type_app_image_button);
		icImageView=(ImageButton) findViewById(R.id.my_recharge_type_ic_image_button);
		appImageView.setOnClickListener(appClickListener);
		icImageView.setOnClickListener(icClickListener);
		cposWebService=new CposWebService();
	}
	
	private View.OnClickListener icClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The Handler is created on the main thread, so posting here builds the dialog on that
			// thread once the click callback has returned.
			Handler handler=new Handler();
			handler.post(runableCreateDialog);
		}
	};
	
	private View.OnClickListener appClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Intent intent=new Intent(RechargeTypeActivity.this,RechargeActivity.class);
			startActivity(intent);
		}
	};
	
	Runnable runableCreateDialog=new Runnable() {

		@Override
		public void run() {
			// Inflated with a null root because AlertDialog.Builder.setView attaches the view
			// itself.
			View view=LayoutInflater.from(RechargeTypeActivity.this).inflate(R.layout.my_ic_card_login, null);
			 final  EditText nameEditText=(EditText)view.findViewById(R.id.my_ic_card_login_card_edit_text);
			 final  EditText passEditText=(EditText)view.findViewById(R.id.my_ic_card_login_pass_edit_text);
			 AlertDialog.Builder builder = new AlertDialog.Builder(RechargeTypeActivity.this);
			 builder.setTitle("IC卡登录").setView(view)
			 .setPositiveButton("取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					
				}
			}).setNegativeButton("登录", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					name=nameEditText.getText().toString();
					pass=passEditText.getText().toString();
					// The web call blocks, so it runs on its own thread rather than in the dialog
					// callback on the UI thread.
					new Thread(new loginIc()).start();
				}
			});
			 // With cancel disabled, back and outside taps do not close the dialog; only its two
			 // buttons do.
			 builder.setCancelable(false);
			 builder.show();
		}
	};
	
	
	private Handler handler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// State "0" opens IcRechargeActivity with the LoginInfo as a serializable extra;
				// any other state shows the server's error text.
				if(loginInfo.getState().equals("0")){
					Intent intent=new Intent(RechargeTypeActivity.this,IcRechargeActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("loginInfo", loginInfo);
					intent.putExtras(bundle);
					startActivity(intent);
				}else{
					//显示错误信息
					CommonUtil.showToast(getApplication(), loginInfo.getError());
				}
				break;
			case 1:
				CommonUtil.showToast(getApplication(), "通讯异常！");
				break;
			default:
				break;
			}
		}
		
	};
	
	class loginIc implements Runnable{

		@Override
		public void run() {
			try{
				// Blocking network call on the worker thread.
				loginInfo=cposWebService.loginOnCard(WebServiceUtil.phone,name,pass,WebServiceUtil.token);
				//更新UI
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// When loginOnCard returns null, nothing happens and the user stays on
						// this screen.
						if(loginInfo!=null){
							Intent intent=new Intent(RechargeTypeActivity.this,IcRechargeActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("loginInfo", loginInfo);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				});
			}catch(final Exception e){
				 // The exception message is shown from the UI thread, with this activity passed as
				 // the context.
				 runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						CposErrorUtil.MyException(RechargeTypeActivity.this, e.getMessage());
					}
				});
			}
		}
	}
}
