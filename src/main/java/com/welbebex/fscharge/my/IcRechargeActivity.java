/*
 * Lets a signed-in user top up a card balance through Alipay, WeChat Pay or UnionPay. onCreate
 * binds the views and reads the LoginInfo extra, and onStart resets the method to Alipay and
 * refreshes the card's balance on a background thread. Preset amount tiles and the amount field
 * feed the pay button, which checks for a phone number and then dispatches on the payMode string
 * to one of three pay methods. Each pay method makes its server and SDK calls on a new thread and
 * posts UI work back with runOnUiThread. A successful Alipay payment is then confirmed with the
 * server by a second thread, while UnionPay results come back through onActivityResult.
 */
package com.welbebex.fscharge.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.AliPay;
import com.welbebex.fscharge.entity.LoginInfo;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zhangphil.iosdialog.widget.AlertDialog;

public class IcRechargeActivity extends BaseActivity {
	
	public static final String TAG = "alipay-sdk";
	
	/**
	 * Value of msg.what that mHandler reads as a map of Alipay result fields; codes 1, 2 and 3
	 * there carry error messages instead.
	 */
	private static final int SDK_PAY_FLAG = 0;
	
	private RadioButton alipayRadioButton;
	private RadioButton weixinRadioButton;
	private RadioButton ylRadioButton;
	
	private TextView pwdTextView;
	
	private TextView cardTextView;		//卡号
	private TextView moneyTextView;		//余额
	
	/**
	 * Holds "0" for Alipay, "1" for WeChat Pay or "2" for UnionPay; PayOnClick compares it with
	 * exactly these strings, so any other value makes the pay button do nothing.
	 */
	private String payMode;				//支付方式
	
	private Button payButton;
	
	private TextView recharge30;
	private TextView recharge50;
	private TextView recharge100;
	private TextView recharge200;
	private TextView recharge300;
	private TextView recharge500;
	
	private EditText rechargeMoney;
	
