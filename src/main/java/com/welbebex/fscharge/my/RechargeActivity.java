/*
 * Lets the user enter a phone number and an amount, choose one of three payment channels, and
 * start a recharge. onStart resets the choice to the first channel and loads preset amounts on a
 * worker thread. giveRchgInfo lays those amounts out as tappable tiles that fill the amount field.
 * The pay button dispatches on the shared payMode string to pay, wxpay or ylpay; each fetches an
 * order from cposWebService off the UI thread and posts results back through runOnUiThread. Card
 * plugin results arrive in onActivityResult, and a successful Alipay payment is confirmed with the
 * server by getAliPayThread.
 */
package com.welbebex.fscharge.my;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.MainActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.AliPay;
import com.welbebex.fscharge.entity.GiveRchg;
import com.welbebex.fscharge.entity.GiveRchgMoney;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zhangphil.iosdialog.widget.AlertDialog;

/**
 * 充值
 */
public class RechargeActivity extends BaseActivity {

	/**
	 * 充值手机号
	 */
	private EditText phoneEditText;
	/**
	 * 支付宝
	 */
	private RadioButton alipayRadioButton;
	/**
	 * 微信
	 */
	private RadioButton weixinRadioButton;
	/**
	 * 银联
	 */
	private RadioButton ylRadioButton;
	/**
	 * 充值金额
	 */
	private EditText rechargeMoney;
	/**
	 * 支付
	 */
	private Button payButton;
	/**
	 * 支付方式
	 */
	private String payMode;
	/**
	 * 赠送信息
	 */
	private GiveRchg giveRchg;
	/**
	 * 金额展示布局
	 */
	private TableLayout tableLayout;
	/**
	 * 删除手机号
	 */
	private ImageView deleteImageView;
	/**
	 * 一卡通充值
	 */
	private TextView icTextView;
	/**
	 * 银联
	 */
	public static final int PLUGIN_NOT_INSTALLED = -1;
	/**
	 * Together with PLUGIN_NOT_INSTALLED, compared against the value UPPayAssistEx.startPay
	 * returns in ylpay to decide whether to offer installing the payment plugin.
	 */
	public static final int PLUGIN_NEED_UPGRADE = 2;
	public static final int PLUGIN_VALID = 0;
	public static final String TAG = "alipay-sdk";
	/**
	 * Message code that mHandler treats as carrying a payment result map in msg.obj; the handler
	 * also reacts to codes 1, 2 and 3.
	 */
	private static final int SDK_PAY_FLAG = 0;

