/*
 * Lets the user top up an account: the account field is prefilled with the logged-in phone,
 * recharge tiers are fetched on a background thread and laid out as tappable tiles three per row,
 * and tapping a tile copies its amount into the amount field. The pay button checks both fields
 * and then, by payMode, starts either the Alipay flow or the WeChat flow on a worker thread. In
 * the Alipay flow the server builds an order string and PayTask runs it. On success the sign and
 * response text are cut out of the result and sent back to the server for confirmation. Every
 * result is shown through runOnUiThread, and payMode and the radio buttons are kept in step by the
 * click listeners and reset in onStart.
 */
package com.quavero.tbscharge;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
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
import com.quavero.tbscharge.entity.AliPay;
import com.quavero.tbscharge.entity.GiveRchg;
import com.quavero.tbscharge.entity.GiveRchgMoney;
import com.quavero.tbscharge.utils.CommonUtil;
import com.quavero.tbscharge.utils.CposErrorUtil;
import com.quavero.tbscharge.webservice.CposWebService;
import com.quavero.tbscharge.webservice.WebServiceUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import zhangphil.iosdialog.widget.AlertDialog;

//充值
public class RechargeActivity extends BaseActivity {

    /**
     * Account to credit; its text is read on the UI thread and also from worker threads when
     * requests are built.
     */
    private EditText phoneEditText;
    private RadioButton alipayRadioButton;
    private RadioButton weixinRadioButton;
    private TableLayout tableLayout;
    private Button payButton;
    private ImageView deleteImageView;
    /**
     * Amount field, filled by typing or by a tile tap; its text is sent to the server as an
     * unparsed string.
     */
    private EditText rechargeMoney;
    /**
     * Latest tier list from the server, written by GetGiveRchg on a worker thread and read on the
     * UI thread inside runOnUiThread.
     */
    private GiveRchg giveRchg;
    /**
     * Every tile inflated by giveRchgInfo, kept so a tap can reset all tiles to the outlined style
     * before highlighting the tapped one.
     */
    private List<View> moneyList = new ArrayList<>();
    /**
     * "0" selects the Alipay path and "1" the WeChat path in PayOnClick; any other value makes the
     * pay button do nothing after validation.
     */
    private String payMode;

    /**
     * Log tag used by wxpay.
     */
    public static final String TAG = "alipay-sdk";


    /**
     * 调用SDK支付的标记
     */
    private static final int SDK_PAY_FLAG = 0;

