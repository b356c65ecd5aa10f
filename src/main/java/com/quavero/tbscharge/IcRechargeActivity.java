/*
 * Lets a user top up an IC card balance through Alipay or WeChat Pay. onCreate wires the amount
 * tiles, the payment radio buttons, the amount field and the pay button, and takes the LoginInfo
 * passed in the starting intent. onStart, and the handler's Alipay success case, run loginThread,
 * which fetches fresh card data from cposWebService and swaps it into loginInfo on the UI thread.
 * The pay button branches on payMode. pay() gets an order string from the server, runs it through
 * the Alipay PayTask, then cuts the sign and response body out of the SDK result and sends them
 * back through getAliPayThread. wxpay() gets a PayReq and hands it to WeChat; all web service
 * calls run on plain threads and post UI work back with runOnUiThread.
 */
package com.quavero.tbscharge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.quavero.tbscharge.entity.AliPay;
import com.quavero.tbscharge.entity.LoginInfo;
import com.quavero.tbscharge.utils.CommonUtil;
import com.quavero.tbscharge.utils.CposErrorUtil;
import com.quavero.tbscharge.webservice.CposWebService;
import com.quavero.tbscharge.webservice.WebServiceUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zhangphil.iosdialog.widget.AlertDialog;

/**
 * 用于处理IC卡充值
 */
public class IcRechargeActivity extends BaseActivity {

    /**
     * Tag for the debug log written in wxpay before the request is sent to WeChat.
     */
    public static final String TAG = "alipay-sdk";
    public static final int UPDATE_CARD = 999;


    public static final int PLUGIN_NOT_INSTALLED = -1;
    public static final int PLUGIN_VALID = 0;
    public static final int PLUGIN_NEED_UPGRADE = 2;
    /**
     * The msg.what code that mHandler treats as an Alipay result, with msg.obj holding the SDK's
     * result map.
     */
    private static final int SDK_PAY_FLAG = 0;

    //充值方式
    private String payMode;

    /**
     * The three payment buttons act as one group only through their click listeners. Each listener
     * unchecks the other two and sets payMode: "0" for alipayRadioButton, "1" for
     * weixinRadioButton and "2" for ylRadioButton. onStart resets the choice to Alipay.
     */
    private RadioButton alipayRadioButton;
    private RadioButton weixinRadioButton;
    private RadioButton ylRadioButton;
    private TextView pwdTextView;
    private Button payButton;
    /**
     * Preset amount tiles. A tap goes through PaymentMoneyOnClick to setTextViewBackground, which
     * highlights one tile and fills rechargeMoney with its amount.
     */
    private TextView recharge30;
    private TextView recharge50;
    private TextView recharge100;
    private TextView recharge200;
    private TextView recharge300;
    private TextView recharge500;
    /**
     * Its text is sent unchanged as the amount to addAliPay or addWeixinPay.
     * RechargeMoneyTextWatcher keeps the pay button enabled only while the field holds 1 to 4
     * characters.
     */
    private EditText rechargeMoney;
    private TextView cardTextView;
    private TextView moneyTextView;
    /**
     * Starts as the "loginInfo" intent extra and is replaced by each successful loginThread run on
     * the UI thread. Worker threads read its card and password for every server call.
     */
    private LoginInfo loginInfo;