	/**
	 * Every tile inflated by giveRchgInfo is appended here, so that a tap can reset all tiles to
	 * the unselected style before highlighting one.
	 */
	private List<View> moneyList = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_recharge);
		phoneEditText = (EditText) findViewById(R.id.my_recharge_phone_edit_text);
		alipayRadioButton = (RadioButton) findViewById(R.id.my_recharge_alipay_radio);
		weixinRadioButton = (RadioButton) findViewById(R.id.my_recharge_weixin_radio);
		ylRadioButton = (RadioButton) findViewById(R.id.my_recharge_yl_radio);
		tableLayout = (TableLayout) findViewById(R.id.my_recharge_table);
		payButton = (Button) findViewById(R.id.my_payment_button);
		rechargeMoney = (EditText) findViewById(R.id.my_recharge_money_edit_text);
		icTextView = (TextView) findViewById(R.id.my_recharge_ic_text_view);
		deleteImageView = (ImageView) findViewById(R.id.my_recharge_phone_delete_image_view);

		alipayRadioButton.setOnClickListener(new AlipayOnClick());
		weixinRadioButton.setOnClickListener(new WeinxinOnClick());
		ylRadioButton.setOnClickListener(new YLOnClick());
		rechargeMoney.addTextChangedListener(new RechargeMoneyTextWatcher());
		payButton.setOnClickListener(new PayOnClick());
		icTextView.setOnClickListener(new IcOnClick());
		deleteImageView.setOnClickListener(new DeleteOnClick());
		// Created here, before onStart, because every worker thread this screen starts calls it.
		cposWebService = new CposWebService();
		rechargeMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);// 设置EditText的小数点，非整数
		phoneEditText.setText(WebServiceUtil.phone);
		phoneEditText.setSelection(WebServiceUtil.phone.length());
	}

	@Override
	protected void onStart() {
		super.onStart();
		alipayRadioButton.setChecked(true);
		weixinRadioButton.setChecked(false);
		// payMode holds "0", "1" or "2", as set by the three radio listeners and read by
		// PayOnClick.
		payMode = "0";
		// 加载赠送充值信息
		new Thread(new GetGiveRchg()).start();
	}

	/**
	 * 展示可赠送金额信息
	 */
	private void giveRchgInfo() {
		// Runs on the UI thread after GetGiveRchg. When there is no data, the existing table is
		// left untouched.
		LayoutInflater listContainer = LayoutInflater.from(this); // 创建视图容器并设置上下文
		if (giveRchg != null && giveRchg.getData() != null) {
			// Cleared first so that a reload replaces the old rows instead of adding more rows
			// below them.
			tableLayout.removeAllViews();
			TableRow tableRow = new TableRow(this);
			for (int i = 0; i < giveRchg.getData().size(); i++) {
				final View view = listContainer.inflate(R.layout.money, null);// 创建一个item布局文件视图
				final GiveRchgMoney giveRchgMoney = giveRchg.getData().get(i);
				final TextView titleTextView = (TextView) view
						.findViewById(R.id.money_title);
				final TextView couponTextView = (TextView) view
						.findViewById(R.id.money_coupon);
				final LinearLayout moneyLayout = (LinearLayout) view
						.findViewById(R.id.money_layout);
				// The raw amount goes in the tag so that a tap can copy it into the field without
				// the unit suffix shown in the visible text.
				titleTextView.setTag(giveRchgMoney.getRchgMoney());
				titleTextView.setText(giveRchgMoney.getRchgMoney() + "元");
				couponTextView.setText("赠券:" + giveRchgMoney.getGiveMoney()
						+ "元");
				// Hides the coupon line when the bonus is null or zero. The null test must come
				// first, or comparing with 0 would unbox a null value.
				if (giveRchgMoney.getGiveMoney() == null
						|| giveRchgMoney.getGiveMoney() == 0) {
					couponTextView.setVisibility(View.GONE);
				}
				view.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Resets every tile to the plain style, then highlights only the tapped
						// one, so that a single tile looks selected.
						for (int i = 0; i < moneyList.size(); i++) {
							View view = moneyList.get(i);
							TextView title = (TextView) view
									.findViewById(R.id.money_title);
							TextView coupon = (TextView) view
									.findViewById(R.id.money_coupon);
							LinearLayout layout = (LinearLayout) view
									.findViewById(R.id.money_layout);
							title.setTextColor(Color.parseColor("#2BACE9"));
							coupon.setTextColor(Color.parseColor("#2BACE9"));
							layout.setBackgroundResource(R.drawable.textview_border_blue);
						}
						titleTextView.setTextColor(Color.parseColor("#ffffff"));
						couponTextView.setTextColor(Color.parseColor("#ffffff"));
						moneyLayout.setBackgroundColor(Color
								.parseColor("#2BACE9"));
						// Setting the text fires RechargeMoneyTextWatcher, which enables the pay
						// button or clears values longer than four characters.
						rechargeMoney.setText(titleTextView.getTag()
								.toString());
					}
				});
				moneyList.add(view);
				tableRow.addView(view);
				// Each row holds three tiles: after every third tile the row is attached and a new
				// one is started. The else branch attaches the last partial row. For 7 amounts,
				// rows get 3, 3 and 1 tiles; for 6, the first branch has already attached the
				// second row.
				if ((i + 1) % 3 == 0) {
					tableLayout.addView(tableRow);
					tableRow = new TableRow(this);
				} else if (i + 1 == giveRchg.getData().size()) {
					tableLayout.addView(tableRow);
				}
			}
		}

	}

	/**
	 * 银联在线支付
	 * 
	 * @param v
	 */
	public void ylpay(View v) {
		// Runs off the UI thread because getYlOrder is a network call.
		Runnable payRunnable = new Runnable() { // 这里注意要放在子线程

			@Override
			public void run() {
				String tn = cposWebService.getYlOrder();// 获取tn
				String mode = "01";// 01:银联生产环境,00:银联测试环境
				// The worker thread needs a looper before it can create the dialog below.
				// Looper.loop then processes that dialog's events on this thread, so the thread
				// keeps running after startPay.
				Looper.prepare();
				int ret = UPPayAssistEx.startPay(RechargeActivity.this, null,
						null, tn, mode);
				// Only the not-installed and needs-upgrade results open the install prompt; any
				// other return value shows nothing here.
				if (ret == PLUGIN_NEED_UPGRADE || ret == PLUGIN_NOT_INSTALLED) {
					new AlertDialog(RechargeActivity.this).builder()
							.setTitle("提示")
							.setMsg("完成购买需要安装银联支付控件，是否安装?")
							.setPositiveButton("确认", new OnClickListener() {
								// 安装银联支付控件
								@Override
								public void onClick(View v) {
									UPPayAssistEx
											.installUPPayPlugin(RechargeActivity.this);
								}
							})
							.setNegativeButton("取消",
									new OnClickListener() {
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

	/**
	 * 微信在线支付
	 * 
	 * @param v
	 */
	public void wxpay(View v) {
		// Reads both fields on the worker thread, asks the server for a signed PayReq, and hands
		// it to the WeChat app. A null request and a false sendReq both end in the same toast.
		Runnable payRunnable = new Runnable() { // 这里注意要放在子线程

			@Override
			public void run() {
				String money = rechargeMoney.getText().toString();
				try {
					final PayReq request = cposWebService.addWeixinPay(
							WebServiceUtil.phone, phoneEditText.getText()
									.toString(), "1", money,
							WebServiceUtil.token);
					if (request != null) {
						IWXAPI msgApi = WXAPIFactory.createWXAPI(
								RechargeActivity.this, null);
						msgApi.registerApp("WX_APP_ID_PLACEHOLDER");// 在微信开放平台申请的appid
						if (!msgApi.sendReq(request)) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									CommonUtil.showToast(
											getApplicationContext(), "打开微信失败");
								}
							});
						}
					} else {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								CommonUtil.showToast(getApplicationContext(),
										"打开微信失败");
							}
						});
					}
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CposErrorUtil.MyException(RechargeActivity.this,
									e.getMessage());
						}
					});
				} finally {
					// The finally block posts the progress dialog dismissal on every path,
					// including after an exception.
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
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 阿里支付
	 * 
	 * @param v
	 */
	public void pay(View v) {
		// payV2 blocks until the payment screen returns, so the whole sequence stays on this
		// worker thread. The result map is then read back on the UI thread.
		Runnable payRunnable = new Runnable() { // 这里注意要放在子线程

			@Override
			public void run() {
				String money = rechargeMoney.getText().toString();
				try {
					final AliPay aliPay = cposWebService.addAliPay(
							WebServiceUtil.phone, phoneEditText.getText()
									.toString(), "1", money,
							WebServiceUtil.token);
					// 构造PayTask 对象
					PayTask alipay = new PayTask(RechargeActivity.this);
					// 调用支付接口，获取支付结果
					Map<String, String> rst = null;
					// Without order data, rst stays null. The UI branch below checks state "0" and
					// the same data before reading the map, so the map is only read when payV2 has
					// run.
					if (aliPay.getData() != null) {
						rst = alipay.payV2(aliPay.getData(), true);
					}
					final Map<String, String> result = rst;

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if ("0".equals(aliPay.getState())
									&& aliPay.getData() != null) {
								String resultStatus = result.get("resultStatus");
								String resultString = result.get("result");
								// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
								if (TextUtils.equals(resultStatus, "9000")) {
									// Cuts values out of the JSON text by marker position. indexOf
									// of "sign":" plus 8, that marker's length, is the first
									// character of the value, and the value ends before
									// ","sign_type. For ..."sign":"abc","sign_type":..., sign is
									// abc. bizContent starts 10 characters, the length of
									// response":, past that marker and ends before ,"sign":.
									String sign = resultString
											.substring(
													resultString
															.indexOf("\"sign\":\"") + 8,
													resultString
															.lastIndexOf("\",\"sign_type"));
									String bizContent = resultString
											.substring(
													resultString
															.indexOf("response\":") + 10,
													resultString
															.lastIndexOf(",\"sign\":"));
									// Server confirmation is a network call, so it gets its own
									// thread rather than running inside this UI runnable.
									new Thread(new getAliPayThread(sign,
											bizContent)).start();
								} else {
									// 判断resultStatus 为非“9000”则代表可能支付失败
									// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确，
									if (TextUtils.equals(resultStatus, "8000")) {
										Toast.makeText(RechargeActivity.this,
												"支付结果确认中", Toast.LENGTH_SHORT)
												.show();
									} else {
										// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
										Toast.makeText(RechargeActivity.this,
												"操作已经取消", Toast.LENGTH_SHORT)
												.show();
									}
								}
							} else {
								// Prefers the server's error text and falls back to a fixed
								// message when the server gave none.
								CommonUtil.showToast(getApplication(),
										aliPay.getError() != null ? aliPay.getError()
												: "服务器网络通信发生故障,请联系工作人员");
							}
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							CposErrorUtil.MyException(RechargeActivity.this,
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
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();

	}

	/**
	 * Sends the extracted response body and signature to the server. Only state "0" counts as
	 * success, and a null reply is reported as a communication failure.
	 */
	class getAliPayThread implements Runnable {
		private String sign;
		private String bizContent;

		public getAliPayThread(String s, String b) {
			sign = s;
			bizContent = b;
		}

		@Override
		public void run() {
			final AliPay aliPay = cposWebService.getAliPay(phoneEditText
					.getText().toString(), bizContent, sign,
					WebServiceUtil.token);
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (aliPay != null) {
						if (aliPay.getState() != null
								&& aliPay.getState().equals("0")) {
							CommonUtil.showToast(getApplication(), "充值成功！");
						} else {
							CommonUtil.showToast(getApplication(),
									aliPay.getError());
						}
					} else {
						CommonUtil.showToast(getApplication(),
								"服务器网络通信发生故障,请联系工作人员");
					}
				}
			});

		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reads the pay_result extra. With no intent data, nothing is shown.
		if (data == null) {
			return;
		}
		String msg = "";

		String str = data.getExtras().getString("pay_result");
		// Any value other than success, fail or cancel leaves msg empty, so the dialog opens with
		// no message text.
		if (str.equalsIgnoreCase("success")) {
			if (data.hasExtra("result_data")) {
				String result = data.getExtras().getString("result_data");
				try {
					JSONObject resultJson = new JSONObject(result);
					String sign = resultJson.getString("sign");
					String dataOrg = resultJson.getString("data");
					boolean ret = true;
					if (ret) {
						msg = "支付成功！";
					} else {
						msg = "支付失败！";
					}
				} catch (JSONException e) {
				}

			} else {
				msg = "支付成功！";
			}
		} else if (str.equalsIgnoreCase("fail")) {
			msg = "支付失败！";
		} else if (str.equalsIgnoreCase("cancel")) {
			msg = "用户取消了支付";
		}
		// 提醒支付结果
		new AlertDialog(this).builder().setTitle("支付结果通知").setMsg(msg)
				.setPositiveButton("确定", new OnClickListener() {

					@Override
					public void onClick(View v) {

					}
				}).show();

	}

	// 获取支付宝SDK版本号
	public void getSDKVersion() {
		// Shows the Alipay SDK version as a toast.
		PayTask payTask = new PayTask(this);
		String version = payTask.getVersion();
		Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 银联点击监听
	 */
	private class YLOnClick implements OnClickListener {
		/**
		 * Each radio listener sets payMode and unchecks the other two radios, so that only the
		 * chosen one stays checked.
		 */
		@Override
		public void onClick(View v) {
			payMode = "2";
			alipayRadioButton.setChecked(false);
			weixinRadioButton.setChecked(false);
		}

	}

	/**
	 * 微信点击监听
	 */
	private class WeinxinOnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			payMode = "1";
			alipayRadioButton.setChecked(false);
			ylRadioButton.setChecked(false);
		}
	}

	/**
	 * 支付宝点击监听
	 */
	private class AlipayOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			payMode = "0";
			weixinRadioButton.setChecked(false);
			ylRadioButton.setChecked(false);
		}
	}

	/**
	 * 支付点击监听
	 */
	private class PayOnClick implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Only empty fields are rejected here; the amount's format is left to the input type
			// and the text watcher. Because payMode holds a single value, at most one of the three
			// channels starts.
			if (phoneEditText.getText().toString().length() == 0) {
				CommonUtil.showToast(getApplication(), "请输入充值账号");
			} else if (rechargeMoney.getText().toString().length() == 0) {
				CommonUtil.showToast(getApplication(), "请输入充值金额");
			} else {
				if ("0".equals(payMode)) {
					pay(v);
				}
				if ("1".equals(payMode)) {
					wxpay(v);
				}
				if ("2".equals(payMode)) {
					ylpay(v);
				}

			}

		}
	}

	/**
	 * 删除手机号监听
	 */
	private class DeleteOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			// Clears only the field. The next onStart looks up bonuses for whatever number the
			// field then holds.
			phoneEditText.setText("");
		}
	}

	/**
	 * 一卡通充值监听
	 */
	private class IcOnClick implements OnClickListener {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(RechargeActivity.this,
					IcRechargeActivity.class);
			startActivity(intent);
		}

	}

	/**
	 * 充值金额监听
	 */
	private class RechargeMoneyTextWatcher implements TextWatcher {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// The length counts characters, so the four-character limit accepts 9999 but rejects
			// 12.50. Clearing the text calls this method again with length zero, which disables
			// the button.
			if (rechargeMoney.length() == 0) {
				payButton.setEnabled(false);
				payButton.setBackgroundResource(R.color.gray);
			} else if (rechargeMoney.length() > 4) {
				rechargeMoney.setText("");
				CommonUtil.showToast(getApplicationContext(),
						"已超出系统允许充值的最大额度，请重数输入充值金额");
			} else {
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

	/**
	 * 获取充值手机号是否有赠送信息
	 */
	private class GetGiveRchg implements Runnable {

		@Override
		public void run() {
			// Writes the shared giveRchg field from the worker thread and reads it again only
			// inside the posted UI runnable.
			try {
				giveRchg = cposWebService.getRechgMoney(phoneEditText.getText()
						.toString(), WebServiceUtil.token);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// A null reply from the server shows the communication error instead of
						// drawing tiles.
						if (giveRchg != null) {
							giveRchgInfo();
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
						CposErrorUtil.MyException(RechargeActivity.this,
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

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG:
				String resultStatus = ((Map<String, String>) msg.obj)
						.get("resultStatus");
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(RechargeActivity.this, "支付成功",
							Toast.LENGTH_SHORT).show();
					// On success, returns to MainActivity with CLEAR_TOP, which finishes the
					// activities above it, and passes activityFlag "1".
					Intent intent = new Intent(RechargeActivity.this,
							MainActivity.class).setFlags(
							Intent.FLAG_ACTIVITY_CLEAR_TOP);
					Bundle bundle = new Bundle();
					bundle.putString("activityFlag", "1");
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确，
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(RechargeActivity.this, "支付结果确认中",
								Toast.LENGTH_SHORT).show();
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(RechargeActivity.this, "操作已经取消",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case 1:
				String error = msg.getData().getString("error");
				CommonUtil.showToast(getApplicationContext(), error);
				break;
			case 2:
				CommonUtil.showToast(getApplicationContext(), "服务器网络通信发生故障,请联系工作人员");
				break;
			case 3:
				CommonUtil.showToast(getApplicationContext(), "网络已断开，请检查网络设置");
				break;
			default:
				break;
			}
		};
	};
}