	/**
	 * Card session passed in as the "loginInfo" extra and later replaced by the refreshed copy
	 * from loginThread; its card number goes with every payment request.
	 */
	private LoginInfo loginInfo;
	

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_ic_recharge);
		
		alipayRadioButton = (RadioButton) findViewById(R.id.my_ic_recharge_alipay_radio);
		weixinRadioButton = (RadioButton) findViewById(R.id.my_ic_recharge_weixin_radio);
		ylRadioButton = (RadioButton) findViewById(R.id.my_ic_recharge_yl_radio);
		
		pwdTextView = (TextView) findViewById(R.id.my_ic_pwd);
		
		payButton = (Button) findViewById(R.id.my_ic_payment_button);
		
		recharge30 = (TextView) findViewById(R.id.my_ic_recharge_30_text_view);
		recharge50 = (TextView) findViewById(R.id.my_ic_recharge_50_text_view);
		recharge100 = (TextView) findViewById(R.id.my_ic_recharge_100_text_view);
		recharge200 = (TextView) findViewById(R.id.my_ic_recharge_200_text_view);
		recharge300 = (TextView) findViewById(R.id.my_ic_recharge_300_text_view);
		recharge500 = (TextView) findViewById(R.id.my_ic_recharge_500_text_view);
		
		rechargeMoney = (EditText) findViewById(R.id.my_ic_recharge_money_edit_text);
		
		cardTextView = (TextView) findViewById(R.id.my_ic_recharge_card_text_view);
		moneyTextView = (TextView) findViewById(R.id.my_ic_recharge_money_text_view);
		
		recharge30.setOnClickListener(new PaymentMoneyOnClick());
		recharge50.setOnClickListener(new PaymentMoneyOnClick());
		recharge100.setOnClickListener(new PaymentMoneyOnClick());
		recharge200.setOnClickListener(new PaymentMoneyOnClick());
		recharge300.setOnClickListener(new PaymentMoneyOnClick());
		recharge500.setOnClickListener(new PaymentMoneyOnClick());
		
		alipayRadioButton.setOnClickListener(new AlipayOnClick());
		
		weixinRadioButton.setOnClickListener(new WeinxinOnClick());
		
		ylRadioButton.setOnClickListener(new YLOnClick());
		
		rechargeMoney.addTextChangedListener(new RechargeMoneyTextWatcher());
		
		payButton.setOnClickListener(new PayOnClick());
		
		pwdTextView.setOnClickListener(pwdClickListener);
				
		cposWebService = new CposWebService();
		
		// Without the extra the activity finishes at once; otherwise the card number and balance
		// are shown until loginThread's refresh replaces them.
		loginInfo = (LoginInfo) getIntent().getSerializableExtra("loginInfo");
		if(loginInfo == null){
			this.finish();
		}else{
			cardTextView.setText(loginInfo.getCard());
			moneyTextView.setText("余额："+loginInfo.getConsume());
		}
		
		// Digits and a decimal point only, so input like "12.5" is possible; the watcher
		// separately caps the text at four characters.
		rechargeMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to the screen, so a method picked earlier is reset to Alipay and
		// the balance is fetched again.
		alipayRadioButton.setChecked(true);
		weixinRadioButton.setChecked(false);
		payMode = "0";
		new Thread(new loginThread()).start();
	}
	
	/**
	 * The three radio listeners keep the buttons exclusive by hand: each sets its payMode code and
	 * unchecks the other two.
	 */
	private class YLOnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			payMode = "2";
			alipayRadioButton.setChecked(false);
			weixinRadioButton.setChecked(false);
		}
	}
		
	private class WeinxinOnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			payMode = "1";
			alipayRadioButton.setChecked(false);
			ylRadioButton.setChecked(false);
		}
	}
	
	private class AlipayOnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			payMode = "0";
			weixinRadioButton.setChecked(false);
			ylRadioButton.setChecked(false);
		}
	}
	
	private class RechargeMoneyTextWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			//当输入的充值金额为空的时候将充值按钮置为灰色，不允许点击
			if(rechargeMoney.length() == 0){
				// An empty field disables the pay button, so the length check in PayOnClick is a
				// second guard.
				payButton.setEnabled(false);
				payButton.setBackgroundResource(R.color.gray);
			}else if(rechargeMoney.length() > 4){
				// A fifth character clears the field, e.g. typing "10000" after "1000";
				// setText("") fires this watcher again with length 0, which then disables and
				// grays the button.
				rechargeMoney.setText("");
					CommonUtil.showToast(getApplicationContext(), "已超出系统允许充值的最大额度，请重数输入充值金额");
			}else{
				// One to four characters re-enable it; the text is not parsed here, so "0" or "."
				// also enable the button.
				payButton.setEnabled(true);
				payButton.setBackgroundResource(R.drawable.login_button_style);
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
	
	//支付
	private class PayOnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			// No stored phone number is treated as not signed in, so LoginActivity is started for
			// a result with request code 0 and no payment runs.
			if(CommonUtil.isEmpty(WebServiceUtil.phone)){
				Intent intent = new Intent(IcRechargeActivity.this, LoginActivity.class);
				IcRechargeActivity.this.startActivityForResult(intent, 0);
			}else if(rechargeMoney.getText().toString().length() != 0){
				// Exactly one branch matches, because payMode only ever holds one of the three
				// codes.
				if("0".equals(payMode)){
					pay(v);
				}
				if("1".equals(payMode)){
					wxpay(v);
				}
				if("2".equals(payMode)){
					ylpay(v);
				}
			}
		}
	}
	
	//银联支付
	public void ylpay(View v) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// The order number is fetched off the UI thread and passed to startPay as its tn
				// argument.
				String tn = cposWebService.getYlOrder();
				
				String mode = "01"; // (00 - 正式环境,01 - 测试环境)
				// A Looper is prepared on this worker thread before the SDK call and the dialog,
				// and Looper.loop at the end keeps the thread servicing its message queue.
				Looper.prepare();
				
				int ret = UPPayAssistEx.startPay(IcRechargeActivity.this, null, null, tn, mode);
				
				// The return code is compared with this class's PLUGIN_ constants: -1 or 2 offers
				// to install the UnionPay plugin, and any other code shows nothing here.
				if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
					new AlertDialog(IcRechargeActivity.this).builder().setTitle("提示").setMsg("完成购买需要安装银联支付控件，是否安装?")
					.setPositiveButton("确认", new OnClickListener() {
						@Override
						public void onClick(View v) {
							UPPayAssistEx.installUPPayPlugin(IcRechargeActivity.this);
						}
					}).setNegativeButton("取消", new OnClickListener() {
						@Override
						public void onClick(View v) {
							
						}
					}).show();
				}
				Looper.loop();
			}
		};
		
		Thread payThread = new Thread(payRunnable); 
		payThread.start();
	}
	
	/*
	 * 微信支付
	 */
	public void wxpay(View v){
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				try{
					// The server builds the WeChat PayReq for this card and amount; "0" is the
					// same third argument that addAliPay receives.
					PayReq request = cposWebService.addWeixinPay(WebServiceUtil.phone, loginInfo.getCard(), "0", rechargeMoney.getText().toString(), WebServiceUtil.token);
					
					// A null request and a false sendReq end in the same toast, posted to the UI
					// thread because this code runs on a worker.
					if(request != null){
						IWXAPI msgApi = WXAPIFactory.createWXAPI(IcRechargeActivity.this, null);
						
						msgApi.registerApp("YOUR_WECHAT_APP_ID");
						
						if(!msgApi.sendReq(request)){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									CommonUtil.showToast(getApplicationContext(), "打开微信失败");
								}
							});
						}
					}else{
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								CommonUtil.showToast(getApplicationContext(), "打开微信失败");
							}
						});
					}
				}catch(final Exception e){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CposErrorUtil.MyException(IcRechargeActivity.this, e.getMessage());
						}
					});
				}finally{
					// The finally block dismisses progersssDialog on the UI thread whether the
					// request succeeded, failed or threw.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(progersssDialog != null){
								progersssDialog.dismiss();
							}
						}
					});
				}
			}
		};
		
		Thread payThread = new Thread(payRunnable); 
		payThread.start();
	}

	/**
	 * 支付宝支付 
	 */
	@SuppressWarnings("deprecation")
	public void pay(View v) {
		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// The amount text is read once, on the worker thread, before any network call.
				final String money = rechargeMoney.getText().toString();
				
				try{
					// The server creates the order; payV2 runs only when its data is non-null and
					// blocks this worker until the Alipay flow ends.
					final AliPay aliPay = cposWebService.addAliPay(WebServiceUtil.phone, loginInfo.getCard(), "0", money, WebServiceUtil.token);
					PayTask alipay = new PayTask(IcRechargeActivity.this);

					Map<String, String> rst = null;
					
					if(aliPay.getData() != null){
						rst = alipay.payV2(aliPay.getData(), true);
					}
					
					final Map<String, String> result = rst;
					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Result handling needs both server state "0" and order data;
							// otherwise the result map may be null and no message is shown.
							if(aliPay.getState().equals("0") && aliPay.getData() != null){
								String resultStatus = result.get("resultStatus");
								String str = result.get("result");
								if (TextUtils.equals(resultStatus, "9000")) {
									// Cuts sign and content out of the raw result text: for
									// {"pay_response":{"code":"10000"},"sign":"abc","sign_type":"RSA2"},
									// sign starts 8 characters past "sign":" and ends before the
									// last ","sign_type, giving abc, while content starts 10
									// characters past response": and ends before the last
									// ,"sign":, giving {"code":"10000"}.
									String sign = str.substring(str.indexOf("\"sign\":\"")+8, str.lastIndexOf("\",\"sign_type"));
									String content = str.substring(str.indexOf("response\":")+10, str.lastIndexOf(",\"sign\":"));
									 
									// Verification goes to another thread because this block
									// already runs on the UI thread.
									new Thread(new getAliPayThread(sign, content)).start();
								} else if (TextUtils.equals(resultStatus, "8000")) {
									Toast.makeText(IcRechargeActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
								}else {
									// 其他值就可以判断为支付失败， 包括用户主动取消支付，或者系统返回的错误
									Toast.makeText(IcRechargeActivity.this, "操作已经取消", Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
					
				}catch(final Exception e){
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CposErrorUtil.MyException(IcRechargeActivity.this, e.getMessage());
						}
					});
				}finally{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(progersssDialog != null){
								progersssDialog.dismiss();
							}
						}
					});
				}
			}
		};
		
		Thread payThread = new Thread(payRunnable); 
		payThread.start();
	}
	/**
	 * Sends the sign and response content cut from a 9000 result to the server with the card
	 * number, then reports the outcome: a null reply means a network failure, state "0" means
	 * success, and anything else shows the server's error text.
	 */
	class getAliPayThread implements Runnable{ 
		
		private String sign; 
		private String bizContent;
		
		public getAliPayThread(String sign, String bizContent){
			this.sign = sign;
			this.bizContent = bizContent;
		}
		
		@Override 
		public void run() { 
			final AliPay aliPay = cposWebService.getAliPay(loginInfo.getCard(), bizContent, sign, WebServiceUtil.token);
			
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if(aliPay != null){
						if(aliPay.getState() != null && aliPay.getState().equals("0")){
							CommonUtil.showToast(getApplication(), "充值成功！");
						}else{
							CommonUtil.showToast(getApplication(), aliPay.getError());
						}
					}else{
						CommonUtil.showToast(getApplication(), "服务器网络通信发生故障,请联系工作人员");
					}
				}
			});
		}
	}

	/**
	 * Opens MyIcPwdActivity for the current card and finishes this screen so it is not left on the
	 * back stack.
	 */
	OnClickListener pwdClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(IcRechargeActivity.this, MyIcPwdActivity.class);
			intent.putExtra("cardNo", loginInfo.getCard());
			startActivity(intent);
			finish();
		}
	};
	
	/**
	 * Maps the tapped tile's id to its amount; an id not listed here is ignored.
	 */
	private class PaymentMoneyOnClick implements OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.my_ic_recharge_30_text_view:
				setTextViewBackground(30);
				break;
			case R.id.my_ic_recharge_50_text_view:
				setTextViewBackground(50);
				break;
			case R.id.my_ic_recharge_100_text_view:
				setTextViewBackground(100);
				break;
			case R.id.my_ic_recharge_200_text_view:
				setTextViewBackground(200);
				break;
			case R.id.my_ic_recharge_300_text_view:
				setTextViewBackground(300);
				break;
			case R.id.my_ic_recharge_500_text_view:
				setTextViewBackground(500);
				break;
				
			}
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// A result with no data intent is ignored and no dialog appears.
		if( data == null ){
			return;
		}
		String msg = "";
		
		// The pay_result extra is matched against "success", "fail" and "cancel" ignoring case;
		// any other value leaves msg empty, and the dialog still appears.
		String payResult= data.getExtras().getString("pay_result");
		
		if( payResult.equalsIgnoreCase("success") ){
			
			// When result_data is present, its JSON must hold sign and data strings; a
			// JSONException leaves msg empty.
			if( data.hasExtra("result_data") ){
				String result = data.getExtras().getString("result_data");
				try {
					JSONObject resultJson=new JSONObject(result);
					String sign = resultJson.getString("sign");
					String dataOrg = resultJson.getString("data");
					boolean ret = true;
					if(ret){
						msg="支付成功！";
					}else{
						msg = "支付失败！";
					}
				} catch (JSONException e) {
				}
			}else{
				msg="支付成功！";
			}
		}else if(payResult.equalsIgnoreCase("fail")){
			msg="支付失败！";
		}else if( payResult.equalsIgnoreCase("cancel") ){
			msg="用户取消了支付";
		}
		
		new AlertDialog(this).builder().setTitle("支付结果通知").setMsg(msg)
		.setPositiveButton("确定", new OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		}).show();
	}
	
	/**
	 * Shows the installed Alipay SDK version string as a toast.
	 */
	public void getSDKVersion() {
		PayTask payTask = new PayTask(this);
		String version = payTask.getVersion();
		Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Highlights the tile for the given amount, grays the other five and writes the amount into
	 * the field. That fires the watcher, which enables the pay button because every amount here
	 * has at most three digits. Amounts other than the six listed change nothing.
	 */
	public void setTextViewBackground(int amount){
		switch (amount) {
		case 30:
			recharge30.setBackgroundResource(R.color.recharge_money_6699FF);
			recharge50.setBackgroundResource(R.color.gray);
			recharge100.setBackgroundResource(R.color.gray);
			recharge200.setBackgroundResource(R.color.gray);
			recharge300.setBackgroundResource(R.color.gray);
			recharge500.setBackgroundResource(R.color.gray);
			rechargeMoney.setText("30");
			break;
		case 50:
			recharge30.setBackgroundResource(R.color.gray);
			recharge50.setBackgroundResource(R.color.recharge_money_6699FF);
			recharge100.setBackgroundResource(R.color.gray);
			recharge200.setBackgroundResource(R.color.gray);
			recharge300.setBackgroundResource(R.color.gray);
			recharge500.setBackgroundResource(R.color.gray);
			rechargeMoney.setText("50");
			break;
		case 100:
			recharge30.setBackgroundResource(R.color.gray);
			recharge50.setBackgroundResource(R.color.gray);
			recharge100.setBackgroundResource(R.color.recharge_money_6699FF);
			recharge200.setBackgroundResource(R.color.gray);
			recharge300.setBackgroundResource(R.color.gray);
			recharge500.setBackgroundResource(R.color.gray);
			rechargeMoney.setText("100");
			break;
		case 200:
			recharge30.setBackgroundResource(R.color.gray);
			recharge50.setBackgroundResource(R.color.gray);
			recharge100.setBackgroundResource(R.color.gray);
			recharge200.setBackgroundResource(R.color.recharge_money_6699FF);
			recharge300.setBackgroundResource(R.color.gray);
			recharge500.setBackgroundResource(R.color.gray);
			rechargeMoney.setText("200");
			break;
		case 300:
			recharge30.setBackgroundResource(R.color.gray);
			recharge50.setBackgroundResource(R.color.gray);
			recharge100.setBackgroundResource(R.color.gray);
			recharge200.setBackgroundResource(R.color.gray);
			recharge300.setBackgroundResource(R.color.recharge_money_6699FF);
			recharge500.setBackgroundResource(R.color.gray);
			rechargeMoney.setText("300");
			break;
		case 500:
			recharge30.setBackgroundResource(R.color.gray);
			recharge50.setBackgroundResource(R.color.gray);
			recharge100.setBackgroundResource(R.color.gray);
			recharge200.setBackgroundResource(R.color.gray);
			recharge300.setBackgroundResource(R.color.gray);
			recharge500.setBackgroundResource(R.color.recharge_money_6699FF);
			rechargeMoney.setText("500");
			break;
		}
	}
	
	/**
	 * Re-queries the card with the stored card number and password, then swaps the result into
	 * loginInfo on the UI thread so the balance label shows the server's latest value. Exceptions
	 * go to CposErrorUtil.
	 */
	class loginThread implements Runnable{ 
		@Override 
        public void run() { 
            try { 
            	final LoginInfo info = cposWebService.loginOnCard(WebServiceUtil.phone, loginInfo.getCard(), loginInfo.getPass(), WebServiceUtil.token);
            	
            	runOnUiThread(new Runnable() {
        			@Override
        			public void run() {
        				loginInfo = info;
        				
        				cardTextView.setText(loginInfo.getCard());
        				moneyTextView.setText("余额："+loginInfo.getConsume());
        			}
        		});
            } catch (final Exception e) { 
            	runOnUiThread(new Runnable() {
    				@Override
    				public void run() {
    					CposErrorUtil.MyException(IcRechargeActivity.this, e.getMessage());
    				}
        		});
            }
        }
    }

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					Map<String, String> result = (Map<String, String>) msg.obj;
					
					String resultStatus = result.get("resultStatus");
					
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(IcRechargeActivity.this, "支付成功", Toast.LENGTH_SHORT).show(); 
						
						new Thread(new loginThread()).start();
						
					}else {
						// 判断resultStatus 为非“9000”则代表可能支付失败
						// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(IcRechargeActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
						}else {
							// 其他值就可以判断为支付失败， 包括用户主动取消支付，或者系统返回的错误
							Toast.makeText(IcRechargeActivity.this, "操作已经取消", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
				case 1: {
					Bundle bundle_pay = msg.getData();
					String error = bundle_pay.getString("error");
					CommonUtil.showToast(getApplicationContext(), error);
					break;
				}
				case 2:
					CommonUtil.showToast(getApplicationContext(),"服务器网络通信发生故障,请联系工作人员");
					break;
				case 3:
					CommonUtil.showToast(getApplicationContext(),"网络已断开，请检查网络设置");
					break;
				default:
					break;
			}
		}
	};

	public static final int UPDATE_CARD = 999;
	/**
	 * Return codes of UPPayAssistEx.startPay as compared in ylpay.
	 */
	public static final int PLUGIN_VALID         =  0;  
	public static final int PLUGIN_NOT_INSTALLED = -1;
	public static final int PLUGIN_NEED_UPGRADE  =  2;  
}