    //重置密码监听
    View.OnClickListener pwdClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Passes the card number so the password screen works on this card. finish() closes
            // this screen instead of leaving it underneath.
            Intent intent = new Intent(IcRechargeActivity.this, MyIcPwdActivity.class);
            intent.putExtra("cardNo", loginInfo.getCard());
            startActivity(intent);
            finish();
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG:
                    @SuppressWarnings("unchecked")
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    String resultStatus = result.get("resultStatus");
                    // "9000" shows success and starts loginThread so the shown balance is
                    // reloaded. "8000" means the result is still pending. Any other status,
                    // including a missing one (TextUtils.equals returns false on null), is
                    // reported as cancelled.
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(IcRechargeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        Thread loginThread = new Thread(new loginThread());
                        loginThread.start();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(IcRechargeActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(IcRechargeActivity.this, "操作已经取消", Toast.LENGTH_SHORT)
                                .show();
                    }
                    break;
                case 1:
                    String errorMessage = msg.getData().getString("error");
                    CommonUtil.showToast(getApplicationContext(), errorMessage);
                    break;
                case 2:
                    CommonUtil.showToast(getApplicationContext(), "网络通信连接超时,请检查网络");
                    break;
                case 3:
                    CommonUtil.showToast(getApplicationContext(), "网络已断开，请检查网络设置");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_ic_recharge);
        //获取控件
        alipayRadioButton = (RadioButton) this.findViewById(R.id.my_ic_recharge_alipay_radio);
        weixinRadioButton = (RadioButton) this.findViewById(R.id.my_ic_recharge_weixin_radio);
        ylRadioButton = (RadioButton) this.findViewById(R.id.my_ic_recharge_yl_radio);
        pwdTextView = (TextView) this.findViewById(R.id.my_ic_pwd);
        payButton = (Button) this.findViewById(R.id.my_ic_payment_button);
        recharge30 = (TextView) this.findViewById(R.id.my_ic_recharge_30_text_view);
        recharge50 = (TextView) this.findViewById(R.id.my_ic_recharge_50_text_view);
        recharge100 = (TextView) this.findViewById(R.id.my_ic_recharge_100_text_view);
        recharge200 = (TextView) this.findViewById(R.id.my_ic_recharge_200_text_view);
        recharge300 = (TextView) this.findViewById(R.id.my_ic_recharge_300_text_view);
        recharge500 = (TextView) this.findViewById(R.id.my_ic_recharge_500_text_view);
        rechargeMoney = (EditText) this.findViewById(R.id.my_ic_recharge_money_edit_text);
        cardTextView = (TextView) this.findViewById(R.id.my_ic_recharge_card_text_view);
        moneyTextView = (TextView) this.findViewById(R.id.my_ic_recharge_money_text_view);

        //增加事件监听
        recharge30.setOnClickListener(new PaymentMoneyOnClick());
        // Each tile gets its own listener instance; the listener tells the tiles apart by view id,
        // not by instance.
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

