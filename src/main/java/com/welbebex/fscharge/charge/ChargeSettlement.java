/*
 * Settles a finished charge. It loads the account's credit offer, lets the user add a coupon or
 * credits, asks the server for the payable total, and then pays. onCreate shows the charge's cost
 * and prices and disables both the credit checkbox and the pay button. It then starts
 * GetAccountPaymentThread. When that thread succeeds, it starts GetAccountPaymentTotalThread, and
 * the pay button becomes clickable only after a total comes back. Choosing a coupon
 * (onActivityResult) or toggling the credit checkbox computes the total again. Paying runs
 * AccountChgPayment, which opens ChargeFinishActivity with the result. The shared fields
 * accountPayment, paymentTotal and result are written on worker threads and read inside
 * runOnUiThread callbacks.
 */
package com.welbebex.fscharge.charge;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.coupon.ChargeFinishCouponActivity;
import com.welbebex.fscharge.entity.AccountPayment;
import com.welbebex.fscharge.entity.Charge;
import com.welbebex.fscharge.entity.ChgPaymentResult;
import com.welbebex.fscharge.entity.Coupon;
import com.welbebex.fscharge.entity.PaymentTotal;
import com.welbebex.fscharge.util.CommonUtil;
import com.welbebex.fscharge.util.CposErrorUtil;
import com.welbebex.fscharge.util.NumberUtil;
import com.welbebex.fscharge.view.ProgersssDialog;
import com.welbebex.fscharge.webservice.CposWebService;
import com.welbebex.fscharge.webservice.WebServiceUtil;

/**
 * 充电结算
 */
