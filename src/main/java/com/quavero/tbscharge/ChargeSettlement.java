/*
 * Screen for paying a finished charging order. On creation a worker thread loads the order's
 * payment info (points and their deduction), and then a second request gets the payable total for
 * the current choices: the points checkbox and the selected coupon. Picking a coupon or ticking
 * points starts a new total request. Paying re-requests the total and submits the payment with the
 * server's figures, then opens the finish screen on success. Worker threads write the shared
 * fields accountPayment, paymentTotal and result, and the UI reads them only inside runOnUiThread
 * callbacks.
 */
package com.quavero.tbscharge;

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

import com.quavero.tbscharge.entity.AccountPayment;
import com.quavero.tbscharge.entity.Charge;
import com.quavero.tbscharge.entity.ChgPaymentResult;
import com.quavero.tbscharge.entity.Coupon;
import com.quavero.tbscharge.entity.PaymentTotal;
import com.quavero.tbscharge.utils.CommonUtil;
import com.quavero.tbscharge.utils.CposErrorUtil;
import com.quavero.tbscharge.utils.NumberUtil;
import com.quavero.tbscharge.webservice.WebServiceUtil;

public class ChargeSettlement extends BaseActivity {
	/**
	 * Request code for the coupon picker; onActivityResult tests only the result code, not this
	 * value.
	 */
	public static final int CHARGE_SETTLEMENT_COUPON = 1 ;
	private Charge charge ;
	private AccountPayment accountPayment ;
	private PaymentTotal paymentTotal ;
	/**
	 * Null means no coupon; it is set only from the picker's returned extra and cleared each time
	 * the picker is opened.
	 */
	private Coupon coupon ;
	private LinearLayout couponLayout ;
	private TextView moneyTextView ;	// 总费用
	private TextView couponTextView ;	// 优惠券
	private TextView jifenTextView ;	// 积分
	private CheckBox yuerCheckBox ;		// 余额选择框
	private CheckBox jifenCheckBox ;	// 积分选择框
	private TextView priceTextView ;	// 应付款
	private TextView dfTextView ;		// 电费
	private TextView fwfTextView ;		// 服务费
	private TextView yhqTextView ;		// 优惠卷
	private TextView jfTextView ;		// 积分
	private Button payButton ;			// 支付按钮
	private String phone ;		
	private ChgPaymentResult result ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Kept for the payment request in AccountChgPayment; the other web calls read
		// WebServiceUtil.phone directly.
		phone = WebServiceUtil.phone ;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_settlement);
		initTitleBar(true, true, "订单支付");
		couponLayout = (LinearLayout) findViewById(R.id.charge_settlement_coupon_linear) ;
		moneyTextView = (TextView) findViewById(R.id.charge_settlement_money_text_view) ;
		couponTextView = (TextView) findViewById(R.id.charge_settlement_coupon_text_view) ;
		jifenTextView = (TextView) findViewById(R.id.charge_settlement_jifen_text_view) ;
		yuerCheckBox = (CheckBox) findViewById(R.id.charge_settlement_yuer_check) ;
		jifenCheckBox = (CheckBox) findViewById(R.id.charge_settlement_jifen_check) ;
		priceTextView = (TextView) findViewById(R.id.charge_settlement_price_text_view) ;
		dfTextView = (TextView) findViewById(R.id.charge_settlement_df_text_view) ;
		fwfTextView = (TextView) findViewById(R.id.charge_settlement_fwf_text_view) ;
		yhqTextView = (TextView) findViewById(R.id.charge_settlement_yhq_text_view) ;
		jfTextView = (TextView) findViewById(R.id.charge_settlement_jf_text_view) ;
		payButton = (Button) findViewById(R.id.charge_settlement_pay_button) ;
		jifenTextView.setFocusable(false);
		// 重置优惠卷
		couponLayout.setOnClickListener(couponClickListener);
		charge = CommonUtil.getIntentCharge(getIntent()) ;
		// Stays disabled until the payment info loads and reports points as unused, so
		// accountPayment is never null when the box is checked.
		jifenCheckBox.setEnabled(false);
        jifenCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any click, checking or unchecking, recomputes the total with the new points
                // flag.
                getCccountPaymentTotal();
            }
        });
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String orderNo =  charge.getOrderNo();
				String isCoupon = "0" ;
				String isCredit = "0" ;
				String couponNo = "" ;
				String credit = "0" ;
				String creditMoney = "0" ;
				// Same parameter building as getCccountPaymentTotal; points are sent only when the
				// box is checked.
				if (jifenCheckBox.isChecked()) {
					isCredit = "1" ;
					credit = accountPayment.getCredit() ;
					creditMoney = accountPayment.getDeductMoney() ;
				}
				if (coupon != null) {
					isCoupon = "1" ;
					couponNo= coupon.getCode() ;
				}
				progersssDialog.show();
				// The server amounts actually charged come from a fresh total fetched inside
				// AccountChgPayment, not from these arguments.
				new Thread(new AccountChgPayment(orderNo, isCoupon, isCredit, couponNo, credit, creditMoney)).start();
			}
		});
		// Must follow setOnClickListener, which makes a view clickable again; the button is
		// enabled only once a payable total has been shown.
		payButton.setClickable(false);
		getPayment();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * 获取账户充电付款信息
	 */
	private void getPayment () {
		// Runs off the UI thread because the web service call blocks; results are applied through
		// runOnUiThread.
		new Thread(new GetAccountPaymentThread()).start();
	}

	class GetAccountPaymentThread implements Runnable {
		@Override
		public void run() {
			try {
				// The order number comes from the Intent charge, so the activity needs a charge
				// extra to work.
				accountPayment = cposWebService.getChargePayInfo(WebServiceUtil.phone,charge.getOrderNo(), WebServiceUtil.token) ;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (accountPayment != null) {
							// The first total is requested only after the payment info arrives,
							// because a checked points box reads accountPayment.
							getCccountPaymentTotal();
							jifenTextView.setText("可以使用" + accountPayment.getCredit() + "积分抵用" + accountPayment.getDeductMoney() + "元");
							/** 1为已使用积分，0未使用积分 */
							if(accountPayment.getIsCredit().equals("0")) {
								jifenCheckBox.setEnabled(true);
							}else{
								jifenCheckBox.setEnabled(false);
								jifenTextView.setTextColor(Color.rgb(128, 128, 128));
							}
						} else {
							// A null reply, as opposed to an exception, is reported as a network
							// timeout.
							CommonUtil.showToast(getApplication(), "网络通信连接超时,请检查网络");
						}
					}
				});
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CposErrorUtil.MyException(ChargeSettlement.this, e.getMessage());
					}
				});
			} finally {
				// Runs on success and on failure, so a shown progress dialog is always dismissed.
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
	}
	
	/**
	 * 金额计算
	 */
	private void getCccountPaymentTotal () {
		String orderNo =  charge.getOrderNo();
		String isCoupon = "0" ;
		String isCredit = "0" ;
		String couponNo = "" ;
		String credit = "0" ;
		String creditMoney = "0" ;
		if (jifenCheckBox.isChecked()) {
			isCredit = "1" ;
			credit = accountPayment.getCredit() ;
			creditMoney = accountPayment.getDeductMoney() ;
		}
		if (coupon != null) {
			isCoupon = "1" ;
			couponNo= coupon.getCode() ;
		}
		new Thread(new GetAccountPaymentTotalThread(orderNo, isCoupon, isCredit, couponNo, credit, creditMoney)).start();
	}
	
	private View.OnClickListener couponClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Cleared before the picker opens; onActivityResult sets it again only when the picker
			// returns result code 1.
			coupon = null ;
			Intent intent = new Intent(ChargeSettlement.this, ChargeFinishCouponActivity.class);
			intent.putExtra("charge", charge) ;
			intent.putExtra("accountPayment", accountPayment) ;
			startActivityForResult(intent, CHARGE_SETTLEMENT_COUPON);
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 1 counts; any other result leaves the label and total unchanged.
		if (resultCode == 1) {
			coupon = (Coupon) data.getSerializableExtra("coupon") ;
			if (coupon != null) {
				// The scope picks the label. Example: scope "1" with money 5 shows the service-fee
				// voucher text ending in "5元". Scopes other than "0", "1" or "2" leave the
				// previous label.
				if (coupon.getCouponScope().equals("0")) {
					couponTextView.setText("优惠券(全部抵用券)" + coupon.getMoney() + "元");
				} else if (coupon.getCouponScope().equals("1")) {
					couponTextView.setText("优惠券(服务费抵用券)" + coupon.getMoney() + "元");
				} else if (coupon.getCouponScope().equals("2")) {
					couponTextView.setText("优惠券(电费抵用券)" + coupon.getMoney() + "元");
				}
			} else {
				couponTextView.setText("优惠券");
			}
			// Recomputed even when the returned coupon is null, so the total drops the coupon.
			getCccountPaymentTotal();
		}
	}
	
	/**
	 * Requests the payable total for one set of choices and fills the price breakdown. The field
	 * defaults are always replaced by the constructor.
	 */
	class GetAccountPaymentTotalThread implements Runnable {
		/**
		 * This initializer runs before the constructor body, so charge must already be set.
		 */
		String orderNo =  charge.getOrderNo();
		String isCoupon = "0" ;
		String isCredit = "0" ;
		String couponNo = "" ;
		String credit = "" ;
		String creditMoney = "" ;
		public GetAccountPaymentTotalThread (String orderNo, String isCoupon, String isCredit, String couponNo, String credit, String creditMoney) {
			this.orderNo = orderNo ;
			this.isCoupon = isCoupon ;
			this.isCredit = isCredit ;
			this.couponNo = couponNo ;
			this.credit = credit ;
			this.creditMoney = creditMoney ;
		}
		@Override
		public void run() {
			try {
				paymentTotal = cposWebService.getChargePayableTotal(WebServiceUtil.phone, orderNo, isCoupon, isCredit, couponNo, credit, creditMoney, WebServiceUtil.token) ;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (paymentTotal != null) {
							// Payable, coupon and points amounts go through NumberUtil formatting;
							// cost and the electricity and service prices are shown as received.
							priceTextView.setText("应付款：￥" + NumberUtil.StrToDoubleStr(paymentTotal.getPayMoney()));
							yhqTextView.setText("-￥" + NumberUtil.StrToDoubleStr(paymentTotal.getCouponMoney()));
							jfTextView.setText("-￥" + NumberUtil.StrToDoubleStr(paymentTotal.getGreditMoney()));
							// 费用明细
							moneyTextView.setText(paymentTotal.getCost());
							dfTextView.setText("￥" + paymentTotal.getElectricityPrice());
							fwfTextView.setText("￥" + paymentTotal.getServicePrice());
							// First point at which paying becomes possible.
							payButton.setClickable(true);
						} else {
							CommonUtil.showToast(getApplication(), "计算有误！");
						}
					}
				});
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CposErrorUtil.MyException(ChargeSettlement.this, e.getMessage());
					}
				});
			} finally {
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
	}

	/**
	 * Submits the payment for one set of choices; on success it replaces this screen with the
	 * finish screen.
	 */
	class AccountChgPayment implements Runnable {
		String orderNo = charge.getOrderNo();
		String isCoupon = "0" ;
		String isCredit = "0" ;
		String couponNo = "" ;
		String credit = "" ;
		String creditMoney = "" ;
		public AccountChgPayment (String orderNo, String isCoupon, String isCredit, String couponNo, String credit, String creditMoney) {
			this.orderNo = orderNo ;
			this.isCoupon = isCoupon ;
			this.isCredit = isCredit ;
			this.couponNo = couponNo ;
			this.credit = credit ;
			this.creditMoney = creditMoney ;
		}
		
		@Override
		public void run() {
			try {
				// 每次支付前都要获取应付款
				paymentTotal = cposWebService.getChargePayableTotal(WebServiceUtil.phone, orderNo, isCoupon, isCredit, couponNo, credit, creditMoney, WebServiceUtil.token) ;
				if (paymentTotal != null) {
					// Coupon money, points used and points money come from the fresh server total,
					// not from the values shown on screen.
					result = cposWebService.accountChgPayment(phone, orderNo, isCoupon, couponNo, paymentTotal.getCouponMoney(),isCredit, paymentTotal.getUseGredit(), paymentTotal.getGreditMoney(),WebServiceUtil.token) ;
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// If the total came back null no payment is sent and result stays null, so
						// the failure toast is shown.
						if (result != null) {
							Intent intent = new Intent(ChargeSettlement.this, ChargeFinishActivity.class);
							intent.putExtra("result", result) ;
							startActivity(intent);
							// Finished so that back navigation does not return to an order that is
							// already paid.
							finish();
						} else {
							CommonUtil.showToast(getApplication(), "支付失败");
						}
					}
				});
			} catch (final Exception e) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						CposErrorUtil.MyException(ChargeSettlement.this, e.getMessage());
					}
				});
			} finally {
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
	}
	
	/**
	 * Message codes: 0 applies the payment info, 1 shows the payable amounts, 2 opens the finish
	 * screen from result, and 3 reports a settlement failure. The progress dialog is dismissed
	 * first in every case.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (progersssDialog != null) {
				progersssDialog.dismiss();
			}
			switch (msg.what) {
				case 0:
					if(accountPayment != null){
						getCccountPaymentTotal();
						jifenTextView.setText("可以使用" + accountPayment.getCredit()+ "积分抵用" + accountPayment.getDeductMoney()+"元");
						/** 1为已使用积分，0未使用积分*/
						if(accountPayment.getIsCredit().equals("0")){
							jifenCheckBox.setEnabled(true);
						}else{
							jifenCheckBox.setEnabled(false);
							jifenTextView.setTextColor(Color.rgb(128, 128, 128));
						}
					}else{
						CommonUtil.showToast(getApplication(), "加载失败,请重试！");
					}
					break;
				case 1 :
					if (paymentTotal != null) {
						// 支付信息
						priceTextView.setText("应付款：￥" + NumberUtil.StrToDoubleStr(paymentTotal.getPayMoney()));
						yhqTextView.setText("-￥" + NumberUtil.StrToDoubleStr(paymentTotal.getCouponMoney()));
						jfTextView.setText("-￥" + NumberUtil.StrToDoubleStr(paymentTotal.getGreditMoney()));
					} else {
						CommonUtil.showToast(getApplication(), "计算有误！");
					}
					break ;
				case 3 :
					CommonUtil.showToast(getApplication(), "结算失败！");
					break ;
				case 2 :
					if (result != null) {
						Intent intent = new Intent(ChargeSettlement.this, ChargeFinishActivity.class);
						intent.putExtra("result", result) ;
						startActivity(intent);
						finish();
					} else {
						CommonUtil.showToast(getApplication(), "支付有误！");
					}
					break ;
			}
		};
	};
}