        // Must be set before onStart, because the loginThread started there calls it.
        cposWebService = new CposWebService();
        // Calling finish() inside onCreate makes Android skip onStart, so loginThread never runs
        // with a null loginInfo. Otherwise the card number is shown and the consume value is
        // displayed as the balance.
        loginInfo = (LoginInfo) getIntent().getSerializableExtra("loginInfo");
        if (loginInfo == null) {
            finish();
        } else {
            cardTextView.setText(loginInfo.getCard());
            moneyTextView.setText("余额：" + loginInfo.getConsume());
        }
        //设置充值金额的输入框,只能输入数字(可带小数)
        rechargeMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs every time the screen becomes visible, for example on return from the payment app.
        // The choice is reset to Alipay with payMode "0", and loginThread reloads the card and
        // balance from the server.
        alipayRadioButton.setChecked(true);
        weixinRadioButton.setChecked(false);
        payMode = "0";
        Thread thread = new Thread(new loginThread());
        thread.start();
    }

    /**
     * The blocking server call runs on a new worker thread. If no PayReq comes back or WeChat
     * refuses it, the user sees "打开微信失败". An exception is passed to CposErrorUtil, and
     * progersssDialog is dismissed on every path.
     */
    public void wxpay(View view) {
        final Runnable wxrunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The server builds the WeChat order for this card from the phone, token and
                    // the amount text as typed. The same "0" argument is passed as in the Alipay
                    // call.
                    PayReq req = cposWebService.addWeixinPay(WebServiceUtil.phone, loginInfo.getCard(), "0", rechargeMoney.getText().toString(), WebServiceUtil.token);
                    if (req != null) {
                        IWXAPI api = WXAPIFactory.createWXAPI(IcRechargeActivity.this, null);
                        // 将AppID注册到微信
                        api.registerApp("YOUR_WECHAT_APP_ID");
                        Log.d(TAG, "run: ");
                        // sendReq returns false when the request could not be passed to WeChat.
                        // The toast is posted to the UI thread because this code runs on the
                        // worker thread.
                        if (!api.sendReq(req)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    CommonUtil.showToast(getApplicationContext(), "打开微信失败");
                                }
                            });
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CommonUtil.showToast(getApplicationContext(), "打开微信失败");
                            }
                        });
                    }
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CposErrorUtil.MyException(IcRechargeActivity.this, e.getMessage());
                        }
                    });
                } finally {
                    // Runs after any error toast has been posted, so the dialog is closed on
                    // success, failure and exception alike. The null check skips the dismissal
                    // when no dialog exists.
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
        Thread thread = new Thread(wxrunnable);
        thread.start();
    }


    /**
     * 功能：调用Alixpay 的服务端代码生成支付信息，并向服务端提出支付请求获得支付宝返回的支付结果
     * 输入参数：view 把动作执行的源;
     * 输出参数：无
     */
    public void pay(View view) {
        final Runnable runnable = new Runnable() {
            public void run() {
                String price = rechargeMoney.getText().toString();
                try {
                    // The returned AliPay carries a server state and, in data, the order string
                    // that is passed straight to the Alipay SDK.
                    final AliPay aliPay = cposWebService.addAliPay(WebServiceUtil.phone, loginInfo.getCard(), "0", price, WebServiceUtil.token);
                    PayTask alipay = new PayTask(IcRechargeActivity.this);
                    final Map<String, String> result;
                    if (aliPay.getData() != null) {
                        // payV2 blocks until the Alipay flow ends and must not run on the main
                        // thread, which is why this whole block runs on a worker thread. The true
                        // argument asks the SDK to show its loading view.
                        result = alipay.payV2(aliPay.getData(), true);
                    } else {
                        result = null;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The SDK result is read only when the server state is "0" and an
                            // order string existed. In any other case nothing is shown except the
                            // dialog being dismissed.
                            if (aliPay.getState().equals("0") && aliPay.getData() != null) {
                                String resultStatus = result.get("resultStatus");
                                //---拿到签名需要的参数
                                String memo = result.get("result");
                                if (TextUtils.equals(resultStatus, "9000")) {
                                    //这里截取原文中的sign的值
                                    String sign = memo.substring(memo.indexOf("\"sign\":\"") + 8, memo.lastIndexOf("\",\"sign_type"));
                                    //这里截取原文中的alipay_trade_app_pay_response的值
                                    String bizcontent = memo.substring(memo.indexOf("response\":") + 10, memo.lastIndexOf(",\"sign\":"));
                                    // This code runs on the UI thread, so the blocking
                                    // confirmation call to getAliPay gets its own thread.
                                    Thread thread = new Thread(new getAliPayThread(sign, bizcontent));
                                    thread.start();

                                } else if (TextUtils.equals(resultStatus, "8000")) {
                                    Toast.makeText(IcRechargeActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(IcRechargeActivity.this, "操作已经取消", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                } catch (final Exception e) {
                    // Covers failures from addAliPay, payV2 and a null AliPay, shown through
                    // CposErrorUtil on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CposErrorUtil.MyException(IcRechargeActivity.this, e.getMessage());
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
        Thread thread = new Thread(runnable);
        thread.start();
    }

    /**
     * 获取回调数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Also receives the result of LoginActivity, because requestCode is not checked. Without
        // data there is nothing to report.
        if (data == null) {
            return;
        }
        String msg = "";
        /**
         * 返回两个参数
         * pay_result:支付结果
         * result_data:同步返回需要验证的信息
         */
        String str = data.getExtras().getString("pay_result");
        // "success" with a result_data extra counts only if that text parses as JSON holding both
        // sign and data; otherwise msg stays empty. "fail" and "cancel" get their own messages,
        // and any other value also leaves msg empty. The dialog below is shown in every case that
        // gets past the null check.
        if (str.equalsIgnoreCase("success")) {
            if (data.hasExtra("result_data")) {
                String result = data.getExtras().getString("result_data");
                try {
                    JSONObject resultJson = new JSONObject(result);
                    // getString throws JSONException when the key is absent, so these two calls
                    // only check that the key exists. Their values are discarded.
                    resultJson.getString("sign");
                    resultJson.getString("data");
                    msg = "支付成功！";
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

        /**
         * 利用alertDialog包显示返回结果
         */
        new AlertDialog(this).builder().setTitle("支付结果通知").setMsg(msg)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button listener does no work of its own.
                        return;
                    }
                }).show();
    }

    /**
     * get the sdk version. 获取SDK版本号
     */
    public void getSDKVersion() {
        // Builds a PayTask only to read the Alipay SDK version and show it in a toast.
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
    }

    /**
     * 根据金额设置样式
     *
     * @param money 选中的充值金额
     */
    public void setTextViewBackground(int money) {
        // Exactly one of the six tiles gets maincolor and the rest turn gray. Writing the amount
        // into rechargeMoney fires RechargeMoneyTextWatcher, which enables the pay button because
        // "30" to "500" are 2 or 3 characters. Any amount other than the six leaves tiles and
        // field unchanged.
        switch (money) {
            case 30:
                recharge30.setBackgroundResource(R.color.maincolor);
                recharge50.setBackgroundResource(R.color.gray);
                recharge100.setBackgroundResource(R.color.gray);
                recharge200.setBackgroundResource(R.color.gray);
                recharge300.setBackgroundResource(R.color.gray);
                recharge500.setBackgroundResource(R.color.gray);
                rechargeMoney.setText("30");
                break;
            case 50:
                recharge30.setBackgroundResource(R.color.gray);
                recharge50.setBackgroundResource(R.color.maincolor);
                recharge100.setBackgroundResource(R.color.gray);
                recharge200.setBackgroundResource(R.color.gray);
                recharge300.setBackgroundResource(R.color.gray);
                recharge500.setBackgroundResource(R.color.gray);
                rechargeMoney.setText("50");
                break;
            case 100:
                recharge30.setBackgroundResource(R.color.gray);
                recharge50.setBackgroundResource(R.color.gray);
                recharge100.setBackgroundResource(R.color.maincolor);
                recharge200.setBackgroundResource(R.color.gray);
                recharge300.setBackgroundResource(R.color.gray);
                recharge500.setBackgroundResource(R.color.gray);
                rechargeMoney.setText("100");
                break;
            case 200:
                recharge30.setBackgroundResource(R.color.gray);
                recharge50.setBackgroundResource(R.color.gray);
                recharge100.setBackgroundResource(R.color.gray);
                recharge200.setBackgroundResource(R.color.maincolor);
                recharge300.setBackgroundResource(R.color.gray);
                recharge500.setBackgroundResource(R.color.gray);
                rechargeMoney.setText("200");
                break;
            case 300:
                recharge30.setBackgroundResource(R.color.gray);
                recharge50.setBackgroundResource(R.color.gray);
                recharge100.setBackgroundResource(R.color.gray);
                recharge200.setBackgroundResource(R.color.gray);
                recharge300.setBackgroundResource(R.color.maincolor);
                recharge500.setBackgroundResource(R.color.gray);
                rechargeMoney.setText("300");
                break;
            case 500:
                recharge30.setBackgroundResource(R.color.gray);
                recharge50.setBackgroundResource(R.color.gray);
                recharge100.setBackgroundResource(R.color.gray);
                recharge200.setBackgroundResource(R.color.gray);
                recharge300.setBackgroundResource(R.color.gray);
                recharge500.setBackgroundResource(R.color.maincolor);
                rechargeMoney.setText("500");
                break;
        }
    }


    /**
     * 充值金额选择监听
     */
    private class PaymentMoneyOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Maps the tapped view's id to its preset amount.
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

    /**
     * 支付宝支付监听
     */
    private class AlipayOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // With "0", PayOnClick calls pay().
            payMode = "0";
            //点击与微信、银联支付冲突
            weixinRadioButton.setChecked(false);
            ylRadioButton.setChecked(false);
        }
    }

    /**
     * 微信支付监听
     */
    private class WeinxinOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // With "1", PayOnClick calls wxpay().
            payMode = "1";
            //与支付宝、银联支付冲突
            alipayRadioButton.setChecked(false);
            ylRadioButton.setChecked(false);
        }
    }

    /**
     * 银联支付监听
     */
    private class YLOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // PayOnClick has no branch for "2", so pressing pay with this choice starts no
            // payment.
            payMode = "2";
            //与支付宝、微信支付冲突
            alipayRadioButton.setChecked(false);
            weixinRadioButton.setChecked(false);
        }
    }


    /**
     * input监听
     */
    private class RechargeMoneyTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Counts characters, not value: "9999" and "12.5" pass, while "12345" or "100.5" (5
            // characters) clear the field. setText("") calls onTextChanged again with length 0,
            // which disables and grays the button.
            if (rechargeMoney.length() == 0) {
                payButton.setEnabled(false);
                payButton.setBackgroundResource(R.color.gray);
            } else if (rechargeMoney.length() > 4) {
                rechargeMoney.setText("");
                CommonUtil.showToast(getApplicationContext(), "已超出系统允许充值的最大额度，请重数输入充值金额");
            } else {
                payButton.setEnabled(true);
                payButton.setBackgroundResource(R.color.maincolor);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

    /**
     * 充值按钮监听
     */
    private class PayOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            //未登录时,跳转登录页面
            if (CommonUtil.isEmpty(WebServiceUtil.phone)) {
                // No logged-in phone, so the login screen opens with request code 0. Its result
                // arrives in onActivityResult.
                Intent intent = new Intent(IcRechargeActivity.this, LoginActivity.class);
                startActivityForResult(intent, 0);
                return;
            }

            // An empty amount starts nothing. The watcher normally keeps the button disabled in
            // this state anyway.
            if (rechargeMoney.getText().toString().length() == 0) {
                return;
            }
            //支付宝支付
            if ("0".equals(payMode)) {
                pay(v);
            }
            // The two checks are independent, but payMode holds one value, so at most one payment
            // starts.
            if ("1".equals(payMode)) {
                wxpay(v);
            }
        }
    }

    /**
     * Logs in again with the stored card and password through loginOnCard. On success it swaps
     * loginInfo and redraws the card and balance on the UI thread, so later payment threads read
     * the fresh object. Any exception goes to CposErrorUtil.
     */
    class loginThread implements Runnable {
        @Override
        public void run() {
            try {
                final LoginInfo info = cposWebService.loginOnCard(WebServiceUtil.phone, loginInfo.getCard(), loginInfo.getPass(), WebServiceUtil.token);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginInfo = info;
                        cardTextView.setText(loginInfo.getCard());
                        moneyTextView.setText("余额：" + loginInfo.getConsume());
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


    /**
     * Holds the sign and response body cut from the Alipay result. run sends them, with the card
     * and token, to getAliPay. A state of "0" shows "充值成功！" and any other state shows the server's
     * error text. A null reply shows the timeout message. The balance on screen changes only on a
     * later loginThread run, such as the next onStart.
     */
    class getAliPayThread implements Runnable {
        private String sign;
        private String bizContent;

        public getAliPayThread(String sign, String bizContent) {
            this.bizContent = bizContent;
            this.sign = sign;
        }

        @Override
        public void run() {
            final AliPay aliPay = cposWebService.getAliPay(loginInfo.getCard(), bizContent, sign, WebServiceUtil.token);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (aliPay != null) {
                        if (aliPay.getState() != null && aliPay.getState().equals("0")) {
                            CommonUtil.showToast(getApplication(), "充值成功！");
                        } else {
                            CommonUtil.showToast(getApplication(), aliPay.getError());
                        }
                    } else {
                        CommonUtil.showToast(getApplication(), "网络通信连接超时,请检查网络");
                    }
                }
            });
        }
    }
}