public class ChargeSettlement extends BaseActivity {
	private TextView moneyTextView;
	private TextView couponTextView;
	private CheckBox yuerCheckBox;
	private CheckBox jifenCheckBox;
	private TextView jifenTextView;
	private TextView priceTextView;
	private TextView dfTextView;
	private TextView fwfTextView;
	private TextView yhqTextView;
	private TextView jfTextView;
	private Button payButton;
	private Charge charge;
	/**
	 * Set only from the coupon screen's result; null means no coupon, and every request then sends
	 * isCoupon "0" and an empty code.
	 */
	private Coupon coupon;
	private LinearLayout couponLayout;
	private AccountPayment accountPayment;
	private PaymentTotal paymentTotal;
	private ProgersssDialog progersssDialog;
	/**
	 * Captured from WebServiceUtil.phone when the activity is created; only the payment call uses
	 * this copy, while the other requests read WebServiceUtil.phone when they run.
	 */
	private String phone;
	/**
	 * Request code for the coupon picker; onActivityResult checks only the result code, not this
	 * value.
	 */
	public static final int CHARGE_SETTLEMENT_COUPON = 1;
	private ChgPaymentResult result;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		this.phone = WebServiceUtil.phone;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_settlement);
		couponLayout = (LinearLayout)this.findViewById(R.id.charge_settlement_coupon_linear);
		moneyTextView = (TextView) this.findViewById(R.id.charge_settlement_money_text_view);
		couponTextView = (TextView) this.findViewById(R.id.charge_settlement_coupon_text_view);
		jifenTextView = (TextView) this.findViewById(R.id.charge_settlement_jifen_text_view);
		yuerCheckBox = (CheckBox) this.findViewById(R.id.charge_settlement_yuer_check);
		jifenCheckBox = (CheckBox) this.findViewById(R.id.charge_settlement_jifen_check);
		priceTextView = (TextView) this.findViewById(R.id.charge_settlement_price_text_view);
		dfTextView = (TextView) this.findViewById(R.id.charge_settlement_df_text_view);
		fwfTextView = (TextView) this.findViewById(R.id.charge_settlement_fwf_text_view);
		yhqTextView = (TextView) this.findViewById(R.id.charge_settlement_yhq_text_view);
		jfTextView = (TextView) this.findViewById(R.id.charge_settlement_jf_text_view);
		payButton = (Button) this.findViewById(R.id.charge_settlement_pay_button);
		
		jifenTextView.setFocusable(false);
		// Created before any worker thread starts, because all three runnables call it.
		cposWebService = new CposWebService();
		couponLayout.setOnClickListener(couponClickListener);
		charge = CommonUtil.getIntentCharge(this.getIntent());
		
		if (charge != null) {
			moneyTextView.setText(charge.getCost());
			dfTextView.setText("￥"+charge.getElectricityPrice());
			fwfTextView.setText("￥"+charge.getServicePrice());
		}
		
		// Kept disabled until the account payment info arrives and allows credits, so
		// accountPayment is non-null whenever the box can be checked.
		jifenCheckBox.setEnabled(false);
		jifenCheckBox.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each toggle computes the total again with the new credit choice, on a worker
				// thread.
				getCccountPaymentTotal();
			}
		});
		payButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String orderNo = charge.getOrderNo();
				String isCoupon = "0";
				String isCredit = "0";
				String couponNo = "";//券
				String credit = "0";//使用积分数
				String creditMoney = "0";//积分抵用金额
				if (jifenCheckBox.isChecked()) {
					isCredit = "1";
					// Credit count and deduction come from the loaded AccountPayment, not from the
					// last computed total.
					credit = accountPayment.getCredit();
					creditMoney = accountPayment.getDeductMoney();
				}
				if (coupon != null) {
					isCoupon = "1";
					couponNo = coupon.getCode();
				}
				// The dialog is created only here; the finally blocks of every worker dismiss it
				// if it exists.
				progersssDialog = new ProgersssDialog(ChargeSettlement.this);
				new Thread(new AccountChgPayment(orderNo,isCoupon,isCredit,couponNo,credit,creditMoney)).start();
			}
		});
		// Payment is blocked until GetAccountPaymentTotalThread has shown a payable total.
		payButton.setClickable(false);
		getPayment();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	private void getPayment(){
		new Thread(new GetAccountPaymentThread()).start();
	}
	
	/**
	 * Builds the request from the current UI state and starts a total computation. With nothing
	 * selected it sends isCoupon "0", isCredit "0", an empty coupon code and "0" credits and
	 * money. A checked credit box sends accountPayment's credit and deduct money instead.
	 */
	private void getCccountPaymentTotal(){
		String orderNo = charge.getOrderNo();
		String isCoupon = "0";
		String isCredit = "0";
		String couponNo = "";//券
		String credit = "0";//使用积分数
		String creditMoney = "0";//积分抵用金额
		if (jifenCheckBox.isChecked()) {
			isCredit = "1";
			credit = accountPayment.getCredit();
			creditMoney = accountPayment.getDeductMoney();
		}
		if (coupon != null) {
			isCoupon = "1";
			couponNo = coupon.getCode();
		}
		new Thread(new GetAccountPaymentTotalThread(orderNo,isCoupon,isCredit,couponNo,credit,creditMoney)).start();
	}
	
	/**
	 * Each case mirrors a worker's UI callback: 0 for loaded payment info, 1 for a computed total,
	 * 2 for a payment result and 3 for a failed settlement. Every message dismisses the progress
	 * dialog first.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (progersssDialog != null) {
				progersssDialog.dismiss();
			}
			switch (msg.what) {
			case 0:
				if (accountPayment != null) {
					getCccountPaymentTotal();
					jifenTextView.setText("可以使用"+accountPayment.getCredit()+"积分抵用"+accountPayment.getDeductMoney()+"元");
					// Credits can be chosen only when isCredit is "0"; any other value leaves the
					// box disabled and greys the hint text.
					if (accountPayment.getIsCredit().equals("0")) {
						jifenCheckBox.setEnabled(true);
					} else {
						jifenCheckBox.setEnabled(false);
						jifenTextView.setTextColor(Color.rgb(128, 128, 128));
					}
				} else {
					CommonUtil.showToast(ChargeSettlement.this.getApplication(), "加载失败,请重试！");
				}
				break;
			case 1:
				if (paymentTotal != null) {
					priceTextView.setText("应付款：￥" + NumberUtil.StrToDoubleStr(paymentTotal.getPayMoney()));
					yhqTextView.setText("-￥"+NumberUtil.StrToDoubleStr(paymentTotal.getCouponMoney()));
					jfTextView.setText("-￥"+NumberUtil.StrToDoubleStr(paymentTotal.getGreditMoney()));
				} else {
					CommonUtil.showToast(ChargeSettlement.this.getApplication(), "计算有误！");
				}
				break;
			case 2:
				if (result != null) {
					Intent intent = new Intent(ChargeSettlement.this,
							ChargeFinishActivity.class);
					intent.putExtra("result", result);
					startActivity(intent);
					ChargeSettlement.this.finish();
				} else {
					CommonUtil.showToast(ChargeSettlement.this.getApplication(), "支付有误！");
				}
				break;
			case 3:
				CommonUtil.showToast(ChargeSettlement.this.getApplication(), "结算失败！");
				break;
			}
		}
	};

	class GetAccountPaymentThread implements Runnable {
		
		public void run() {
			try {
				// A network or parsing failure throws here and is reported through CposErrorUtil
				// on the UI thread; a null return shows a toast instead.
				accountPayment = cposWebService.getChargePayInfo(WebServiceUtil.phone, charge.getOrderNo(), WebServiceUtil.token);
				runOnUiThread(new Runnable() {
					public void run() {
						if (accountPayment != null) {
							// A total is requested right after loading, with the current coupon
							// and credit state, so the pay button can become usable.
							getCccountPaymentTotal();
							jifenTextView.setText("可以使用"+accountPayment.getCredit()+"积分抵用"+accountPayment.getDeductMoney()+"元");
							if (accountPayment.getIsCredit().equals("0")) {
								jifenCheckBox.setEnabled(true);
							} else {
								jifenCheckBox.setEnabled(false);
								jifenTextView.setTextColor(Color.rgb(128, 128, 128));
							}
						} else {
							CommonUtil.showToast(ChargeSettlement.this.getApplication(), "服务器网络通信发生故障,请联系工作人员");
						}
					}
				});
			} catch (Exception e) {
				runOnUiThread(new Runnable() {
					public void run() {
						CposErrorUtil.MyException(ChargeSettlement.this, e.getMessage());
					}
				});
			} finally {
				runOnUiThread(new Runnable() {
					public void run() {
						if (progersssDialog != null) {
							progersssDialog.dismiss();
						}
					}
				});
			}
		}
	}
	
	class GetAccountPaymentTotalThread implements Runnable {
		/**
		 * Field initialisers run before the constructor body, so charge must be non-null here even
		 * though the constructor replaces every value.
		 */
		String orderNo = charge.getOrderNo();
		String isCoupon = "0";
		String isCredit = "0";
		String couponNo = "";//券
		String credit = "";//使用积分数
		String creditMoney = "";//积分抵用金额
		public GetAccountPaymentTotalThread(String orderNo ,String isCoupon, String isCredit,String couponNo ,String credit ,String creditMoney) {
			this.orderNo = orderNo;
			this.isCoupon = isCoupon;
			this.isCredit = isCredit;
			this.couponNo = couponNo;
			this.credit = credit;
			this.creditMoney = creditMoney;
		}

		public void run() {
			try {
				
				paymentTotal = cposWebService.getChargePayableTotal(WebServiceUtil.phone, orderNo,isCoupon,isCredit,couponNo,credit,creditMoney, WebServiceUtil.token);
				runOnUiThread(new Runnable() {
					public void run() {
						if (paymentTotal != null) {
							priceTextView.setText("应付款：￥" + NumberUtil.StrToDoubleStr(paymentTotal.getPayMoney()));
							yhqTextView.setText("-￥"+NumberUtil.StrToDoubleStr(paymentTotal.getCouponMoney()));
							jfTextView.setText("-￥"+NumberUtil.StrToDoubleStr(paymentTotal.getGreditMoney()));
							// This is the only place the pay button becomes clickable, so payment
							// always follows at least one successful total.
							payButton.setClickable(true);
						} else {
							CommonUtil.showToast(ChargeSettlement.this.getApplication(), "计算有误！");
						}
					}
				});
			} catch (Exception e) {
				runOnUiThread(new Runnable() {
					public void run() {
						CposErrorUtil.MyException(ChargeSettlement.this, e.getMessage());
					}
				});
			} finally {
				runOnUiThread(new Runnable() {
					public void run() {
						if (progersssDialog != null) {
							progersssDialog.dismiss();
						}
					}
				});
			}
		}
	}
	
	class AccountChgPayment implements Runnable {
		String orderNo = charge.getOrderNo();
		String isCoupon = "0";
		String isCredit = "0";
		String couponNo = "";//券
		String credit = "";//使用积分数
		String creditMoney = "";//积分抵用金额
		public AccountChgPayment(String orderNo ,String isCoupon, String isCredit,String couponNo ,String credit ,String creditMoney) {
			this.orderNo = orderNo;
			this.isCoupon = isCoupon;
			this.isCredit = isCredit;
			this.couponNo = couponNo;
			this.credit = credit;
			this.creditMoney = creditMoney;
		}

		public void run() {
			try {
				// The total is computed again just before paying, so the coupon money, credits
				// used and credit money sent are the server's figures for this exact selection,
				// not the values on screen.
				paymentTotal = cposWebService.getChargePayableTotal(WebServiceUtil.phone,orderNo,isCoupon,isCredit,couponNo,credit,creditMoney, WebServiceUtil.token);
				if (paymentTotal != null) {
					// If no total comes back, the payment call is skipped and result keeps its
					// earlier value.
					result = cposWebService.accountChgPayment(phone,orderNo,isCoupon,couponNo,paymentTotal.getCouponMoney(),isCredit,paymentTotal.getUseGredit(),paymentTotal.getGreditMoney(), WebServiceUtil.token);
				}
				runOnUiThread(new Runnable() {
					public void run() {
						if (result != null) {
							Intent intent = new Intent(ChargeSettlement.this,
									ChargeFinishActivity.class);
							intent.putExtra("result", result);
							startActivity(intent);
							// The settlement screen receives the result and this screen closes, so
							// the user cannot go back to it.
							ChargeSettlement.this.finish();
						} else {
							CommonUtil.showToast(ChargeSettlement.this.getApplication(), "支付失败");
						}
					}
				});
			} catch (Exception e) {
				runOnUiThread(new Runnable() {
					public void run() {
						CposErrorUtil.MyException(ChargeSettlement.this, e.getMessage());
					}
				});
			} finally {
				runOnUiThread(new Runnable() {
					public void run() {
						if (progersssDialog != null) {
							progersssDialog.dismiss();
						}
					}
				});
			}
		}
	}
	
	private View.OnClickListener couponClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			Intent intent = new Intent(ChargeSettlement.this, ChargeFinishCouponActivity.class);
			intent.putExtra("charge", charge);
			// The coupon picker gets the charge and the loaded account payment info;
			// accountPayment is still null if loading has not finished.
			intent.putExtra("accountPayment", accountPayment);
			ChargeSettlement.this.startActivityForResult(intent, CHARGE_SETTLEMENT_COUPON);
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 is handled; in that case the returned coupon replaces the current
		// one, including with null.
		if (resultCode == 1) {
			coupon = (Coupon)data.getSerializableExtra("coupon");
			if (coupon != null) {
				// The label depends on the scope: "0" is an all-purpose coupon, "1" a service-fee
				// coupon and "2" an electricity coupon. For example, scope "1" with money 5 shows
				// 优惠券(服务费抵用券)5元. Any other scope leaves the old label, but the coupon is still
				// used.
				if (coupon.getCouponScope().equals("0")) {
					couponTextView.setText("优惠券(全部抵用券)"+coupon.getMoney()+"元");
				} else if (coupon.getCouponScope().equals("1")) {
					couponTextView.setText("优惠券(服务费抵用券)"+coupon.getMoney()+"元");
				} else if (coupon.getCouponScope().equals("2")) {
					couponTextView.setText("优惠券(电费抵用券)"+coupon.getMoney()+"元");
				}
			} else {
				couponTextView.setText("优惠券");
			}
			// The total is computed again even when the coupon was cleared, so the deductions
			// shown match the selection.
			getCccountPaymentTotal();
		}
	}
}