    /**
     * 未安装支付宝插件
     **/
    public static final int PLUGIN_NOT_INSTALLED = -1;
    /**
     * 需要更新支付宝插件
     **/
    public static final int PLUGIN_NEED_UPGRADE = 2;
    /**
     * 支付宝插件有效
     **/
    public static final int PLUGIN_VALID = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_recharge);

        initTitleBar(true, true, "充值");
        phoneEditText = findViewById(R.id.my_recharge_phone_edit_text);
        alipayRadioButton = findViewById(R.id.my_recharge_alipay_radio);
        weixinRadioButton = findViewById(R.id.my_recharge_weixin_radio);
        tableLayout = findViewById(R.id.my_recharge_table);
        payButton = findViewById(R.id.my_payment_button);
        rechargeMoney = findViewById(R.id.my_recharge_money_edit_text);
        deleteImageView = findViewById(R.id.my_recharge_phone_delete_image_view);

        // The two radio buttons get separate listeners that uncheck each other, so payMode and the
        // visible selection match only through these listeners and onStart.
        alipayRadioButton.setOnClickListener(new AlipayOnClick());
        weixinRadioButton.setOnClickListener(new WeinxinOnClick());
        payButton.setOnClickListener(new PayOnClick());
        deleteImageView.setOnClickListener(new DeleteOnClick());

        // Assigned here so it is ready before onStart, which always follows onCreate, starts the
        // tier fetch.
        cposWebService = new CposWebService();

        // Numeric keypad that also allows a decimal point, so an amount such as 10.5 can be typed.
        rechargeMoney.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        phoneEditText.setText(WebServiceUtil.phone);
        // Puts the cursor after the prefilled phone; the index equals the text length, the largest
        // one setSelection accepts.
        phoneEditText.setSelection(WebServiceUtil.phone.length());

    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible, so the selection is reset to Alipay
        // and the tiers are fetched again on every return.
        alipayRadioButton.setChecked(true);
        weixinRadioButton.setChecked(false);
        payMode = "0";
        new Thread(new GetGiveRchg()).start();

    }

    /**
     * Sends the sign and response text cut from a successful PayTask result to the server with the
     * account and token, then toasts: state "0" shows success, any other state shows the server's
     * error text, and a null reply shows the timeout message.
     */
    class getAliPayThread implements Runnable {

        private String sign;
        private String bizContent;

        public getAliPayThread(String sign, String bizContent) {
            this.sign = sign;
            this.bizContent = bizContent;
        }

        @Override
        public void run() {

            // Blocking web service call, which is why this runs on its own thread.
            final AliPay aliPay = cposWebService.getAliPay(phoneEditText.getText().toString(), bizContent, sign, WebServiceUtil.token);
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

    /**
     * Fetches the tiers for the entered account: a non-null reply renders tiles, null shows the
     * timeout toast, and an exception's message goes to CposErrorUtil.MyException.
     */
    private class GetGiveRchg implements Runnable {
        @Override
        public void run() {
            try {
                giveRchg = cposWebService.getRechgMoney(phoneEditText.getText().toString(), WebServiceUtil.token);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (giveRchg != null) {
                            giveRchgInfo();
                        } else {
                            CommonUtil.showToast(getApplicationContext(), "网络通信连接超时,请检查网络");
                        }

                    }
                });
            } catch (final Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CposErrorUtil.MyException(RechargeActivity.this, e.getMessage());
                    }
                });
            } finally {
                // Runs after success and after an exception alike, so the progress dialog is
                // closed whenever the fetch ends.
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

    @SuppressLint("SetTextI18n")
    private void giveRchgInfo() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        if (giveRchg != null && giveRchg.getData() != null) {
            // Clears the previous tiles so a repeated fetch does not append a second copy of the
            // table.
            tableLayout.removeAllViews();
            TableRow tableRow = new TableRow(this);
            // The index is advanced at the bottom of the loop so the row check below sees how many
            // tiles are already placed.
            for (int i = 0; i < giveRchg.getData().size(); ) {
                View money_View = layoutInflater.inflate(R.layout.money, null);
                final GiveRchgMoney data = giveRchg.getData().get(i);
                final TextView moneyTextView = money_View.findViewById(R.id.money_title);
                final TextView moneyCouponTextView = money_View.findViewById(R.id.money_coupon);
                final LinearLayout linearLayout = money_View.findViewById(R.id.money_layout);
                // The tag holds the raw amount, so a tap copies the number without the display
                // suffix added on the next line.
                moneyTextView.setTag(data.getRchgMoney());
                moneyTextView.setText(data.getRchgMoney() + "元");
                moneyCouponTextView.setText("赠券:" + data.getGiveMoney() + "元");
                // The coupon line is hidden when the gift is null or its integer part is zero.
                if (data.getGiveMoney() == null || data.getGiveMoney().intValue() == 0) {
                    moneyCouponTextView.setVisibility(View.GONE);
                }
                money_View.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onClick(View v) {
                        // Resets every recorded tile to outlined text and border; only the tapped
                        // tile is then filled.
                        for (int i = 0; i < moneyList.size(); i++) {
                            View view = moneyList.get(i);
                            TextView tv = view.findViewById(R.id.money_title);
                            TextView tuv = view.findViewById(R.id.money_coupon);
                            LinearLayout ll = view.findViewById(R.id.money_layout);
                            tv.setTextColor(Color.parseColor("#12C1B6"));
                            tuv.setTextColor(Color.parseColor("#12C1B6"));
                            ll.setBackgroundResource(R.drawable.textview_border_main);
                        }
                        moneyTextView.setTextColor(Color.parseColor("#ffffff"));
                        moneyCouponTextView.setTextColor(Color.parseColor("#ffffff"));
                        linearLayout.setBackgroundColor(Color.parseColor("#12C1B6"));
                        // Replaces whatever was typed with the tapped tile's amount.
                        rechargeMoney.setText(moneyTextView.getTag().toString());
                    }
                });
                moneyList.add(money_View);
                tableRow.addView(money_View);
                i++;
                // With 7 tiers rows are attached at i=3, i=6 and i=7; with 6 tiers the row at i=6
                // is attached by this branch and the fresh empty row made after it is never added.
                if (i % 3 == 0) {
                    tableLayout.addView(tableRow);
                    tableRow = new TableRow(this);
                } else {
                    if (i == giveRchg.getData().size()) {
                        tableLayout.addView(tableRow);
                    }
                }
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @SuppressLint("SetTextI18n")
        @Override
        public void handleMessage(Message msg) {


            switch (msg.what) {
                //----------------充值---------------------------
                case SDK_PAY_FLAG:
                {
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    @SuppressWarnings("unchecked")
                    Map<String, String> result = (Map<String, String>) msg.obj;
                    // TextUtils.equals accepts a null status, which then falls through to the
                    // cancel toast.
                    String resultStatus = result.get("resultStatus");

                    if (TextUtils.equals(resultStatus, "9000")) {//支付成功

                        Toast.makeText(RechargeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

                        // CLEAR_TOP brings back an existing MainActivity and removes the
                        // activities above it; activityFlag "1" is passed along with it.
                        Intent meIntent = new Intent(RechargeActivity.this, MainActivity.class)
                                .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        Bundle bundle = new Bundle();
                        bundle.putString("activityFlag", "1");
                        meIntent.putExtras(bundle);
                        startActivity(meIntent);


                    } else {
                        if (TextUtils.equals(resultStatus, "8000")) {//支付结果确认中

                            Toast.makeText(RechargeActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                        } else {//支付失败，取消支付
                            Toast.makeText(RechargeActivity.this, "操作已经取消", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
                case 1: {
                    Bundle bundle = msg.getData();
                    String error = bundle.getString("error");
                    CommonUtil.showToast(getApplicationContext(), error);
                    break;
                }

                case 2: {
                    CommonUtil.showToast(getApplicationContext(), "网络通信连接超时,请检查网络");
                    break;
                }

                case 3: {
                    CommonUtil.showToast(getApplicationContext(), "网络已断开，请检查网络设置");
                    break;
                }


            }

        }
    };

    /** weixin pay */
    public void wxpay(View view) {
        // On a worker thread the server builds a PayReq from the logged-in phone, the target
        // account and the amount; when one comes back it is sent through IWXAPI, a null reply
        // shows nothing, and an exception goes to MyException.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                String moneya = rechargeMoney.getText().toString();
                try {
                    PayReq payReq = cposWebService.addWeixinPay(WebServiceUtil.phone, phoneEditText.getText().toString(), "1", moneya, WebServiceUtil.token);
                    if (payReq != null) {
                        IWXAPI api = WXAPIFactory.createWXAPI(RechargeActivity.this, "WX_APP_ID_PLACEHOLDER");
                        // registerApp is called before sendReq, as the WeChat SDK expects.
                        api.registerApp("WX_APP_ID_PLACEHOLDER");
                        api.sendReq(payReq);
                        Log.d(TAG, "run: ");
                    }
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CposErrorUtil.MyException(RechargeActivity.this, e.getMessage());
                        }
                    });
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * 支付宝调用
     **/
    public void pay(View v) {

        //------------------------------- 充值支付宝 ---------------------------------------------

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // Amount is read as raw text on the worker thread and passed unchanged to the
                // server.
                String moneya = rechargeMoney.getText().toString();

                try {
                    final AliPay aliPay = cposWebService.addAliPay(WebServiceUtil.phone, phoneEditText.getText().toString(), "1", moneya, WebServiceUtil.token);
                    // 构造PayTask 对象
                    PayTask alipay = new PayTask(RechargeActivity.this);
                    // 调用支付接口，获取支付结果
                    Map<String, String> result = null;
                    if (aliPay.getData() != null) {
                        // payV2 blocks this worker thread until the user finishes in the Alipay
                        // UI, and it runs only when the server returned order data.
                        result = alipay.payV2(aliPay.getData(), true);
                    }
                    final Map<String, String> finalResult = result;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Repeating the getData check here means finalResult is used only when
                            // payV2 actually ran, so it is non-null at this point.
                            if (aliPay.getState().equals("0") && aliPay.getData() != null) {
                                String resultStatus = finalResult.get("resultStatus");
                                String resultUrl = finalResult.get("result");

                                if (TextUtils.equals(resultStatus, "9000")) {
                                    //截取result中的sign和response里面的内容
                                    String sign = resultUrl.substring(resultUrl.indexOf("\"sign\":\"") + 8, resultUrl.lastIndexOf("\",\"sign_type"));
                                    // On the same example the start skips the 10 characters of
                                    // response": and the end stops before ,"sign":, giving
                                    // {"a":1}.
                                    String response = resultUrl.substring(resultUrl.indexOf("response\":") + 10, resultUrl.lastIndexOf(",\"sign\":"));
                                    // Confirmation is another blocking server call, so it goes to
                                    // a new thread rather than the UI thread.
                                    new Thread(new getAliPayThread(sign, response)).start();
                                } else {
                                    if (TextUtils.equals(resultStatus, "8000")) {//支付结果确认中
                                        Toast.makeText(RechargeActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                                    } else {//支付失败，取消支付
                                        Toast.makeText(RechargeActivity.this, "操作已经取消", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        }
                    });

                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CposErrorUtil.MyException(RechargeActivity.this, e.getMessage());
                        }
                    });
                } finally {
                    // Closes the progress dialog whether the order, payment or confirmation step
                    // succeeded or threw.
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

        //------------------------------- 充值支付宝 End ---------------------------------------------
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        /*
         * 处理返回值
         */
        if (null == data) {
            return ;
        }
        Bundle responseData = data.getExtras();
        String payResult = responseData.getString("pay_result");

        String resultTip = "";
        // Matching ignores case, so "SUCCESS" counts as success too.
        if (payResult.equalsIgnoreCase("success")) {
            // 同步返回需要验证的信息
            if(data.hasExtra("result_data")) {
                // The success tip is set only once result_data parses and has both "sign" and
                // "data"; a JSONException leaves the tip empty.
                String result = responseData.getString("result_data");
                JSONObject oj;
                try {
                    oj = new JSONObject(result);
                    String sign = oj.getString("sign");
                    String data1 = oj.getString("data");
                    resultTip = "支付成功！";
                } catch (JSONException e) {                }
            } else {
                resultTip = "支付成功！";
            }
        } else if (payResult.equalsIgnoreCase("fail")) {
            resultTip = "支付失败！";
        } else if (payResult.equalsIgnoreCase("cancel")) {
            resultTip = "用户取消了支付";
        }
        // The OK listener does nothing itself.
        AlertDialog alertDialog = new AlertDialog(this).builder()
                .setTitle("支付结果通知").setMsg(resultTip)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                    }
                });
        alertDialog.show();

    }

    /* 充值支付 */
    private class PayOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Checks the account first, then the amount, and reports only the first empty one; the
            // amount is not checked for being a number here.
            if (phoneEditText.getText().toString().length() == 0) {
                CommonUtil.showToast(getApplication(), "请输入充值账号");
            } else if (rechargeMoney.getText().toString().length() == 0) {
                CommonUtil.showToast(getApplication(), "请输入充值金额");
            } else {
                // payMode holds one value, so at most one of these two paths starts.
                if ("0".equals(payMode)) {
                    pay(v);
                }
                if ("1".equals(payMode)) {
                    wxpay(v);
                }
            }

        }
    }

    /* 微信支付 */
    private class WeinxinOnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Selects WeChat and unchecks Alipay by hand.
            payMode = "1";
            alipayRadioButton.setChecked(false);
        }
    }

    /* 支付宝支付 */
    private class AlipayOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Selects Alipay and unchecks WeChat by hand.
            payMode = "0";
            weixinRadioButton.setChecked(false);
        }
    }

    /* 删除后面事件（ 清空电话号码）*/
    private class DeleteOnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Clears only the account field; the amount is left as it is.
            phoneEditText.setText("");
        }
    }

    /**
     * Query支付宝SDK的版本信息
     */
    public void getSDKVersion() {
        // Shows the Alipay SDK version string in a toast.
        PayTask payTask = new PayTask(this);
        String version = payTask.getVersion();
        Toast.makeText(this, version, Toast.LENGTH_SHORT).show();
    }


}
